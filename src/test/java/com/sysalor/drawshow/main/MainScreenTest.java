/*
 * Exercises the main screen's content: the upload lists filtered by status (with load-more,
 * pull-to-refresh and row taps), banner clicks and where they lead, the cached banner shown when
 * the server is unreachable, the exit confirmation, and the empty view. The static helpers find a
 * status tab's SubmitionStatusFragment among the main fragment's child fragments and read its
 * adapter data. They return null until that tab's view exists, so waitForItems can poll safely.
 * clickBanner and bannerPager reach into the banner's ViewPager and read private fields by
 * reflection, so that a click lands on the page actually on screen. logged() searches the
 * analytics log tag for a recorded event.
 */
package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.activity.PictureListActivity;
import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.fragments.SubmitionStatusFragment;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.MenuFactory;
import com.sysalor.drawshow.util.ResourceUrls;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MainScreenTest extends AppTestCase {

    /** The list of the tab with this status ("" all, "1" approved, "0" reviewing), once it is shown. */
    static SubmitionStatusFragment tab(MainActivity main, String status) {
        // The tabs are pages of the main fragment, so they sit in its child fragment manager.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.FrameLayout).getChildFragmentManager().getFragments()) {
            // A tab counts only once its view exists, since list() reads views from it.
            if (f instanceof SubmitionStatusFragment && status.equals(f.getArguments().getString("status"))
                    && f.getView() != null) {
                return (SubmitionStatusFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(SubmitionStatusFragment tab) {
        return tab.getView().findViewById(R.id.rv_status_list);
    }

    @SuppressWarnings("unchecked")
    static List<WorkBean.ListBean> items(MainActivity main, String status) {
        SubmitionStatusFragment tab = tab(main, status);
        // Before the tab is shown this is null rather than an empty list, which lets callers tell
        // "not yet shown" from "no items".
        return tab == null ? null : ((BaseQuickAdapter) list(tab).getAdapter()).getData();
    }

    static void waitForItems(MainActivity main, String status, int count) throws Exception {
        // items is called twice in the condition because the tab can appear between polls.
        waitUntil(count + " items", () -> items(main, status) != null && items(main, status).size() == count);
    }

    // J05
    @Test
    public void myUploadsAreListedByStatusWithRefreshAndLoadMore() throws Exception {
        registerUser(unique("Painter"));
        String[] titles = new String[13];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Work" + i;
        }
        // 13 works are uploaded, which is one more than the first page holds, since the list first
        // settles at 12 items.
        uploadWorks("", titles);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForItems(main, "", 12);
        RecyclerView rv = list(tab(main, ""));
        // load more: page 2 holds the 13th
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idleFor(100);
        waitForItems(main, "", 13);

        // the newest goes back to review; pull to refresh, at the top of the list, shows it with the reviewing badge
        WorkBean.ListBean newest = items(main, "").get(0);
        server.setWorkStatus(newest.getId(), "0");
        // The list is scrolled back to the top first, because pull to refresh acts from the top of
        // the list.
        rv.scrollToPosition(0);
        idleFor(100);
        tab(main, "").onRefresh();
        waitUntil("refresh", () -> "0".equals(items(main, "").get(0).getStatus()));
        // A refresh goes back to page 1 only, so the list drops back to 12 items.
        assertEquals(12, items(main, "").size());
        // Adapter position 0 is the banner header, so the newest work sits at position 1.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.niv_status_reviewing).getVisibility());
        assertEquals(newest.getName(), ((TextView) row.findViewById(R.id.tv_submit_name)).getText().toString());

        // the Reviewing tab lists only that one
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(2).select();
        idle();
        waitForItems(main, "0", 1);
        // approved again, a refresh leaves the Reviewing tab empty
        server.setWorkStatus(newest.getId(), "1");
        tab(main, "0").onRefresh();
        waitForItems(main, "0", 0);

        // a tap on the row opens the work's detail
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(0).select();
        idle();
        // row was captured at adapter position 1 before the tab switches, so it is still the
        // newest work's row.
        tap(row);
        Intent detail = nextStartedActivity(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getId(), detail.getStringExtra("submitId"));
        assertTrue(detail.getBooleanExtra("IsSubmit", false));
    }

    /** The first banner of this type in the All tab's header, clicked as a finger does. */
    static void clickBanner(MainActivity main, String type) throws Exception {
        // It waits until the All tab's banner adapter has at least one page.
        waitUntil("banner", () -> tab(main, "") != null && bannerPager(main).getAdapter().getCount() > 0);
        List<BannerBean.ListBean> banners = ReflectionHelpers.getField(tab(main, ""), "banners");
        int index = 0;
        // This is a linear search for the first banner whose type matches.
        while (!type.equals(banners.get(index).getType())) {
            index++;
        }
        ViewPager pager = bannerPager(main);
        // The target is computed by going back to the start of the current run of banners, then
        // forward by index. For example, with 3 banners, current item 7 and index 2: 7 - 7 % 3 + 2
        // = 8.
        int target = pager.getCurrentItem() - pager.getCurrentItem() % banners.size() + index;
        pager.setCurrentItem(target, false);
        idle();
        // ViewPager children are not in position order, so each page's LayoutParams position is
        // read to find the one at target.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == target) {
                click(page);
                return;
            }
        }
        // This is reached when no laid-out child holds the target position.
        throw new AssertionError("banner page not shown");
    }

    static ViewPager bannerPager(MainActivity main) {
        Banner banner = tab(main, "").getView().findViewById(R.id.banner);
        // The banner's first child is treated as its ViewPager.
        return (ViewPager) banner.getChildAt(0);
    }

    static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space stops a shorter event name from matching a longer one that starts
            // with it.
            if (item.msg.startsWith("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    // J06
    @Test
    public void bannerClicksOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A banner of type "1" is expected to open a list screen for a list menu, record home as
        // the previous page and log an analytics event.
        clickBanner(main, "1");
        Intent list = nextStartedActivity(main);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        MenusConfigBean.MenusBean menu = (MenusConfigBean.MenusBean) list.getSerializableExtra("menusBean");
        assertTrue(menu.isList());
        assertEquals(main.getString(R.string.flag_page_home), list.getStringExtra("prePageName"));
        assertTrue(logged("banner_click_ads_list_l1_l2_935"));

        clickBanner(main, "3");
        Intent materials = nextStartedActivity(main);
        assertEquals(MaterialibraryActivity.class.getName(), materials.getComponent().getClassName());
        // The default is true, so the extra has to be present and false for this to pass.
        assertFalse(materials.getBooleanExtra("isFromDraw", true));

        clickBanner(main, "2");
        Intent pictures = nextStartedActivity(main);
        assertEquals(PictureListActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(2, pictures.getStringArrayListExtra("pictrueList").size());

        // J71: the picture list shows the banner's pictures under its name
        PictureListActivity shown = Robolectric.buildActivity(PictureListActivity.class, pictures).setup().get();
        assertEquals(pictures.getStringExtra("titleName"), shown.getSupportActionBar().getTitle());
        RecyclerView rv = shown.findViewById(R.id.RecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerShowsCachedBannerAndItsEmptyTypeIsIgnored() throws Exception {
        // This builds the banner menu URL for page 1 with 6 items, the same one the screen
        // requests.
        String url = ResourceUrls.getMenuUrl(MenuFactory.createBannerMenu(), 1, 6);
        // The cached file name is the cache folder plus a dot plus the hash of that URL, and it
        // holds one banner whose type is empty.
        FileUtils.writeText(StoragePaths.getCacheDir() + "." + HashUtil.hash(url),
                "{\"success\":\"000\",\"list\":[{\"type\":\"\",\"fileName\":\"banner/help.png\",\"imgName\":\"Notice\"}]}");
        serverUnreachable();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server unreachable, the only banner comes from the cache, and clicking it must
        // neither start an activity nor log the click event.
        clickBanner(main, "");
        assertEquals(1, bannerPager(main).getAdapter().getCount());
        assertEquals(null, nextStartedActivity(main));
        assertFalse(logged("banner_click_ads_list_l1_l2_935"));
    }

    // J08
    @Test
    public void backAsksBeforeLeavingEvenWithTheDrawerOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer is left open on purpose, since back must still ask before leaving instead of
        // just closing the drawer.
        main.drawerLayout.openDrawer(Gravity.START, false);
        main.onBackPressed();
        idle();
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exitDialog");
        assertEquals(main.getString(R.string.guide_exit_tip), ((TextView) ask.getView().findViewById(R.id.tv_message)).getText().toString());
        click(ask.getView().findViewById(R.id.tv_cancel));
        assertFalse(ask.isAdded());
        // Cancel dismisses the question and leaves the activity running.
        assertFalse(main.isFinishing());

        // A second back press opens a fresh dialog, so the fragment is looked up again by its tag.
        main.onBackPressed();
        idle();
        ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exitDialog");
        Button exit = ask.getView().findViewById(R.id.tv_ok);
        assertEquals(main.getString(R.string.home_exit), exit.getText().toString());
        click(exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void noUploadsShowsTheEmptyViewUnderTheBanner() throws Exception {
        registerUser(unique("Painter"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new user with no uploads is expected to give exactly two adapter items: the banner
        // header at position 0 and the empty view at position 1.
        waitUntil("empty view", () -> items(main, "") != null
                && list(tab(main, "")).getAdapter().getItemCount() == 2
                && list(tab(main, "")).getAdapter().getItemViewType(1) == BaseQuickAdapter.EMPTY_VIEW);
        assertEquals(BaseQuickAdapter.HEADER_VIEW, list(tab(main, "")).getAdapter().getItemViewType(0));
    }
}
