// Stand-in for the TouchVG engine (rhcad.touchvg): one shape (type, points, attributes, flags) that draws itself.
package rhcad.touchvg.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class MgShape {
    /** Pixels per width unit (the width values are density-independent). */
    static final float UNIT = Resources.getSystem().getDisplayMetrics().density;
    private static final AtomicInteger HANDLES = new AtomicInteger();

    private final int handle = HANDLES.incrementAndGet();
    int id;
    /** "splines", "line", "rect", "circle2p", "filling", "floodfill" (pts = y,x0,x1 runs) or "image" (pts = l,t,r,b). */
    final String type;
    final float[] pts;
    final byte[] image;
    final GiContext ctx;
    private final Body body = new Body();
    private Path path;
    private Bitmap bitmap;

    MgShape(int id, String type, float[] pts, GiContext ctx, byte[] image) {
        this.id = id;
        this.type = type;
        this.pts = pts;
        this.ctx = new GiContext(ctx);
        this.image = image;
    }

    /** A copy of the current attributes. */
    public GiContext context() {
        return new GiContext(ctx);
    }

    public void setContext(GiContext context, int mask) {
        ctx.set(context, mask);
    }

    /** Stays the same for the shape's whole life. */
    public int toHandle() {
        return handle;
    }

    public int getID() {
        return id;
    }

    public Body shape() {
        return body;
    }

    public static final class Body {
        private volatile int flags;

        public void setFlag(MgShapeBit bit, boolean on) {
            int mask = 1 << bit.ordinal();
            flags = on ? flags | mask : flags & ~mask;
        }

        boolean isHidden() {
            return (flags & (1 << MgShapeBit.kMgHideContent.ordinal())) != 0;
        }
    }

    boolean isHidden() {
        return body.isHidden();
    }

    private boolean hasFill() {
        boolean closed = "rect".equals(type) || "circle2p".equals(type) || "filling".equals(type) || "floodfill".equals(type);
        return closed && (ctx.fillArgb >>> 24) != 0;
    }

    private boolean hasLine() {
        return !"floodfill".equals(type) && ctx.lineStyle != GiContext.NULL_LINE;
    }

    private float strokePx() {
        return ctx.width * UNIT;
    }

    private synchronized Path path() {
        if (path != null) {
            return path;
        }
        Path p = new Path();
        if ("line".equals(type)) {
            p.moveTo(pts[0], pts[1]);
            p.lineTo(pts[2], pts[3]);
        } else if ("rect".equals(type)) {
            p.addRect(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]),
                    Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]), Path.Direction.CW);
        } else if ("circle2p".equals(type)) {
            float r = (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]) / 2;
            p.addCircle((pts[0] + pts[2]) / 2, (pts[1] + pts[3]) / 2, r, Path.Direction.CW);
        } else if ("floodfill".equals(type)) {
            for (int i = 0; i + 2 < pts.length; i += 3) {
                p.addRect(pts[i + 1], pts[i], pts[i + 2], pts[i] + 1, Path.Direction.CW);
            }
        } else {
            // freehand: smoothed through the midpoints of the sampled points
            p.moveTo(pts[0], pts[1]);
            int n = pts.length / 2;
            if (n == 1) {
                p.lineTo(pts[0] + 0.01f, pts[1]);
            }
            for (int i = 1; i < n - 1; i++) {
                p.quadTo(pts[2 * i], pts[2 * i + 1], (pts[2 * i] + pts[2 * i + 2]) / 2, (pts[2 * i + 1] + pts[2 * i + 3]) / 2);
            }
            if (n > 1) {
                p.lineTo(pts[2 * n - 2], pts[2 * n - 1]);
            }
            if ("filling".equals(type)) {
                p.close();
            }
        }
        path = p;
        return p;
    }

    private synchronized Bitmap bitmap() {
        if (bitmap == null && image != null) {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
        return bitmap;
    }

    /** Draws the shape in document coordinates (device pixels at 1:1). */
    public void draw(Canvas canvas) {
        if (isHidden() || pts.length < 2) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (image != null) {
            Bitmap bmp = bitmap();
            if (bmp != null) {
                canvas.drawBitmap(bmp, null, new RectF(pts[0], pts[1], pts[2], pts[3]), paint);
            }
            return;
        }
        Path p = path();
        if (hasFill()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((ctx.fillAlpha << 24) | (ctx.fillArgb & 0xFFFFFF));
            canvas.drawPath(p, paint);
        }
        if (hasLine()) {
            float w = strokePx();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((ctx.lineAlpha << 24) | (ctx.lineArgb & 0xFFFFFF));
            paint.setStrokeWidth(w);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            float d = Math.max(w, 2 * UNIT);
            float[] dash = null;
            switch (ctx.lineStyle) {
                case 1: dash = new float[]{4 * d, 2 * d}; break;
                case 2: dash = new float[]{d / 4, 2 * d}; break;
                case 3: dash = new float[]{4 * d, 2 * d, d / 4, 2 * d}; break;
                case 4: dash = new float[]{4 * d, 2 * d, d / 4, 2 * d, d / 4, 2 * d}; break;
                default: break;
            }
            if (dash != null) {
                paint.setPathEffect(new DashPathEffect(dash, 0));
            }
            canvas.drawPath(p, paint);
        }
    }

    /** Bounds including the line width; null for a hidden shape. */
    RectF bounds() {
        if (isHidden() || pts.length < 2) {
            return null;
        }
        RectF r = new RectF();
        if (image != null) {
            r.set(pts[0], pts[1], pts[2], pts[3]);
            r.sort();
            return r;
        }
        path().computeBounds(r, true);
        if (hasLine()) {
            float half = Math.max(strokePx(), 1) / 2;
            r.inset(-half, -half);
        }
        return r;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("type", type);
        JSONArray a = new JSONArray();
        for (float v : pts) {
            a.put(Math.round(v * 10) / 10.0);
        }
        o.put("pts", a);
        o.put("line", ctx.lineArgb);
        o.put("lineAlpha", ctx.lineAlpha);
        o.put("width", (double) ctx.width);
        o.put("style", ctx.lineStyle);
        o.put("fill", ctx.fillArgb);
        o.put("fillAlpha", ctx.fillAlpha);
        if (image != null) {
            o.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        }
        return o;
    }

    static MgShape fromJson(JSONObject o) throws JSONException {
        JSONArray a = o.getJSONArray("pts");
        float[] pts = new float[a.length()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = (float) a.getDouble(i);
        }
        GiContext c = new GiContext();
        c.lineArgb = o.getInt("line");
        c.lineAlpha = o.getInt("lineAlpha");
        c.width = (float) o.getDouble("width");
        c.lineStyle = o.getInt("style");
        c.fillArgb = o.getInt("fill");
        c.fillAlpha = o.getInt("fillAlpha");
        byte[] img = o.has("image") ? Base64.decode(o.getString("image"), Base64.NO_WRAP) : null;
        return new MgShape(o.getInt("id"), o.getString("type"), pts, c, img);
    }
}
