// Stand-in for the TouchVG engine (rhcad.touchvg): switch for the cached (regenerate-on-demand) rendering.
package rhcad.touchvg.core;

public class OptimizeDraw {
    private static volatile boolean redrawAll;

    /** Views always draw from a cached bitmap that is regenerated when marked. */
    public static boolean enabledOptimizeDraw() {
        return true;
    }

    public static void markRedrawAll(boolean redraw) {
        redrawAll = redraw;
    }

    /** Returns and clears the mark; the next view that draws regenerates its cache. */
    public static boolean takeRedrawAll() {
        boolean r = redrawAll;
        redrawAll = false;
        return r;
    }
}
