// Stand-in for the TouchVG engine (rhcad.touchvg): drawing attributes (line colour and alpha, width, style, fill).
package rhcad.touchvg.core;

public class GiContext {
    /** Line style that draws no outline. */
    static final int NULL_LINE = 5;

    int lineArgb = 0xFF000000;
    int lineAlpha = 255;
    float width = 1;
    int lineStyle;
    /** A fill colour with alpha 0 (e.g. Color.TRANSPARENT) means no fill. */
    int fillArgb;
    int fillAlpha = 255;

    public GiContext() {
    }

    GiContext(GiContext src) {
        set(src, -1);
    }

    /** Copies the fields picked by mask: 1 line colour, 2 line alpha, 4 width, 8 style, 16 fill colour, 32 fill alpha. */
    void set(GiContext src, int mask) {
        if ((mask & 1) != 0) lineArgb = src.lineArgb;
        if ((mask & 2) != 0) lineAlpha = src.lineAlpha;
        if ((mask & 4) != 0) width = src.width;
        if ((mask & 8) != 0) lineStyle = src.lineStyle;
        if ((mask & 16) != 0) fillArgb = src.fillArgb;
        if ((mask & 32) != 0) fillAlpha = src.fillAlpha;
    }

    public void setLineAlpha(int alpha) {
        lineAlpha = Math.max(0, Math.min(255, alpha));
    }

    public int getLineAlpha() {
        return lineAlpha;
    }

    /** The line colour as set; its alpha is kept apart in the line alpha. Opaque white (-1) is the eraser's. */
    public Argb getLineColor() {
        return new Argb(lineArgb);
    }

    /** Widths are never tied to a zoom here: documents are shown at 1:1. */
    public boolean isAutoScale() {
        return false;
    }

    public void setLineColor(int argb) {
        lineArgb = argb;
    }

    public void setLineWidth(float w) {
        width = Math.max(0, w);
    }

    public float getLineWidth() {
        return width;
    }

    public void setLineStyle(int style) {
        lineStyle = style;
    }

    public void setFillColor(int argb) {
        fillArgb = argb;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = Math.max(0, Math.min(255, alpha));
    }

    public static final class Argb {
        private final int argb;

        Argb(int argb) {
            this.argb = argb;
        }

        public int getARGB() {
            return argb;
        }
    }
}
