/*
 * Follows a comment from a work's detail into its reply thread in ReplyDetailAcvtivity and replies
 * there, first to the comment from the header and then to a reply inside the thread. send() is the
 * shared step: it fills the latest dialog's review field and taps send, so the reply dialog must
 * be the most recently shown one. Results are checked on screen by row counts and on the server
 * through Content.comments.
 */
package com.sysalor.drawshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ReplyDetailAcvtivity;
import com.sysalor.drawshow.bean.ReplyBean;
import com.sysalor.drawshow.community.CommunityTestCase;
import com.sysalor.drawshow.community.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class ReplyThreadTest extends CommunityTestCase {

    static void send(String text) {
        // The latest dialog is read afresh on each call, so the same step also works for a dialog
        // left open after a refused send.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.review);
        input.setText(text);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
    }

    // J45
    @Test
    public void replyInTheThreadOfAComment() throws Exception {
        String author = serverAccount(unique("author"));
        String otherName = unique("other");
        String other = serverAccount(otherName);
        String work = Content.work(author, "Lantern", "");
        // A parent of "0" makes a top-level comment, and its id then becomes the parent of the
        // other user's reply.
        String comment = Content.comment(author, work, false, "0", "First light");
        Content.comment(other, work, false, comment, "Agreed, lovely");
        String me = signIn(unique("replier"));

        DetailActivity detail = WorkDetailTest.openWork(work);
        rows(detail, 1);
        // Tapping the comment's content opens its thread.
        tap(detail, row(detail, 0).findViewById(R.id.content));
        Intent thread = nextStartedActivity(detail);
        assertEquals(ReplyDetailAcvtivity.class.getName(), thread.getComponent().getClassName());
        ReplyDetailAcvtivity replies = open(ReplyDetailAcvtivity.class, thread);
        assertEquals("Agreed, lovely", ((ReplyBean.ListBean) rows(replies, 1).getData().get(0)).getContent());
        assertEquals("First light", text(replies, R.id.content));
        // No dialog opens until a reply icon is tapped.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // replying to the comment from its header
        click(replies.findViewById(R.id.replyIcon));
        // The two-letter text is refused with the comment_hint toast, and the dialog stays open
        // for another try.
        send("ok");
        assertEquals(string(R.string.comment_hint), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send("me too, lovely");
        waitUntil("the reply", () -> string(R.string.send_success).equals(toast()));
        // After a successful send the thread reloads with two replies.
        waitUntil("the reloaded thread", () -> rows(replies, 2).getData().size() == 2);

        // replying to a reply in the thread
        tap(replies, row(replies, 0).findViewById(R.id.replyIcon));
        send("replying to you");
        waitUntil("the second reply", () -> rows(replies, 3).getData().size() == 3);
        // Asking for the comments under the root comment returns the thread, and its last item
        // carries the newest reply together with the name of the user it answers.
        List<Map<?, ?>> thread2 = Content.comments(work, false, me, comment);
        Map<?, ?> last = thread2.get(thread2.size() - 1);
        assertEquals("replying to you", last.get("content"));
        assertEquals(otherName, last.get("repayCustName"));

        // the work's name leads back to the work
        click(replies.findViewById(R.id.tv_submit_name));
        assertEquals(work, nextStartedActivity(replies).getStringExtra("submitId"));
    }
}
