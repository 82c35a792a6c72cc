package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MessageActivity;
import com.sysalor.drawshow.activity.MessageDetailsActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestCase {

    private static void push(String title, String body, String clickAction) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(App.getContext().getPackageName());
        if (title != null) {
            intent.putExtra("gcm.notification.title", title);
        }
        intent.putExtra("gcm.notification.body", body);
        if (clickAction != null) {
            intent.putExtra("click_action", clickAction);
        }
        App.getContext().sendBroadcast(intent);
        idle();
    }

    private static Notification shown() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getNotification(1);
    }

    private static String line(Notification notification, int id) {
        View view = notification.contentView.apply(App.getContext(), new FrameLayout(App.getContext()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The stored unread count (PreferenceUtil keeps its preferences in a static field, so it may carry an earlier test's count). */
    private static int unread() {
        return PreferenceUtil.getInt(App.getContext(), "unreadMsgCnt", 0);
    }

    // J58: a comment push shows a notification that opens the comment list and counts one unread
    @Test
    public void commentPushOpensCommentList() {
        int before = unread();
        push("Ann", "Nice colours", "comment_uploadShareImage");
        Notification notification = shown();
        assertEquals("com.sysalor.drawtutor", notification.getChannelId());
        assertEquals(String.format(string(R.string.notifacation_comment), "Ann"), line(notification, R.id.title));
        assertEquals("Nice colours", line(notification, R.id.content));
        Intent intent = opens(notification);
        assertEquals(MessageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(string(R.string.message_1), intent.getStringExtra("flag"));
        assertEquals(before + 1, unread());
    }

    @Test
    public void followServerAndPlainPushes() {
        int before = unread();
        // a follow: the app name as title, the follow text as body, the follow list
        push("Bob", "", "message_cust_friend");
        assertEquals(string(R.string.app_name), line(shown(), R.id.title));
        assertEquals(String.format(string(R.string.notifacation_fllow), "Bob"), line(shown(), R.id.content));
        assertEquals(string(R.string.message_7), opens(shown()).getStringExtra("flag"));
        assertEquals(before + 1, unread());

        // a "server_" title is shown without the prefix and not counted
        push("server_News", "Big update", "system");
        assertEquals("News", line(shown(), R.id.title));
        assertEquals(MessageActivity.class.getName(), opens(shown()).getComponent().getClassName());
        assertEquals(before + 1, unread());

        // no title falls back to "DrawShow"; no click_action opens the message centre and counts nothing
        push(null, "Hello", null);
        assertEquals("DrawShow", line(shown(), R.id.title));
        assertEquals(MessageActivity.class.getName(), opens(shown()).getComponent().getClassName());
        assertEquals(before + 1, unread());
    }
}
