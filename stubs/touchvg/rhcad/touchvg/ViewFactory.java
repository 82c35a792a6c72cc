// Stand-in for the TouchVG engine (rhcad.touchvg): creates view helpers.
package rhcad.touchvg;

import rhcad.touchvg.view.ViewHelperImpl;

public class ViewFactory {

    /** Needs no Context: the view itself is made later by createSurfaceView. */
    public static IViewHelper createHelper() {
        return new ViewHelperImpl();
    }
}
