package com.sysalor.drawshow.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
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

public class SearchTest extends JobSteps {

    // J60: popular tags load from the server; an empty keyword is refused; a row or a tag opens the results.
    @Test
    public void searchHomeOpensResultsForKeywordOrTag() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.RecyclerView);
        waitUntil("popular tags", () -> tags.getAdapter().getItemCount() > 0 && tags.getChildCount() > 0);
        LabelBean first = (LabelBean) ((BaseQuickAdapter) tags.getAdapter()).getItem(0);
        assertEquals("Challenge", first.getName());

        ((EditText) activity.findViewById(R.id.etSearch)).setText("   ");
        click(activity.findViewById(R.id.ivSearchIcon));
        assertEquals(activity.getString(R.string.search_9), toast());
        assertNull(nextStartedActivity(activity));

        ((EditText) activity.findViewById(R.id.etSearch)).setText(" kite ");
        click(activity.findViewById(R.id.llUser));
        Intent results = nextStartedActivity(activity);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("searchresult_flag_user", results.getStringExtra("searchResutlPageFlag"));
        assertEquals("kite", results.getStringExtra("searchKeyWords"));

        View firstTag = tags.getChildAt(0);
        String tagName = ((TextView) firstTag.findViewById(R.id.text)).getText().toString();
        tap(activity, firstTag);
        results = nextStartedActivity(activity);
        assertEquals("searchresult_flag_submission", results.getStringExtra("searchResutlPageFlag"));
        assertEquals(tagName, results.getStringExtra("searchKeyWords"));
    }

    // J61: works, tutorials and users found for a keyword; a work opens its detail, a guest may not follow.
    @Test
    public void searchResultsListWorksTutorialsAndUsers() throws Exception {
        String name = unique("Kite");
        String authorId = registerUser(name);
        uploadWork(name + " over the hill", "Sky");
        UserSession.refreshUpload();
        waitUntil("guest login", () -> !UserSession.isCurrentUserTeacher());

        Intent intent = new Intent(App.getContext(), SearchResultActivity.class)
                .putExtra("searchResutlPageFlag", "searchresult_flag_submission")
                .putExtra("searchKeyWords", name);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vpContent);
        final RecyclerView works = pageList(activity, 0);
        waitUntil("works", () -> works.getChildCount() > 0);
        assertEquals(1, works.getAdapter().getItemCount());
        WorkBean.ListBean work = (WorkBean.ListBean) ((BaseQuickAdapter) works.getAdapter()).getItem(0);
        assertEquals(name + " over the hill", work.getName());
        tap(activity, works.getChildAt(0));
        Intent detail = nextStartedActivity(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(work.getId(), detail.getStringExtra("submitId"));

        pager.setCurrentItem(1);
        final View tutorialsEmpty = page(activity, 1).findViewById(R.id.emptyPage);
        waitUntil("no tutorials", () -> tutorialsEmpty.getVisibility() == View.VISIBLE);

        pager.setCurrentItem(2);
        final RecyclerView users = pageList(activity, 2);
        waitUntil("users", () -> users.getChildCount() > 0);
        CustInfoBean found = (CustInfoBean) ((BaseQuickAdapter) users.getAdapter()).getItem(0);
        assertEquals(authorId, found.getId());
        tap(activity, users.getChildAt(0).findViewById(R.id.iv_follow));
        assertEquals(activity.getString(R.string.upload_text23), toast());
        assertTrue(!found.isFollow());
    }

    private static View page(SearchResultActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpContent + ":" + position).getView();
    }

    private static RecyclerView pageList(SearchResultActivity activity, int position) {
        return page(activity, position).findViewById(R.id.RecyclerView);
    }
}
