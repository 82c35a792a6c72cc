/*
 * Suppresses repeat clicks on one view within a time window, keeping static state shared by all
 * callers.
 */
package com.sysalor.drawshow.util;

import android.util.Log;

/**
 * 检查是否为快速点击事件
 *
 */
public class FastClickGuard {
    private static long lastClickTime;
    private static long clickInterval = 1000;
    private static int lastViewId = -1;   //irregular view id;

    public static boolean checkFastDoubleClick(int viewId,long clickInterval) {

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Blocked calls leave the state untouched, so the window counts from the last accepted
        // click; a click on another view is accepted.
        if (lastViewId == viewId && 0 < lastClickTime && timeD < clickInterval) {
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }

}
