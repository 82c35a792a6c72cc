// Stand-in for the TouchVG engine (rhcad.touchvg): the facade over a drawing view and its core.
package rhcad.touchvg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.view.impl.ViewCreator;

public interface IViewHelper {

    void createSurfaceView(Context context, ViewGroup container, Bundle savedState);

    boolean valid();

    void onPause();

    void onResume();

    void onDestroy();

    void onSaveInstanceState(Bundle outState, String rootPath);

    void onRestoreInstanceState(Bundle savedState);

    GiCoreView coreView();

    IGraphView getGraphView();

    ViewCreator getViewCreator();

    void setCommand(String name);

    void setLineColor(int argb);

    void setLineAlpha(int alpha);

    void setStrokeWidth(float width);

    float getStrokeFloatWidth();

    float getStrokeFloatWidth(boolean autoScale);

    void setFillColor(int argb);

    void setFillAlpha(int alpha);

    void setLineStyle(int style);

    void startUndoRecord(String folder);

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    void startRecord(String folder, boolean append);

    void stopRecord();

    boolean loadFromFile(String path);

    boolean saveToFile(String path);

    int insertImageFromFile(String path, int displayWidth);

    boolean removeShape(int sid);

    void beforeSavePNG();

    boolean savePNG(Bitmap bitmap, String path);

    Bitmap extentSnapshot(int margin, boolean transparent, MgCoreView.AcquireType type, boolean unused);
}
