/*
 * Single no-argument callback telling a caller that some action happened.
 */
package com.sysalor.drawshow.callback;

/**
 * 公用动作回调
 */

public interface ActionCallback {
    void onAction();
}
