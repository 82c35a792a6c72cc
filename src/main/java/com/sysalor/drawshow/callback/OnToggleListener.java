/*
 * Callback that receives the new boolean state each time a switch toggles.
 */
package com.sysalor.drawshow.callback;

public interface OnToggleListener {

    void onListener(boolean switchState);
}
