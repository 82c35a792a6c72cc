// Stand-in for the TouchVG engine (rhcad.touchvg): redraw requests and the shape-deleted callback of a view.
package rhcad.touchvg.view.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.view.SFGraphView;

public class BaseViewAdapter {
    private final SFGraphView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IGraphView.OnShapeDeletedListener deletedListener;

    public BaseViewAdapter(SFGraphView view) {
        this.view = view;
    }

    /** Milliseconds since boot, as an int tick. */
    public static int getTick() {
        return (int) SystemClock.uptimeMillis();
    }

    /** Repaints from the cached drawing. */
    public void redraw(boolean fast) {
        view.postInvalidate();
    }

    /** Regenerates the cached drawing from the documents, then repaints. */
    public void regenAll(boolean changed) {
        view.regen();
    }

    public void setOnShapeDeletedListener(IGraphView.OnShapeDeletedListener listener) {
        deletedListener = listener;
    }

    /** Calls the shape-deleted listener on the UI thread. */
    public void fireShapeDeleted(final int sid) {
        mainHandler.post(() -> {
            IGraphView.OnShapeDeletedListener l = deletedListener;
            if (l != null) {
                l.onShapeDeleted(view, sid);
            }
        });
    }
}
