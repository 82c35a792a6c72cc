/*
 * Receives a panel's height changes, its visibility changes and its close event.
 */
package com.sysalor.drawshow.callback;

public interface PanelListener {
    void onHeightChanged(int height);

    void onVisibilityChanged(boolean visible);

    void onClose();
}
