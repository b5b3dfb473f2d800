package com.zenrelix.selfie.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrelix.Logger;

/**
 * Only logs the sender and notification body of incoming messages (data-only messages have no
 * body); nothing else is done.
 */
public class FCMReceiverService extends FirebaseMessagingService {
    private static final String TAG = FCMReceiverService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Logger.log(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
