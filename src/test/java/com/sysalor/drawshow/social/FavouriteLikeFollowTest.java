/*
 * Checks the follow, collect and like actions of a work row on another user's collected-works tab,
 * once for a signed-in reader and once for a guest. collectedRow seeds an author, a work and a
 * collector who has already collected it. It then opens the collector's centre on its second page
 * and returns the first row. It also sets the author and work fields that the tests later query on
 * the server. Each test sets up its viewer first and calls collectedRow after that.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.community.Content;
import com.sysalor.drawshow.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The row actions of a work list (WorkActionHelper), on the "collected works" tab of another user's centre. */
@Config(qualifiers = "h1200dp")
public class FavouriteLikeFollowTest extends AppTestCase {
    /**
     * Both fields are set by collectedRow and are null until it runs.
     */
    private String author;
    private String work;

    /** A work by a new author, collected by a new collector; opens the collector's collected-works tab and returns its first row. */
    private View collectedRow() throws Exception {
        author = serverAccount(unique("Author"));
        work = Content.work(author, "Sunset", "");
        String collector = serverAccount(unique("Collector"));
        // This collect makes the work's collectCnt start at 1, so a reader's collect then expects
        // 2 and a guest's refused collect leaves it at 1.
        serverCall("mobile/custCollect/putCollect", "custId", collector, "dataId", work, "type", "1");
        OthersCenterActivity activity = Robolectric.buildActivity(OthersCenterActivity.class,
                new Intent().putExtra("custId", collector)).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Page 1 of the pager is the collected-works tab, and its fragment is index 1 in this
        // list.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.RecyclerView);
        waitUntil("collected works", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        idle();
        return list.getChildAt(0);
    }

    private static int count(Map<?, ?> work, String key) {
        // Counts arrive as a generic Number, so casting to Number accepts whatever numeric type
        // was parsed.
        return ((Number) work.get(key)).intValue();
    }

    // J53: follow the author, collect and like a work from a list row
    @Test
    public void followsCollectsAndLikes() throws Exception {
        signIn(unique("Reader"));
        View row = collectedRow();
        View follow = row.findViewById(R.id.iv_follow);
        assertTrue(follow.isShown());

        tap(follow);
        waitUntil("follow", () -> Accounts.fans(author) == 1);
        assertFalse(follow.isShown());

        tap(row.findViewById(R.id.iv_favorited));
        waitUntil("collect", () -> string(R.string.collect_success).equals(toast()));
        assertEquals(2, count(Content.work(work, ""), "collectCnt"));

        tap(row.findViewById(R.id.iv_praise));
        waitUntil("like", () -> count(Content.work(work, ""), "likeCnt") == 1);
    }

    @Test
    public void guestLikesButCannotCollectOrFollow() throws Exception {
        UserSession.loginAsGuest();
        // collectedRow must not run until the guest login has set an id other than "0".
        waitUntil("guest account", () -> !"0".equals(App.getInstance().getCurrentUser().getCustInfo().getId()));
        View row = collectedRow();

        tap(row.findViewById(R.id.iv_favorited));
        // A guest's collect and follow both end in the same toast; below, collectCnt stays at the
        // collector's 1 and the author has no fans.
        assertEquals(string(R.string.upload_text23), toast());
        tap(row.findViewById(R.id.iv_follow));
        assertEquals(string(R.string.upload_text23), toast());
        assertTrue(row.findViewById(R.id.iv_follow).isShown());

        tap(row.findViewById(R.id.iv_praise));
        waitUntil("like", () -> count(Content.work(work, ""), "likeCnt") == 1);
        assertEquals(1, count(Content.work(work, ""), "collectCnt"));
        assertEquals(0, Accounts.fans(author));
    }
}
