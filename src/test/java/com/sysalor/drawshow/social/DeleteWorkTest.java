/*
 * Checks the row menu of a work list in the two centres: the owner can delete a work only after
 * confirming, while another user's work offers report and no delete. Each test seeds works on the
 * test server through Content, builds the centre and waits until the first tab's adapter holds the
 * seeded rows before tapping. It then checks the result both in the adapter and on the server.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.PersonalCenterActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.community.Content;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class DeleteWorkTest extends AppTestCase {

    /**
     * The tall screen qualifier lets both rows be laid out, since getChildAt only returns rows
     * that exist as child views.
     */
    @Config(qualifiers = "h1200dp")
    // J52: delete my work from my centre's first tab, after the confirm dialog
    @Test
    public void deletesMyWorkAfterConfirm() throws Exception {
        String me = signIn(unique("Owner"));
        String kept = Content.work(me, "kept", "");
        // This work is created last and expected at row 0, so the newer work comes first in the
        // list.
        String doomed = Content.work(me, "doomed", "");
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Fragment 0 is the first tab of the centre's pager.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.RecyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitUntil("my works", () -> adapter.getData().size() == 2);
        assertEquals(doomed, ((WorkBean.ListBean) adapter.getItem(0)).getId());

        // Choosing delete in the row menu only shows the confirm fragment tagged "delete", which
        // is looked up below.
        tap(list.getChildAt(0).findViewById(R.id.iv_menu));
        clickInDialog(string(R.string.delete));
        // nothing is sent before the confirm
        assertNotNull(server.getFile("teacher/uploadShareImage/" + doomed + ".png"));
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete");
        confirm.getDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil("row removed", () -> adapter.getData().size() == 1);
        // Checking that the remaining row is the kept work proves the right item was dropped, not
        // just any one.
        assertEquals(kept, ((WorkBean.ListBean) adapter.getItem(0)).getId());
        assertNull(server.getFile("teacher/uploadShareImage/" + doomed + ".png"));
    }

    @Config(qualifiers = "h1200dp")
    @Test
    public void othersWorksOfferNoDelete() throws Exception {
        String name = unique("Maker");
        // The maker exists only on the server and a different visitor signs in, so the centre
        // shows someone else's works.
        String other = serverAccount(name);
        Content.work(other, "theirs", "");
        signIn(unique("Visitor"));
        OthersCenterActivity activity = Robolectric.buildActivity(OthersCenterActivity.class,
                new Intent().putExtra("custId", other)).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.RecyclerView);
        waitUntil("their works", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        tap(list.getChildAt(0).findViewById(R.id.iv_menu));
        ArrayList<View> found = new ArrayList<>();
        // The menu is read as the latest dialog shown and searched by visible text: exactly one
        // report entry and no delete entry are expected.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewsWithText(found, string(R.string.report), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        sheet.findViewsWithText(found, string(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, found.size());
    }
}
