package com.sysalor.drawshow.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MessageActivity;
import com.sysalor.drawshow.activity.MessageDetailsActivity;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.PreferenceUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the push notification from the gcm.notification title and body extras; click_action picks
 * the text and the screen it opens.
 */
public class FirebaseBackgroundService extends WakefulBroadcastReceiver {


    public FirebaseBackgroundService() {
    }


    @SuppressLint("StringFormatInvalid")
    private Notification buildNotification(Context context, String title, String body, String key) {
        Intent intent;
        // The "server_" prefix is removed only for display; handleIntent still tests its own
        // unstripped title for "server".
        title = title.replace("server_", "");
        // Any exception while building the text falls back to a plain MessageActivity notification
        // titled with the app name.
        try {
            switch (key) {
                case "repay_comment":
                case "repay_comment_uploadShareImage":
                    intent = new Intent(context, MessageDetailsActivity.class);
                    title = String.format(context.getString(R.string.notifacation_reply), title);
                    intent.putExtra("flag", context.getString(R.string.message_1));
                    break;
                case "comment_uploadShareImage":
                    intent = new Intent(context, MessageDetailsActivity.class);
                    title = String.format(context.getString(R.string.notifacation_comment), title);
                    intent.putExtra("flag", context.getString(R.string.message_1));
                    break;
                case "message_cust_friend":
                    intent = new Intent(context, MessageDetailsActivity.class);
                    // the follow text becomes the body, the app name the title
                    String followText = String.format(context.getString(R.string.notifacation_fllow), title);
                    title = context.getString(R.string.app_name);
                    intent.putExtra("flag", context.getString(R.string.message_7));
                    body = followText;
                    break;

                default:
                    intent = new Intent(context, MessageActivity.class);
            }

        } catch (Exception e) {
            intent = new Intent(context, MessageActivity.class);
            title = context.getString(R.string.app_name);
            body = " new message !";

        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("prePageName", "消息推送");
        // Request code 0 with FLAG_UPDATE_CURRENT makes all pushes share one PendingIntent, and
        // the newest extras replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);

        // the layout is this app's own, so the views name this app's package
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_remoteview);
        remoteViews.setImageViewResource(R.id.icon_notication, R.mipmap.ic_launcher_round);

        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.content, body);
        remoteViews.setTextViewText(R.id.time, DateUtil.formatNow("MM-dd-yyyy"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.sysalor.drawtutor")
                .setContent(remoteViews)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.push_small)
                .setContentIntent(pendingIntent);

        return builder.build();
    }

    private void showNotification(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id must match the one given to the builder; creating an existing channel
        // again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notifactionChannel = new NotificationChannel("com.sysalor.drawtutor", "com.sysalor.drawtutor", NotificationManager.IMPORTANCE_LOW);
            notifactionChannel.enableLights(true);
            manager.createNotificationChannel(notifactionChannel);
        }
        // The fixed id 1 makes each push replace the previous notification instead of stacking.
        manager.notify(1, notification);
    }

    public void handleIntent(Context context, Intent intent) {
        if (intent == null) return;
        String title;
        if (TextUtils.isEmpty(intent.getStringExtra("gcm.notification.title")))
            title = "DrawShow";
        else title = intent.getStringExtra("gcm.notification.title");
        String body = intent.getStringExtra("gcm.notification.body");
        String type = intent.getStringExtra("click_action");

        // Without click_action the notification is shown, but the unread count and badge stay as
        // they are.
        if (type == null) {
            showNotification(context, buildNotification(context, title, body, ""));
        } else {
            int count = PreferenceUtil.getInt(context, "unreadMsgCnt", 0);
            Notification notification = buildNotification(context, title, body, type);
            showNotification(context, notification);
            count = count + 1;
            if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                ShortcutBadger.applyNotification(context, notification, count);
            } else {
                ShortcutBadger.applyCount(context, count);
            }


            EventBus.getDefault().post(new ServiceEvents.VisibilityEvent(true));
            // For "server" titles the badge still shows count + 1 but the count is not saved, so
            // the next push starts from the old stored value.
            if (title.startsWith("server")) return;

            PreferenceUtil.putInt(context, "unreadMsgCnt", count);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }
}
