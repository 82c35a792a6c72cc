package com.sysalor.drawshow.canvas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProbeTest extends AppTestCase {
    @Test
    public void probe() throws Exception {
        Intent intent = new Intent(App.getContext(), DrawActivity.class);
        intent.putExtra("mActionSelectType", 1);
        ActivityController<DrawActivity> c = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        c.windowFocusChanged(true);
        DrawActivity a = c.get();
        View v = ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
        System.out.println("PROBE size " + v.getWidth() + "x" + v.getHeight() + " focus=" + a.hasWindowFocus());
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("PROBE undo " + a.findViewById(R.id.btn_undo).isEnabled() + " next=" + shadowOf(a).peekNextStartedActivity());
        long t = 0;
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 20, 50 + i * 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, t + 100, MotionEvent.ACTION_UP, 150, 100, 0));
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("PROBE after draw undo " + a.findViewById(R.id.btn_undo).isEnabled() + " save=" + a.findViewById(R.id.btn_save).isEnabled());
        System.out.println("PROBE ext " + ((rhcad.touchvg.view.SFGraphView) v).coreView().getExtent(rhcad.touchvg.core.MgCoreView.AcquireType.kAll));
        System.out.println("PROBE pixel " + Integer.toHexString(((rhcad.touchvg.view.SFGraphView) v).getPixelColor(100, 75)));
    }
}
