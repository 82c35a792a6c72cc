// Stand-in for the TouchVG engine (rhcad.touchvg): renders a view's documents into a cached bitmap.
package rhcad.touchvg.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.OptimizeDraw;

public class CanvasAdapter {
    private final GiCoreView core;
    private Bitmap cache;
    private volatile boolean dirty = true;

    public interface CanvasAdapterListener {
        /** Whether the view shows a circle of the stroke width at the touch point. */
        boolean shouldDrawIndicator();
    }

    CanvasAdapter(GiCoreView core) {
        this.core = core;
    }

    void invalidateCache() {
        dirty = true;
    }

    /** The documents on white at w x h, regenerated when marked; null for an empty size. */
    synchronized Bitmap content(int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        if (cache == null || cache.getWidth() != w || cache.getHeight() != h) {
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            dirty = true;
        }
        if (OptimizeDraw.takeRedrawAll() || dirty) {
            dirty = false;
            cache.eraseColor(Color.WHITE);
            core.draw(new Canvas(cache), core.getAcquireType());
        }
        return cache;
    }
}
