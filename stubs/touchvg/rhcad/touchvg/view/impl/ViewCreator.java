// Stand-in for the TouchVG engine (rhcad.touchvg): gives access to the main view's adapter.
package rhcad.touchvg.view.impl;

import rhcad.touchvg.view.SFGraphView;
import rhcad.touchvg.view.internal.BaseViewAdapter;

public class ViewCreator {
    private final SFGraphView view;

    public ViewCreator(SFGraphView view) {
        this.view = view;
    }

    /** Null until the view has been created. */
    public BaseViewAdapter getMainAdapter() {
        return view != null ? view.viewAdapter() : null;
    }
}
