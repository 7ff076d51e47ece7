/*
 * Polls the server about once a minute for new reply and @ counts, and posts one system
 * notification when either count is above zero. startReceiveMsg sets up the shared static state
 * once (API client, callback, timer, poll intent) and starts the service. Each onHandleIntent
 * sends the msg request and schedules a timer task that starts the service again with the same
 * intent after NOTIFY_DURATION, which forms the loop. stopReceiveMsg cancels the timer and clears
 * start, and onHandleIntent checks start before polling. The state is static, so it lives beyond
 * each service instance.
 */
package com.lanrarel.puretie.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.NotificationBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.ui.activity.MessageOptionActivity;
import com.lanrarel.puretie.utils.GsonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NotifyIntentService extends IntentService {

    /**
     * onHandleIntent ignores intents with any other action.
     */
    public static final String ACTION_NOTIFY = "com.lanrarel.xtieba.service.action.Notify";
    /**
     * A single fixed id, so each notify call replaces the shown notification instead of adding
     * another.
     */
    private static final int NOTIFYID = 19950822;
    /**
     * Delay in milliseconds between polls: 60 * 1000 = 60000, one minute.
     */
    private static final int NOTIFY_DURATION = 60 * 1000;
    /**
     * Stops setup from running twice; it stays true until stopReceiveMsg.
     */
    private static boolean start = false;
    private static TiebaAPI tiebaAPI;
    /**
     * Text of the last posted notification, compared with the new text to decide whether to alert
     * again.
     */
    private static StringBuffer lastMessage;
    private static Timer timer;
    private static Intent intent;
    private static APICallBack notifyCallBack;

    public NotifyIntentService() {
        super("NotifyIntentService");
    }

    /**
     * Calls made while start is true do nothing, so the callback and the intent keep the
     * appContext of the first call.
     */
    public static void startReceiveMsg(final Context appContext) {
        if (!start) {
            start = true;
            lastMessage = new StringBuffer();
            timer = new Timer();
            tiebaAPI = TiebaAPI.getInstance(appContext);
            notifyCallBack = new APICallBack() {
                @Override
                public void onSuccess(String response) {
                    NotificationBean notificationBean = null;

                    Log.e("message", response);
                    try {
                        notificationBean = GsonUtil.getGson().fromJson(response, NotificationBean.class);

                        // Notifies only when the sum is positive. For example, atme 0 and replyme
                        // 2 gives 2 and notifies; when both are 0, nothing is posted and any shown
                        // notification stays.
                        if (notificationBean.getMessage().getAtme() + notificationBean.getMessage().getReplyme() > 0) {
                            createNotification(notificationBean, appContext);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {

                }
            };

            intent = new Intent(appContext, NotifyIntentService.class);
            intent.setAction(ACTION_NOTIFY);
            // Starts the first poll; NotifyTimertask starts every later one.
            appContext.startService(intent);
        }
    }

    public static void stopReceiveMsg() {
        // Cancelling drops the poll not yet fired. A cancelled Timer cannot schedule again, so
        // startReceiveMsg creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        start = false;
    }

    private static void createNotification(NotificationBean notificationBean, Context appContext) {
        int replyme = notificationBean.getMessage().getReplyme();
        int atme = notificationBean.getMessage().getAtme();

        PendingIntent pi = null;
        // This local intent shadows the static field and leaves the service's poll intent
        // untouched.
        Intent intent = new Intent(appContext, MessageOptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("replyme", replyme);
        intent.putExtra("atme", atme);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras
        // with the latest counts.
        pi = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        StringBuffer message = new StringBuffer();
        // Builds the reply line first and then the @ line, each only when its count is positive.
        if (replyme > 0) {
            message.append("有" + replyme + "条新回复\n");
        }
        if (atme > 0) {
            message.append("有" + atme + "个@你");
        }

        Notification.Builder builder = new Notification.Builder(appContext)
                .setContentTitle(appContext.getString(R.string.puretie_msg))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(
                        appContext.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVibrate(new long[0]);

        // If the text matches the last one, setOnlyAlertOnce keeps a still-shown notification from
        // alerting again for unchanged counts.
        if (lastMessage.toString().equals(message.toString())) {
            builder.setOnlyAlertOnce(true);
        }

        // Saved only after the comparison, so the next poll compares against this text.
        lastMessage = message;
        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFYID, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // An intent still queued after stopReceiveMsg is dropped, as its timer is cancelled.
            if (start && ACTION_NOTIFY.equals(action)) {
                // The next poll is scheduled right after the request call, without waiting for the
                // callback's result.
                tiebaAPI.msg(notifyCallBack);

                timer.schedule(new NotifyTimertask(), NOTIFY_DURATION);
            }
        }
    }

    /**
     * Runs on the Timer's background thread and starts the service again with the stored static
     * intent, so onHandleIntent runs once more.
     */
    private class NotifyTimertask extends TimerTask {
        @Override
        public void run() {
            startService(NotifyIntentService.intent);
        }
    }
}
