// Stand-in for the TouchVG engine (rhcad.touchvg): the drawing view; touches become shapes, documents are drawn on white.
package rhcad.touchvg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.core.MgShapeDoc;
import rhcad.touchvg.view.internal.BaseViewAdapter;
import rhcad.touchvg.view.internal.GestureListener;

public class SFGraphView extends View implements BaseGraphView {
    private final GiCoreView core;
    private final CanvasAdapter canvasAdapter;
    private final BaseViewAdapter viewAdapter;
    private final GestureListener gestureListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CanvasAdapter.CanvasAdapterListener canvasListener;
    private OnContentChangedListener contentListener;
    private volatile boolean gestureEnabled = true;
    private boolean displayCursor = true;

    public SFGraphView(Context context, GiCoreView core) {
        super(context);
        this.core = core;
        canvasAdapter = new CanvasAdapter(core);
        viewAdapter = new BaseViewAdapter(this);
        gestureListener = new GestureListener(this, core);
        core.setRepaintListener(this::regen);
    }

    public GiCoreView coreView() {
        return core;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap content = canvasAdapter.content(getWidth(), getHeight());
        if (content != null) {
            canvas.drawBitmap(content, 0, 0, null);
        }
        CanvasAdapter.CanvasAdapterListener l = canvasListener;
        gestureListener.draw(canvas, displayCursor && l != null && l.shouldDrawIndicator());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureEnabled && gestureListener.onTouch(event);
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @Override
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        contentListener = listener;
    }

    /** Calls the content-changed listener on the UI thread. */
    public void fireContentChanged() {
        mainHandler.post(() -> {
            OnContentChangedListener l = contentListener;
            if (l != null) {
                l.onContentChanged(this);
            }
        });
    }

    @Override
    public BaseViewAdapter viewAdapter() {
        return viewAdapter;
    }

    @Override
    public void setDisplayCursor(boolean display) {
        displayCursor = display;
    }

    public void setCanvasAdapterListener(CanvasAdapter.CanvasAdapterListener listener) {
        canvasListener = listener;
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    public void setRecordPath(String path) {
        core.setRecordFolder(path);
    }

    /** Marks the background shape: it is moved behind all other drawn shapes. 0 = none. */
    public void setBgSid(int sid) {
        if (sid != 0) {
            MgShapeDoc doc = MgShapeDoc.fromHandle(core.backDoc());
            if (doc != null) {
                doc.getCurrentShapes().bringToBack(sid);
            }
        }
        regen();
    }

    public void redrawCanvas(boolean redrawAll) {
        regen();
    }

    /** Regenerates the cached drawing and repaints; callable from any thread. */
    public void regen() {
        canvasAdapter.invalidateCache();
        postInvalidate();
    }

    /** The rendered documents (without the stroke in progress); null before layout. */
    public Bitmap contentBitmap() {
        return canvasAdapter.content(getWidth(), getHeight());
    }

    /** ARGB of the rendered drawing at a view point (white outside). */
    public int getPixelColor(int x, int y) {
        Bitmap content = contentBitmap();
        if (content == null || x < 0 || y < 0 || x >= content.getWidth() || y >= content.getHeight()) {
            return Color.WHITE;
        }
        return content.getPixel(x, y);
    }

    /** The shown documents' extent fitted into width x height inside the margin; null when empty. */
    public Bitmap export(int width, int height, boolean isClearBg, int margin) {
        MgCoreView.AcquireType type = core.getAcquireType();
        RectF ext = core.getExtent(type);
        if (ext == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.min((width - 2f * margin) / Math.max(1, ext.width()), (height - 2f * margin) / Math.max(1, ext.height()));
        if (scale <= 0) {
            scale = Math.min(width / Math.max(1, ext.width()), height / Math.max(1, ext.height()));
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!isClearBg) {
            bmp.eraseColor(Color.WHITE);
        }
        Canvas canvas = new Canvas(bmp);
        canvas.translate(width / 2f, height / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-ext.centerX(), -ext.centerY());
        core.draw(canvas, type);
        return bmp;
    }
}
