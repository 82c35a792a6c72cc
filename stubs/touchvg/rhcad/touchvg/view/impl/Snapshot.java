// Stand-in for the TouchVG engine (rhcad.touchvg): content extent and 1:1 snapshots of a view's documents.
package rhcad.touchvg.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.view.SFGraphView;

public class Snapshot {
    /** In teach mode the teacher's content is the playing record plus the drawing, so kPlayingDoc covers both. */
    public static boolean isTeachMode;

    private static MgCoreView.AcquireType docs(MgCoreView.AcquireType type) {
        return isTeachMode && type == MgCoreView.AcquireType.kPlayingDoc ? MgCoreView.AcquireType.kAll : type;
    }

    /** The content bounds in view pixels; empty when there is nothing to show. */
    public static Rect getDisplayExtent(SFGraphView view, MgCoreView.AcquireType type) {
        Rect rect = new Rect();
        RectF ext = view.coreView().getExtent(docs(type));
        if (ext != null) {
            ext.roundOut(rect);
        }
        return rect;
    }

    /**
     * The content at 1:1 with a border (scaled down to fit the view when limitRatio), or null when empty.
     * While GIF frames are exported every frame covers the whole drawing's extent.
     */
    public static Bitmap saveSnapShot(SFGraphView view, int border, boolean limitRatio, MgCoreView.AcquireType type,
                                      boolean unused, boolean fillBackground) {
        GiCoreView core = view.coreView();
        MgCoreView.AcquireType t = docs(type);
        RectF ext = core.getSelfExtent();
        if (ext == null) {
            ext = core.getExtent(t);
        }
        if (ext == null) {
            return null;
        }
        float w = ext.width() + 2 * border;
        float h = ext.height() + 2 * border;
        float scale = 1;
        if (limitRatio && view.getWidth() > 0 && view.getHeight() > 0) {
            scale = Math.min(1, Math.min(view.getWidth() / w, view.getHeight() / h));
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(w * scale)), Math.max(1, (int) Math.ceil(h * scale)),
                Bitmap.Config.ARGB_8888);
        if (fillBackground) {
            bmp.eraseColor(Color.WHITE);
        }
        Canvas canvas = new Canvas(bmp);
        canvas.scale(scale, scale);
        canvas.translate(border - ext.left, border - ext.top);
        core.draw(canvas, t);
        return bmp;
    }
}
