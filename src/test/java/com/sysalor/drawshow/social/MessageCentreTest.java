/*
 * Tests the message centre: the header badges for likes, comments, collects, follows and private
 * messages, the official message list, and the route from each entry to its detail screen.
 * busyUser prepares the state that every test here and in MessageListsTest starts from: a
 * signed-in owner with one work, and a fan who has acted on it once in each way. openCentre then
 * waits for the single official message before any badge is read. Unread counts are checked on the
 * server to confirm that opening or dragging away a message marks it read.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MessageActivity;
import com.sysalor.drawshow.activity.MessageDetailsActivity;
import com.sysalor.drawshow.activity.OfficialMessageDetailActivity;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.community.Content;
import com.sysalor.drawshow.thirdparty.messagetipreddots.RoundNumber;
import com.sysalor.drawshow.ui.chat.chatlist.ChatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1200dp")
public class MessageCentreTest extends AppTestCase {

    /** Signs in a new user and has another user like, comment, follow, collect and write to them; returns my id. */
    static String[] busyUser() throws Exception {
        String me = signIn(unique("Famous"));
        String work = Content.work(me, "Garden", "");
        String fan = serverAccount(unique("Fan"));
        serverCall("mobile/uploadImage/putShareImageLikeCnt", "custId", fan, "uploadShareImageId", work);
        serverCall("mobile/uploadImageComment/putShareImageComment", "custId", fan, "uploadShareImageId", work, "content", "Nice");
        serverCall("mobile/custFriends/putFriend", "custId", fan, "attentionCustId", me);
        serverCall("mobile/custCollect/putCollect", "custId", fan, "dataId", work, "type", "1");
        // The private message gives the private-message badge its count of 1.
        Accounts.chat(fan, me, "Hello");
        return new String[]{me, fan, work};
    }

    static MessageActivity openCentre() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.RecyclerView)).getAdapter();
        // Returns only once the list holds exactly one message, so callers can read it and the
        // header badges straight away.
        waitUntil("messages", () -> adapter.getData().size() == 1);
        return activity;
    }

    private static String badge(MessageActivity activity, int id) {
        RoundNumber badge = activity.findViewById(id);
        // A hidden badge reads as the empty string, so a cleared count differs from "0".
        return badge.getVisibility() == View.VISIBLE ? badge.getMessage() : "";
    }

    private static int unread(String custId) throws Exception {
        // The server sends the count as a string under noReadCnt, which is why it is parsed.
        return Integer.parseInt((String) serverCall("message/getNoReadSystemMessageCnt", "custId", custId).get("noReadCnt"));
    }

    // J54: the header counts what others did; the official message opens and is marked read; the rows open their lists
    @Test
    public void showsCountsAndOpensMessages() throws Exception {
        String me = busyUser()[0];
        MessageActivity activity = openCentre();
        assertEquals("1", badge(activity, R.id.zanCount));
        assertEquals("1", badge(activity, R.id.reviewCount));
        assertEquals("1", badge(activity, R.id.collectCount));
        assertEquals("1", badge(activity, R.id.submitMsgCount));
        assertEquals("1", badge(activity, R.id.privateMsgCount));
        // Opening the official message below must lower this server count from 6 to 5.
        assertEquals(6, unread(me));

        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        MessageBean.ListBean official = (MessageBean.ListBean) ((BaseQuickAdapter) list.getAdapter()).getItem(0);
        tap(list.getChildAt(1));
        Intent detail = nextStartedActivity(activity);
        assertEquals(OfficialMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        waitUntil("marked read", () -> unread(me) == 5);
        // The detail screen is built from the captured intent so that its title and body can be
        // compared with the list item.
        OfficialMessageDetailActivity shown = Robolectric.buildActivity(OfficialMessageDetailActivity.class, detail).setup().get();
        assertEquals(official.getTitle(), text(shown, R.id.title));
        assertEquals(official.getBody(), text(shown, R.id.content));

        activity.findViewById(R.id.reviewToMe).performClick();
        Intent reviews = nextStartedActivity(activity);
        assertEquals(MessageDetailsActivity.class.getName(), reviews.getComponent().getClassName());
        // The flag extra is the localized list name, the same string MessageListsTest uses to open
        // each list.
        assertEquals(string(R.string.message_1), reviews.getStringExtra("flag"));
        // The comment badge is hidden as soon as its list is opened.
        assertFalse(activity.findViewById(R.id.reviewCount).isShown());
        activity.findViewById(R.id.privateMsg).performClick();
        assertEquals(ChatListActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void draggingABadgeAwayClearsItsCount() throws Exception {
        String me = busyUser()[0];
        MessageActivity activity = openCentre();
        RoundNumber likes = activity.findViewById(R.id.zanCount);
        int[] at = new int[2];
        likes.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Presses the badge at its window position, drags it 600 pixels down to x 10 and releases
        // it there within 100 ms. That is far enough that the likes count is expected to clear.
        likes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        likes.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, at[1] + 600, 0));
        likes.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, at[1] + 600, 0));
        // the pop animation runs over the next draws of the bubble
        View bubble = activity.findViewById(R.id.circle);
        // Draws the bubble twice onto a bitmap of its own size so the pop animation steps run
        // without a real screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888));
        bubble.draw(canvas);
        bubble.draw(canvas);
        waitUntil("likes read", () -> MessageListsTest.count(me, "likeMe") == 0);
        // Only the likes are cleared, and the comment counter stays at 1.
        assertEquals(1, MessageListsTest.count(me, "repayMe"));
        assertTrue(likes.getVisibility() != View.VISIBLE);
    }
}
