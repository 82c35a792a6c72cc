/*
 * Covers the lesson flow on the drawing screen: recording a tutorial in parts, playing a
 * downloaded lesson back part by part, the finished-picture and document-switch buttons, and
 * reopening saved lesson work at its part. lessonIntent builds the start intent for a lesson
 * folder. step clicks a playback button, then polls until the step label, the switch button and
 * the activity's private busyCounter all show that playback has settled. Each playback test waits
 * for the forward button before its first step.
 */
package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import rhcad.touchvg.core.Longs;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.core.MgShapeDoc;
import rhcad.touchvg.core.MgShapes;

public class LessonTest extends CanvasTestCase {

    /** The intent a tutorial's "enter" starts for a downloaded lesson folder. */
    static Intent lessonIntent(String dir) {
        // Only the folder varies between tests; the other extras are fixed, so every lesson opens
        // in the same mode with recording off.
        Intent intent = new Intent(App.getContext(), DrawActivity.class);
        intent.putExtra("tutorialPath", dir);
        intent.putExtra("mActionSelectType", 3);
        intent.putExtra("tutorialId", 7);
        intent.putExtra("isFromLessons", true);
        intent.putExtra("canRecord", false);
        return intent;
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps a playback button and waits for the part to be shown and the buttons rebuilt, and for the
     * playback task to end (a tap while it runs would be dropped).
     */
    private void step(int button, String expected) throws Exception {
        click(button);
        // The counter is private and read by reflection, so renaming it or changing it from an
        // AtomicInteger fails here at run time, not at compile time.
        Field busy = DrawActivity.class.getDeclaredField("busyCounter");
        busy.setAccessible(true);
        // All three must hold together: the label alone can change before the buttons are rebuilt
        // and before the count drops back to 0.
        waitUntil("part " + expected, () -> expected.equals(text(activity, R.id.textview_step))
                && activity.findViewById(R.id.btn_switch).isEnabled()
                && ((AtomicInteger) busy.get(activity)).get() == 0);
    }

    // J25: a teacher's strokes are recorded in parts, by the button and every 30 shapes
    @Test
    public void recordTutorialParts() throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        stroke(40, 40, 200, 60);
        stroke(40, 80, 200, 100);
        click(R.id.btn_save_part);
        assertEquals("1", text(activity, R.id.textview_step));
        // A second part button with no new strokes does not start another part, so the label stays
        // at 1.
        click(R.id.btn_save_part);
        assertEquals("1", text(activity, R.id.textview_step));
        // Thirty more strokes move the label on to 2 without the button.
        for (int i = 0; i < 30; i++) {
            stroke(40, 110 + 10 * i, 200, 115 + 10 * i);
        }
        assertEquals("2", text(activity, R.id.textview_step));
        stroke(220, 40, 300, 300);
        save();

        File record = new File(StoragePaths.getRecordDir(intent.getStringExtra("workingFolder")), "partRecord.json");
        JSONArray parts = readJson(record).getJSONArray("parts");
        // Each part lists every shape drawn so far: 2 after the first button, 2 + 30 = 32 at the
        // automatic split, and 32 + 1 = 33 at the save.
        assertEquals(3, parts.length());
        assertEquals(2, parts.getJSONArray(0).length());
        assertEquals(32, parts.getJSONArray(1).length());
        assertEquals(33, parts.getJSONArray(2).length());
    }

    // J27: a downloaded lesson is followed part by part, then finished
    @Test
    public void followLessonStepByStep() throws Exception {
        String lesson = recordLesson(3);
        open(lessonIntent(lesson), 1);
        waitUntil("lesson opened", () -> visible(R.id.imgbtn_forward) && visible(R.id.imgview_preview));

        // The right button starts playback of part 1 of 3 and hides the preview picture.
        step(R.id.imgbtn_right, "1/3");
        assertEquals(View.GONE, activity.findViewById(R.id.imgview_preview).getVisibility());
        Longs docs = new Longs();
        core().acquireFrontDocs(docs);
        // The last of the front documents holds the played shapes: one for part 1, drawn with line
        // alpha 70.
        MgShapes played = MgShapeDoc.fromHandle(docs.get(docs.count() - 1)).getCurrentShapes();
        assertEquals(1, played.getShapeCount());
        assertEquals(70, played.getShapeAtIndex(0).context().getLineAlpha());

        step(R.id.imgbtn_forward, "2/3");
        // Backward appears once past part 1; at the last part forward hides and finish shows.
        assertTrue(visible(R.id.imgbtn_backward));
        step(R.id.imgbtn_backward, "1/3");
        step(R.id.imgbtn_forward, "2/3");
        step(R.id.imgbtn_forward, "3/3");
        assertTrue(visible(R.id.btn_finish));
        assertEquals(View.GONE, activity.findViewById(R.id.imgbtn_forward).getVisibility());

        click(R.id.btn_finish);
        assertEquals(TimeGalleryActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void lessonButtonsShowTheFinishedPictureAndSwitchDocuments() throws Exception {
        open(lessonIntent(recordLesson(2)), 1);
        waitUntil("lesson opened", () -> visible(R.id.imgbtn_forward));
        step(R.id.imgbtn_right, "1/2");
        assertTrue(visible(R.id.linearlayout_finish));
        // Drains the activities started while opening, so the assertNull below sees only what the
        // background button started.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the loading screens started so far
        }
        // The background button toggles the finished-picture panel without starting any screen.
        click(R.id.btn_bg);
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_finish).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(R.id.btn_bg);
        assertTrue(visible(R.id.linearlayout_finish));

        // the switch cycles the shown documents (the played alphas are redone in the background)
        for (MgCoreView.AcquireType type : new MgCoreView.AcquireType[]{MgCoreView.AcquireType.kDrawingDoc,
                MgCoreView.AcquireType.kPlayingDoc, MgCoreView.AcquireType.kAll}) {
            // Each click moves on to the next type in this order, and the change is waited for
            // because it completes later; the array must follow the switch's cycle.
            click(R.id.btn_switch);
            waitUntil("showing " + type, () -> core().getAcquireType() == type);
        }
    }

    @Test
    public void savedLessonWorkResumesAtItsPart() throws Exception {
        open(lessonIntent(recordLesson(3)), 1);
        waitUntil("lesson opened", () -> visible(R.id.imgbtn_forward));
        step(R.id.imgbtn_right, "1/3");
        step(R.id.imgbtn_forward, "2/3");
        stroke(40, 300, 200, 320);
        save();
        // The activity is torn down so that the work can be reopened from its folder.
        controller.pause().stop().destroy();

        // the gallery reopens the work by its folder; the saved info makes it lesson work again
        File[] works = new File(StoragePaths.getStudentDir()).listFiles((dir, name) -> name.endsWith(".bak"));
        assertEquals(1, works.length);
        Intent intent = new Intent(App.getContext(), DrawActivity.class);
        intent.putExtra("mActionSelectType", 1);
        intent.putExtra("workingFolder", works[0].getPath());
        // This intent carries no lesson extras; the label 2/3, the single student stroke and the
        // finish panel all come from what was saved.
        open(intent, 1);
        waitUntil("resumed", () -> "2/3".equals(text(activity, R.id.textview_step))
                && activity.findViewById(R.id.btn_switch).isEnabled());
        assertEquals(1, shapes().length());
        assertTrue(visible(R.id.linearlayout_finish));
    }
}
