/*
 * Checks that ListActivity picks the expected fragment for each menu style, and that the list
 * pages behave correctly on ranking rows, likes and a failed page load. FRAGMENTS is the expected
 * table, keyed by "display/isFolder" and filled once in the static block. The first test opens
 * every banner item of the "All lists" menu with a Robolectric activity controller, compares
 * fragment class names, and finally requires the set of keys it walked to equal the table's keys.
 * thirteenAuthors seeds enough works and tutorials before each test that the lists have rows
 * beyond their first page.
 */
package com.sysalor.drawshow.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.fragments.BaseCptFragment;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuListsTest extends CommunityTestCase {
    /** The fragment each style/type pair of the data file's "All lists" menu opens, after ListActivity's rules. */
    private static final Map<String, String> FRAGMENTS = new HashMap<>();

    static {
        // Each entry has the form "key fragmentName", with a single space that the loop below
        // splits on.
        String[] rows = {
                "4/0 CptHorizontalDragToturialFragment", "4/1 CptHorizontalDragToturialSortFragment", "4/2 CptHorizontalDragSubmitFragment",
                "5/0 CptTianzigeToturialFragment", "5/1 CptTianzigeToturialSortFragment", "5/2 CptTianzigeSubmitFragment",
                "6/0 CptStaggeredListTutorialFragment", "6/1 CptStaggeredListTutorialSortFragment", "6/2 CptStaggeredListSubmitFragment",
                "7/0 CptRankingListTutorialFragment", "7/1 CptNomalListTutorialSortFragment", "7/2 CptRankingListSubmitFragment",
                "8/0 CptNomalListTutorialFragment", "8/1 CptNomalListTutorialSortFragment", "8/2 CptNomalListSubmitFragment",
                "10/0 CptMomentsTutorialFragment", "10/1 CptNewMomentsSubmitFragment", "10/2 CptMomentsSubmitFragment",
                "3/3 CptBannerFragment", "9/7 CptSmallBannerFragment"};
        for (String row : rows) {
            FRAGMENTS.put(row.split(" ")[0], row.split(" ")[1]);
        }
        // users in any of the list styles are forced to the normal user list
        for (String style : new String[]{"4", "5", "6", "7", "8"}) {
            // These are added after the loop, so keys "4/4" to "8/4" map to the user list: 20
            // listed pairs plus these 5 give 25 keys, and the final assertion needs the data file
            // to cover all 25.
            FRAGMENTS.put(style + "/4", "CptNomalListUserFragment");
        }
    }

    /** 13 new authors with a work and a tutorial each: ranking pages start at page 2, so these give them rows. */
    private static void thirteenAuthors() throws Exception {
        // Thirteen items with the page size of 12 used below leave at least one work and one
        // tutorial beyond the first page.
        for (int i = 0; i < 13; i++) {
            String author = serverAccount(unique("artist"));
            Content.work(author, "Work " + i, "");
            Content.tutorial(author, unique("lesson"));
        }
    }

    // J37
    @Test
    public void everyConfiguredMenuOpensItsListStyle() throws Exception {
        thirteenAuthors();
        MenusConfigBean.MenusBean all = homeMenu("All lists");
        ListActivity page = openList(all);
        // The "All lists" menu itself opens the banner fragment.
        assertEquals("CptBannerFragment", page.currentFragment.getClass().getSimpleName());
        Banner banner = page.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and a non-zero adapter count means the banner
        // data has loaded.
        waitUntil("banners", () -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        // Tapping the banner starts another ListActivity for the first banner item's menu, which
        // is expected to be "Drag: tutorials".
        tap(page, banner);
        Intent first = nextStartedActivity(page);
        assertEquals(ListActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Drag: tutorials", ((MenusConfigBean.MenusBean) first.getSerializableExtra("menusBean")).getName());

        Set<String> walked = new HashSet<>();
        for (BannerBean.ListBean item : banners(all).getList()) {
            MenusConfigBean.MenusBean menu = item.getMenu();
            String name = menu.getName();
            // The key is built in the same "display/isFolder" form as the FRAGMENTS keys.
            String style = menu.getDisplay() + "/" + menu.getIsFolder();
            walked.add(style);
            menu.setList(true);
            ActivityController<ListActivity> opening = Robolectric.buildActivity(ListActivity.class,
                    new Intent(App.getContext(), ListActivity.class).putExtra("menusBean", menu)).create();
            ListActivity list = opening.get();
            // The fragment is read right after create(), before the rest of the lifecycle, so the
            // check sees the fragment chosen when the activity was created.
            BaseCptFragment fragment = list.currentFragment;
            // The lifecycle is then driven on to visible so that the fragment loads its content.
            opening.start().postCreate(null).resume().visible();
            // The menu name is the assertion message, so a failure names the menu that went wrong.
            assertEquals(name, FRAGMENTS.get(style), fragment.getClass().getSimpleName());
            // The two banner styles show no rows, so the test waits for their banner pages
            // instead.
            if (style.equals("3/3") || style.equals("9/7")) {
                Banner shown = list.findViewById(R.id.banner);
                waitUntil(name, () -> ((ViewPager) shown.getChildAt(0)).getAdapter().getCount() > 0);
            } else {
                assertNotNull(name, rows(list, 1));
            }
        }
        // the data file configures every style and type the factory tells apart
        assertEquals(FRAGMENTS.keySet(), walked);
    }

    // J38
    @Test
    public void rankingRowsOpenTheirDetailAndTheIconLikes() throws Exception {
        thirteenAuthors();
        String me = signIn(unique("voter"));

        ListActivity works = openList(homeMenu("Most liked"));
        // Takes the first row of the "Most liked" list.
        WorkBean.ListBean work = (WorkBean.ListBean) rows(works, 1).getData().get(0);
        // the ranking starts on its first page
        List<?> top = (List<?>) serverCall("mobile/menu/getDataByMenu", "menuId", "1002", "pageNo", "1", "pageSize", "12").get("list");
        assertEquals(((Map<?, ?>) top.get(0)).get("id"), work.getId());
        // Tapping the row body starts DetailActivity with the work's id as submitId.
        tap(works, row(works, 0));
        Intent detail = nextStartedActivity(works);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(work.getId(), detail.getStringExtra("submitId"));
        // The praise icon on the row likes the work instead of opening it, and the like is
        // confirmed by polling the server.
        tap(works, row(works, 0).findViewById(R.id.iv_praise));
        waitUntil("the work's like", () -> Boolean.TRUE.equals(Content.work(work.getId(), me).get("liked")));

        ListActivity tutorials = openList(allListsMenu("Ranking: tutorials"));
        WorkBean.ListBean tutorial = (WorkBean.ListBean) rows(tutorials, 1).getData().get(0);
        tap(tutorials, row(tutorials, 0));
        detail = nextStartedActivity(tutorials);
        // Tutorial rows pass the whole bean as the TutorialBean extra instead of an id.
        assertEquals(tutorial.getId(), ((WorkBean.ListBean) detail.getSerializableExtra("TutorialBean")).getId());
        tap(tutorials, row(tutorials, 0).findViewById(R.id.iv_praise));
        waitUntil("the tutorial's like", () -> Content.likesTutorial(tutorial.getId(), me));
        // The praise tap started no activity, so nothing is left to take.
        assertNull(nextStartedActivity(tutorials));
    }

    @Test
    public void aFailedPageIsAskedAgainAndARebuiltViewRepeatsNoRow() throws Exception {
        thirteenAuthors();
        ListActivity works = openList(homeMenu("New works"));
        BaseCptFragment fragment = works.currentFragment;
        // Waits for one full first page of 12 rows.
        BaseQuickAdapter<?, ?> adapter = rows(works, 12);
        // Saves the base URL so it can be restored after serverUnreachable().
        String api = App.apiBaseUrl;
        serverUnreachable();
        ((BaseQuickAdapter.RequestLoadMoreListener) fragment).onLoadMoreRequested();
        // When the load fails, the page is handed back: pageNo returns to 1, so the next request
        // asks for page 2 again.
        waitUntil("page 2 to be handed back", () -> fragment.pageNo == 1);

        App.apiBaseUrl = api;
        // ApiClient's static mainRetrofit is cleared by reflection together with restoring
        // apiBaseUrl, so the retry does not run on the instance that existed while the server was
        // unreachable.
        ReflectionHelpers.setStaticField(ApiClient.class, "mainRetrofit", null);
        ((BaseQuickAdapter.RequestLoadMoreListener) fragment).onLoadMoreRequested();
        List<?> second = (List<?>) serverCall("mobile/menu/getDataByMenu", "menuId", "1001", "pageNo", "2", "pageSize", "12").get("list");
        // The expected size is page 1's 12 rows plus however many items the server returns for
        // page 2.
        waitUntil("page 2", () -> adapter.getData().size() == 12 + second.size());
        // The first item of page 2 must sit at index 12, directly after page 1, with no gap and no
        // repeat.
        assertEquals(((Map<?, ?>) second.get(0)).get("id"), ((WorkBean.ListBean) adapter.getData().get(12)).getId());

        // Detaching and attaching rebuild the fragment's view while keeping the same fragment and
        // adapter; commitNow applies each change at once.
        works.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        works.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Waits one second of wall time so that a reload started by the rebuilt view would have
        // time to arrive; the row count must still be unchanged.
        long later = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > later);
        assertEquals(12 + second.size(), adapter.getData().size());
    }
}
