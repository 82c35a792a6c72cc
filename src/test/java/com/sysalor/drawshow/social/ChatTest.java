/*
 * Tests the chat screen against a server conversation between a fresh server account and the
 * signed-in user. It covers sending, recalling, paging older messages, local deletes, copy, report
 * and failed sends. twoUsers must run first, because open and serverChat read the pal and me
 * fields it sets. open builds the screen and waits for a given message count, and menu reaches the
 * popup for one message by long-pressing its text.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatTest extends AppTestCase {
    private String pal;
    private String me;

    private void twoUsers() throws Exception {
        pal = serverAccount(unique("Pal"));
        me = signIn(unique("Me"));
    }

    /**
     * Builds the chat with the other user's server name and id as extras, then polls until the
     * loaded count equals shown exactly.
     */
    private ChatDetailActivity open(int shown) throws Exception {
        Intent intent = new Intent().putExtra("userName", Accounts.name(pal)).putExtra("toUserCustId", pal);
        ChatDetailActivity activity = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        waitUntil("chat", () -> messages(activity).size() == shown);
        return activity;
    }

    private static List<ChatDetailMsgBean> messages(ChatDetailActivity activity) {
        return activity.getMessageList();
    }

    private static ChatDetailMsgBean last(ChatDetailActivity activity) {
        List<ChatDetailMsgBean> all = messages(activity);
        return all.get(all.size() - 1);
    }

    private static RecyclerView list(ChatDetailActivity activity) {
        return activity.findViewById(R.id.RecyclerView);
    }

    /** Long-presses the text of the message at this position and clicks the popup item with this text. */
    private static void menu(ChatDetailActivity activity, int position, int item) {
        RecyclerView list = list(activity);
        // The test scrolls first because findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content).performLongClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        // The first view in the popup whose text matches the item string is the one clicked.
        popup.getContentView().findViewsWithText(found, string(item), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private void send(ChatDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.review)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    private List<Map<?, ?>> serverChat() throws Exception {
        // These are the messages as the server lists them for me with pal, and the tests read
        // index 0 as the newest.
        @SuppressWarnings("unchecked")
        List<Map<?, ?>> list = (List<Map<?, ?>>) serverCall("mobile/custInfo/getUserChatList", "custId", me, "toCustId", pal).get("list");
        return list;
    }

    // J57: "hi" shows as sending, is replaced by the server copy, and can be recalled within two minutes
    @Test
    public void sendsAndRecalls() throws Exception {
        twoUsers();
        Accounts.chat(pal, me, "hello");
        ChatDetailActivity activity = open(1);

        send(activity, "hi");
        // Right after the send, the local copy is the last message, with no chat id, and the input
        // is already cleared. The wait below ends when the server copy with an id replaces it.
        assertEquals("hi", last(activity).getChatContent());
        assertNull(last(activity).getChatId());
        assertEquals("", text(activity, R.id.review));
        waitUntil("server copy", () -> last(activity).getChatId() != null);
        assertEquals(2, messages(activity).size());
        assertEquals("hi", serverChat().get(0).get("chatContent"));

        // Position 1 is hi, because hello sits at position 0.
        menu(activity, 1, R.string.retract);
        waitUntil("recalled", () -> string(R.string.retract_success).equals(toast()));
        // A recalled message has chatState 2 on the server, and its row shows the
        // you_recalled_message text.
        assertEquals(2, ((Number) serverChat().get(0).get("chatState")).intValue());
        assertEquals(string(R.string.you_recalled_message),
                ((TextView) list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_retract)).getText());
    }

    @Test
    public void pagesOlderMessagesSkipsEmptyTextAndKeepsDeletesLocal() throws Exception {
        twoUsers();
        for (int i = 1; i <= 14; i++) {
            Accounts.chat(pal, me, "m" + i);
        }
        // Of the 14 messages only 12 are shown at first, ending with m14.
        ChatDetailActivity activity = open(12);
        assertEquals("m14", last(activity).getChatContent());

        // scrolling up to the top fetches the older page
        list(activity).scrollToPosition(0);
        idle();
        // Each poll advances the clock by 300 ms so the page load started by the scroll can run.
        // The wait ends when the two older messages have been added with m1 first.
        waitUntil("older page", () -> {
            idleFor(300);
            return messages(activity).size() == 14;
        });
        assertEquals("m1", messages(activity).get(0).getChatContent());

        // blank text is not sent
        send(activity, "   ");
        assertEquals(14, messages(activity).size());
        // pageSize 50 asks for more than the 14 stored, so this server count is complete and shows
        // the blank text was not sent.
        assertEquals(14, ((List<?>) serverCall("mobile/custInfo/getUserChatList", "custId", me, "toCustId", pal,
                "pageSize", "50").get("list")).size());

        // delete removes the message here only, also when the chat opens again
        menu(activity, 13, R.string.delete);
        assertEquals("m13", last(activity).getChatContent());
        assertEquals("m14", serverChat().get(0).get("chatContent"));
        // Reopening waits for 11 rows, the first page without the locally deleted m14.
        ChatDetailActivity again = open(11);
        assertEquals("m13", last(again).getChatContent());
    }

    @Test
    public void copiesReportsAndRefusesLateRecall() throws Exception {
        twoUsers();
        String chatId = Accounts.chat(pal, me, "look at this");
        ChatDetailActivity activity = open(1);

        menu(activity, 0, R.string.copy);
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message text on the system clipboard and shows the copied toast.
        assertEquals("look at this", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string(R.string.copied), toast());

        menu(activity, 0, R.string.report);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Reporting picks the first reason and confirms, and the wait ends when the newest report
        // record names this chat id.
        report.getCustomView().findViewById(R.id.rb1).performClick();
        report.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("report", () -> !server.records("reports").isEmpty()
                && chatId.equals(server.records("reports").get(server.records("reports").size() - 1).get("chatId")));

        // the recall item is offered within two minutes, but refused when they have passed before the tap
        send(activity, "mine");
        waitUntil("sent", () -> last(activity).getChatId() != null);
        // The popup is opened while the message is still new, so the recall item is offered.
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performLongClick();
        idle();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, string(R.string.retract), View.FIND_VIEWS_WITH_TEXT);
        // The create time is moved back three minutes (180000 ms) after the popup is shown and
        // before the tap. The recall is therefore refused, and the server keeps chatState 1.
        last(activity).getChatCreateTime().setTime(System.currentTimeMillis() - 3 * 60 * 1000);
        found.get(0).performClick();
        assertEquals(string(R.string.retract_error), toast());
        assertEquals(1, ((Number) serverChat().get(0).get("chatState")).intValue());
    }

    @Test
    public void failedSendShowsResendIcon() throws Exception {
        me = signIn(unique("Me"));
        // the other side is an account the server does not know
        pal = "999999";
        Intent intent = new Intent().putExtra("userName", "Nobody").putExtra("toUserCustId", pal);
        ChatDetailActivity activity = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        send(activity, "anyone?");
        // After the failure the message's chat type is 4, and its row, the only one at position 0,
        // shows the resend icon.
        waitUntil("failed", () -> last(activity).getChatType() == 4);
        idle();
        assertTrue(list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_send_error).isShown());
    }
}
