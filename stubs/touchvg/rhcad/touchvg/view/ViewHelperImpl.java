// Stand-in for the TouchVG engine (rhcad.touchvg): the view helper, wiring the core to an SFGraphView.
package rhcad.touchvg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.view.impl.Snapshot;
import rhcad.touchvg.view.impl.ViewCreator;

public class ViewHelperImpl implements IViewHelper {
    private static final String STATE_KEY = "touchvg.docPath";

    private final GiCoreView core = new GiCoreView();
    private SFGraphView view;

    public SFGraphView view() {
        return view;
    }

    @Override
    public void createSurfaceView(Context context, ViewGroup container, Bundle savedState) {
        view = new SFGraphView(context, core);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean valid() {
        return view != null;
    }

    @Override
    public void onPause() {
        core.pausePlay(true);
    }

    @Override
    public void onResume() {
        core.pausePlay(false);
        if (view != null) {
            view.regen();
        }
    }

    @Override
    public void onDestroy() {
        core.stopPlayRecord();
    }

    /** Keeps the drawing in a cache file across re-creation. */
    @Override
    public void onSaveInstanceState(Bundle outState, String rootPath) {
        if (view == null) {
            return;
        }
        File file = new File(view.getContext().getCacheDir(), "touchvg-state.vg");
        if (core.saveToFile(file.getPath())) {
            outState.putString(STATE_KEY, file.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        String path = savedState != null ? savedState.getString(STATE_KEY) : null;
        if (path != null) {
            loadFromFile(path);
        }
    }

    @Override
    public GiCoreView coreView() {
        return core;
    }

    @Override
    public IGraphView getGraphView() {
        return view;
    }

    @Override
    public ViewCreator getViewCreator() {
        return new ViewCreator(view);
    }

    @Override
    public void setCommand(String name) {
        core.setCommand(name);
    }

    @Override
    public void setLineColor(int argb) {
        core.getContext(true).setLineColor(argb);
    }

    @Override
    public void setLineAlpha(int alpha) {
        core.getContext(true).setLineAlpha(alpha);
    }

    @Override
    public void setStrokeWidth(float width) {
        core.getContext(true).setLineWidth(width);
    }

    @Override
    public float getStrokeFloatWidth() {
        return core.getContext(false).getLineWidth();
    }

    /** Widths are not scaled with a zoom here, so both forms give the set width. */
    @Override
    public float getStrokeFloatWidth(boolean autoScale) {
        return core.getContext(false).getLineWidth();
    }

    @Override
    public void setFillColor(int argb) {
        core.getContext(true).setFillColor(argb);
    }

    @Override
    public void setFillAlpha(int alpha) {
        core.getContext(true).setFillAlpha(alpha);
    }

    @Override
    public void setLineStyle(int style) {
        core.getContext(true).setLineStyle(style);
    }

    /** Undo history is kept in memory; a new record starts empty. */
    @Override
    public void startUndoRecord(String folder) {
        core.resetUndo();
    }

    @Override
    public boolean canUndo() {
        return core.canUndo();
    }

    @Override
    public boolean canRedo() {
        return core.canRedo();
    }

    @Override
    public void undo() {
        afterStep(core.undo());
    }

    @Override
    public void redo() {
        afterStep(core.redo());
    }

    private void afterStep(List<Integer> removed) {
        if (removed == null || view == null) {
            return;
        }
        view.regen();
        for (int sid : removed) {
            view.viewAdapter().fireShapeDeleted(sid);
        }
        view.fireContentChanged();
    }

    @Override
    public void startRecord(String folder, boolean append) {
        core.startRecord(folder, append);
    }

    @Override
    public void stopRecord() {
        core.stopRecord();
    }

    @Override
    public boolean loadFromFile(String path) {
        boolean ok = core.loadFromFile(path);
        if (ok && view != null) {
            view.regen();
            view.fireContentChanged();
        }
        return ok;
    }

    @Override
    public boolean saveToFile(String path) {
        return core.saveToFile(path);
    }

    /** Adds the image displayWidth dp wide (at most the view width), centred in the view; returns its id or 0. */
    @Override
    public int insertImageFromFile(String path, int displayWidth) {
        if (view == null) {
            return 0;
        }
        float w = displayWidth * view.getResources().getDisplayMetrics().density;
        if (view.getWidth() > 0) {
            w = Math.min(w, view.getWidth());
        }
        int sid = core.insertImage(path, w, view.getWidth() > 0 ? view.getWidth() / 2f : w / 2,
                view.getHeight() > 0 ? view.getHeight() / 2f : w / 2);
        if (sid != 0) {
            view.regen();
            view.fireContentChanged();
        }
        return sid;
    }

    @Override
    public boolean removeShape(int sid) {
        if (!core.removeShape(sid)) {
            return false;
        }
        if (view != null) {
            view.regen();
            view.viewAdapter().fireShapeDeleted(sid);
            view.fireContentChanged();
        }
        return true;
    }

    /** Shapes are committed when a touch ends, so nothing is pending before a save. */
    @Override
    public void beforeSavePNG() {
    }

    /** Writes a PNG at exactly this path. */
    @Override
    public boolean savePNG(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Bitmap extentSnapshot(int margin, boolean transparent, MgCoreView.AcquireType type, boolean unused) {
        return view == null ? null : Snapshot.saveSnapShot(view, margin, false, type, unused, !transparent);
    }
}
