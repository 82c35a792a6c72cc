// Stand-in for the TouchVG engine (rhcad.touchvg): a shape document reachable through a handle.
package rhcad.touchvg.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MgShapeDoc {
    private static final Map<Long, WeakReference<MgShapeDoc>> DOCS = new HashMap<>();
    private static long lastHandle;

    final long handle;
    private final MgShapes shapes = new MgShapes();

    MgShapeDoc() {
        synchronized (DOCS) {
            Iterator<WeakReference<MgShapeDoc>> it = DOCS.values().iterator();
            while (it.hasNext()) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            handle = ++lastHandle;
            DOCS.put(handle, new WeakReference<>(this));
        }
    }

    public static MgShapeDoc fromHandle(long handle) {
        synchronized (DOCS) {
            WeakReference<MgShapeDoc> ref = DOCS.get(handle);
            return ref != null ? ref.get() : null;
        }
    }

    public MgShapes getCurrentShapes() {
        return shapes;
    }
}
