// Stand-in for the TouchVG engine (rhcad.touchvg): a graph view with an adapter and a cursor.
package rhcad.touchvg.view;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.view.internal.BaseViewAdapter;

public interface BaseGraphView extends IGraphView {

    BaseViewAdapter viewAdapter();

    void setDisplayCursor(boolean display);
}
