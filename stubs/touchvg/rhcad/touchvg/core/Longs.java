// Stand-in for the TouchVG engine (rhcad.touchvg): a list of document handles.
package rhcad.touchvg.core;

import java.util.ArrayList;
import java.util.List;

public class Longs {
    private final List<Long> items = new ArrayList<>();

    public int count() {
        return items.size();
    }

    public long get(int index) {
        return items.get(index);
    }

    void add(long value) {
        items.add(value);
    }

    void clear() {
        items.clear();
    }
}
