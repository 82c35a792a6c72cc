/*
 * Reports soft keyboard visibility together with a window bottom coordinate.
 */
package com.sysalor.drawshow.callback;

/**
 * 键盘监听
 */

public interface SoftKeyBoardListener {

    void onSoftKeyBoardVisible(boolean visible, int windowBottom);

}
