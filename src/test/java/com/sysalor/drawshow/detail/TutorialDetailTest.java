/*
 * Drives the tutorial detail screen end to end against the test server. Each test seeds content
 * through Content and serverAccount, may sign in, and then reaches DetailActivity by tapping the
 * first row of the tutorials list. openNewestTutorial is the shared entry point: it runs a caller
 * hook after the list has loaded and before the tap, so a server change made there can only show
 * up in the detail. The first test covers liking, favouriting, sharing, commenting and the menu,
 * and checks both the screen and the server's records. The second checks that a guest cannot
 * favourite.
 */
package com.sysalor.drawshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.bean.ReviewSection;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.community.CommunityTestCase;
import com.sysalor.drawshow.community.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TutorialDetailTest extends CommunityTestCase {

    /** Taps the newest tutorial of the tutorials list, after beforeTap, and opens the detail that tap starts. */
    static DetailActivity openNewestTutorial(Callable<?> beforeTap) throws Exception {
        ListActivity list = openList(allListsMenu("List: tutorials"));
        // Reads the list's rows before beforeTap runs, so the hook's server change comes after the
        // list has loaded and can only reach the detail fetched after the tap.
        rows(list, 1);
        beforeTap.call();
        tap(list, row(list, 0));
        DetailActivity detail = open(DetailActivity.class, nextStartedActivity(list));
        // Waits for the title view, since callers read the detail's fields right after this
        // returns.
        waitUntil("the tutorial", () -> detail.findViewById(R.id.tv_title) != null);
        return detail;
    }

    // J42
    @Test
    public void aTutorialShowsItsDetailAndTakesLikeFavouriteAndComments() throws Exception {
        String author = serverAccount(unique("studio"));
        String lesson = unique("Lesson");
        String tutorial = Content.tutorial(author, lesson);
        Content.comment(author, tutorial, true, "0", "Start with the circle");
        String me = signIn(unique("student"));

        // liked by its author once the list has loaded: the detail shows the server's count
        DetailActivity detail = openNewestTutorial(() -> serverCall("mobile/uploadLike", "tutorialId", tutorial, "custId", author));
        assertEquals(lesson, text(detail, R.id.tv_title));
        // The author liked the tutorial directly on the server and nothing here was tapped, so a
        // count of 1 can only come from the detail's own fetch.
        waitUntil("the like count", () -> "1".equals(text(detail, R.id.tv_praiseCount)));
        assertEquals("Start with the circle", ((ReviewSection) rows(detail, 1).getData().get(0)).t.getContent());
        waitUntil("the favourite count", () -> "0".equals(text(detail, R.id.tv_favoriteCount)));

        // The count is asserted right after the click without waiting, so it changes on screen
        // before the server record, which is awaited next.
        click(detail.findViewById(R.id.ll_favorited));
        assertEquals("1", text(detail, R.id.tv_favoriteCount));
        waitUntil("the favourite", () -> Content.collectedTutorial(tutorial, me));
        click(detail.findViewById(R.id.ll_praise));
        waitUntil("the like", () -> Content.likesTutorial(tutorial, me));

        click(detail.findViewById(R.id.ll_share));
        Intent share = nextStartedActivity(detail);
        assertEquals(ShareCenterActivity.class.getName(), share.getComponent().getClassName());
        ShareImageBean shared = share.getParcelableExtra("shareImageBean");
        assertEquals(1000, shared.getShareType());
        assertEquals("Studio", shared.getUserName());

        // J43 on a tutorial
        click(detail.findViewById(R.id.llinput));
        // The input box belongs to the dialog that the input row opens, so it is found through the
        // latest dialog and not the activity.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.review);
        input.setText("very nice lesson");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        // Success is judged first by the toast, then by the first entry of the server's comment
        // list for this user.
        waitUntil("the comment", () -> string(R.string.send_success).equals(toast()));
        assertEquals("very nice lesson", Content.comments(tutorial, true, me, "0").get(0).get("content"));

        // the menu shows the source details
        click(detail.findViewById(R.id.iv_menu));
        clickInDialog(string(R.string.submit_detail));
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lesson));
    }

    @Test
    public void aGuestCannotFavouriteATutorial() throws Exception {
        String tutorial = Content.tutorial(serverAccount(unique("studio")), unique("Lesson"));
        DetailActivity detail = openNewestTutorial(() -> null);
        waitUntil("the favourite count", () -> "0".equals(text(detail, R.id.tv_favoriteCount)));
        // No one is signed in, so the tap is refused with a toast, and neither the count on screen
        // nor the server record changes.
        click(detail.findViewById(R.id.ll_favorited));
        assertEquals(string(R.string.upload_text23), toast());
        assertEquals("0", text(detail, R.id.tv_favoriteCount));
        assertFalse(Content.collectedTutorial(tutorial, "0"));
    }
}
