/*
 * Opens each kind of message list by the flag string the centre passes, and checks what its rows
 * show and where tapping them leads. open builds the list activity and waits until its adapter
 * exists and holds the expected number of rows. count reads one of the server's per-kind unread
 * counters. Both tests start from MessageCentreTest.busyUser, so each list holds the fan's single
 * like, follow or collect, and the comment list also holds the added reply.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.MessageDetailsActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.ReplyDetailAcvtivity;
import com.sysalor.drawshow.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@Config(qualifiers = "h1200dp")
public class MessageListsTest extends AppTestCase {

    private static MessageDetailsActivity open(int flag, int rows) throws Exception {
        Intent intent = new Intent().putExtra("flag", string(flag));
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // The adapter may not be set when setup returns, so it is checked for null before its data
        // is read.
        waitUntil("messages", () -> list(activity).getAdapter() != null
                && ((BaseQuickAdapter) list(activity).getAdapter()).getData().size() == rows);
        return activity;
    }

    private static RecyclerView list(MessageDetailsActivity activity) {
        return activity.findViewById(R.id.RecyclerView);
    }

    static int count(String me, String key) throws Exception {
        // Queries with an empty flag and reads one counter by key, such as likeMe or repayMe;
        // MessageCentreTest uses this method too.
        return ((Number) serverCall("message/getMessageList", "custId", me, "flag", "").get(key)).intValue();
    }

    // J55: the comment list marks its messages read; a row opens the work, a reply opens the thread, the avatar the user
    @Test
    public void commentListOpensWorkReplyAndUser() throws Exception {
        String[] ids = MessageCentreTest.busyUser();
        String me = ids[0];
        String fan = ids[1];
        String work = ids[2];
        // The owner answers the fan's comment and the fan replies to that answer through
        // repayCommentId, so the comment list expects two rows.
        Number mine = (Number) serverCall("mobile/uploadImageComment/putShareImageComment", "custId", me,
                "uploadShareImageId", work, "content", "Thanks").get("id");
        serverCall("mobile/uploadImageComment/putShareImageComment", "custId", fan, "uploadShareImageId", work,
                "content", "Welcome", "repayCommentId", String.valueOf(mine.intValue()));
        MessageDetailsActivity activity = open(R.string.message_1, 2);
        // Opening the comment list clears repayMe while likeMe stays at 1.
        waitUntil("read", () -> count(me, "repayMe") == 0);
        assertEquals(1, count(me, "likeMe"));

        RecyclerView list = list(activity);
        // Row 1 must open the work with the work id as submitId, and row 0 holds the reply.
        tap(list.getChildAt(1));
        Intent detail = nextStartedActivity(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(work, detail.getStringExtra("submitId"));
        tap(list.getChildAt(0));
        assertEquals(ReplyDetailAcvtivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        tap(list.getChildAt(0).findViewById(R.id.headView));
        Intent user = nextStartedActivity(activity);
        assertEquals(OthersCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(fan, user.getStringExtra("custId"));

        // a message whose params are not JSON opens nothing
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // setNewData gets a mutable list built from the single message. The message keeps a
        // comment flag, so only its params differ from a routable comment.
        adapter.setNewData(new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"id\":\"1\",\"title\":\"x\","
                + "\"body\":\"y\",\"createTime\":\"2020-01-01 10:00:00\",\"flag\":\"comment_uploadShareImage\",\"params\":\"{broken\"}",
                MessageBean.ListBean.class))));
        // idle lets the adapter rebind so that child 0 shows the new message before the tap.
        idle();
        tap(list.getChildAt(0));
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void otherListsShowTheirKindAndRoute() throws Exception {
        String[] ids = MessageCentreTest.busyUser();
        // The fan's display name, looked up on the server, is what the like row must show.
        String fanName = Accounts.name(ids[1]);

        // Each of the like, follow and collect lists holds the fan's single action from busyUser.
        MessageDetailsActivity likes = open(R.string.message_2, 1);
        assertEquals(fanName, ((TextView) list(likes).getChildAt(0).findViewById(R.id.userNickName)).getText().toString());
        tap(list(likes).getChildAt(0));
        // A like row opens the liked work, passed as submitId.
        assertEquals(ids[2], nextStartedActivity(likes).getStringExtra("submitId"));

        MessageDetailsActivity follows = open(R.string.message_7, 1);
        tap(list(follows).getChildAt(0));
        Intent user = nextStartedActivity(follows);
        assertEquals(OthersCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(ids[1], user.getStringExtra("custId"));

        MessageDetailsActivity collects = open(R.string.message_8, 1);
        tap(list(collects).getChildAt(0));
        assertEquals(ids[2], nextStartedActivity(collects).getStringExtra("submitId"));
    }
}
