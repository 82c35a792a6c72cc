/*
 * Tests the gallery of local works on disk, grouped by time. Each test writes works with
 * LocalWorks, then open() starts TimeGalleryActivity, waits for its adapter to fill and lays the
 * list out so rows can be tapped. Rows are date headers followed by work entries. Tapping a work
 * opens a bottom-sheet menu whose items depend on the work. The tests follow Edit, Upload and
 * Delete to the intents they start and the files they change. They also cover the loader's
 * handling of left-over and broken folders and regrouping by pinch.
 */
package com.sysalor.drawshow.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.engine.AdditionInfo;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.ui.gallery.TimeGalleryAdapter;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class TimeGalleryTest extends AppTestCase {

    /**
     * Set by open(); a test must call it before it uses activity or list.
     */
    private TimeGalleryActivity activity;
    private RecyclerView list;

    private TimeGalleryAdapter open() throws Exception {
        activity = Robolectric.buildActivity(TimeGalleryActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        final TimeGalleryAdapter adapter = (TimeGalleryAdapter) list.getAdapter();
        // Waits for the adapter to hold data before laying the list out, so the layout creates
        // rows for it.
        waitUntil("the gallery", () -> !adapter.getData().isEmpty());
        list.measure(0, 0);
        // A fixed 480 × 800 layout gives the rows real bounds for LocalWorks.tap.
        list.layout(0, 0, 480, 800);
        return adapter;
    }

    // J32: two saved drawings appear under today's header; tapping the header does nothing.
    @Test
    public void savedWorksAppearUnderTodaysHeader() throws Exception {
        LocalWorks.recordedWork("20240101_100000", 2);
        LocalWorks.recordedWork("20240101_100001", 3);
        TimeGalleryAdapter adapter = open();

        // Three entries: one header, then the two works, both under the header checked below to
        // carry today's date.
        assertEquals(3, adapter.getData().size());
        GallerySection header = adapter.getData().get(0);
        assertTrue(header.isHeader);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), header.header);
        assertFalse(adapter.getData().get(1).isHeader);
        assertFalse(adapter.getData().get(2).isHeader);
        TextView shown = (TextView) list.getChildAt(0).findViewById(R.id.tv_time);
        // The header view shows only month and day, while the data keeps the full year/month/day
        // text.
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), shown.getText().toString());

        LocalWorks.tap(list, list.getChildAt(0), false);
        // A tap on the header opens no menu.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // J33: a recorded work's menu; Edit copies the work and its keys to ".bak" and opens the canvas recording.
    @Test
    public void editOpensTheCanvasOnABackupCopy() throws Exception {
        String folder = LocalWorks.recordedWork("20240102_100000", 2);
        open();
        // Row 1 is the only work, just below the header.
        LocalWorks.tap(list, list.getChildAt(1), false);
        assertEquals(Arrays.asList("Edit", "Preview", "Upload", "Make GIF", "Delete", "Cancel"), LocalWorks.menuItems());

        clickInDialog("Edit");
        // The intent is awaited, not read at once, and the .bak files are checked once it has
        // started.
        waitUntil("the canvas", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStartedActivity(activity);
        assertEquals(DrawActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("mActionSelectType", 0));
        assertTrue(intent.getBooleanExtra("canRecord", false));
        // The canvas gets the .bak copy, not the work itself; the record and the key folder are
        // both copied with a .bak suffix.
        assertEquals(folder + ".bak", intent.getStringExtra("workingFolder"));
        assertTrue(new File(folder + ".bak/record/partRecord.json").isFile());
        // The key folder is named by a hash of the work's absolute path, and the backup's keys are
        // in that name plus .bak.
        assertTrue(new File(StoragePaths.getKeysDir() + HashUtil.hash(new File(folder).getAbsolutePath()) + ".bak/thumbnail.keys").isFile());
    }

    // J33: Upload hands the work's export picture to the picture editor as a tutorial upload.
    @Test
    public void uploadOpensThePictureEditorForATutorial() throws Exception {
        String folder = LocalWorks.recordedWork("20240102_100001", 1);
        open();
        LocalWorks.tap(list, list.getChildAt(1), false);
        clickInDialog("Upload");
        Intent intent = nextStartedActivity(activity);
        assertEquals(PictureEditActivity.class.getName(), intent.getComponent().getClassName());
        ShareImageBean image = intent.getParcelableExtra("shareImageBean");
        assertEquals(folder + "/export.fpng", image.getImagePath());
        // The export picture goes by path, together with the work folder, and the upload is marked
        // as a tutorial upload.
        assertTrue(image.getSubmitParamsBean().isUploadTutorial());
        assertEquals(folder, image.getSubmitParamsBean().getWorkingFolder());
    }

    // J33 check: a lesson work whose tutorial folder is gone asks first, then opens as a free drawing.
    @Test
    public void lessonWorkWithoutItsTutorialBecomesAFreeDrawing() throws Exception {
        String folder = LocalWorks.recordedWork("20240103_100000", 1);
        AdditionInfo info = new AdditionInfo();
        // Loads the saved info and then overwrites it from intent extras. This makes a lesson work
        // whose tutorial path points into a folder that does not exist.
        info.load(folder);
        info.loadFromIntent(new Intent().putExtra("canRecord", false).putExtra("isFromLessons", true)
                .putExtra("tutorialPath", folder + "/gone/").putExtra("tutorialId", 7));
        info.save(folder);
        open();
        LocalWorks.tap(list, list.getChildAt(1), false);
        // With its tutorial missing, the menu offers only Edit, Delete and Cancel, against six
        // items for an ordinary recorded work.
        assertEquals(Arrays.asList("Edit", "Delete", "Cancel"), LocalWorks.menuItems());

        clickInDialog("Edit");
        // Edit first asks for confirmation, and nothing starts until OK is chosen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        clickInDialog(activity.getString(R.string.Ok));
        waitUntil("the canvas", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, nextStartedActivity(activity).getIntExtra("mActionSelectType", 0));
        // The saved addition info is rewritten as a free drawing: no longer from lessons, and with
        // tutorial id 0.
        JSONObject saved = new JSONObject(FileUtils.readTextFile(StoragePaths.getAdditionalJsonPath(folder)));
        assertEquals(4, saved.getInt("materialType"));
        assertFalse(saved.getBoolean("isFromLessons"));
        assertEquals(0, saved.getInt("tutorialId"));
    }

    // J34: long-press marks a work; menu delete with confirmation removes its folder, keys and empty header.
    @Test
    public void deletingMarkedWorksRemovesTheirFolders() throws Exception {
        String kept = LocalWorks.recordedWork("20240104_100000", 1);
        String gone = LocalWorks.recordedWork("20240104_100001", 1);
        TimeGalleryAdapter adapter = open();
        String keys = StoragePaths.getKeysDir() + HashUtil.hash(new File(gone).getAbsolutePath());
        assertTrue(new File(keys).isDirectory());

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // With nothing marked, delete only shows a toast.
        assertEquals(activity.getString(R.string.gallery_1), toast());

        // The test does not know the order of the two works within the day, so it picks the row by
        // its folder.
        int row = gone.equals(adapter.getData().get(1).t.workingFolder) ? 1 : 2;
        // A long press marks the work for deletion.
        LocalWorks.tap(list, list.getChildAt(row), true);
        assertTrue(adapter.getData().get(row).t.mIsDelete);
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // The second delete asks for confirmation; tv_ok accepts it, and idle lets the removal
        // finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();

        assertFalse(new File(gone).exists());
        assertFalse(new File(keys).exists());
        assertTrue(new File(kept).isDirectory());
        // Two entries remain: the header and the kept work.
        assertEquals(2, adapter.getData().size());
    }

    // The loader restores a left-over ".bak" copy and drops a folder that has no thumbnail.
    @Test
    public void loaderRestoresBackupsAndDropsBrokenFolders() throws Exception {
        String restored = LocalWorks.recordedWork("20240105_100000", 1);
        // Leaves only a .bak copy of the first work, which the loader is expected to rename back.
        new File(restored).renameTo(new File(restored + ".bak"));
        String broken = LocalWorks.recordedWork("20240105_100001", 1);
        // Without its thumbnail the second folder counts as broken and is deleted on load.
        new File(broken, "thumbnail.png").delete();
        LocalWorks.recordedWork("20240105_100002", 1);
        TimeGalleryAdapter adapter = open();

        assertFalse(new File(broken).exists());
        assertTrue(new File(restored, "thumbnail.png").isFile());
        assertFalse(new File(restored + ".bak").exists());
        assertEquals(2, adapter.getData().size());
    }

    // A pinch closing the fingers groups by month, spreading them by day again.
    @Test
    public void pinchSwitchesBetweenDayAndMonthGroups() throws Exception {
        LocalWorks.recordedWork("20240106_100000", 1);
        TimeGalleryAdapter adapter = open();
        LocalWorks.pinch(list, true);
        // Headers are told apart by length: a month header formats to 7 characters, the same as
        // the pattern text yyyy/MM, and a day header to 10, like yyyy/MM/dd.
        waitUntil("month groups", () -> "yyyy/MM".length() == adapter.getData().get(0).header.length());
        assertEquals(new SimpleDateFormat("yyyy/MM").format(new Date()), adapter.getData().get(0).header);
        LocalWorks.pinch(list, false);
        // Spreading the fingers brings the day headers back.
        waitUntil("day groups", () -> "yyyy/MM/dd".length() == adapter.getData().get(0).header.length());
    }
}
