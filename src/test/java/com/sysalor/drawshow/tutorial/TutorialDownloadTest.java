package com.sysalor.drawshow.tutorial;

import static org.junit.Assert.assertEquals;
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
import com.sysalor.drawshow.storage.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class TutorialDownloadTest extends AppTestCase {

    static DetailActivity openTutorial(WorkBean.ListBean tutorial) {
        Intent intent = new Intent().putExtra("IsSubmit", false).putExtra("TutorialBean", tutorial);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    // J35: enter downloads and unpacks the lesson with a progress dialog; OK opens it on the canvas in student mode.
    @Test
    public void enterDownloadsTheLessonAndStartsIt() throws Exception {
        String title = "Lesson " + System.nanoTime();
        WorkBean.ListBean tutorial = Tutorials.publish(server, title, 3);
        String lesson = StoragePaths.getTeacherLessonsDir() + tutorial.getFileName() + "/";
        DetailActivity detail = openTutorial(tutorial);

        detail.findViewById(R.id.enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("tutorial_dowload");
        View ok = dialog.getDialog().findViewById(R.id.tv_ok);
        waitUntil("the download", () -> ok.isEnabled() && new File(StoragePaths.getLessonPath(tutorial)).isFile());
        assertTrue(new File(lesson, "record/partRecord.json").isFile());
        assertTrue(new File(lesson, "export.fpng").isFile());

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent draw = nextStartedActivity(detail);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(3, draw.getIntExtra("mActionSelectType", 0));
        assertEquals(lesson, draw.getStringExtra("tutorialPath"));
        assertTrue(draw.getBooleanExtra("isFromLessons", false));
    }
}
