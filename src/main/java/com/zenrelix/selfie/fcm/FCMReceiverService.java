package com.zenrelix.selfie.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrelix.Logger;

/**
 * Only logs the sender and notification body of incoming messages; nothing else is done.
 */
public class FCMReceiverService extends FirebaseMessagingService {
    private static final String TAG = FCMReceiverService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log(TAG, "From: " + remoteMessage.getFrom());

        Logger.log(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
    }
}
