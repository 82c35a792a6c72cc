/*
 * Exercises the row actions of the moments-style feeds and checks each one against the server or
 * against the intent it starts. The first test follows an author, then on the single Following row
 * works through like, favourite, share, tag, avatar, opening the row, and unfollowing from the row
 * menu. The second shows a guest being refused favourite and follow, then signs in and likes,
 * favourites, shares and opens a tutorial. Server state is read back through Content.work,
 * likesTutorial and collectedTutorial and polled with waitUntil, because the requests a tap starts
 * finish only after the tap returns.
 */
package com.sysalor.drawshow.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.bean.WorkBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MomentsTest extends CommunityTestCase {

    // J39
    @Test
    public void followingFeedRowActions() throws Exception {
        String author = serverAccount(unique("painter"));
        String work = Content.work(author, "Harbour", "sea");
        String me = signIn(unique("reader"));
        // The follow is made before the feed opens, so the first load already includes Harbour.
        Content.follow(me, author);

        ListActivity feed = openList(homeMenu("Following"));
        assertEquals("Harbour", ((WorkBean.ListBean) rows(feed, 1).getData().get(0)).getName());
        // The same row view is reused for every tap that follows.
        View row = row(feed, 0);
        tap(feed, row.findViewById(R.id.iv_praise));
        // The work is read as me sees it, so liked reflects this user's like.
        waitUntil("the like", () -> Boolean.TRUE.equals(Content.work(work, me).get("liked")));
        tap(feed, row.findViewById(R.id.iv_favorited));
        waitUntil("the favourite", () -> Boolean.TRUE.equals(Content.work(work, me).get("favorited")));
        waitUntil("the toast", () -> string(R.string.collect_success).equals(toast()));

        tap(feed, row.findViewById(R.id.iv_share));
        assertEquals(ShareCenterActivity.class.getName(), nextStartedActivity(feed).getComponent().getClassName());
        // withText finds the "sea" label inside the row's tag FlowLayout, a tag that came from the
        // labels passed to Content.work.
        click(withText(row.findViewById(R.id.FlowLayout), "sea"));
        assertEquals("sea", nextStartedActivity(feed).getStringExtra("searchKeyWords"));
        tap(feed, row.findViewById(R.id.headView));
        Intent centre = nextStartedActivity(feed);
        assertEquals(OthersCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The author's profile is opened with the author's id as custId.
        assertEquals(author, centre.getStringExtra("custId"));
        tap(feed, row);
        // Tapping the row body opens the work, with its id as submitId.
        assertEquals(work, nextStartedActivity(feed).getStringExtra("submitId"));

        // unfollow from the row menu, after a confirmation
        tap(feed, row.findViewById(R.id.iv_menu));
        // The menu's follow_no item opens a confirmation dialog, and tv_ok in the latest dialog
        // confirms it.
        clickInDialog(string(R.string.follow_no));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // follow is false once the server has dropped me's follow of the author.
        waitUntil("the unfollow", () -> Boolean.FALSE.equals(Content.work(work, me).get("follow")));
        // After the unfollow, the follow icon shows again on the same row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_follow).getVisibility());
    }

    @Test
    public void tutorialFeedActionsAndGuestGates() throws Exception {
        String author = serverAccount(unique("teacher"));
        String work = Content.work(author, "Meadow", "");
        String tutorial = Content.tutorial(author, unique("lesson"));

        // a guest may not favourite or follow
        ListActivity works = openList(allListsMenu("Moments: works"));
        // Nobody has signed in yet in this test, so these taps come from a guest.
        rows(works, 1);
        tap(works, row(works, 0).findViewById(R.id.iv_favorited));
        assertEquals(string(R.string.upload_text23), toast());
        tap(works, row(works, 0).findViewById(R.id.iv_follow));
        assertEquals(string(R.string.upload_text23), toast());
        // collectCnt is still 0, which proves the guest's favourite never reached the server.
        assertEquals(0, ((Number) Content.work(work, author).get("collectCnt")).intValue());

        String me = signIn(unique("pupil"));
        ListActivity feed = openList(allListsMenu("Moments: tutorials"));
        // The author's tutorial is the first row of the tutorials feed.
        assertEquals(tutorial, ((WorkBean.ListBean) rows(feed, 1).getData().get(0)).getId());
        View row = row(feed, 0);
        tap(feed, row.findViewById(R.id.iv_praise));
        tap(feed, row.findViewById(R.id.iv_favorited));
        // Both taps are made before the wait, which then requires both server flags together.
        waitUntil("the like and favourite", () -> Content.likesTutorial(tutorial, me) && Content.collectedTutorial(tutorial, me));
        waitUntil("the toast", () -> string(R.string.collect_success).equals(toast()));
        tap(feed, row.findViewById(R.id.iv_share));
        assertEquals(ShareCenterActivity.class.getName(), nextStartedActivity(feed).getComponent().getClassName());
        tap(feed, row);
        Intent detail = nextStartedActivity(feed);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // IsSubmit defaults to true here, so false must come from the intent, which marks the
        // detail as a tutorial.
        assertFalse(detail.getBooleanExtra("IsSubmit", true));
        // Tapping the row started exactly one activity.
        assertNull(nextStartedActivity(feed));
    }
}
