/*
 * Tests the work detail screen, opened directly with the extras a work link uses instead of
 * through a list. Each test creates an author and a work on the test server, sometimes with a
 * comment and a signed-in visitor. It then acts on DetailActivity and checks the view, the intents
 * started, the toasts and the server's per-user view of the work or its comments. The helpers read
 * a comment's text from the comment list and tell whether a view has a visible background colour,
 * which is how a comment's long-press selection shows.
 */
package com.sysalor.drawshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.SearchResultActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ReviewSection;
import com.sysalor.drawshow.community.CommunityTestCase;
import com.sysalor.drawshow.community.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class WorkDetailTest extends CommunityTestCase {

    /** Opens a work's detail as WorkActionHelper.openSubmitDetail does, and waits for it. */
    static DetailActivity openWork(String id) throws Exception {
        DetailActivity detail = open(DetailActivity.class, new Intent().putExtra("submitId", id).putExtra("IsSubmit", true));
        // Waits for the title view so callers can read the screen as soon as this returns.
        waitUntil("the work", () -> detail.findViewById(R.id.tv_title) != null);
        return detail;
    }

    /**
     * Asks rows for position + 1 entries so that index position exists before it is read; for
     * position 0 that is one row. The row data holds ReviewSection items whose t carries the
     * comment.
     */
    static String commentText(DetailActivity detail, int position) throws Exception {
        return ((ReviewSection) rows(detail, position + 1).getData().get(position)).t.getContent();
    }

    /**
     * Only a plain colour background with a non-zero colour counts as highlighted. Colour 0 is
     * fully transparent, so a highlight cleared to 0 reads as false, and so does any background
     * that is not a ColorDrawable.
     */
    static boolean highlighted(View view) {
        return view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() != 0;
    }

    // J41
    @Test
    public void aWorkShowsItsDetailAndTakesALike() throws Exception {
        String name = unique("author");
        String author = serverAccount(name);
        String work = Content.work(author, "Harbour", "sea,boats");
        Content.comment(author, work, false, "0", "Thanks for looking");
        String me = signIn(unique("visitor"));

        DetailActivity detail = openWork(work);
        assertEquals("Harbour", text(detail, R.id.tv_title));
        assertEquals(name, text(detail, R.id.tv_userName));
        assertEquals("brief of Harbour", text(detail, R.id.readmore));
        assertEquals("0", text(detail, R.id.tv_praiseCount));
        assertEquals("Thanks for looking", commentText(detail, 0));
        click(detail.findViewById(R.id.headView));
        Intent centre = nextStartedActivity(detail);
        assertEquals(OthersCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(author, centre.getStringExtra("custId"));
        // Opening the detail once must raise the server's view count to exactly 1, read from the
        // record as this visitor sees it.
        waitUntil("the view count", () -> ((Number) Content.work(work, me).get("clickCnt")).intValue() == 1);

        // The count is asserted straight after the click without waiting, so the screen updates
        // before the server confirms, and the server record is awaited afterwards.
        click(detail.findViewById(R.id.ll_praise));
        assertEquals("1", text(detail, R.id.tv_praiseCount));
        waitUntil("the like", () -> Boolean.TRUE.equals(Content.work(work, me).get("liked")));

        click(detail.findViewById(R.id.iv_follow));
        waitUntil("the follow", () -> Boolean.TRUE.equals(Content.work(work, me).get("follow")));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_follow).getVisibility());
        click(detail.findViewById(R.id.ll_favorited));
        waitUntil("the favourite", () -> Boolean.TRUE.equals(Content.work(work, me).get("favorited")));
        assertEquals("1", text(detail, R.id.tv_favoriteCount));
    }

    @Test
    public void aWorkUnderReviewIsNotSharedAndGuestsCannotFavourite() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Draft", "");
        // The status is set on the server before opening, so the detail loads the work as one
        // under review.
        server.setWorkStatus(work, "0");
        DetailActivity detail = openWork(work);
        click(detail.findViewById(R.id.ll_share));
        assertEquals(string(R.string.tutor_tutorial_status_reviewing), toast());
        // No activity may start here; the share is refused with the toast alone.
        assertNull(nextStartedActivity(detail));
        click(detail.findViewById(R.id.ll_favorited));
        // No one is signed in in this test, so the favourite is refused as well and the count
        // stays 0.
        assertEquals(string(R.string.upload_text23), toast());
        assertEquals("0", text(detail, R.id.tv_favoriteCount));
    }

    // J43
    @Test
    public void commentOnAWork() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Orchard", "");
        String me = signIn(unique("critic"));
        DetailActivity detail = openWork(work);

        click(detail.findViewById(R.id.llinput));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.review);
        input.setText("nice");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        // The short text is refused with the hint toast and the dialog stays open, so the same
        // input box is reused for the second try.
        assertEquals(string(R.string.comment_hint), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        input.setText("very nice work");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        waitUntil("the reply", () -> string(R.string.send_success).equals(toast()));
        // The first comment on the server is checked for both its text and its author, which ties
        // it to the signed-in visitor.
        Map<?, ?> comment = Content.comments(work, false, me, "0").get(0);
        assertEquals("very nice work", comment.get("content"));
        assertEquals(me, comment.get("custId"));
    }

    // J44
    @Test
    public void likeAComment() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Dunes", "");
        Content.comment(author, work, false, "0", "Drawn at dawn");
        String me = signIn(unique("reader"));
        DetailActivity detail = openWork(work);
        // Called only to wait until the first comment row has loaded; the text it returns is not
        // used.
        commentText(detail, 0);

        tap(detail, row(detail, 0).findViewById(R.id.zanIcon));
        // The count reads 1 on screen before the server record is awaited.
        assertEquals("1", ((TextView) row(detail, 0).findViewById(R.id.zanCount)).getText().toString());
        waitUntil("the like", () -> Boolean.TRUE.equals(Content.comments(work, false, me, "0").get(0).get("liked")));
        // a second tap does nothing
        tap(detail, row(detail, 0).findViewById(R.id.zanIcon));
        assertEquals("1", ((TextView) row(detail, 0).findViewById(R.id.zanCount)).getText().toString());
    }

    // J48
    @Test
    public void copyACommentAndTheBrief() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Harvest", "");
        Content.comment(author, work, false, "0", "Copy me please");
        DetailActivity detail = openWork(work);
        commentText(detail, 0);

        TextView content = row(detail, 0).findViewById(R.id.content);
        // The third argument makes this a long press, which selects the comment: its background
        // takes a colour and a copy popup appears.
        tap(detail, content, true);
        assertTrue(highlighted(content));
        // The popup is looked up through the application's shadow as the most recent popup window
        // shown.
        click(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me please", clipboard.getText().toString());
        assertEquals(string(R.string.copied), toast());
        // Copying clears the comment's highlight again.
        assertFalse(highlighted(content));

        detail.findViewById(R.id.readmore).performLongClick();
        // idle runs the pending main-looper work so the popup exists before it is looked up.
        idle();
        click(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy));
        // The same clipboard now holds the brief, replacing the comment copied before.
        assertEquals("brief of Harvest", clipboard.getText().toString());
    }

    // J49
    @Test
    public void aLabelChipOpensTheSearch() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Pier", "sea,boats");
        DetailActivity detail = openWork(work);
        // withText finds the chip labelled boats among the work's label views; the work was
        // created with the labels sea and boats.
        click(withText(detail.findViewById(R.id.FLLables), "boats"));
        Intent search = nextStartedActivity(detail);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("boats", search.getStringExtra("searchKeyWords"));
        assertEquals("searchresult_flag_submission", search.getStringExtra("searchResutlPageFlag"));
        // Opening the search must also log a page visit on the server under the keyword.
        waitUntil("the page log", () -> server.records("pageLogs").stream()
                .anyMatch(log -> "boats".equals(log.get("pageName")) && "999".equals(log.get("pageCode"))));
    }
}
