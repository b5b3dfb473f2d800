/*
 * Starts the two Firebase messaging services under Robolectric with intents that carry Firebase
 * action names, and checks through ShadowLog the lines each one writes: the sender and the
 * notification body for a push, the sender alone for a data-only push, and the refreshed token.
 */
package com.zenrelix.selfie.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FCMServicesTest {

    /**
     * Returns the message text of each entry logged under the tag, in logging order, so tests can
     * check either membership or position.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void pushMessageIsLoggedWithSenderAndBody() {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news")
                .putExtra("gcm.notification.body", "New filters");
        Robolectric.buildService(FCMReceiverService.class, intent).create().startCommand(0, 1);
        List<String> logged = logs("FCMReceiverService");
        assertTrue(logged.contains("From: /topics/news"));
        assertTrue(logged.contains("Notification Message Body: New filters"));

        // A data-only message has no notification body.
        Robolectric.buildService(FCMReceiverService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/data")).create().startCommand(0, 1);
        // Only membership is checked, because this tag's list still holds the lines logged for the
        // first push.
        assertTrue(logs("FCMReceiverService").contains("From: /topics/data"));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(FCMInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // get(0) needs the token line to be the first message logged under this tag.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                logs("FCMInstanceIdService").get(0));
    }
}
