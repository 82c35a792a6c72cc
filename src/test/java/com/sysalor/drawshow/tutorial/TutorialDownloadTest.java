/*
 * Exercises lesson downloads from the tutorial detail screen with TutorialDownloadTask. The first
 * test holds the AsyncTask work in a list so it can run at a chosen moment. A cancelled download
 * then leaves no lesson folder and no held wake lock. A second download enables OK only after
 * unpacking, and OK starts the canvas on the unpacked folder. The other test runs the task
 * directly and expects failure for an absent archive and for one whose entry climbs out of the
 * lessons dir.
 */
package com.sysalor.drawshow.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.download.TutorialDownloadTask;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ResourceUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TutorialDownloadTest extends AppTestCase {

    /**
     * Opens the detail screen as the downloaded list does, with IsSubmit false and the bean under
     * "TutorialBean", and lets start-up work run.
     */
    static DetailActivity openTutorial(WorkBean.ListBean tutorial) {
        Intent intent = new Intent().putExtra("IsSubmit", false).putExtra("TutorialBean", tutorial);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    // J35: enter downloads and unpacks the lesson with a progress dialog; OK opens it on the canvas in student mode.
    @Test
    public void enterDownloadsTheLessonAndStartsIt() throws Exception {
        String title = "Lesson " + System.nanoTime();
        WorkBean.ListBean tutorial = Tutorials.publish(server, title, 3);
        // The trailing slash matters: the tutorialPath extra checked below must equal this string
        // exactly.
        String lesson = StoragePaths.getTeacherLessonsDir() + tutorial.getFileName() + "/";
        DetailActivity detail = openTutorial(tutorial);

        // Cancel stops a running download: its held work then does nothing
        List<Runnable> held = new ArrayList<>();
        // Background work of AsyncTasks is added to this list instead of running, so Cancel is
        // pressed while the download has not yet done anything.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        detail.findViewById(R.id.enter).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("tutorial_dowload");
        click(dialog.getDialog().findViewById(R.id.tv_cancel));
        // Restores Robolectric's own executor before the held work runs.
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        idle();
        assertFalse(new File(lesson).exists());
        // After the held work runs the lesson folder is still absent and the wake lock is
        // released, so the cancelled task wrote nothing.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // OK turns on only once the lesson is unpacked too: a tap as soon as it turns on opens it
        held.clear();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        detail.findViewById(R.id.enter).performClick();
        idle();
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        View ok = dialog.getDialog().findViewById(R.id.tv_ok);
        // Runs main-looper tasks one at a time and stops as soon as OK turns on, so the tap comes
        // at the earliest moment. The cap of 1000 tasks ends the loop if OK never turns on, and
        // the tap then has no effect.
        for (int task = 0; task < 1000 && !ok.isEnabled(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ok.performClick();
        idle();
        Intent draw = nextStartedActivity(detail);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(3, draw.getIntExtra("mActionSelectType", 0));
        assertEquals(lesson, draw.getStringExtra("tutorialPath"));
        assertTrue(draw.getBooleanExtra("isFromLessons", false));
        // The lesson info file may be written after the canvas start, so it is polled rather than
        // checked at once.
        waitUntil("the lesson info", () -> new File(StoragePaths.getLessonPath(tutorial)).isFile());
        assertTrue(new File(lesson, "record/partRecord.json").isFile());
        assertTrue(new File(lesson, "export.fpng").isFile());
        assertTrue(new File(lesson, "snapshot.fpng").isFile());
    }

    /**
     * Runs the task directly on the lesson's zip URL and blocks until onDownloadFinished. It
     * returns the reported success flag and ignores start and progress.
     */
    private Boolean download(DetailActivity activity, String lesson) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        new TutorialDownloadTask(activity, new TutorialDownloadTask.DownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFinished(boolean success, String extractPath) {
                done.set(success);
            }
        }).execute(ResourceUrls.getLessonZipUrl(lesson, false), lesson);
        waitUntil("the download", () -> done.get() != null);
        return done.get();
    }

    // A lesson whose archive is missing, or has an entry outside the lessons dir, fails to download.
    @Test
    public void brokenLessonArchivesAreRejected() throws Exception {
        WorkBean.ListBean tutorial = Tutorials.publish(server, "Broken " + System.nanoTime(), 1);
        DetailActivity detail = openTutorial(tutorial);
        // A nanoTime name has no archive on the server, so the download must report failure.
        assertFalse(download(detail, "missing" + System.nanoTime()));

        String lesson = tutorial.getFileName();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entry starts with the lesson's own name but "/../../" leads it outside the
            // lessons folder.
            out.putNextEntry(new ZipEntry(lesson + "/../../evil.txt"));
            out.write(1);
        }
        server.putFile("teacher/lessons/" + lesson + ".zip", zip.toByteArray());
        assertFalse(download(detail, lesson));
        // Failure alone is not enough: no file may appear in the teacher dir, where the entry path
        // points.
        assertFalse(new File(StoragePaths.getTeacherDir(), "evil.txt").exists());
    }
}
