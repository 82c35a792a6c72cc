/*
 * Checks how the drawing screen saves and is left: the files a save writes with their key files,
 * reopening a plain drawing, the unsaved-changes dialog reached by back, ignoring back and save
 * while a save runs, and export to the picture editor. assertOpened checks which screen was
 * started next. leaveWith presses back and clicks a button inside the fragment tagged load, so it
 * needs unsaved changes to find that dialog.
 */
package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.util.KeyFileUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SaveAndLeaveTest extends CanvasTestCase {

    private void assertOpened(Class<?> screen) {
        Intent next = nextStartedActivity(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Back, then the button of the "unsaved changes" dialog. */
    private void leaveWith(int button) {
        activity.onBackPressed();
        idle();
        // With no unsaved changes no fragment has this tag and dialog is null, so call this only
        // after a change.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("load");
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    // J24: saving writes the drawing's files and their keys
    @Test
    public void saveDrawing() throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        save();

        String folder = intent.getStringExtra("workingFolder");
        // A new drawing's save writes the export, the thumbnail, the info file and the part record
        // under the working folder.
        for (String name : new String[]{"export.fpng", "thumbnail.png", "addition.json", "record/partRecord.json"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        assertTrue(KeyFileUtils.verifyKeyFile(folder, "export.fpng"));
        assertTrue(KeyFileUtils.verifyKeyFile(folder, "thumbnail.png"));
        // the thumbnail shows the stroke, in the pen's colour
        assertTrue(showsColour(Files.readAllBytes(new File(folder, "thumbnail.png").toPath()), core().getContext(false).getLineColor().getARGB()));
        JSONObject info = readJson(new File(folder, "addition.json"));
        // A new drawing is saved as teacher work that may be recorded, and save turns off once
        // nothing is unsaved.
        assertEquals("TEACHER", info.getString("selectType"));
        assertTrue(info.getBoolean("canRecord"));
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void plainDrawingReopensWithItsShapes() throws Exception {
        // nanoTime keeps the folder unique per run; like the other working folders, its name ends
        // in .bak.
        String folder = StoragePaths.getStudentDir() + "plain" + System.nanoTime() + ".bak";
        Intent intent = new Intent(App.getContext(), DrawActivity.class);
        intent.putExtra("mActionSelectType", 1);
        intent.putExtra("workingFolder", folder);
        open(intent, 1);
        stroke(40, 40, 200, 60);
        stroke(40, 80, 200, 100);
        save();
        assertTrue(new File(folder, "final.vg").isFile());
        // The same intent reopens the folder after the activity is destroyed; both shapes come
        // back, and undo stays off.
        controller.pause().stop().destroy();

        open(intent, 1);
        assertEquals(2, shapes().length());
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
    }

    // J28: leaving with unsaved changes saves on request, restores the folder and opens the gallery
    @Test
    public void leaveAndSave() throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        leaveWith(R.id.tv_ok);
        waitUntil("left", () -> activity.isFinishing());

        assertOpened(TimeGalleryActivity.class);
        String working = intent.getStringExtra("workingFolder");
        // The saved folder is the working one without .bak, so a folder named a.bak is saved as a;
        // the .bak folder is gone afterwards.
        File saved = new File(working.replace(".bak", ""));
        assertFalse(new File(working).exists());
        assertTrue(new File(saved, "export.fpng").isFile());
        assertTrue(KeyFileUtils.verifyKeyFile(saved.getAbsolutePath(), "export.fpng"));
    }

    @Test
    public void leaveWithoutChangesOrDiscarding() throws Exception {
        open(newDrawingIntent(), 2);
        // Back with nothing drawn leaves straight for the gallery, with no dialog.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("load"));
        assertOpened(TimeGalleryActivity.class);

        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        // Saving and then drawing again leaves unsaved changes, so the dialog does appear.
        save();
        stroke(40, 80, 200, 100);
        leaveWith(R.id.tv_cancel);
        // Cancel discards: the whole working folder is deleted, including what the earlier save
        // wrote.
        assertFalse(new File(intent.getStringExtra("workingFolder")).exists());
        assertOpened(TimeGalleryActivity.class);
    }

    @Test
    public void backAndSaveAreIgnoredWhileSaving() throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        click(R.id.btn_save);
        // the export image is written partway through the save, which then still runs a while
        File export = new File(intent.getStringExtra("workingFolder"), "export.fpng");
        // The export file appearing marks a save in progress, so back and save arrive while it
        // still runs.
        waitUntil("saving", export::isFile);
        activity.onBackPressed();
        click(R.id.btn_save);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("load"));
        assertFalse(activity.isFinishing());
        // No leave dialog and no finish, and only one save progress dialog exists, so the second
        // save click started nothing.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "SaveProgressDialog".equals(f.getTag())).count());
        String saved = activity.getString(R.string.save_success);
        waitUntil("saved", () -> saved.equals(toast()));
    }

    // J29: export saves and hands the picture to the editor
    @Test
    public void exportToEditor() throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        click(R.id.niv_export);
        // Waiting for the screen to finish also covers the save that export runs first.
        waitUntil("editor opened", () -> activity.isFinishing());

        Intent edit = nextStartedActivity(activity);
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        ShareImageBean bean = edit.getParcelableExtra("shareImageBean");
        // Besides the fixed share type 1001 and width 650, the bean carries the image file, the
        // working folder and the flag to upload as a tutorial.
        assertEquals(1001, bean.getShareType());
        assertEquals(650, bean.getWidth(), 0);
        assertTrue(new File(bean.getImagePath()).isFile());
        assertEquals(intent.getStringExtra("workingFolder"), bean.getSubmitParamsBean().getWorkingFolder());
        assertTrue(bean.getSubmitParamsBean().isUploadTutorial());
    }
}
