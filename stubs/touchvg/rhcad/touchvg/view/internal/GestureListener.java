// Stand-in for the TouchVG engine (rhcad.touchvg): turns a view's touches into shapes of the current command.
package rhcad.touchvg.view.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Arrays;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgShape;
import rhcad.touchvg.view.SFGraphView;

public class GestureListener {
    /** Per-channel difference still counted as the tapped colour by the flood fill. */
    private static final int FILL_TOLERANCE = 24;

    private final SFGraphView view;
    private final GiCoreView core;
    private final float density;
    private volatile ShapeListener shapeListener;
    private float[] pts = new float[256];
    private int count;
    private boolean tracking;
    private volatile MgShape live;

    public interface ShapeListener {
        void onAddShape();

        void onDrawShape(boolean drawing);
    }

    public GestureListener(SFGraphView view, GiCoreView core) {
        this.view = view;
        this.core = core;
        density = view.getResources().getDisplayMetrics().density;
    }

    public void setShapeListener(ShapeListener listener) {
        shapeListener = listener;
    }

    public boolean onTouch(MotionEvent event) {
        ShapeListener l = shapeListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                count = 0;
                tracking = true;
                live = null;
                addPoint(event.getX(), event.getY(), true);
                if (l != null) {
                    l.onDrawShape(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i), false);
                }
                addPoint(event.getX(), event.getY(), false);
                float[] geometry = geometry(core.getCommand());
                live = geometry != null ? core.createShape(geometry) : null;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                addPoint(event.getX(), event.getY(), false);
                tracking = false;
                commit(l);
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                live = null;
                if (l != null) {
                    l.onDrawShape(false);
                }
                view.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void addPoint(float x, float y, boolean first) {
        if (!first) {
            float min = (core.isOptLine() ? 3 : 1) * density;
            if (Math.hypot(x - pts[count - 2], y - pts[count - 1]) < min) {
                return;
            }
        }
        if (count + 2 > pts.length) {
            pts = Arrays.copyOf(pts, pts.length * 2);
        }
        pts[count++] = x;
        pts[count++] = y;
    }

    /** The points of a shape of this command from the touch so far, or null when it would be degenerate. */
    private float[] geometry(String command) {
        if ("line".equals(command) || "rect".equals(command) || "circle2p".equals(command)) {
            float[] p = {pts[0], pts[1], pts[count - 2], pts[count - 1]};
            return Math.hypot(p[2] - p[0], p[3] - p[1]) >= 2 * density ? p : null;
        }
        if ("floodfill".equals(command)) {
            return null;
        }
        if ("filling".equals(command) && count < 6) {
            return null;
        }
        return Arrays.copyOf(pts, count);
    }

    private void commit(ShapeListener l) {
        String command = core.getCommand();
        float[] geometry = "floodfill".equals(command)
                ? floodRuns((int) pts[count - 2], (int) pts[count - 1]) : geometry(command);
        live = null;
        MgShape shape = geometry != null ? core.createShape(geometry) : null;
        if (shape != null) {
            core.addShape(shape);
            view.regen();
            view.fireContentChanged();
        }
        if (l != null) {
            l.onDrawShape(false);
            if (shape != null) {
                l.onAddShape();
            }
        }
        view.invalidate();
    }

    /** Draws the shape in progress and, when asked, a circle of the stroke width at the touch point. */
    public void draw(Canvas canvas, boolean indicator) {
        MgShape shape = live;
        if (shape != null) {
            shape.draw(canvas);
        }
        if (indicator && tracking && count >= 2) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            float r = Math.max(core.getContext(false).getLineWidth() * density / 2, 2 * density);
            canvas.drawCircle(pts[count - 2], pts[count - 1], r, paint);
        }
    }

    /** The area around (x, y) that has the colour found there, as runs y, x0, x1 (x1 exclusive). */
    private float[] floodRuns(int x, int y) {
        Bitmap content = view.contentBitmap();
        if (content == null || x < 0 || y < 0 || x >= content.getWidth() || y >= content.getHeight()) {
            return null;
        }
        int w = content.getWidth();
        int h = content.getHeight();
        int[] px = new int[w * h];
        content.getPixels(px, 0, w, 0, 0, w, h);
        int target = px[y * w + x];
        boolean[] done = new boolean[w * h];
        int[] stack = new int[64];
        int top = 0;
        stack[top++] = y * w + x;
        float[] runs = new float[96];
        int n = 0;
        while (top > 0) {
            int seed = stack[--top];
            if (done[seed]) {
                continue;
            }
            int sy = seed / w;
            int row = sy * w;
            int x0 = seed - row;
            int x1 = x0;
            while (x0 > 0 && !done[row + x0 - 1] && near(px[row + x0 - 1], target)) {
                x0--;
            }
            while (x1 < w - 1 && !done[row + x1 + 1] && near(px[row + x1 + 1], target)) {
                x1++;
            }
            for (int i = x0; i <= x1; i++) {
                done[row + i] = true;
            }
            if (n + 3 > runs.length) {
                runs = Arrays.copyOf(runs, runs.length * 2);
            }
            runs[n++] = sy;
            runs[n++] = x0;
            runs[n++] = x1 + 1;
            for (int ny = sy - 1; ny <= sy + 1; ny += 2) {
                if (ny < 0 || ny >= h) {
                    continue;
                }
                boolean inside = false;
                for (int i = x0; i <= x1; i++) {
                    int p = ny * w + i;
                    boolean match = !done[p] && near(px[p], target);
                    if (match && !inside) {
                        if (top == stack.length) {
                            stack = Arrays.copyOf(stack, stack.length * 2);
                        }
                        stack[top++] = p;
                    }
                    inside = match;
                }
            }
        }
        return Arrays.copyOf(runs, n);
    }

    private static boolean near(int c, int target) {
        return Math.abs(((c >> 16) & 0xFF) - ((target >> 16) & 0xFF)) <= FILL_TOLERANCE
                && Math.abs(((c >> 8) & 0xFF) - ((target >> 8) & 0xFF)) <= FILL_TOLERANCE
                && Math.abs((c & 0xFF) - (target & 0xFF)) <= FILL_TOLERANCE;
    }
}
