/*
 * Exposes a Path and accepts a CanvasDrawer through a setter.
 */
package com.sysalor.drawshow.callback;

import android.graphics.Path;

public interface PathContainer {

    void setDrawer(CanvasDrawer drawer);

    Path getPath();
}
