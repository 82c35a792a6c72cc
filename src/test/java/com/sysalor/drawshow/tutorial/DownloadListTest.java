/*
 * Drives the downloaded-tutorials screen over lesson files written straight to local storage, as a
 * finished download would leave them. A tutorial is first published to the test server, so its
 * bean carries real ids. Its JSON is then saved at StoragePaths.getLessonPath before the activity
 * is built. The tests check the listed name, the detail screen a tap opens, deleting through the
 * menu and a confirm dialog, the offline case, and the empty state.
 */
package com.sysalor.drawshow.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.DownloadListActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.gallery.LocalWorks;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class DownloadListTest extends AppTestCase {

    /**
     * Builds the activity through its whole start-up and then lets pending work run, so the list
     * load has begun before the caller looks at views.
     */
    private DownloadListActivity open() {
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        idle();
        return list;
    }

    // J36: a downloaded tutorial is listed; a tap opens its detail; long-press + delete forgets it.
    @Test
    public void downloadedTutorialIsListedOpenedAndDeleted() throws Exception {
        // nanoTime keeps the title distinct from tutorials left on the server by earlier tests, so
        // the row found by name is this one.
        String title = "Listed " + System.nanoTime();
        WorkBean.ListBean tutorial = Tutorials.publish(server, title, 2);
        // StoragePaths.init runs before getLessonPath is used to write the file.
        StoragePaths.init();
        // what TutorialDetailFragment writes once the download is done
        FileUtils.writeText(StoragePaths.getLessonPath(tutorial), JsonUtils.toJson(tutorial));

        DownloadListActivity list = open();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvList);
        waitUntil("the list", () -> rv.getAdapter().getItemCount() > 0 && rv.getVisibility() == View.VISIBLE);
        // A RecyclerView adds child views only once it is measured and laid out; without this
        // getChildAt(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals(title, ((TextView) rv.getChildAt(0).findViewById(R.id.textview_item_name)).getText().toString());

        LocalWorks.tap(rv, rv.getChildAt(0), false);
        Intent detail = nextStartedActivity(list);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(detail.getBooleanExtra("IsSubmit", true));
        assertEquals(tutorial.getId(), ((WorkBean.ListBean) detail.getSerializableExtra("TutorialBean")).getId());

        // The second tap passes true, the long-press the delete below needs, unlike the plain tap
        // above that opened the detail.
        LocalWorks.tap(rv, rv.getChildAt(0), true);
        shadowOf(list).clickMenuItem(R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertFalse(new File(StoragePaths.getLessonPath(tutorial)).exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
    }

    // J36 check: the downloaded list is read from local files, so it shows without a network.
    @Test
    public void downloadedTutorialIsListedOffline() throws Exception {
        WorkBean.ListBean tutorial = Tutorials.publish(server, "Offline " + System.nanoTime(), 2);
        StoragePaths.init();
        FileUtils.writeText(StoragePaths.getLessonPath(tutorial), JsonUtils.toJson(tutorial));
        // A null active network makes the connectivity manager report no connection, so the list
        // can come only from local files.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DownloadListActivity list = open();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvList);
        waitUntil("the list", () -> rv.getAdapter().getItemCount() > 0 && rv.getVisibility() == View.VISIBLE);
    }

    // J36 check: an empty list shows the empty state, and delete on it asks nothing.
    @Test
    public void deleteOnAnEmptyListShowsTheEmptyState() throws Exception {
        DownloadListActivity list = open();
        // The wait is on the loading view, not the item count, because here the count stays at
        // zero.
        waitUntil("the load", () -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        shadowOf(list).clickMenuItem(R.id.menu_delete);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        // The delete menu item opens no confirm dialog when nothing is listed.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
