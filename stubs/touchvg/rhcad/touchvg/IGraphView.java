// Stand-in for the TouchVG engine (rhcad.touchvg): a drawing view and its listeners.
package rhcad.touchvg;

public interface IGraphView {

    void setGestureEnabled(boolean enabled);

    void setOnContentChangedListener(OnContentChangedListener listener);

    interface OnContentChangedListener {
        void onContentChanged(IGraphView view);
    }

    interface OnSelectionChangedListener {
        void onSelectionChanged(IGraphView view);
    }

    interface OnShapeDeletedListener {
        void onShapeDeleted(IGraphView view, int sid);
    }
}
