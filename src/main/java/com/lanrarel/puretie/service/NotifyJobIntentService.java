/*
 * Polls the message counts about once a minute and posts system notifications for new replies and
 * @-mentions. startReceiveMsg must run first, because it fills the shared static state (API,
 * callback, timer and intent) and enqueues the first job. Each job sends one msg request and
 * schedules a one-shot timer task, and that task enqueues the same intent again, so the loop runs
 * job, request, one-minute wait, job. The callback turns the two counts into separate
 * notifications that open MessageOptionActivity.
 */
package com.lanrarel.puretie.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.NotificationBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.ui.activity.MessageOptionActivity;
import com.lanrarel.puretie.utils.GsonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A {@link JobIntentService} subclass that periodically polls for new
 * replies and @-mentions and shows notifications for them.
 */
public class NotifyJobIntentService extends JobIntentService {
    public static final String ACTION_NOTIFY = "com.lanrarel.puretie.service.action.Notify";
    public static final int JOB_ID = 23333;
    /**
     * Reply and @ notifications use separate ids so each one replaces only itself, and
     * MessageListActivity cancels them by these ids.
     */
    public static final int NOTIFYID_REPLYME = 19491002;
    public static final int NOTIFYID_ATME = 19491001;
    /**
     * The same channel id is used to create the channel and to build each notification, and on
     * Android O and later the two must match.
     */
    private static final String CHANNELID = "20181001";
    private static final String CHANNELNAME = "puretie_channel";


    private static TiebaAPI tiebaAPI;
    private static APICallBack notifyCallBack;
    private static NotificationManager notifyManager;
    private static Timer timer;
    private static boolean start; //start所有操作的唯一标志
    private static Intent intent;
    /**
     * Delay between polls in milliseconds: 1000 × 60 = 60000, which is one minute.
     */
    private static final int NOTIFY_DURATION = 1000 * 60;
    public static void enqueueWork(Context context, Intent work) {
        if (notifyManager == null) {
            notifyManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNELID,
                        CHANNELNAME,
                        NotificationManager.IMPORTANCE_HIGH);
                notifyManager.createNotificationChannel(channel);
            }
        }
        enqueueWork(context, NotifyJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Uses tiebaAPI, notifyCallBack and timer as set by startReceiveMsg. The next poll is
        // scheduled here and not in the callback, so polling goes on even when onFailure runs.
        // Work still queued after stopReceiveMsg is dropped, as its timer is cancelled.
        if (start && intent != null && ACTION_NOTIFY.equals(intent.getAction())) {
                tiebaAPI.msg(notifyCallBack);
                timer.schedule(new NotifyTimertask(),NOTIFY_DURATION);
        }
    }


    public static void startReceiveMsg(final Context appContext){
        // The start flag turns repeat calls into no-ops until stopReceiveMsg resets it. Each start
        // builds a new Timer because a cancelled Timer cannot schedule again.
        if (!start){
            start=true;
            timer=new Timer();
            tiebaAPI=TiebaAPI.getInstance(appContext);
            notifyCallBack=new APICallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        NotificationBean notificationBean=GsonUtil.getGson().fromJson(response, NotificationBean.class);
                        int myReplyCount= notificationBean.getMessage().getReplyme();
                        int myAtCount=notificationBean.getMessage().getAtme();
                        // Both notifications share this PendingIntent. With request code 0 and
                        // FLAG_UPDATE_CURRENT, its extras are refreshed to the latest counts, for
                        // example replyme 2 and atme 1.
                        Intent optionIntent=new Intent(appContext, MessageOptionActivity.class);
                        optionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        optionIntent.putExtra("replyme",myReplyCount);
                        optionIntent.putExtra("atme",myAtCount);
                        PendingIntent optionPending=PendingIntent.getActivity(appContext,0,optionIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        // A zero count posts nothing and leaves any earlier notification in place.
                        // A count of 3 posts "有3条新回复" under NOTIFYID_REPLYME.
                        if (myReplyCount>0){
                            createNotification(appContext,optionPending,"有"+myReplyCount+"条新回复",NOTIFYID_REPLYME);
                        }
                        if (myAtCount>0){
                            createNotification(appContext,optionPending,"有"+myAtCount+"个@你",NOTIFYID_ATME);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {

                }
            };
            intent=new Intent(appContext,NotifyJobIntentService.class);
            intent.setAction(ACTION_NOTIFY);
            enqueueWork(appContext, intent);
        }

    }


    public static void stopReceiveMsg(){
        // Cancelling the timer drops the pending poll task, but the static API and callback stay
        // set.
        if (timer!=null){
            timer.cancel();

        }
        start=false;
    }

    private static void createNotification(Context context, PendingIntent pendingIntent,String content, int notifyId){
        // Posting again under the same id replaces the notification, setOnlyAlertOnce stops those
        // updates from alerting again, and setAutoCancel removes the notification when it is
        // tapped.
        Notification notification=new NotificationCompat.Builder(context,CHANNELID)
                .setContentTitle(context.getString(R.string.puretie_msg))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVibrate(new long[0])
                .setOnlyAlertOnce(true)
                .build();
        notifyManager.notify(
                notifyId,
                notification);
    }

    /**
     * Non-static, so it can call getApplicationContext on the service. Each instance runs once and
     * enqueues the shared intent again.
     */
    private class NotifyTimertask extends TimerTask{

        @Override
        public void run() {
            enqueueWork(getApplicationContext(),intent);
        }
    }
}
