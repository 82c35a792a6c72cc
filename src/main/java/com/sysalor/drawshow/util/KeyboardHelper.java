/*
 * Hides the soft keyboard and detects when it appears by checking each global layout pass of the
 * activity's decor view, then reports changes to a SoftKeyBoardListener. The visibility seen on
 * the last pass is kept in a single field per helper, so listeners added through the same instance
 * share it.
 */
package com.sysalor.drawshow.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.sysalor.drawshow.callback.SoftKeyBoardListener;

public class KeyboardHelper {

    /**
     * Starts false, so the first layout with the keyboard hidden reports nothing.
     */
    boolean wasKeyboardVisible = false;

    public void hideKeyboard(Activity activity){
        View v = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void addKeyboardListener(Activity activity, final SoftKeyBoardListener listener) {

        View contentView = activity.getWindow().getDecorView();

        final View decorView = contentView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        //r will be populated with the coordinates of your view that area still visible.
                        decorView.getWindowVisibleDisplayFrame(r);
                        int heightDiff = r.bottom - r.top;
                        int keyboardHeight = decorView.getHeight() - heightDiff;

                        // If the visible height is below 0.8 of the decor height, the keyboard
                        // counts as shown; a 2000 px decor with a 1200 px visible frame gives a
                        // ratio of 0.6, so it is shown with keyboardHeight 800.
                        double ratio = (double) heightDiff / decorView.getHeight();
                        boolean isKeyboardVisible = ratio < 0.8;

                        // Only changes are reported, since global layout fires on many unrelated
                        // changes.
                        if (isKeyboardVisible != wasKeyboardVisible) {
                            listener.onSoftKeyBoardVisible(isKeyboardVisible, keyboardHeight);
                        }
                        wasKeyboardVisible = isKeyboardVisible;
                    }
                });
    }
}
