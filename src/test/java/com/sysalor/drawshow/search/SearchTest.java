/*
 * Robolectric tests for search: the search home with its popular tags, and the result screen's
 * three pages of works, tutorials and users. They run against the test server, and each step that
 * waits on a reply polls with waitUntil. The result pages sit in a ViewPager whose fragments are
 * found by the tag FragmentPagerAdapter gives them. Before any page but the first is read,
 * selectTab must run, because Robolectric draws no frames to carry the pager there.
 */
package com.sysalor.drawshow.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.SearchActivity;
import com.sysalor.drawshow.activity.SearchResultActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.LabelBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.share.JobSteps;
import com.sysalor.drawshow.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends JobSteps {

    // J60: popular tags load from the server; an empty keyword is refused; a row, the keyboard's search or a tag opens the results.
    @Test
    public void searchHomeOpensResultsForKeywordOrTag() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.RecyclerView);
        // Both counts are needed, since the adapter can hold data before the RecyclerView has laid
        // out a child that can be tapped.
        waitUntil("popular tags", () -> tags.getAdapter().getItemCount() > 0 && tags.getChildCount() > 0);
        LabelBean first = (LabelBean) ((BaseQuickAdapter) tags.getAdapter()).getItem(0);
        // The test server lists "Challenge" first among the popular tags.
        assertEquals("Challenge", first.getName());
        // the next page is empty: the strip ends, no tag shown twice
        BaseQuickAdapter<?, ?> tagList = (BaseQuickAdapter<?, ?>) tags.getAdapter();
        int shown = tagList.getData().size();
        // Calling the load-more callback directly asks for the next page, which the server returns
        // empty.
        activity.onLoadMoreRequested();
        // mLoadMoreView is a private BaseQuickAdapter field read by reflection; its status becomes
        // STATUS_END when a load brings nothing more.
        waitUntil("the end of the tags", () -> ((LoadMoreView) ReflectionHelpers.getField(tagList, "mLoadMoreView"))
                .getLoadMoreStatus() == LoadMoreView.STATUS_END);
        assertEquals(shown, tagList.getData().size());

        ((EditText) activity.findViewById(R.id.etSearch)).setText("   ");
        // A keyword made only of spaces counts as empty, so the search is refused with a toast and
        // no screen opens.
        click(activity.findViewById(R.id.ivSearchIcon));
        assertEquals(activity.getString(R.string.search_9), toast());
        assertNull(nextStartedActivity(activity));

        ((EditText) activity.findViewById(R.id.etSearch)).setText(" kite ");
        // The users row opens the results with the user flag, and the keyword's surrounding spaces
        // are trimmed to "kite".
        click(activity.findViewById(R.id.llUser));
        Intent results = nextStartedActivity(activity);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("searchresult_flag_user", results.getStringExtra("searchResutlPageFlag"));
        assertEquals("kite", results.getStringExtra("searchKeyWords"));
        ((EditText) activity.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("searchresult_flag_submission", nextStartedActivity(activity).getStringExtra("searchResutlPageFlag"));

        View firstTag = tags.getChildAt(0);
        String tagName = ((TextView) firstTag.findViewById(R.id.text)).getText().toString();
        // A tag opens the works page with the tag's own text as the keyword.
        tap(firstTag);
        results = nextStartedActivity(activity);
        assertEquals("searchresult_flag_submission", results.getStringExtra("searchResutlPageFlag"));
        assertEquals(tagName, results.getStringExtra("searchKeyWords"));
    }

    // J61: works, tutorials and users found for a keyword; a work opens its detail, a guest may not follow.
    @Test
    public void searchResultsListWorksTutorialsAndUsers() throws Exception {
        // A unique name makes the search match exactly one uploaded work and one user.
        String name = unique("Kite");
        String authorId = registerUser(name);
        uploadWorks("Sky", name + " over the hill");
        // The search runs as a guest so that following is refused; waitUntil treats the teacher
        // check turning false as the sign that the guest session is active.
        UserSession.loginAsGuest();
        waitUntil("guest login", () -> !UserSession.isCurrentUserTeacher());

        Intent intent = new Intent(App.getContext(), SearchResultActivity.class)
                .putExtra("searchResutlPageFlag", "searchresult_flag_submission")
                .putExtra("searchKeyWords", name);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final RecyclerView works = pageList(activity, 0);
        waitUntil("works", () -> works.getChildCount() > 0);
        assertEquals(1, ((BaseQuickAdapter) works.getAdapter()).getData().size());
        WorkBean.ListBean work = (WorkBean.ListBean) ((BaseQuickAdapter) works.getAdapter()).getItem(0);
        assertEquals(name + " over the hill", work.getName());
        tap(works.getChildAt(0));
        Intent detail = nextStartedActivity(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the work's id as submitId.
        assertEquals(work.getId(), detail.getStringExtra("submitId"));

        selectTab(activity, 1);
        final View tutorialsEmpty = page(activity, 1).findViewById(R.id.emptyPage);
        // When no tutorial matches, the tutorials page shows its empty view instead of a list.
        waitUntil("no tutorials", () -> tutorialsEmpty.getVisibility() == View.VISIBLE);

        selectTab(activity, 2);
        final RecyclerView users = pageList(activity, 2);
        waitUntil("users", () -> users.getChildCount() > 0);
        CustInfoBean found = (CustInfoBean) ((BaseQuickAdapter) users.getAdapter()).getItem(0);
        assertEquals(authorId, found.getId());
        // A guest who taps follow gets the login-needed toast, and the found user stays
        // unfollowed.
        tap(users.getChildAt(0).findViewById(R.id.iv_follow));
        assertEquals(activity.getString(R.string.upload_text23), toast());
        assertFalse(found.isFollow());
    }

    // J61: a registered user follows a user found by name; a row opens that user's centre.
    @Test
    public void registeredUserFollowsAFoundUser() throws Exception {
        String name = unique("Heron");
        String painterId = registerUser(name);
        registerUser(unique("Fan"));
        Intent intent = new Intent(App.getContext(), SearchResultActivity.class)
                .putExtra("searchResutlPageFlag", "searchresult_flag_user")
                .putExtra("searchKeyWords", name.toUpperCase());
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        selectTab(activity, 2);
        final RecyclerView users = pageList(activity, 2);
        waitUntil("users", () -> users.getChildCount() > 0);
        final CustInfoBean found = (CustInfoBean) ((BaseQuickAdapter) users.getAdapter()).getItem(0);
        assertEquals(painterId, found.getId());

        tap(users.getChildAt(0).findViewById(R.id.iv_follow));
        // Following is a server call, so the test waits for the success toast; the same bean in
        // the adapter then reports isFollow.
        waitUntil("the follow", () -> activity.getString(R.string.follow_success).equals(toast()));
        assertTrue(found.isFollow());

        tap(users.getChildAt(0).findViewById(R.id.tvUserName));
        Intent centre = nextStartedActivity(activity);
        assertEquals(OthersCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(painterId, centre.getStringExtra("custId"));
    }

    /** Taps the tab and lets the pager's scroll run to its end (Robolectric draws no frames to drive it). */
    private static void selectTab(SearchResultActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tlTitle)).getTabAt(position).select();
        // The second lets posted tab handling run; the scroll is then finished by calling
        // computeScroll directly, as no frames are drawn to call it.
        idleFor(1000);
        View pager = activity.findViewById(R.id.vpContent);
        pager.computeScroll();
        pager.computeScroll();
    }

    private static View page(SearchResultActivity activity, int position) {
        // The tag has the form "android:switcher:<pager id>:<position>"; findFragmentByTag returns
        // null for a page not yet created, so select its tab first.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpContent + ":" + position).getView();
    }

    private static RecyclerView pageList(SearchResultActivity activity, int position) {
        // Each result page holds its list under the same view id, so the page's position decides
        // which list is returned.
        return page(activity, position).findViewById(R.id.RecyclerView);
    }
}
