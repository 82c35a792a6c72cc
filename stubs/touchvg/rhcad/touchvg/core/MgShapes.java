// Stand-in for the TouchVG engine (rhcad.touchvg): the ordered shape list of a document (back to front).
package rhcad.touchvg.core;

import java.util.ArrayList;
import java.util.List;

public class MgShapes {
    private final List<MgShape> list = new ArrayList<>();

    public synchronized int getShapeCount() {
        return list.size();
    }

    public synchronized MgShape getShapeAtIndex(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Moves the shape with this id behind all others; false when it is not in this list. */
    public synchronized boolean bringToBack(int sid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == sid) {
                list.add(0, list.remove(i));
                return true;
            }
        }
        return false;
    }

    synchronized List<MgShape> copy() {
        return new ArrayList<>(list);
    }

    synchronized void set(List<MgShape> shapes) {
        list.clear();
        list.addAll(shapes);
    }

    synchronized void add(MgShape shape) {
        list.add(shape);
    }
}
