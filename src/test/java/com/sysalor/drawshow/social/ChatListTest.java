/*
 * Checks the chat list screen against chats created on the server. Messages from one user collapse
 * into one row with an unread count, and tapping the row opens the chat and clears the count. A
 * deleted row comes back when a new message arrives. Each test creates the other user with
 * serverAccount and signs in as itself before building the screen.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.thirdparty.messagetipreddots.RoundNumber;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailActivity;
import com.sysalor.drawshow.ui.chat.chatlist.ChatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatListTest extends AppTestCase {

    private static RecyclerView list(ChatListActivity activity) {
        return activity.findViewById(R.id.RecyclerView);
    }

    // J56: a user's messages show as one row with an unread badge; the tap clears it and opens the chat
    @Test
    public void showsUnreadRowAndOpensChat() throws Exception {
        String name = unique("Pal");
        String pal = serverAccount(name);
        String me = signIn(unique("Me"));
        Accounts.chat(pal, me, "first");
        Accounts.chat(pal, me, "second");
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        // Two messages from the same sender must give a single row, whose text is the newer
        // message and whose badge reads 2.
        waitUntil("chat list", () -> ((BaseQuickAdapter) list(activity).getAdapter()).getData().size() == 1);
        View row = list(activity).getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("second", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        RoundNumber badge = row.findViewById(R.id.tv_msg_count);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getMessage());

        tap(row);
        Intent chat = nextStartedActivity(activity);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(pal, chat.getStringExtra("toUserCustId"));
        assertEquals(name, chat.getStringExtra("userName"));
        // The row is looked up again after the tap, and on it the badge must be hidden.
        assertFalse(list(activity).getChildAt(0).findViewById(R.id.tv_msg_count).isShown());
    }

    @Test
    public void archivedChatReturnsOnNewMessageAndRecallsAreNamed() throws Exception {
        String name = unique("Talker");
        String pal = serverAccount(name);
        String me = signIn(unique("Me"));
        Accounts.chat(pal, me, "hello");
        // The controller is kept so the screen can later be paused and resumed, which is what
        // makes the list load again.
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class).setup();
        ChatListActivity activity = controller.get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) list(activity).getAdapter();
        waitUntil("chat list", () -> adapter.getData().size() == 1);

        // delete archives the row
        list(activity).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The row leaves the adapter at once, without any wait for the server.
        assertEquals(0, adapter.getData().size());

        // a new message brings it back; a recalled one is shown as recalled by its sender
        String recalled = Accounts.chat(pal, me, "oops");
        // The new message is recalled on the server before the list reloads, so the row comes back
        // with the recall wording instead of oops.
        serverCall("mobile/custInfo/putDeleteChat", "chatId", recalled);
        controller.pause().resume();
        waitUntil("chat back", () -> adapter.getData().size() == 1);
        // The recall text is he_recalled_message formatted with the sender's name.
        assertEquals(activity.getString(R.string.he_recalled_message, name),
                ((TextView) list(activity).getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
    }
}
