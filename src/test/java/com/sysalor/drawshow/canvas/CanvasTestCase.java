package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.storage.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.view.SFGraphView;

/** Opens DrawActivity as the app does, waits for its load, and draws on it with touches. */
abstract class CanvasTestCase extends AppTestCase {
    protected ActivityController<DrawActivity> controller;
    protected DrawActivity activity;
    protected SFGraphView canvas;
    private final AtomicInteger loadSignals = new AtomicInteger();
    private BroadcastReceiver loadReceiver;

    /** The intent the main screen's "new drawing" button starts (a recorded drawing, type 2). */
    protected Intent newDrawingIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.FloatingActionButton).performClick();
        return nextStartedActivity(main);
    }

    /**
     * Opens the screen and waits for as many "loading done" broadcasts as the mode sends: the file
     * load, plus the end of the record playback for a recorded drawing.
     */
    protected DrawActivity open(Intent intent, int signals) throws Exception {
        if (loadReceiver == null) {
            loadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    loadSignals.incrementAndGet();
                }
            };
            App.getContext().registerReceiver(loadReceiver,
                    new IntentFilter(App.getContext().getString(R.string.action_drawing_load_dismiss)));
        }
        int expected = loadSignals.get() + signals;
        controller = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        canvas = (SFGraphView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // the load task counts itself done just after its broadcast
        Field loads = DrawActivity.class.getDeclaredField("loadCount");
        loads.setAccessible(true);
        waitUntil("canvas loaded", () -> loadSignals.get() >= expected && loads.getInt(activity) > 0);
        return activity;
    }

    protected void save() throws Exception {
        Toast before = ShadowToast.getLatestToast();
        click(R.id.btn_save);
        String saved = activity.getString(R.string.save_success);
        waitUntil("saved", () -> ShadowToast.getLatestToast() != before && saved.equals(toast()));
    }

    /**
     * Records a tutorial as a teacher, one stroke per part, saves it and moves its folder to where
     * downloaded lessons are unpacked; returns that folder.
     */
    protected String recordLesson(int parts) throws Exception {
        Intent intent = newDrawingIntent();
        open(intent, 2);
        for (int i = 0; i < parts; i++) {
            stroke(40, 40 + 30 * i, 200, 60 + 30 * i);
            click(R.id.btn_save_part);
        }
        save();
        controller.pause().stop().destroy();
        File lesson = new File(StoragePaths.getTeacherLessonsDir(), "lesson" + System.nanoTime());
        assertTrue(new File(intent.getStringExtra("workingFolder")).renameTo(lesson));
        return lesson.getPath();
    }

    protected GiCoreView core() {
        return canvas.coreView();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    /** A finger drag from (x0, y0) to (x1, y1) on the view, in 5 moves. */
    protected static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    protected void stroke(float x0, float y0, float x1, float y1) {
        drag(canvas, x0, y0, x1, y1);
    }

    /** The shapes of the drawing, read from the document the engine writes. */
    protected JSONArray shapes() throws Exception {
        File file = File.createTempFile("shapes", ".vg");
        core().saveToFile(file.getPath());
        return readJson(file).getJSONArray("shapes");
    }

    protected static JSONObject readJson(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
