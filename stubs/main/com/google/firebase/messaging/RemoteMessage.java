// Stand-in for Firebase Cloud Messaging's message (a push service, not rebuilt): the sender and the
// notification body, read from the extras FCM delivers ("from", "gcm.notification.body").
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** Null for a message without a notification part (data only). */
    public Notification getNotification() {
        return extras.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return extras.getString("gcm.notification.body");
        }
    }
}
