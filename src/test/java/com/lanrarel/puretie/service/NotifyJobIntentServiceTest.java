package com.lanrarel.puretie.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.MessageOptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotifyJobIntentServiceTest extends AppTest {

    @Test
    public void notifiesOfNewRepliesAndAts() {
        // A reply on xiaoming's thread 30006 that mentions him: two unread replies, one @.
        login("10003", "tieba_laowang", "BDUSS-LAOWANG-10003");
        reply("30006", "@小明 用 IDEA");
        loginXiaoming();
        start(MainActivity.class);

        // The system's part: the work MainActivity queued is handed to the service.
        Robolectric.setupService(NotifyJobIntentService.class).onHandleWork(
                new Intent(context, NotifyJobIntentService.class).setAction(NotifyJobIntentService.ACTION_NOTIFY));
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> notifications.size() == 2);
        Notification replies = notifications.getNotification(NotifyJobIntentService.NOTIFYID_REPLYME);
        assertEquals("有2条新回复", replies.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("有1个@你", notifications.getNotification(NotifyJobIntentService.NOTIFYID_ATME)
                .extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MessageOptionActivity.class.getName(),
                shadowOf(replies.contentIntent).getSavedIntent().getComponent().getClassName());
        // Set up by this run's MainActivity, not left over from an earlier app.
        assertSame(context, shadowOf(replies.contentIntent).getSavedContext());

        // Work still queued when polling stops is dropped.
        NotifyJobIntentService.stopReceiveMsg();
        Robolectric.setupService(NotifyJobIntentService.class).onHandleWork(
                new Intent(context, NotifyJobIntentService.class).setAction(NotifyJobIntentService.ACTION_NOTIFY));
    }
}
