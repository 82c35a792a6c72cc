package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.fragments.SubmitionStatusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainScreenTest extends MainSteps {

    /** The list fragment of the tab with this status ("" all, "1" approved, "0" reviewing), or null. */
    static SubmitionStatusFragment tab(MainActivity main, String status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubmitionStatusFragment && status.equals(f.getArguments().getString("status"))) {
                return (SubmitionStatusFragment) f;
            }
        }
        return null;
    }

    static RecyclerView list(SubmitionStatusFragment tab) {
        return tab.getView().findViewById(R.id.rv_status_list);
    }

    static List<WorkBean.ListBean> items(SubmitionStatusFragment tab) {
        return ((BaseQuickAdapter) list(tab).getAdapter()).getData();
    }

    // J05
    @Test
    public void myUploadsAreListedWithRefreshAndLoadMore() throws Exception {
        registerUser();
        uploadWorks("Work", 13);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("first page", () -> tab(main, "") != null && tab(main, "").getView() != null && items(tab(main, "")).size() > 0);
        System.out.println("JOBS11 all=" + items(tab(main, "")).size() + " approved=" + tab(main, "1") + " reviewing=" + tab(main, "0"));
        RecyclerView rv = list(tab(main, ""));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idleFor(100);
        waitUntil("second page", () -> items(tab(main, "")).size() == 13);
    }
}
