/*
 * Covers the report form opened from a feed row's menu or from a comment's menu, checking the
 * form's rules and what reaches the server's "reports" records. A signed-in user's e-mail is
 * filled in, and send stays disabled until a reason is picked. With rb7 picked, send also needs a
 * message that is not blank. A guest must type an e-mail before the report is stored. reportDialog
 * and lastReport read the latest dialog and the last stored record.
 */
package com.sysalor.drawshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.community.CommunityTestCase;
import com.sysalor.drawshow.community.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ReportTest extends CommunityTestCase {

    static MaterialDialog reportDialog() {
        // The cast fails if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    Map<String, Object> lastReport() {
        // The last element of the records is the report stored most recently.
        return server.records("reports").get(server.records("reports").size() - 1);
    }

    // J47
    @Test
    public void reportAWorkFromTheFeed() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Graffiti", "");
        String name = unique("watcher");
        signIn(name);
        ListActivity feed = openList(allListsMenu("Moments: works"));
        rows(feed, 1);
        tap(feed, row(feed, 0).findViewById(R.id.iv_menu));
        clickInDialog(string(R.string.report));

        MaterialDialog dialog = reportDialog();
        assertEquals(name + "@test.invalid", ((EditText) dialog.findViewById(R.id.edittext_mail)).getText().toString());
        // Send stays disabled until a reason is picked.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        click(dialog.findViewById(R.id.rb3));
        ((EditText) dialog.findViewById(R.id.edittext_message)).setText("an advert");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        waitUntil("the report", () -> !dialog.isShowing());
        assertEquals(string(R.string.report_tips), ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = lastReport();
        assertEquals(work, report.get("uploadShareImageId"));
        assertEquals(name + "@test.invalid", report.get("email"));
        // The stored content is the reason's text, two spaces, and then the message.
        assertEquals(string(R.string.report_3) + "  an advert", report.get("content"));
    }

    @Test
    public void theFormNeedsAnEmailAndOtherNeedsAMessage() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Mural", "");
        String comment = Content.comment(author, work, false, "0", "Buy cheap paint here");
        DetailActivity detail = WorkDetailTest.openWork(work);
        rows(detail, 1);
        // No one is signed in, so this report comes from a guest, made from the comment's
        // reviewReport icon.
        tap(detail, row(detail, 0).findViewById(R.id.reviewReport));
        clickInDialog(string(R.string.report));

        MaterialDialog dialog = reportDialog();
        ((EditText) dialog.findViewById(R.id.edittext_message)).setText("  ");
        click(dialog.findViewById(R.id.rb7));
        // A message of only spaces counts as empty, so send stays disabled with rb7 picked.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.edittext_message)).setText("spam in the comments");
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // The record count is taken before the send so the test can prove the refused send stored
        // nothing.
        int reports = server.records("reports").size();
        // a guest's e-mail is not filled in
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // The missing e-mail is reported with the report_8 toast, and the dialog stays open.
        assertEquals(string(R.string.report_8), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(reports, server.records("reports").size());

        ((EditText) dialog.findViewById(R.id.edittext_mail)).setText("guest@test.invalid");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        waitUntil("the report", () -> !dialog.isShowing());
        // A report on a comment stores the comment's id under uploadShareImageCommentId.
        assertEquals(comment, lastReport().get("uploadShareImageCommentId"));
    }
}
