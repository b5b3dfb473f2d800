/*
 * Logs the new instance ID token each time Firebase reports a refresh; the token is only written
 * to the log, not stored or sent.
 */
package com.zenrelix.selfie.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenrelix.Logger;

public class FCMInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = FCMInstanceIdService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log(TAG, "Refreshed token: " + refreshedToken);
    }
}
