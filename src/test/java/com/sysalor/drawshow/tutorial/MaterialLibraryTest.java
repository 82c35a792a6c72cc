/*
 * Covers the material library: picking online materials, group members, traced photos and deleting
 * downloaded materials. The helpers find a fragment's RecyclerView, wait until the adapter has
 * rows and lay it out at 480 by 1600. A row is then found by its shown name and tapped through
 * LocalWorks.tap. Screen changes are read from Robolectric's record of started activities. Results
 * that Robolectric does not hand back between activities are fed in by hand with receiveResult.
 */
package com.sysalor.drawshow.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.activity.MaterialGroupActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.adapters.MaterialibraryAdapter;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.fragments.MaterialLibraryItemFragment;
import com.sysalor.drawshow.gallery.LocalWorks;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class MaterialLibraryTest extends AppTestCase {

    /** The list of the first fragment of this class in the activity, laid out, once it has rows. */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        // Only the first fragment of the given class is used; the lookup fails with an
        // AssertionError when the activity holds none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.RecyclerView);
                // The wait runs before the layout, since an adapter with no rows would lay out no
                // children to tap.
                waitUntil("the materials", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
                rv.measure(0, 0);
                rv.layout(0, 0, 480, 1600);
                return rv;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Only laid-out children are searched, so a row beyond the 1600 px height set in list() is
     * reported missing even if the adapter holds it.
     */
    static int row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The next activity may start only after background work such as a download, so this polls
     * until a start is recorded and then takes it.
     */
    private static Intent started(Activity from) throws Exception {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return nextStartedActivity(from);
    }

    // J67: picking an online material downloads it and opens a new recorded drawing with it behind.
    @Test
    public void pickingAMaterialStartsADrawingOnIt() throws Exception {
        MaterialibraryActivity library = Robolectric.buildActivity(MaterialibraryActivity.class).setup().get();
        RecyclerView rv = list(library, com.sysalor.drawshow.fragments.MaterialLibraryGroupFragment.class);
        // The test server's library offers three groups, and the rows named below are looked up
        // among them.
        assertEquals(3, ((MaterialibraryAdapter) rv.getAdapter()).getData().size());

        LocalWorks.tap(rv, rv.getChildAt(row(rv, "Paper")), false);
        Intent draw = started(library);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // The extras carry the numbers the drawing screen gets for an online material: an action
        // type of 2 and a material type of 3, with NeedToBottom set.
        assertEquals(2, draw.getIntExtra("mActionSelectType", 0));
        assertTrue(draw.getBooleanExtra("NeedToBottom", false));
        assertEquals(3, draw.getIntExtra("MaterialType", 0));
        File picked = new File(draw.getData().getPath());
        assertTrue(picked.isFile());
        // The picked file must be a real file stored directly in the material dir, showing the
        // download finished before the drawing was started.
        assertEquals(new File(StoragePaths.getMaterialDir()).getAbsolutePath(), picked.getParentFile().getAbsolutePath());
    }

    // J67 from the canvas: a group opens its members; the picked member goes back to the canvas as the result.
    @Test
    public void aGroupMemberPickedFromTheCanvasIsReturned() throws Exception {
        // With isFromDraw set the library returns the pick as its result instead of starting a
        // drawing.
        Intent fromDraw = new Intent().putExtra("isFromDraw", true);
        MaterialibraryActivity library = Robolectric.buildActivity(MaterialibraryActivity.class, fromDraw).setup().get();
        RecyclerView rv = list(library, com.sysalor.drawshow.fragments.MaterialLibraryGroupFragment.class);
        LocalWorks.tap(rv, rv.getChildAt(row(rv, "Shapes")), false);
        Intent groupIntent = started(library);
        assertEquals(MaterialGroupActivity.class.getName(), groupIntent.getComponent().getClassName());

        MaterialGroupActivity group = Robolectric.buildActivity(MaterialGroupActivity.class, groupIntent).setup().get();
        RecyclerView members = list(group, MaterialLibraryItemFragment.class);
        LocalWorks.tap(members, members.getChildAt(row(members, "Square")), false);
        // The group screen finishes itself once a member is picked, and its result intent then
        // holds the member's Uri.
        waitUntil("the pick", group::isFinishing);
        Uri square = shadowOf(group).getResultIntent().getData();

        // Robolectric does not pass the group's result back to the library, so the same Uri is
        // delivered here by hand.
        shadowOf(library).receiveResult(groupIntent, Activity.RESULT_OK, new Intent().setData(square));
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertEquals(3, shadowOf(library).getResultIntent().getIntExtra("MaterialType", 0));
        // The library finishes too and passes the same Uri on to the canvas with material type 3.
        assertEquals(square, shadowOf(library).getResultIntent().getData());
    }

    // J68: the first photo pick warns about tracing; after OK the picked photo opens a drawing on it.
    @Test
    public void tracingAPhotoWarnsOnceThenDrawsOnIt() throws Exception {
        // Clearing the stored flag makes this the first photo pick, so the trace warning shows.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "material_trace", false);
        MaterialibraryActivity library = Robolectric.buildActivity(MaterialibraryActivity.class).setup().get();
        shadowOf(library).clickMenuItem(R.id.photo);
        idle();
        // Nothing starts before the warning is answered.
        assertNull(shadowOf(library).peekNextStartedActivity());
        // The warning is a DialogFragment kept under the tag "trace"; pressing its positive button
        // is what goes on to the gallery pick.
        DialogFragment warn = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag("trace");
        ((AlertDialog) warn.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pick = nextStartedActivity(library);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Exactly one activity start follows the OK.
        assertNull(shadowOf(library).peekNextStartedActivity());

        // Any existing local file serves as the picked photo here; the export of a freshly
        // recorded work is used.
        Uri photo = Uri.fromFile(new File(LocalWorks.recordedWork("p" + System.nanoTime(), 1), "export.fpng"));
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent draw = nextStartedActivity(library);
        // A photo is given material type 1, where an online material gets 3.
        assertEquals(1, draw.getIntExtra("MaterialType", 0));
        assertEquals(photo, draw.getData());

        // warned once: later picks go straight to the gallery, and a second tap within 500 ms is dropped
        shadowOf(library).clickMenuItem(R.id.photo);
        shadowOf(library).clickMenuItem(R.id.photo);
        idle();
        assertEquals(Intent.ACTION_GET_CONTENT, nextStartedActivity(library).getAction());
        // Only one gallery start is recorded for the two quick taps.
        assertNull(shadowOf(library).peekNextStartedActivity());
    }

    // J69: a downloaded material is listed under "My materials"; selecting it and deleting removes its file.
    @Test
    public void downloadedMaterialsCanBeDeleted() throws Exception {
        // Sets up the storage paths before the app's own download helper saves the file.
        StoragePaths.init();
        AtomicReference<File> downloaded = new AtomicReference<>();
        // The app's own download helper saves the file, so it lands in the folder the "My
        // materials" page reads. The list shows "Sky", taken from the stored name "mater_Sky_3".
        FileUtils.downloadMaterialImage(null, "material/sky.png", "mater_Sky_3", new ApiSubscriber<File>() {
            @Override
            public void onNext(File file) {
                downloaded.set(file);
            }
        });
        waitUntil("the material", () -> downloaded.get() != null);
        MaterialibraryActivity library = Robolectric.buildActivity(MaterialibraryActivity.class).setup().get();
        ((ViewPager) library.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView mine = list(library, MaterialLibraryItemFragment.class);
        assertEquals("Sky", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // With nothing selected, delete only shows the material_5 toast.
        shadowOf(library).clickMenuItem(R.id.delete);
        assertEquals(library.getString(R.string.material_5), toast());
        LocalWorks.tap(mine, mine.getChildAt(0), true);
        // Back while a row is selected leaves the library open, and the second delete shows the
        // same toast, so back cleared the selection rather than closing the screen.
        library.onBackPressed();
        assertFalse(library.isFinishing());
        shadowOf(library).clickMenuItem(R.id.delete);
        assertEquals(library.getString(R.string.material_5), toast());

        // Selecting the row again and confirming the dialog removes the file and empties the
        // adapter.
        LocalWorks.tap(mine, mine.getChildAt(0), true);
        shadowOf(library).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertFalse(downloaded.get().exists());
        assertEquals(0, ((MaterialibraryAdapter) mine.getAdapter()).getData().size());
    }
}
