/*
 * Test fixtures for the gallery: they write complete saved works to local storage and drive touch
 * input on lists. recordedWork records strokes with the drawing core and saves the record and its
 * addition info. It then renders the picture into the export and thumbnail files and enters each
 * in the folder's key file. menuItems reads the bottom-sheet rows of the latest dialog. tap and
 * pinch build MotionEvents by hand and then run the main looper, so the clicks and gestures they
 * cause have completed when they return.
 */
package com.sysalor.drawshow.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.engine.AdditionInfo;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.KeyFileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;

/** Saved works written as DrawActivity's TEACHER-mode save writes them, and taps on list rows. */
public final class LocalWorks {
    private LocalWorks() {
    }

    /** A recorded work of one stroke per part in the student dir; returns its folder. */
    public static String recordedWork(String name, int strokes) throws IOException {
        // The paths are set up first, because every folder below is derived from them.
        StoragePaths.init();
        String folder = StoragePaths.getStudentDir() + name;
        String recordDir = StoragePaths.getRecordDir(folder);
        GiCoreView core = new GiCoreView();
        // Recording starts before any shape is added, so each recordPart call closes one part;
        // strokes 3 gives three parts.
        core.startRecord(recordDir, false);
        for (int i = 0; i < strokes; i++) {
            // Strokes are 30 apart. With 3 strokes they start at x 20, 50 and 80, and the last
            // ends at 120, inside the bitmap below, which is 40 + 30 × 3 = 130 wide.
            float x = 20 + 30 * i;
            core.addShape(core.createShape(new float[]{x, 40, x + 20, 120, x + 40, 60}));
            core.recordPart(false);
        }
        core.saveWork(recordDir);
        AdditionInfo info = new AdditionInfo();
        info.setSelectType(ActionSelectType.TEACHER);
        info.setCanRecord(true);
        // The part index saved in the info is the count the core actually recorded, so it matches
        // the record on disk.
        info.setPartIndex(core.getRecordPartCnt(false));
        info.save(folder);
        // The bitmap is filled with white first, so the PNGs have an opaque background around the
        // strokes.
        Bitmap bmp = Bitmap.createBitmap(40 + 30 * strokes, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        core.draw(new Canvas(bmp), MgCoreView.AcquireType.kDrawingDoc);
        // Each picture is written first and then entered in the folder's key file under its file
        // name.
        png(bmp, folder + "/export.fpng");
        KeyFileUtils.updateKeyFile(folder, "export.fpng");
        png(bmp, folder + "/thumbnail.png");
        KeyFileUtils.updateKeyFile(folder, "thumbnail.png");
        return folder;
    }

    /**
     * Writes a lossless PNG; the platform encoder ignores the quality value for PNG.
     */
    private static void png(Bitmap bmp, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the latest dialog's menu rows (BottomSheetHelper items). */
    public static List<String> menuItems() {
        List<String> items = new ArrayList<>();
        // Searches the latest dialog's whole window, so rows inside nested layouts are found too,
        // in view-tree order.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items);
        return items;
    }

    private static void collect(View view, List<String> into) {
        // A TextView with id item is collected and not searched further. Other views are searched
        // only if they are groups, depth first and in child order.
        if (view instanceof TextView && view.getId() == R.id.item) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** A finger tap (or a long press) on the middle of a row of a list. */
    public static void tap(View list, View row, boolean longPress) {
        // A row's bounds are in its parent list's coordinates, so its centre is the point handed
        // to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // One second of looper time passes the platform's long-press timeout, so the list
            // fires a long click before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // The up event keeps the down event's time, so the two form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the gesture posted, so its effects are visible when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A two-finger pinch in the middle of the view: the fingers close (out) or spread apart. */
    public static void pinch(View view, boolean close) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // Each finger sits half away from the centre. Closing moves the fingers from 400 apart to
        // 100 apart, and spreading does the reverse.
        float from = close ? 200 : 50;
        float to = close ? 50 : 200;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
        // The second finger goes down as pointer index 1, which is encoded in the action's
        // pointer-index bits.
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart change half in even steps. For a close at i = 5, half is 200 +
            // (50 − 200) × 5 / 10 = 125.
            view.dispatchTouchEvent(fingers(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 10));
        }
        // Pointer 1 lifts first, then the last finger with a plain up, in the reverse order of the
        // downs.
        view.dispatchTouchEvent(fingers(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        view.dispatchTouchEvent(fingers(t, t + 240, MotionEvent.ACTION_UP, 1, cx, cy, to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one event with count finger pointers at the same height: pointer 0 to the left of the
     * centre and pointer 1 to the right.
     */
    private static MotionEvent fingers(long down, long time, int action, int count, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, then
        // device id, edge flags, source and flags, all 0.
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
