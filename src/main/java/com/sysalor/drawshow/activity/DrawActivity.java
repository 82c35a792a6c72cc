/*
 * Hosts a drawing canvas driven by a TouchVG view helper in one of three modes read from the
 * intent: teacher, student or new drawing. On first window focus a background task loads any saved
 * drawing and starts recording strokes, while teacher and student modes also replay a recorded
 * tutorial part by part through the core view. Background work runs on TaskExecutor threads and
 * reports back through ActivityHandler messages, which update the navigation buttons, step counter
 * and gesture state on the main thread. Tool buttons copy settings from the shared EditToolBean
 * into the view helper, and the seek bars write width and alpha back into the bean for the
 * selected tool. Saving runs saveDrawing inside an Rx observable, writing the vector file,
 * recorded work, addition info, export image and thumbnail, and onSaveFinished then restores the
 * display and closes the progress dialog.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.EditToolBean;
import com.sysalor.drawshow.bean.EditToolSelectType;
import com.sysalor.drawshow.bean.Painting;
import com.sysalor.drawshow.bean.RecordState;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.SubmitParamsBean;
import com.sysalor.drawshow.dialog.CanvasInvalidPromptDialog;
import com.sysalor.drawshow.dialog.ColorPickerDialog;
import com.sysalor.drawshow.dialog.DrawSavingDialog;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.dialog.UseFillingTipsDialog;
import com.sysalor.drawshow.engine.AdditionInfo;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.KeyFileUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.ScreenUtil;
import com.sysalor.drawshow.util.TaskExecutor;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.ViewUtil;
import com.sysalor.drawshow.util.ZoomLevels;
import com.sysalor.drawshow.view.CircleImageView;
import com.sysalor.drawshow.view.DrawShowBottomView;
import com.sysalor.drawshow.view.PaletteView;
import com.sysalor.drawshow.view.ShowLineView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;
import rhcad.touchvg.core.GiContext;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.Longs;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.core.MgShape;
import rhcad.touchvg.core.MgShapeBit;
import rhcad.touchvg.core.MgShapeDoc;
import rhcad.touchvg.core.MgShapes;
import rhcad.touchvg.core.OptimizeDraw;
import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.CanvasAdapter;
import rhcad.touchvg.view.SFGraphView;
import rhcad.touchvg.view.ViewHelperImpl;
import rhcad.touchvg.view.impl.Snapshot;
import rhcad.touchvg.view.internal.BaseViewAdapter;
import rhcad.touchvg.view.internal.GestureListener;

import rx.Observable;
import rx.Subscriber;

public class DrawActivity extends BaseActivity implements ColorPickerDialog.OnColorPickedListener, IGraphView.OnSelectionChangedListener, CanvasAdapter.CanvasAdapterListener, GestureListener.ShapeListener {
    /**
     * Preview style passed to both ShowLineView widgets: the width seek bar sets it to 1 when a
     * drag starts and the alpha seek bar sets it to 4. Being static, it is shared by every
     * instance of this activity.
     */
    public static int showLineMode = 1;

    /**
     * Built in initFromIntent from tutorialPath when one is known, otherwise from workingFolder.
     * It supplies the record, undo, saved-file, snapshot, export and thumbnail paths used
     * throughout.
     */
    private Painting painting;
    /**
     * Filled first from the working folder and then from the intent. It carries the background
     * shape id, saved part index, select type, material type and record flag, and saveAdditionInfo
     * writes it back to the working folder.
     */
    private AdditionInfo additionInfo;

    /**
     * An ActivityHandler created in onCreate before any background task starts, so executor
     * threads can always post UI updates to it.
     */
    private Handler handler;

    private ImageView bgButton, finishImage, backButton, switchButton, currentToolButton, exportButton;
    private ShowLineView widthShowLineView, alphaShowLineView;
    private TextView widthTipView, alphaTipView, stepTextView;
    private PaletteView colorPalette;
    private RelativeLayout widthShowLayout, alphaShowLayout, animLayout;
    private ImageView previewImage;
    private DrawShowBottomView bottomView;
    private ImageView fillingButton, floodFillButton, colorPickerButton, fixButton, undoButton, redoButton, rightButton, forwardButton, backwardButton, saveButton;
    private ImageView arwL, arwR, thicknessImage, alphaImage, penButton, penBlendButton, eraseBlendButton;
    private SeekBar penWidthSeekBar, colorAlphaSeekBar;
    private LinearLayout seekBarLayout, widthSeekLayout, alphaSeekLayout, finishLayout;
    /**
     * isPlaying is set during part playback and blocks save, share and back; isSaving runs from
     * saveDrawing until onSaveFinished; shouldLoadFile decides whether loadDrawingAsync reads a
     * saved file; isDrawing mirrors onDrawShape for the eraser indicator.
     */
    private boolean isRemovingImage, isDrawing, shouldLoadFile, isPlaying, isQuickPlay, isSaving;
    private Button finishButton;
    /**
     * partCount comes from the played record and partIndex is the current played or recorded part,
     * both shown by updateStepText. stepCounter counts shapes added since the last teacher part,
     * and loadCount stays 0 until loadDrawingAsync finishes, which keeps undo, redo and save
     * disabled.
     */
    private int partCount, partIndex, stepCounter = 0, loadCount, savedBackwardVisibility, savedFinishVisibility;
    private int savedArrowLeftVisibility, savedArrowRightVisibility;
    /**
     * Size of the last export snapshot, computed in createSnapshot and passed to the share screen;
     * both are 0 when the drawing extent was empty.
     */
    private double snapshotWidth, snapshotHeight;
    /**
     * workingFolder comes from the intent or is a new timestamp folder ending in ".bak".
     * tutorialPath is read from the intent only when no working folder was given, or from
     * additionInfo when the work came from lessons.
     */
    private String workingFolder, tutorialPath;
    private ImageView savePartButton;
    private GiCoreView coreView;
    private LinearLayout toolsMenuLayout;
    private ImageView toolsMenuButton, toolsLineButton, toolsCircleButton, toolsSquareButton, shixinCircleButton, shixinSquareButton, innerCircleButton;
    private ColorPickerDialog colorPickerDialog;
    DrawSavingDialog savingDialog;
    private CircleImageView colorPickerShow;
    private View colorPickerBackground;
    /**
     * Read from the intent. When true, share and exit stop recording and destroy the view helper
     * before leaving, and the value is stored in additionInfo on every save.
     */
    boolean canRecord = false;
    /**
     * Read from the intent; when true and the mode is not teacher, loadDrawingAsync inserts the
     * intent's image once loading ends.
     */
    private boolean needToBottom;
    /**
     * backgroundShapeId 0 means no background image. displayModeIndex counts switch-button taps
     * and is always used modulo 3. materialType defaults to 4 and picks the insert width and
     * clear-background export. defaultAlpha 70 is the line alpha given to played tutorial shapes.
     */
    private int backgroundShapeId = 0, displayModeIndex = 0, materialType, defaultAlpha = 70;
    /**
     * The acquire type the view should show. applyLineAlphaToShapes and playPartsInternal switch
     * to kPlayingDoc to collect shapes and then restore this value.
     */
    private MgCoreView.AcquireType acquireType = MgCoreView.AcquireType.kAll;
    /**
     * Holds every tool's colour, width, alpha and style, plus the selected tool type, the record
     * state and the show-tools flag. The seek bar listeners read the selected tool type to decide
     * which field to update.
     */
    private EditToolBean toolBean = new EditToolBean();
    /**
     * In teacher recording, onAddShape closes a part after every 30 added shapes while
     * stepInterval is positive. createNewMode 1 shows the in-page animation layout instead of
     * starting DrawingLoadActivity.
     */
    private int stepInterval = 30, createNewMode;

    private boolean savedRightVisible;
    private IViewHelper viewHelper = ViewFactory.createHelper();
    private rx.subscriptions.CompositeSubscription subscription;
    private final int defaultMode = 1;
    /**
     * Read by updatePanelVisibility: the five tool states toggle the seek bar panel and CLOSE
     * hides it.
     */
    private int panelState = PanelState.PENCIL;

    private boolean savedForwardVisible;
    /**
     * Counts threads inside playPartsInternal; only the caller that raises it to 1 plays parts, so
     * overlapping taps do not drive the core view at the same time.
     */
    private final AtomicInteger busyCounter = new AtomicInteger();

    /**
     * Maps a shape handle to its original line alpha when playPartsInternal overwrote an alpha
     * other than defaultAlpha. applyLineAlphaToShapes reads it back in display mode 2.
     */
    private HashMap<Integer, Integer> shapeAlphaMap = new HashMap<>();

    /**
     * Shrink depth of the current exportBitmap recursion; it returns to 0 after a successful
     * export or after the third shrink.
     */
    int exportCount = 0;

    /**
     * Makes onWindowFocusChanged start loading only once per activity instance.
     */
    private boolean loadStarted;

    /**
     * Panel states used by updatePanelVisibility. Each tool selector sets its own state before
     * toggling, and actions such as undo, redo, save and switching set CLOSE to hide the seek
     * bars.
     */
    private static class PanelState {
        static final int PENCIL = 10;
        static final int BRUSH = 11;
        static final int ERASE = 12;
        static final int FILLING = 13;
        static final int FLOOD_FILL = 14;
        static final int CLOSE = 15;
    }

    /**
     * Shared by the six shape buttons in the tools menu. Each one sets the menu's visibility and
     * then selectToolById applies the matching draw command and icon.
     */
    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.toolsCircle:
                    setColorPickerVisible(false);
                    selectToolById(R.id.toolsCircle);
                    break;
                case R.id.toolsLine:
                    setColorPickerVisible(false);
                    selectToolById(R.id.toolsLine);
                    break;
                case R.id.toolsMenu:
                    // Opens the menu when it is currently gone and closes it when it is visible,
                    // so the menu button toggles; the other entries always close it after a
                    // choice.
                    setColorPickerVisible(toolsMenuLayout.getVisibility() == View.GONE);
                    selectToolById(R.id.toolsMenu);
                    break;
                case R.id.toolsSquare:
                    setColorPickerVisible(false);
                    selectToolById(R.id.toolsSquare);
                    break;
                case R.id.shape_shixin_circle:
                    setColorPickerVisible(false);
                    selectToolById(R.id.shape_shixin_circle);
                    break;
                case R.id.shape_shixin_square:
                    setColorPickerVisible(false);
                    selectToolById(R.id.shape_shixin_square);
                    break;
                default:
            }
        }
    };

    /**
     * Non-static inner class, so besides the weak reference it also calls the outer activity
     * directly (getString, sendBroadcast, setBackgroundShape, animLayout). Created with the
     * default constructor in onCreate, it runs on the main thread and is the only place background
     * results reach the views.
     */
    public class ActivityHandler extends Handler {
        private WeakReference<DrawActivity> activityRef;

        public ActivityHandler(DrawActivity drawActivity) {
            activityRef = new WeakReference<>(drawActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null)
                return;
            // Messages that arrive after the activity has started finishing are dropped, so no
            // views are updated on a closing screen.
            if (activityRef.get().isFinishing()) {
                return;
            }
            DrawActivity drawActivity = activityRef.get();
            switch (msg.what) {
                // Sent by startRecordPlayback once the tutorial record is open. Teacher mode plays
                // every part quickly to the end. Student mode shows the right and forward buttons,
                // lets a tap on the preview act as the right button, and resumes at the saved part
                // if there is one.
                case 0:
                    switch (AppConfig.getInstance().selectType) {
                        case TEACHER:
                            drawActivity.startTeacherPlayback();
                            break;
                        case STUDENT:
                            // Tapping the preview image starts playback exactly as the right
                            // button would.
                            drawActivity.previewImage.setOnClickListener(v -> drawActivity.rightButton.performClick());
                            drawActivity.backwardButton.setVisibility(View.GONE);
                            drawActivity.rightButton.setVisibility(View.VISIBLE);
                            drawActivity.forwardButton.setVisibility(View.VISIBLE);
                            drawActivity.resumeStudentPart();
                            break;
                        default:
                    }
                    break;

                // Sent when the user deletes the background image shape. The assignment clears the
                // field to 0 before it is passed on, and the button returns to the add-picture
                // icon.
                case 8:
                    setBackgroundShape(backgroundShapeId = 0);
                    drawActivity.bgButton.setImageResource(R.mipmap.picture_on);
                    break;

                // Sent by endPlayback once every tutorial part has been moved into the drawing
                // document. The canvas is redrawn, gestures come back, and recording starts (which
                // also inserts the intent image), then the loading screen is dismissed.
                case 7: {
                    if (drawActivity.viewHelper.getViewCreator() == null) return;
                    if (drawActivity.viewHelper.getViewCreator().getMainAdapter() == null) return;
                    drawActivity.viewHelper.getViewCreator().getMainAdapter().redraw(true);
                    drawActivity.viewHelper.getGraphView().setGestureEnabled(true);
                    // setRecordPlaying returns early when already in PLAY, so a repeated message
                    // does not restart recording or insert the image a second time.
                    drawActivity.setRecordPlaying(true);
                    drawActivity.updateStepText();

                    Intent intent = new Intent();
                    intent.setAction(getString(R.string.action_drawing_load_dismiss));
                    sendBroadcast(intent);
                    if (createNewMode == 1) {
                        if (animLayout.getVisibility() == View.VISIBLE) {
                            Animation anim = AnimationUtils.loadAnimation(DrawActivity.this, R.anim.colorpicker_hide);
                            animLayout.startAnimation(anim);
                            animLayout.setVisibility(View.GONE);
                        }
                    }
                    return;
                }

                // Sent with 1 after playPartsInternal and with 5 after applyLineAlphaToShapes.
                // Both recompute the navigation buttons from the core view's current part.
                case 1:
                case 5:
                    if (drawActivity.viewHelper.getViewCreator() == null) return;
                    if (drawActivity.viewHelper.getViewCreator().getMainAdapter() == null)
                        return;
                    drawActivity.viewHelper.getViewCreator().getMainAdapter().redraw(true);
                    drawActivity.viewHelper.getGraphView().setGestureEnabled(true);
                    final boolean isLast = drawActivity.viewHelper.coreView().isLast(false);
                    final boolean isFirst = drawActivity.viewHelper.coreView().isFirst(false);
                    // Backward shows only between the first and last part; right and forward show
                    // until the last part, where finish replaces them. For example, at the first
                    // of five parts backward is hidden and right, forward are visible; at the
                    // fifth only finish is visible.
                    drawActivity.backwardButton.setVisibility(!isLast && !isFirst ? View.VISIBLE : View.GONE);
                    drawActivity.rightButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
                    drawActivity.forwardButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
                    drawActivity.finishButton.setVisibility(!isLast ? View.GONE : View.VISIBLE);
                    // The listener captures isLast from this message and is replaced each time
                    // message 1 or 5 arrives, so it always reflects the latest part.
                    drawActivity.finishButton.setOnClickListener(v -> {
                        if (!isLast) return;
                        drawActivity.bgButton.setImageResource(R.mipmap.no_display);
                        final boolean fromLessons = drawActivity.getIntent().getBooleanExtra("isFromLessons", false);
                        drawActivity.bgButton.setVisibility(fromLessons ? View.VISIBLE : View.GONE);
                        // Finishing switches the view to the student's own drawing document, zooms
                        // to its extent, then goes back, which may ask whether to save.
                        drawActivity.viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kDrawingDoc, true);
                        drawActivity.finishLayout.setVisibility(View.VISIBLE);
                        drawActivity.viewHelper.coreView().zoomToExtent();
                        drawActivity.finishButton.setVisibility(View.GONE);
                        drawActivity.onBackPressed();
                    });
                    // playPartsAsync disabled the switch button while parts were playing; it
                    // becomes usable again here.
                    drawActivity.switchButton.setEnabled(true);

                    // The load-dismiss broadcast is sent after every part update as well as after
                    // loading, so any listening loading screen closes.
                    Intent intentfl = new Intent();
                    intentfl.setAction(getString(R.string.action_drawing_load_dismiss));
                    sendBroadcast(intentfl);
                    if (createNewMode == 1) {
                        if (animLayout.getVisibility() == View.VISIBLE) {
                            Animation anim = AnimationUtils.loadAnimation(DrawActivity.this, R.anim.colorpicker_hide);
                            animLayout.startAnimation(anim);
                            animLayout.setVisibility(View.GONE);
                        }
                    }
                    break;

                // Sent by playPartsInternal after partIndex is updated.
                case 3:
                    drawActivity.updateStepText();

                    break;
                // Sent by delayedStudentStart when there is no saved part index, showing the
                // finished-drawing preview from the painting's files.
                case 4:
                    drawActivity.previewImage.setVisibility(View.VISIBLE);
                    drawActivity.loadPreviewImage(drawActivity.previewImage);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Flag from the bottom tool bar: -1 hides the left arrow, 0 shows both arrows, and any other
     * value hides the right arrow.
     */
    private void setArrowVisibility(int flag) {
        if (flag == -1) {
            arwL.setVisibility(View.GONE);
            arwR.setVisibility(View.VISIBLE);
        } else if (flag == 0) {
            arwL.setVisibility(View.VISIBLE);
            arwR.setVisibility(View.VISIBLE);
        } else {
            arwL.setVisibility(View.VISIBLE);
            arwR.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts while the preview is visible. In student mode the preview is replaced by the
     * finish-image overlay and the background button switches to its hide icon, shown only for
     * work that came from lessons.
     */
    private void hidePreviewImage() {
        if (previewImage != null && previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
            if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                bgButton.setImageResource(R.mipmap.no_display);
                boolean fromLessons = getIntent().getBooleanExtra("isFromLessons", false);
                bgButton.setVisibility(fromLessons ? View.VISIBLE : View.GONE);
                loadPreviewImage(finishImage);
                finishLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Right-button handler: plays the next part at normal speed through setPlayingEnabled(true),
     * which reaches nextPart on a worker thread. isPlaying stays true until that worker finishes.
     */
    private synchronized void startPlayback() {
        resetToolActivation();
        isPlaying = true;
        isQuickPlay = false;
        viewHelper.coreView().setPlayNextQuick(false);
        hidePreviewImage();
        setPlayingEnabled(true);
        hideNavButtons();
    }

    /**
     * Forward-step handler: switches the core view to quick, part-by-part play and unpauses it.
     * The 100 ms sleep runs on the thread that handled the click, before the right button's
     * visibility is checked.
     */
    private synchronized void stepForwardPlayback() {
        isPlaying = true;
        resetToolActivation();
        isQuickPlay = true;
        viewHelper.coreView().setPlayNextQuick(true);
        viewHelper.coreView().setPlayModeByParts(true);
        viewHelper.coreView().pausePlay(false);
        try {
            Thread.sleep(100);
        } catch (Exception ignored) {
        }
        // The right button is visible only while parts remain (see messages 1 and 5). With parts
        // left the next part is played; at the end only the step buttons are hidden and isPlaying
        // is cleared at once.
        if (rightButton.getVisibility() == View.VISIBLE) {
            hidePreviewImage();
            setPlayingEnabled(true);
            hideNavButtons();
            forwardButton.setVisibility(View.GONE);
            backwardButton.setVisibility(View.GONE);
        } else {
            forwardButton.setVisibility(View.GONE);
            backwardButton.setVisibility(View.GONE);
            isPlaying = false;
        }
    }

    /**
     * Backward-step handler: same quick, part-by-part setup as stepping forward, then
     * setPlayingEnabled(false) plays the previous part. Unlike the forward step it does not set
     * isPlaying.
     */
    private synchronized void stepBackwardPlayback() {
        resetToolActivation();
        isQuickPlay = true;
        viewHelper.coreView().setPlayNextQuick(true);
        viewHelper.coreView().setPlayModeByParts(true);
        viewHelper.coreView().pausePlay(false);
        try {
            Thread.sleep(100);
        } catch (Exception ignored) {
        }
        hidePreviewImage();
        forwardButton.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        setPlayingEnabled(false);
        hideNavButtons();
    }

    /**
     * Runs on a TaskExecutor thread from startPlayAsync. playParts from 0 to Integer.MAX_VALUE
     * plays every recorded part, then the played shapes are moved into the drawing document so the
     * teacher can keep drawing on top of them.
     */
    private void endPlayback() {
        GiCoreView coreView = viewHelper.coreView();
        coreView.playParts(0, Integer.MAX_VALUE, -30);
        partIndex = coreView.getPlayCurPartIndex(false);
        coreView.movePlayingDocToDrawingDoc();
        if (viewHelper != null && viewHelper.getGraphView() != null && ((BaseGraphView) viewHelper.getGraphView()).viewAdapter() != null) {
            ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);
        }
        // isPlaying is cleared before message 7, which re-enables gestures and starts recording on
        // the main thread.
        isPlaying = false;
        handler.sendEmptyMessage(7);
        // With optimized drawing on, an extra canvas redraw is needed after regenAll.
        if (OptimizeDraw.enabledOptimizeDraw()) {
            redrawCanvas(false);
        }
    }

    /**
     * Runs on a worker thread after a one-second delay. It caches the core view in the field,
     * opens the painting's record folder for playback with dynamic zoom, reads the part count, and
     * hands off to message 0.
     */
    private void startRecordPlayback() {
        coreView = viewHelper.coreView();
        if (coreView == null)
            return;
        coreView.setRecordZoomType(GiCoreView.RecordZoomType.kDynZoom);
        coreView.startPlay(painting.getRecordFolder(), BaseViewAdapter.getTick(), false);
        partCount = coreView.getPlayPartCnt(false);
        handler.sendEmptyMessage(0);
    }

    /**
     * Teacher playback jumps straight to the end in quick mode and keeps no part-by-part
     * navigation.
     */
    private void startTeacherPlayback() {
        isQuickPlay = true;
        viewHelper.coreView().setPlayNextQuick(true);
        startPlayAsync();
    }

    /**
     * endPlayback runs on the executor, while gestures are turned off at once on the calling
     * thread; message 7 turns them back on.
     */
    private void startPlayAsync() {
        TaskExecutor.execute(this::endPlayback);
        final IGraphView view = viewHelper.getGraphView();
        if (view != null) {
            view.setGestureEnabled(false);
        }
    }

    /**
     * Returns when the saved part index is 0 or less, since there is nothing to resume. Otherwise
     * it hides navigation, shows the finished-image overlay and replays quickly up to the saved
     * part.
     */
    private void resumeStudentPart() {
        if (additionInfo.getPartIndex() <= 0) return;
        if (viewHelper == null) return;
        final IGraphView view = viewHelper.getGraphView();
        if (view != null) {
            view.setGestureEnabled(false);
        }
        rightButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        loadPreviewImage(finishImage);
        finishLayout.setVisibility(View.VISIBLE);
        bgButton.setImageResource(R.mipmap.no_display);
        hidePreviewImage();
        isQuickPlay = true;
        viewHelper.coreView().setPlayNextQuick(true);
        playPartsAsync(true, additionInfo.getPartIndex());
    }

    /**
     * Playback runs on the executor. Gestures and the switch button are disabled now and
     * re-enabled by message 1 once the parts have played.
     */
    private void playPartsAsync(boolean isPlay, int index) {
        TaskExecutor.execute(() -> playPartsInternal(isPlay, index));
        final IGraphView view = viewHelper.getGraphView();
        if (view != null) {
            view.setGestureEnabled(false);
        }
        switchButton.setEnabled(false);
    }

    /**
     * true plays the next part and false the previous one; the index is always 0 here, so nextPart
     * or prevPart is used.
     */
    private void setPlayingEnabled(boolean enabled) {
        playPartsAsync(enabled, 0);
    }

    /**
     * Only the caller that raises busyCounter to 1 does the work; every caller decrements on exit.
     * For example, with two fast taps the first raises it to 1 and plays, the second raises it to
     * 2, skips and drops it to 1, and the first leaves it at 0.
     */
    private void playPartsInternal(boolean isPlay, int index) {
        if (busyCounter.incrementAndGet() <= 1) {
            GiCoreView coreView = viewHelper.coreView();
            if (isPlay) {
                // index is a part count and is passed as index - 1 for the last part to play: a
                // saved index of 3 passes 2. An index of 0 or less plays only the next part.
                if (index <= 0) {
                    coreView.nextPart(-40);
                } else {
                    coreView.playParts(-1, index - 1, -40);
                }
            } else {
                coreView.prevPart(-40);
            }
            // partIndex is read back from the core view rather than computed, then message 3 shows
            // it.
            partIndex = coreView.getPlayCurPartIndex(false);
            handler.sendEmptyMessage(3);

            // Lower the line alpha of the played shapes, remembering each shape's own alpha
            Longs longs = new Longs();
            // Acquisition is switched to the playing document only long enough to collect its
            // front docs, then set back to the activity's acquireType so the on-screen mode is
            // unchanged.
            coreView.setAcquireType(MgCoreView.AcquireType.kPlayingDoc, false);
            coreView.acquireFrontDocs(longs);
            viewHelper.coreView().setAcquireType(acquireType, false);

            GiContext context = new GiContext();
            // In display mode 2 (displayModeIndex % 3 == 2) played shapes keep their own alpha, so
            // the context is neither given the default alpha nor applied.
            if (displayModeIndex % 3 != 2) {
                context.setLineAlpha(defaultAlpha);
            }
            for (int i = 0; i < longs.count(); i++) {
                MgShapeDoc docEx = MgShapeDoc.fromHandle(longs.get(i));
                if (docEx == null) {
                    continue;
                }
                MgShapes out = docEx.getCurrentShapes();
                for (int j = 0; j < out.getShapeCount(); j++) {
                    MgShape shape = out.getShapeAtIndex(j);
                    if (shape != null) {
                        GiContext oriContext = shape.context();
                        // Shapes whose line ARGB equals -1 are skipped, so they keep their own
                        // alpha and are not added to shapeAlphaMap.
                        if (oriContext.getLineColor().getARGB() != -1) {
                            // Only alphas that differ from defaultAlpha are remembered; a shape
                            // already at 70 needs no entry, because restoring it gives 70 anyway.
                            if (oriContext.getLineAlpha() != defaultAlpha) {
                                shapeAlphaMap.put(shape.toHandle(), oriContext.getLineAlpha());
                            }
                            if (displayModeIndex % 3 != 2) {
                                // Uses the same mask argument, 2, as applyLineAlphaToShapes.
                                shape.setContext(context, 2);
                            }
                        }
                    }
                }
            }
            // The handles filled by acquireFrontDocs are released once every shape has been
            // visited.
            GiCoreView.releaseDocs(longs);

            if (viewHelper != null && viewHelper.getGraphView() != null && ((BaseGraphView) viewHelper.getGraphView()).viewAdapter() != null) {
                ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);
            }
            // Message 1 refreshes the navigation buttons. isPlaying is cleared on this worker
            // thread, after the message has been posted.
            handler.sendEmptyMessage(1);
            isPlaying = false;
        }
        // Runs for skipped callers too, so the counter returns to 0 once every caller has left.
        busyCounter.decrementAndGet();
    }

    private void hideNavButtons() {
        backwardButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Runs once on the executor after first window focus, after a 500 ms pause. It loads any saved
     * file, starts recording, points the graph view at the record folder, reapplies the background
     * shape and inserts the intent image when asked, then dismisses the loading UI.
     */
    private void loadDrawingAsync() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        if (shouldLoadFile) {
            loadSavedFile();
        }
        // startRecording does nothing in teacher mode; teachers start recording in
        // setRecordPlaying after playback ends.
        startRecording();
        SFGraphView graphView = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        if (graphView != null) {
            graphView.setRecordPath(painting.getRecordFolder());
        }
        // The background id from additionInfo is applied after the saved file has been loaded.
        if (backgroundShapeId != 0) {
            setBackgroundShape(backgroundShapeId);
        }
        if (needToBottom && AppConfig.getInstance().selectType != ActionSelectType.TEACHER) {
            // insertImage changes the background button and records state, so it is posted to the
            // main thread.
            runOnUiThread(() -> loadIntentImage());
        }
        Intent intent = new Intent();
        intent.setAction(getString(R.string.action_drawing_load_dismiss));
        sendBroadcast(intent);
        // Only createNewMode 1 showed animLayout, and hideAnimLayout checks that mode itself.
        runOnUiThread(() -> hideAnimLayout());
        // Incremented last, so updateUndoRedoState keeps undo, redo and save disabled until
        // loading has fully finished.
        loadCount++;
    }

    /**
     * Fades out and hides the animation layout that onWindowFocusChanged showed for createNewMode
     * 1.
     */
    private void hideAnimLayout() {
        if (createNewMode == 1) {
            if (animLayout.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(DrawActivity.this, R.anim.colorpicker_hide);
                animLayout.startAnimation(anim);
                animLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks the dialog up by the tag that showSavingDialog uses and dismisses the last dialog
     * created, only while it is attached.
     */
    public void dismissSavingDialog() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("SaveProgressDialog");
        if (prev != null) {
            if (prev.isAdded()) {
                savingDialog.dismiss();
            }
        }
    }

    /**
     * Inserts the image whose URI came with the intent; insertImage returns at once when there is
     * none.
     */
    private void loadIntentImage() {
        Uri uri = getIntent().getData();
        insertImage(uri);
    }

    /**
     * With a tutorial path, painting was built from the tutorial, so its saved file is the
     * tutorial drawing and the working folder's own final file is loaded after it when present.
     * Without one, painting's saved file lies in the working folder.
     */
    private void loadSavedFile() {
        if (!TextUtils.isEmpty(tutorialPath)) {
            final String finalPath = painting.getSavedFile();
            viewHelper.loadFromFile(finalPath);

            if (!TextUtils.isEmpty(workingFolder)) {
                File tmpFile = new File(StoragePaths.getFinalVgPath(workingFolder));
                if (tmpFile.exists()) {
                    viewHelper.loadFromFile(tmpFile.getAbsolutePath());
                }
            }
        } else {
            final String finalPath = painting.getSavedFile();
            viewHelper.loadFromFile(finalPath);
        }
    }

    /**
     * Runs on the executor after a student switches display mode. Outside mode 2 every shape with
     * a line ARGB other than -1 gets defaultAlpha; in mode 2 each gets its remembered alpha, or
     * defaultAlpha when none was stored. It ends with a regen and message 5.
     */
    private void applyLineAlphaToShapes() {
        Longs longs = new Longs();
        viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kPlayingDoc, false);
        viewHelper.coreView().acquireFrontDocs(longs);
        viewHelper.coreView().setAcquireType(acquireType, false);

        GiContext context = new GiContext();
        context.setLineAlpha(defaultAlpha);
        for (int i = 0; i < longs.count(); i++) {
            MgShapeDoc docEx = MgShapeDoc.fromHandle(longs.get(i));
            if (docEx == null) {
                continue;
            }
            MgShapes out = docEx.getCurrentShapes();
            for (int j = 0; j < out.getShapeCount(); j++) {
                MgShape shape = out.getShapeAtIndex(j);
                // Example: a played shape drawn at alpha 200 was stored in shapeAlphaMap, so mode
                // 2 restores 200; a shape with no entry gets 70.
                if (displayModeIndex % 3 == 2) {
                    context.setLineAlpha(defaultAlpha);
                    if (shapeAlphaMap.containsKey(shape.toHandle())) {
                        context.setLineAlpha(shapeAlphaMap.get(shape.toHandle()));
                    }
                }
                if (shape.context().getLineColor().getARGB() != -1) {
                    shape.setContext(context, 2);
                }
            }
        }
        GiCoreView.releaseDocs(longs);
        ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);
        handler.sendEmptyMessage(5);
    }

    /**
     * Returns null when the drawing extent has no width or height. Otherwise the longer side is
     * scaled to 650 for landscape or square and 975 for portrait, and the other side keeps the
     * ratio.
     */
    private Bitmap createSnapshot(int margin, MgCoreView.AcquireType type, boolean isClearBg) {
        SFGraphView graphView = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        // In teach mode the tutorial lives in the playing document, so a request for the drawing
        // document is redirected there.
        if (type == MgCoreView.AcquireType.kDrawingDoc && Snapshot.isTeachMode) {
            type = MgCoreView.AcquireType.kPlayingDoc;
        }
        // Cleared first, so the share screen gets 0 by 0 when the extent is empty.
        snapshotWidth = snapshotHeight = 0;
        Rect rect = Snapshot.getDisplayExtent(graphView, type);
        if (rect.width() == 0 || rect.height() == 0)
            return null;
        // Example: a 1300 by 800 extent gives width 650 and height 650/1300 × 800 = 400; an 800 by
        // 1950 extent gives height 975 and width 975/1950 × 800 = 400.
        if (rect.width() >= rect.height()) {
            snapshotWidth = 650.0;
            snapshotHeight = BitmapUtils.divide(650.00, rect.width(), 3) * rect.height();
        } else {
            snapshotHeight = 975.0;
            snapshotWidth = BitmapUtils.divide(975.00, rect.height(), 3) * rect.width();
        }
        return exportBitmap(graphView, (int) Math.ceil(snapshotWidth), (int) Math.ceil(snapshotHeight), isClearBg, margin);
    }

    /**
     * Runs inside the save observable. Student mode saves the vector file into the working folder,
     * new mode into the working folder or painting root, and teacher mode writes no vector file
     * here. Every mode then saves the recorded work, addition info and images; any exception
     * yields false.
     */
    private boolean saveDrawing() {
        LogUtil.logVerbose("saveP", "3");
        isSaving = true;
        try {
            switch (AppConfig.getInstance().selectType) {
                case STUDENT:
                    int globalIndex = displayModeIndex % 3;
                    if (globalIndex != 1) {
                        // Student saves switch the view to index 1 (kDrawingDoc) first, unless the
                        // display mode is already 1, and onSaveFinished switches it back.
                        switchAcquireType(1);
                    }
                    viewHelper.saveToFile(StoragePaths.getFinalVgPath(workingFolder));
                    break;
                case NEW:
                    String root = TextUtils.isEmpty(workingFolder) ? painting.getRoot() : workingFolder;
                    viewHelper.saveToFile(StoragePaths.getFinalVgPath(root));
                    break;
                default:
                    break;
            }
            try {
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
            // The record directory always comes from workingFolder, whatever the mode.
            String recordDir = StoragePaths.getRecordDir(workingFolder);
            viewHelper.coreView().saveWork(recordDir);

            LogUtil.logVerbose("saveP", "4");

            saveAdditionInfo();
            return saveImages();
        } catch (Exception e) {
            LogUtil.logVerbose("saveP", "6");
            LogUtil.logVerbose("bcyc1", e.getMessage());

            return false;
        }
    }

    /**
     * Maps index modulo 3 to kAll, kDrawingDoc or kPlayingDoc with the matching switch icon, e.g.
     * displayModeIndex 5 gives 5 % 3 = 2, kPlayingDoc with the teacher icon.
     */
    private void switchAcquireType(int index) {
        MgCoreView.AcquireType[] types = {MgCoreView.AcquireType.kAll, MgCoreView.AcquireType.kDrawingDoc, MgCoreView.AcquireType.kPlayingDoc};
        int[] icons = {R.mipmap.tme, R.mipmap.me, R.mipmap.teacher};
        viewHelper.coreView().setAcquireType(types[index % types.length], true);
        redrawCanvas(false);
        switchButton.setImageResource(icons[index % icons.length]);
    }

    /**
     * Writes export.fpng from a snapshot with a 20-pixel margin, using the blank resource when the
     * snapshot is null, then thumbnail.png from an extent snapshot. Each write updates the
     * folder's key file. Any failure returns false, and a full run reports the folder through
     * onWorkSaved.
     */
    private boolean saveImages() {
        try {
            String thumbnailPath = workingFolder + File.separator + "thumbnail" + ".png";
            String fpngPath = workingFolder + File.separator + "export" + ".fpng";
            viewHelper.beforeSavePNG();
            Bitmap fpngBitmap;
            if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                fpngBitmap = createSnapshot(20, MgCoreView.AcquireType.kDrawingDoc, false);
            } else {
                LogUtil.logVerbose("saveP", "7");
                // The background is cleared only when a background image exists and the material
                // type is MATERIAL_TYPE_PNG; every other case keeps it.
                if (backgroundShapeId == 0) {
                    fpngBitmap = createSnapshot(20, MgCoreView.AcquireType.kDrawingDoc, false);
                } else if (materialType == MATERIAL_TYPE_PNG) {
                    fpngBitmap = createSnapshot(20, MgCoreView.AcquireType.kDrawingDoc, true);
                } else {
                    fpngBitmap = createSnapshot(20, MgCoreView.AcquireType.kDrawingDoc, false);
                }
            }

            if (fpngBitmap == null) {
                try {
                    LogUtil.logVerbose("saveP", "8");
                    fpngBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.blank);
                } catch (Exception e) {
                    LogUtil.logVerbose("bcyc5", e.getMessage());

                    return false;
                }
            }
            viewHelper.savePNG(fpngBitmap, fpngPath);
            LogUtil.logVerbose("saveP", "9");
            // Stripping "/export.fpng" leaves the working folder, whose key entry is updated for
            // this file.
            KeyFileUtils.updateKeyFile(fpngPath.replace("/export.fpng", ""), "export.fpng");
            try {
                Thread.sleep(300);
            } catch (Exception ignored) {
            }
            Bitmap bitmap;
            // The thumbnail is only drawn when memory allows a screen-sized bitmap; otherwise the
            // save_failure resource is saved in its place.
            if (DeviceInfo.hasEnoughMemory(DrawActivity.this, ScreenUtil.getScreenWidth(DrawActivity.this), getResources().getDisplayMetrics().heightPixels)) {
                LogUtil.logVerbose("saveP", "10");
                bitmap = viewHelper.extentSnapshot(20, false, MgCoreView.AcquireType.kDrawingDoc, true);
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.save_failure);
                    } catch (Exception e) {
                        LogUtil.logVerbose("bcyc6", e.getMessage());

                        return false;
                    }
                }
            } else {
                LogUtil.logVerbose("saveP", "11");
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.save_failure);
                } catch (Exception e) {
                    LogUtil.logVerbose("bcyc2", e.getMessage());

                    return false;
                }
            }
            viewHelper.savePNG(bitmap, thumbnailPath);
            LogUtil.logVerbose("saveP", "12");

            KeyFileUtils.updateKeyFile(thumbnailPath.replace("/thumbnail.png", ""), "thumbnail.png");
            onWorkSaved(workingFolder);

            return true;
        } catch (Exception e) {
            LogUtil.logVerbose("bcyc3", e.getMessage());

            return false;
        }
    }

    /**
     * Value of materialType for PNG materials; it selects the clear-background export and the
     * 500-pixel insert width.
     */
    private static final int MATERIAL_TYPE_PNG = 3;

    /**
     * Returns null after three shrinks. Example: for 650 by 400 without enough memory, it tries
     * 434 by 267 (650/1.5 = 433.33 rounded up), then 290 by 178; the next call sees exportCount 3,
     * resets it and returns null, so three sizes are tried in all. An exception from the export
     * also returns null.
     */
    public Bitmap exportBitmap(SFGraphView graphView, int width, int height, boolean isClearBg, int margin) {
        Bitmap bitmap = null;
        if (exportCount == 3) {
            exportCount = 0;
            return bitmap;
        }
        try {
            if (DeviceInfo.hasEnoughMemory(this, width, height)) {
                exportCount = 0;
                bitmap = graphView.export(width, height, isClearBg, margin);
            } else {
                // Not enough memory: retry with a smaller size, at most three times
                exportCount++;
                bitmap = exportBitmap(graphView, (int) Math.ceil(BitmapUtils.divide(width, 1.5, 3)), (int) Math.ceil(BitmapUtils.divide(height, 1.5, 3)), isClearBg, margin);
            }

        } catch (Exception e) {
            LogUtil.logVerbose("bcyc4", e.getMessage());
        }

        return bitmap;
    }

    /**
     * Solid shapes (shape_shixin_*) go through the brush tool and store mBrushShapeType; outline
     * shapes go through the pencil tool and store mPencilShapeType. Both use the non-default (A)
     * settings. Each case runs after the select call because that call resets the menu icon, hides
     * innerCircleButton and sets the "splines" command.
     */
    private void selectToolById(int buttonId) {
        switch (buttonId) {
            case R.id.shape_shixin_circle:
                selectBrushTool(false);
                penBlendButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_shixin_circle);
                toolBean.mBrushShapeType = "circle2p";
                viewHelper.setCommand("circle2p");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            case R.id.shape_shixin_square:
                selectBrushTool(false);
                penBlendButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_shixin_square);
                toolBean.mBrushShapeType = "rect";
                viewHelper.setCommand("rect");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            case R.id.toolsCircle:
                selectPencilTool(false);
                penButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_circle);
                toolBean.mPencilShapeType = "circle2p";
                viewHelper.setCommand("circle2p");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            case R.id.toolsLine:
                selectPencilTool(false);
                penButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_line);
                toolBean.mPencilShapeType = "line";
                viewHelper.setCommand("line");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            case R.id.toolsMenu:
                selectPencilTool(false);
                penButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_spline);
                toolBean.mPencilShapeType = "splines";
                viewHelper.setCommand("splines");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            case R.id.toolsSquare:
                selectPencilTool(false);
                penButton.setActivated(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_square);
                toolBean.mPencilShapeType = "rect";
                viewHelper.setCommand("rect");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
            // Any other id falls back to the spline pencil.
            default:
                selectPencilTool(false);
                toolsMenuButton.setImageResource(R.mipmap.shape_spline);
                toolBean.mPencilShapeType = "splines";
                viewHelper.setCommand("splines");
                innerCircleButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears every tool button's activated state, restores the spline menu icon and hides the
     * shape indicator and colour-picker overlay. Each tool selector calls this before marking its
     * own button.
     */
    private void resetToolActivation() {
        innerCircleButton.setVisibility(View.GONE);
        toolsMenuButton.setImageResource(R.mipmap.shape_spline);
        penButton.setActivated(false);
        penBlendButton.setActivated(false);
        eraseBlendButton.setActivated(false);
        fillingButton.setActivated(false);
        floodFillButton.setActivated(false);
        colorPickerButton.setActivated(false);
        colorPickerShow.setVisibility(View.GONE);
        colorPickerBackground.setVisibility(View.GONE);
    }

    /**
     * true comes from the pen button and selects Pencil with mPencilAlpha and mPencilWidth; false
     * comes from the shape menu and selects PencilA with the A values. The alpha seek bar is
     * zeroed and disabled, and its listener has no pencil case, so only the tip text changes.
     */
    private void selectPencilTool(boolean useDefaultSettings) {
        panelState = PanelState.PENCIL;
        // updatePanelVisibility toggles the seek bar panel, so tapping the pen button twice shows
        // and then hides it.
        updatePanelVisibility();
        currentToolButton = penButton;
        toolBean.mEditToolSelectType = useDefaultSettings ? EditToolSelectType.Pencil : EditToolSelectType.PencilA;

        colorPalette.setEnabled(true);
        penWidthSeekBar.setEnabled(true);
        colorAlphaSeekBar.setProgress(0);
        colorAlphaSeekBar.setEnabled(false);

        viewHelper.setLineColor(toolBean.mPencilColor);
        viewHelper.setLineAlpha(useDefaultSettings ? toolBean.mPencilAlpha : toolBean.mPencilAlphaA);
        viewHelper.setStrokeWidth(useDefaultSettings ? toolBean.mPencilWidth : toolBean.mPencilWidthA);
        viewHelper.setFillColor(Color.TRANSPARENT);
        viewHelper.setLineStyle(toolBean.mPencilStyle);
        viewHelper.setCommand("splines");
        viewHelper.coreView().setIsOptLine(true);

        setPaletteColor(toolBean.mPencilColor);
        setPenWidthProgress(toolBean.mPencilWidth);
        resetToolActivation();
        penButton.setActivated(true);
    }

    /**
     * The tool type is set before colorAlphaSeekBar.setProgress, so any listener callback stores
     * the alpha in the brush field for this tool. The line colour comes from mPencilColor and the
     * fill from mBrushColor.
     */
    private void selectBrushTool(boolean useDefaultSettings) {
        panelState = PanelState.BRUSH;
        updatePanelVisibility();
        currentToolButton = penBlendButton;
        toolBean.mEditToolSelectType = useDefaultSettings ? EditToolSelectType.Brush : EditToolSelectType.BrushA;

        colorPalette.setEnabled(true);
        penWidthSeekBar.setEnabled(true);
        colorAlphaSeekBar.setEnabled(true);
        colorAlphaSeekBar.setProgress(toolBean.mBrushAlpha);

        viewHelper.setLineColor(toolBean.mPencilColor);
        viewHelper.setLineAlpha(toolBean.mBrushAlpha);
        viewHelper.setFillColor(toolBean.mBrushColor);
        viewHelper.setFillAlpha(useDefaultSettings ? toolBean.mBrushAlpha : toolBean.mBrushAlphaA);
        viewHelper.setStrokeWidth(useDefaultSettings ? toolBean.mBrushWidth : toolBean.mBrushWidthA);
        viewHelper.setLineStyle(toolBean.mBrushStyle);
        viewHelper.setCommand("splines");
        viewHelper.coreView().setIsOptLine(false);

        setPaletteColor(toolBean.mPencilColor);
        setPenWidthProgress(toolBean.mBrushWidth);
        resetToolActivation();
        penBlendButton.setActivated(true);
    }

    /**
     * Disables the palette and moves the alpha seek bar to 255; when that changes its progress,
     * the EraseB listener stores 255 into mEraseBlendAlpha before it is applied to the line.
     */
    private void selectEraseBlendTool() {
        panelState = PanelState.ERASE;
        updatePanelVisibility();
        currentToolButton = eraseBlendButton;
        toolBean.mEditToolSelectType = EditToolSelectType.EraseB;
        penWidthSeekBar.setEnabled(true);
        viewHelper.setCommand("splines");
        colorPalette.setEnabled(false);
        toolsMenuButton.setImageResource(R.mipmap.enable_spline);
        colorAlphaSeekBar.setEnabled(true);
        colorAlphaSeekBar.setProgress(255);

        viewHelper.setLineColor(toolBean.mEraseBlendColor);
        viewHelper.setLineAlpha(toolBean.mEraseBlendAlpha);
        viewHelper.setLineStyle(0);
        viewHelper.setStrokeWidth(toolBean.mEraseBlendWidth);
        viewHelper.coreView().setIsOptLine(false);

        setPenWidthProgress(toolBean.mEraseBlendWidth);
        resetToolActivation();
        eraseBlendButton.setActivated(true);
    }

    /**
     * The colour dialog is created once and reused, with this activity as its listener, so a
     * picked colour arrives in onColorPicked. It is not shown once the activity is finishing.
     */
    private void showColorPickerDialog() {
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        if (colorPickerDialog == null) {
            colorPickerDialog = new ColorPickerDialog(context);
            colorPickerDialog.createDialog();
            colorPickerDialog.addOnColorPickedListener(this);
        }
        if (!isFinishing()) {
            colorPickerDialog.show();
        }
    }

    /**
     * Fill tools use line style 5 and the "filling" command. Width is disabled, and alpha and
     * colour come from the filling fields.
     */
    private void selectFillingTool() {
        innerCircleButton.setVisibility(View.GONE);
        panelState = PanelState.FILLING;
        updatePanelVisibility();
        currentToolButton = fillingButton;
        toolBean.mEditToolSelectType = EditToolSelectType.Filling;
        viewHelper.setLineStyle(5);
        viewHelper.coreView().setIsOptLine(false);

        viewHelper.setFillColor(toolBean.mFillingColor);
        viewHelper.setFillAlpha(toolBean.mFillingAlpha);
        viewHelper.setCommand("filling");

        penWidthSeekBar.setEnabled(false);
        colorAlphaSeekBar.setEnabled(true);
        colorAlphaSeekBar.setProgress(toolBean.mFillingAlpha);
        colorPalette.setEnabled(true);
        setPaletteColor(toolBean.mFillingColor);
        resetToolActivation();
        fillingButton.setActivated(true);
    }

    /**
     * Shows the filling tips dialog while the stored "use_filling_tips" flag is false, then sets
     * up the "floodfill" command with the flood-fill colour and alpha.
     */
    private void selectFloodFillTool() {
        final boolean isFirstUseFloodfill = PreferenceUtil.getBoolean(this, "use_filling_tips", false);
        if (!isFirstUseFloodfill) {
            UseFillingTipsDialog useFillingTipsDialog = new UseFillingTipsDialog();
            useFillingTipsDialog.show(getSupportFragmentManager(), "UseFillingTipsDialog");
        }
        innerCircleButton.setVisibility(View.GONE);
        panelState = PanelState.FLOOD_FILL;
        updatePanelVisibility();
        currentToolButton = floodFillButton;
        toolBean.mEditToolSelectType = EditToolSelectType.Floodfill;
        viewHelper.setLineStyle(5);
        viewHelper.coreView().setIsOptLine(false);

        viewHelper.setFillColor(toolBean.mFloodFillColor);
        viewHelper.setFillAlpha(toolBean.mFloodFillAlpha);
        viewHelper.setCommand("floodfill");

        penWidthSeekBar.setEnabled(false);
        colorAlphaSeekBar.setEnabled(true);
        colorAlphaSeekBar.setProgress(toolBean.mFloodFillAlpha);
        colorPalette.setEnabled(true);
        setPaletteColor(toolBean.mFloodFillColor);
        resetToolActivation();
        floodFillButton.setActivated(true);
    }

    /**
     * Only marks the picker active and shows the touch overlay; sampling happens in the overlay's
     * touch listener, and the previous tool's command stays in effect.
     */
    private void selectColorPickerTool() {
        resetToolActivation();
        colorPickerButton.setActivated(true);
        colorPickerBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the tools menu and its shape buttons and gives the six menu entries feedback and
     * the shared click listener; innerCircleButton is only looked up.
     */
    private void initToolViews() {
        seekBarLayout = (LinearLayout) findViewById(R.id.seekBar);

        toolsMenuLayout = (LinearLayout) findViewById(R.id.toolsMenuLayout);

        toolsMenuButton = (ImageView) findViewById(R.id.toolsMenu);
        ButtonFeedback.setupTouchFeedback(toolsMenuButton);
        toolsMenuButton.setOnClickListener(toolClickListener);

        toolsLineButton = (ImageView) findViewById(R.id.toolsLine);
        ButtonFeedback.setupTouchFeedback(toolsLineButton);
        toolsLineButton.setOnClickListener(toolClickListener);

        toolsCircleButton = (ImageView) findViewById(R.id.toolsCircle);
        ButtonFeedback.setupTouchFeedback(toolsCircleButton);
        toolsCircleButton.setOnClickListener(toolClickListener);

        toolsSquareButton = (ImageView) findViewById(R.id.toolsSquare);
        ButtonFeedback.setupTouchFeedback(toolsSquareButton);
        toolsSquareButton.setOnClickListener(toolClickListener);

        shixinCircleButton = (ImageView) findViewById(R.id.shape_shixin_circle);
        ButtonFeedback.setupTouchFeedback(shixinCircleButton);
        shixinCircleButton.setOnClickListener(toolClickListener);

        shixinSquareButton = (ImageView) findViewById(R.id.shape_shixin_square);
        ButtonFeedback.setupTouchFeedback(shixinSquareButton);
        shixinSquareButton.setOnClickListener(toolClickListener);

        innerCircleButton = (ImageView) findViewById(R.id.innerCircle);
    }

    /**
     * Binds the width and alpha seek bars, their surrounding layouts and the live preview views.
     * Releasing either bar schedules hideSeekBarRunnable two seconds later, and starting a new
     * drag cancels it.
     */
    private void initSeekBars() {
        penWidthSeekBar = (SeekBar) findViewById(R.id.seekbar_pen_width);
        colorAlphaSeekBar = (SeekBar) findViewById(R.id.seekbar_color_alpha);
        widthSeekLayout = (LinearLayout) findViewById(R.id.seekBar_w_layout);
        alphaSeekLayout = (LinearLayout) findViewById(R.id.seekBar_a_layout);
        ViewUtil.forwardTouchToSeekBar(widthSeekLayout, penWidthSeekBar);
        ViewUtil.forwardTouchToSeekBar(alphaSeekLayout, colorAlphaSeekBar);

        thicknessImage = (ImageView) findViewById(R.id.img_thickness);
        alphaImage = (ImageView) findViewById(R.id.img_alpha);

        widthShowLayout = (RelativeLayout) findViewById(R.id.relativelayout_show_width);
        widthTipView = (TextView) findViewById(R.id.textview_width_tip);
        widthShowLineView = (ShowLineView) findViewById(R.id.showlineview_width);

        alphaShowLayout = (RelativeLayout) findViewById(R.id.relativelayout_show_alpha);
        alphaTipView = (TextView) findViewById(R.id.textview_alpha_tip);
        alphaShowLineView = (ShowLineView) findViewById(R.id.showlineview_alpha);

        penWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                widthShowLayout.setVisibility(View.GONE);
                handler.postDelayed(hideSeekBarRunnable, 2000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideSeekBarRunnable);
                showLineMode = 1;
                widthShowLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is turned into a width with ZoomLevels and stored in the width
                // field of the selected tool. Tool types without a case, such as the fill tools,
                // only change the helper's stroke width.
                float width = ZoomLevels.getLevel(progress);
                switch (toolBean.mEditToolSelectType) {
                    case Pencil:
                        toolBean.mPencilWidth = width;
                        break;
                    case PencilA:
                        toolBean.mPencilWidthA = width;
                        break;
                    case Brush:
                        toolBean.mBrushWidth = width;
                        break;
                    case BrushA:
                        toolBean.mBrushWidthA = width;
                        break;
                    case EraseA:
                        toolBean.mEraseWidth = width;
                        break;
                    case EraseB:
                        toolBean.mEraseBlendWidth = width;
                        break;
                    default:
                        break;
                }
                viewHelper.setStrokeWidth(width);
                // The preview line uses the helper's stroke width for the context's auto-scale
                // setting, not the raw level.
                boolean autoScale = viewHelper.coreView().getContext(false).isAutoScale();
                float scale = viewHelper.getStrokeFloatWidth(autoScale);
                widthTipView.setText(width + "");
                widthShowLineView.showWidth(scale, Color.BLACK, showLineMode);
            }
        });

        colorAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alphaShowLayout.setVisibility(View.GONE);
                handler.postDelayed(hideSeekBarRunnable, 2000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showLineMode = 4;
                alphaShowLayout.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideSeekBarRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (toolBean.mEditToolSelectType) {
                    case Brush:
                        toolBean.mBrushAlpha = progress;
                        viewHelper.setLineAlpha(clampAlpha(toolBean.mBrushAlpha));
                        viewHelper.setFillAlpha(toolBean.mBrushAlpha);
                        setPaletteColor(toolBean.mBrushColor);
                        break;
                    case BrushA:
                        toolBean.mBrushAlphaA = progress;
                        viewHelper.setLineAlpha(clampAlpha(toolBean.mBrushAlphaA));
                        viewHelper.setFillAlpha(toolBean.mBrushAlphaA);
                        setPaletteColor(toolBean.mBrushColor);
                        break;
                    case EraseB:
                        toolBean.mEraseBlendAlpha = progress;
                        viewHelper.setLineAlpha(toolBean.mEraseBlendAlpha);
                        setPaletteColor(toolBean.mEraseBlendColor);
                        break;
                    case Filling:
                        toolBean.mFillingAlpha = progress;
                        viewHelper.setFillColor(toolBean.mFillingColor);
                        viewHelper.setFillAlpha(toolBean.mFillingAlpha);
                        setPaletteColor(toolBean.mFillingColor);
                        break;
                    case Floodfill:
                        toolBean.mFloodFillAlpha = progress;
                        viewHelper.setFillColor(toolBean.mFloodFillColor);
                        viewHelper.setFillAlpha(toolBean.mFloodFillAlpha);
                        setPaletteColor(toolBean.mFloodFillColor);
                        break;

                    default:
                        break;
                }

                // Shows transparency, not opacity: (255 - progress) / 255 as a percent, so 255
                // shows 0%, 0 shows 100% and 70 shows 73%.
                alphaTipView.setText(NumberFormat.getPercentInstance().format((255 - progress) * 1.0 / 255));
                alphaShowLineView.showAlpha(20.0f, Color.BLACK, showLineMode, progress);
            }
        });

    }

    /**
     * Tool states toggle the seek bar panel instead of forcing it open; CLOSE always hides it.
     */
    private void updatePanelVisibility() {
        switch (panelState) {
            case PanelState.PENCIL:
            case PanelState.BRUSH:
            case PanelState.ERASE:
            case PanelState.FILLING:
            case PanelState.FLOOD_FILL:
                seekBarLayout.setVisibility(seekBarLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case PanelState.CLOSE:
                seekBarLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Called when the bottom tool bar is scrolled, closing any open panel.
     */
    private void hidePanels() {
        if (seekBarLayout.getVisibility() == View.VISIBLE)
            seekBarLayout.setVisibility(View.GONE);
        if (toolsMenuLayout.getVisibility() == View.VISIBLE)
            toolsMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Posted two seconds after a seek bar is released and removed when either bar starts a new
     * drag, so the panel stays open while the user keeps adjusting.
     */
    private Runnable hideSeekBarRunnable = new Runnable() {

        @Override
        public void run() {
            seekBarLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Binds the bottom tool bar, its arrows and the tool and navigation buttons. It also sets the
     * switch listener, which depends on switchButton already being found by initBackgroundButton,
     * called earlier in onCreate.
     */
    private void initBottomTools() {
        bottomView = (DrawShowBottomView) findViewById(R.id.bottomTools);
        arwL = (ImageView) findViewById(R.id.arwL);
        arwR = (ImageView) findViewById(R.id.arwR);
        bottomView.setOnArwShowFlag(flag -> setArrowVisibility(flag));

        bottomView.setOnScrollTouchListener(() -> hidePanels());

        penButton = (ImageView) findViewById(R.id.btn_pen);
        ButtonFeedback.setupTouchFeedback(penButton);

        penBlendButton = (ImageView) findViewById(R.id.btn_pen_blend);
        ButtonFeedback.setupTouchFeedback(penBlendButton);

        eraseBlendButton = (ImageView) findViewById(R.id.btn_erase_blend);
        ButtonFeedback.setupTouchFeedback(eraseBlendButton);

        colorPalette = (PaletteView) findViewById(R.id.btn_color_pallete);
        setPaletteColor(toolBean.mPencilColor);
        ButtonFeedback.setupTouchFeedback(colorPalette);
        backwardButton = (ImageView) findViewById(R.id.imgbtn_backward);
        ButtonFeedback.setupTouchFeedback(backwardButton);
        rightButton = (ImageView) findViewById(R.id.imgbtn_right);
        ButtonFeedback.setupTouchFeedback(rightButton);
        finishButton = (Button) findViewById(R.id.btn_finish);
        ButtonFeedback.setupTouchFeedback(finishButton);
        forwardButton = (ImageView) findViewById(R.id.imgbtn_forward);
        ButtonFeedback.setupTouchFeedback(forwardButton);

        fillingButton = (ImageView) findViewById(R.id.btn_filling);
        ButtonFeedback.setupTouchFeedback(fillingButton);
        colorPickerButton = (ImageView) findViewById(R.id.btn_color_picker);
        ButtonFeedback.setupTouchFeedback(colorPickerButton);
        floodFillButton = (ImageView) findViewById(R.id.btn_floodfill);
        ButtonFeedback.setupTouchFeedback(floodFillButton);
        fixButton = (ImageView) findViewById(R.id.btn_fix);

        penButton.setOnClickListener(v -> onPenButtonClick(v));
        penButton.setOnLongClickListener(v -> onPenLongClick(v));

        penBlendButton.setOnClickListener(v -> onPenBlendButtonClick(v));

        eraseBlendButton.setOnClickListener(v -> onEraseButtonClick(v));

        colorPalette.setOnClickListener(v -> onColorPaletteButtonClick(v));

        rightButton.setOnClickListener(v -> onRightButtonClick(v));

        forwardButton.setOnClickListener(v -> onForwardButtonClick(v));

        backwardButton.setOnClickListener(v -> onBackwardButtonClick(v));

        fixButton.setOnClickListener(v -> onFixButtonClick(v));

        fillingButton.setOnClickListener(v -> onFillingButtonClick(v));

        floodFillButton.setOnClickListener(v -> onFloodFillButtonClick(v));

        colorPickerShow = (CircleImageView) findViewById(R.id.color_picker_show);
        colorPickerBackground = findViewById(R.id.color_picker_background);
        colorPickerButton.setOnClickListener(v -> onColorPickerButtonClick(v));

        // Down centres the loupe on the touch point; move samples the canvas pixel there; up hides
        // the loupe. While the picker is not active, events are consumed and ignored, and
        // returning true keeps the move and up events arriving.
        colorPickerBackground.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (colorPickerButton.isActivated()) {
                            ViewUtil.layoutCentered(colorPickerShow, (int) event.getX(), (int) event.getY());
                            Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.colorpicker_show);
                            colorPickerShow.setAnimation(showAnim);
                            colorPickerShow.setVisibility(View.VISIBLE);
                        } else {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (colorPickerButton.isActivated()) {
                            int color = ((SFGraphView) ((ViewHelperImpl) viewHelper).view()).getPixelColor((int) event.getX(), (int) event.getY());
                            // The sampled colour replaces the pencil, brush, filling and
                            // flood-fill colours together, and both fill alphas become 255.
                            toolBean.mPencilColor = toolBean.mBrushColor = toolBean.mFillingColor = toolBean.mFloodFillColor = color;
                            toolBean.mFillingAlpha = toolBean.mFloodFillAlpha = 255;
                            viewHelper.setLineColor(color);
                            viewHelper.setFillColor(color);
                            setPaletteColor(color);
                            ViewUtil.layoutCentered(colorPickerShow, (int) event.getX(), (int) event.getY());
                            colorPickerShow.setBorderColor(toolBean.mPencilColor);
                        } else {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.colorpicker_hide);
                        colorPickerShow.setAnimation(hideAnim);
                        colorPickerShow.setVisibility(View.GONE);
                        break;
                    default:
                        return true;
                }
                return true;
            }

        });
        // Teachers have no switch behaviour. Students cycle acquire types starting from kAll, so
        // the first tap gives index 1, kDrawingDoc. Other modes hide content instead: index % 3 ==
        // 1 hides the background image, 2 hides every other shape and 0 shows all.
        if (AppConfig.getInstance().selectType != ActionSelectType.TEACHER) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                MgCoreView.AcquireType[] array = {MgCoreView.AcquireType.kAll, MgCoreView.AcquireType.kDrawingDoc, MgCoreView.AcquireType.kPlayingDoc};
                int[] icons = {R.mipmap.tme, R.mipmap.me, R.mipmap.teacher};
                int[] pmeIcons = {R.mipmap.pme, R.mipmap.me, R.mipmap.pic};


                @Override
                public void onClick(View v) {
                    // With optimized drawing on, a full redraw is marked before the visible
                    // content changes.
                    if (OptimizeDraw.enabledOptimizeDraw()) {
                        OptimizeDraw.markRedrawAll(true);
                    }
                    panelState = PanelState.CLOSE;
                    updatePanelVisibility();
                    displayModeIndex++;
                    if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                        viewHelper.coreView().setAcquireType((array[displayModeIndex % array.length]), true);
                        switchButton.setImageResource(icons[displayModeIndex % icons.length]);
                        // Restores per-shape alpha for the new mode on the executor, which ends
                        // with message 5.
                        setAcquireTypeAndRefresh(array[displayModeIndex % array.length]);
                    } else {
                        // Example: displayModeIndex 4 gives 4 % 3 = 1, so more is true and only
                        // the background shape is hidden.
                        boolean more = displayModeIndex % 3 == 1;
                        boolean less = displayModeIndex % 3 == 2;
                        Longs out = new Longs();
                        switchButton.setImageResource(pmeIcons[displayModeIndex % pmeIcons.length]);
                        viewHelper.coreView().acquireFrontDocs(out);
                        for (int i = 0; i < out.count(); i++) {
                            MgShapeDoc doc = MgShapeDoc.fromHandle(out.get(i));
                            if (doc == null) {
                                continue;
                            }
                            MgShapes shapes = doc.getCurrentShapes();
                            for (int j = 0; j < shapes.getShapeCount(); ++j) {
                                MgShape shape = shapes.getShapeAtIndex(j);
                                if (shape.getID() == backgroundShapeId) {
                                    shape.shape().setFlag(MgShapeBit.kMgHideContent, more);
                                } else {
                                    shape.shape().setFlag(MgShapeBit.kMgHideContent, less);
                                }
                            }
                        }
                        ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);
                        GiCoreView.releaseDocs(out);
                    }
                }
            });
        }
    }

    /**
     * Students see "part/count", e.g. "2/5"; teachers see only the part number; new drawings leave
     * the text unchanged.
     */
    private void updateStepText() {
        if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
            stepTextView.setText(partIndex + "/" + partCount);
        } else if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
            stepTextView.setText(partIndex + "");
        }
    }

    /**
     * Must run after initFromIntent, which creates painting and the graph view: undo recording
     * starts in painting's undo folder and content changes are hooked here. The part-save button
     * appears only in teacher mode.
     */
    private void initBackgroundButton() {
        savePartButton = (ImageView) findViewById(R.id.btn_save_part);
        ButtonFeedback.setupTouchFeedback(savePartButton);
        savePartButton.setVisibility(AppConfig.getInstance().selectType == ActionSelectType.TEACHER ? View.VISIBLE : View.GONE);

        ButtonFeedback.setupTouchFeedback(toolsMenuButton);

        undoButton = (ImageView) findViewById(R.id.btn_undo);
        ButtonFeedback.setupTouchFeedback(undoButton);
        redoButton = (ImageView) findViewById(R.id.btn_redo);
        ButtonFeedback.setupTouchFeedback(redoButton);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        ButtonFeedback.setupTouchFeedback(saveButton);
        exportButton = (ImageView) findViewById(R.id.niv_export);
        ButtonFeedback.setupTouchFeedback(exportButton);
        switchButton = (ImageView) findViewById(R.id.btn_switch);
        boolean fromLessons = getIntent().getBooleanExtra("isFromLessons", false);
        switchButton.setVisibility(fromLessons ? View.VISIBLE : View.GONE);
        ButtonFeedback.setupTouchFeedback(switchButton);
        backButton = (ImageView) findViewById(R.id.btn_back);
        ButtonFeedback.setupTouchFeedback(backButton);

        stepTextView = (TextView) findViewById(R.id.textview_step);
        // Teachers start at part "0"; other modes start blank until playback updates the text.
        stepTextView.setText(AppConfig.getInstance().selectType == ActionSelectType.TEACHER ? "0" : "");

        savePartButton.setOnClickListener(v -> onSavePartButtonClick(v));
        undoButton.setOnClickListener(v -> onUndoButtonClick(v));
        redoButton.setOnClickListener(v -> onRedoButtonClick(v));
        viewHelper.getGraphView().setOnContentChangedListener(v -> onContentChanged(v));
        viewHelper.startUndoRecord(painting.getUndoFolder());
        saveButton.setOnClickListener(v -> onSaveButtonClick(v));
        exportButton.setOnClickListener(v -> onShareButtonClick(v));
        backButton.setOnClickListener(v -> onBackButtonClick(v));
    }

    /**
     * Any content change closes the panels and refreshes the undo, redo and save buttons, which
     * enables saving after the first undoable edit.
     */
    private void onContentChanged(IGraphView v) {
        if (toolsMenuLayout.getVisibility() == View.VISIBLE)
            toolsMenuLayout.setVisibility(View.GONE);
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        updateUndoRedoState();
    }

    /**
     * Copies the current background id, part index, mode, material type and record flag into
     * additionInfo and writes it to the working folder; it does nothing when additionInfo is null.
     */
    public void saveAdditionInfo() {
        if (additionInfo != null) {
            additionInfo.setBgSid(backgroundShapeId);
            additionInfo.setPartIndex(partIndex);
            additionInfo.setSelectType(AppConfig.getInstance().selectType);
            additionInfo.setMaterialType(materialType);
            additionInfo.setCanRecord(canRecord);

            additionInfo.save(workingFolder);
        }
    }

    /**
     * Teacher mode closes the current record part; student mode switches back to the display mode
     * that saveDrawing may have left. With sync false a toast reports the result. The save button
     * stays disabled until the next undoable change, and isSaving is cleared before the dialog
     * closes.
     */
    public void onSaveFinished(boolean sync, boolean succeed) {
        switch (AppConfig.getInstance().selectType) {
            case TEACHER:
                endRecordPart();
                break;

            case STUDENT:
                switchAcquireType(displayModeIndex % 3);
                break;

            default:
                break;
        }

        if (!sync) {
            ToastUtil.makeText(succeed ? R.string.save_success : R.string.save_failed).show();
        }
        saveButton.setEnabled(false);
        saveButton.setImageResource(R.mipmap.save_of2f);
        isSaving = false;
        dismissSavingDialog();
    }

    /**
     * The type is stored first so the alpha pass restores this type after its temporary switch to
     * kPlayingDoc.
     */
    private void setAcquireTypeAndRefresh(MgCoreView.AcquireType type) {
        this.acquireType = type;
        TaskExecutor.execute(this::applyLineAlphaToShapes);
    }

    @Override
    public void onSelectionChanged(IGraphView v) {
        updateUndoRedoState();
    }

    /**
     * Re-applies the current tool's stored alpha, then gives the picked colour to the pencil,
     * brush, filling and flood-fill tools and to both the helper's line and fill.
     */
    @Override
    public void onColorPicked(int newColor) {
        switch (toolBean.mEditToolSelectType) {
            case Pencil:
                viewHelper.setLineAlpha(toolBean.mPencilAlpha);
                break;
            case PencilA:
                viewHelper.setLineAlpha(toolBean.mPencilAlphaA);
                break;
            case Brush:
                viewHelper.setLineAlpha(toolBean.mBrushAlpha);
                break;
            case BrushA:
                viewHelper.setLineAlpha(toolBean.mBrushAlphaA);
                break;
            case Filling:
                viewHelper.setFillAlpha(toolBean.mFillingAlpha);
                break;
            case Floodfill:
                viewHelper.setFillAlpha(toolBean.mFloodFillAlpha);
                break;
            default:
                break;
        }
        toolBean.mPencilColor = newColor;
        toolBean.mBrushColor = newColor;
        toolBean.mFillingColor = newColor;
        toolBean.mFloodFillColor = newColor;
        viewHelper.setLineColor(newColor);
        viewHelper.setFillColor(newColor);
        setPaletteColor(newColor);
    }

    /**
     * Back is ignored while parts play or a save runs; otherwise exitWithCallback decides whether
     * to prompt and opens the gallery once the exit completes.
     */
    @Override
    public void onBackPressed() {
        if (!isPlaying && !isSaving) {
            exitWithCallback(() -> openTimeGallery());
        }
    }

    /**
     * Before the first load finishes, or while playing, undo, redo and save are all disabled.
     * Otherwise save is enabled exactly when undo is possible, which later makes exitWithCallback
     * ask whether to save.
     */
    private void updateUndoRedoState() {
        if (loadCount == 0) {
            saveButton.setImageResource(R.mipmap.save_of2f);
            saveButton.setEnabled(false);
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            if (isPlaying) {
                saveButton.setImageResource(R.mipmap.save_of2f);
                saveButton.setEnabled(false);
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
            } else {
                undoButton.setEnabled(viewHelper.canUndo());
                redoButton.setEnabled(viewHelper.canRedo());
                saveButton.setImageResource(viewHelper.canUndo() ? R.mipmap.save_off : R.mipmap.save_of2f);
                saveButton.setEnabled(viewHelper.canUndo());
            }

        }
    }

    /**
     * Sets up the handler first, then reads the intent and creates the canvas in initFromIntent,
     * then binds the buttons that depend on painting and the view helper. The load itself starts
     * later, on first window focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draw);
        currentPageName = getString(R.string.flag_page_draw);
        layoutId = 1004;
        menuEnabled = false;

        handler = new ActivityHandler(this);
        animLayout = (RelativeLayout) findViewById(R.id.anim);
        previewImage = (ImageView) findViewById(R.id.imgview_preview);
        initToolViews();
        initFromIntent(savedInstanceState);
        initBackgroundButton();
        initBottomTools();
        initTopBar();
        initSeekBars();
        updateUndoRedoState();
        resetSwitchImage();
        // Moves the width seek bar to the level nearest the helper's current stroke width, then
        // hides the panel.
        setPenWidthProgress(viewHelper.getStrokeFloatWidth());
        seekBarLayout.setVisibility(View.GONE);

        needToBottom = getIntent().getBooleanExtra("NeedToBottom", false);
        // materialType defaults to 4 when the intent has none, which is not the PNG type.
        materialType = getIntent().getIntExtra("MaterialType", 4);

        canRecord = getIntent().getBooleanExtra("canRecord", false);
        createNewMode = getIntent().getIntExtra("createNew", 0);
    }

    /**
     * Hides playback navigation, selects the default pencil by clicking the pen button, and sets
     * the switch icon matching index 0 of the switch listener's icon arrays for the mode.
     */
    private void resetSwitchImage() {
        rightButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        penButton.performClick();
        if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
            switchButton.setImageResource(R.mipmap.tme);
        } else {
            switchButton.setImageResource(R.mipmap.pme);
        }
    }

    /**
     * Guarded by the stored record state, so repeated calls with the same value do nothing.
     * Starting records into the painting's record folder and inserts the intent image; stopping
     * ends the recording.
     */
    private void setRecordPlaying(boolean play) {
        if (play) {
            if (toolBean.mRecordState == RecordState.PLAY)
                return;
            toolBean.mRecordState = RecordState.PLAY;
            viewHelper.startRecord(painting.getRecordFolder(), true);
            insertImage(getIntent().getData());

        } else {
            if (toolBean.mRecordState == RecordState.STOP)
                return;
            toolBean.mRecordState = RecordState.STOP;
            viewHelper.stopRecord();
        }
    }

    /**
     * Non-teacher modes stop tutorial playback and teacher mode stops recording, then the view
     * helper is destroyed before the base class.
     */
    @Override
    public void onDestroy() {
        if (!isFinishing() && colorPickerDialog != null) {
            colorPickerDialog.dismiss();
        }
        if (AppConfig.getInstance().selectType != ActionSelectType.TEACHER && viewHelper != null) {
            GiCoreView coreView = viewHelper.coreView();
            if (coreView != null) {
                coreView.stopPlayRecord();
            }
        }
        if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER && viewHelper != null) {
            viewHelper.stopRecord();
        }

        if (viewHelper != null) {
            viewHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no shape was added since the last part. Otherwise it resets the counter,
     * closes the record part and shows the recorded part count as the step.
     */
    private void endRecordPart() {
        if (stepCounter == 0)
            return;
        stepCounter = 0;
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        viewHelper.coreView().recordPart(false);
        partIndex = viewHelper.coreView().getRecordPartCnt(false);
        updateStepText();
    }

    @Override
    protected void onPause() {
        viewHelper.onPause();
        super.onPause();
    }

    /**
     * If resuming the view helper throws, the app returns to MainActivity with the activity stack
     * cleared above it; super.onResume runs either way.
     */
    @Override
    public void onResume() {
        try {
            if (viewHelper != null) {
                viewHelper.onResume();
            }
        } catch (Exception exception) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("prePageName", currentPageName);
            startActivity(intent);
        }
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        viewHelper.onRestoreInstanceState(state);
    }


    /**
     * Long-press selects the last pencil shape type with line style 1 and clears the activated
     * buttons; returning true consumes the long click so no normal click follows.
     */
    private boolean onPenLongClick(View v) {
        return setPencilShapeCommand();
    }

    private boolean setPencilShapeCommand() {
        resetToolActivation();
        viewHelper.setCommand(toolBean.mPencilShapeType);
        viewHelper.setLineStyle(1);
        return true;
    }

    private void onSavePartButtonClick(View v) {
        endRecordPart();
    }

    private void onFixButtonClick(View v) {
        toggleToolsFromButton();
    }

    private void onBackwardButtonClick(View v) {
        stepBackwardPlayback();
    }

    private void onForwardButtonClick(View v) {
        stepForwardPlayback();
    }

    private void onRightButtonClick(View v) {
        startPlayback();
    }

    private void onUndoButtonClick(View v) {
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        viewHelper.undo();
    }

    private void onRedoButtonClick(View v) {
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        viewHelper.redo();
    }

    /**
     * Ignored while playing or saving. saveDrawing runs inside the observable and emits one
     * Boolean; onNext passes it to onSaveFinished, and an error reports failure.
     */
    private void onSaveButtonClick(View v) {
        LogUtil.logVerbose("saveP", "1");

        if (isPlaying || isSaving)
            return;
        panelState = PanelState.CLOSE;
        updatePanelVisibility();
        showSavingDialog();
        RxUtils.subscribeWithHolder(this, Observable.create((Observable.OnSubscribe<Object>) emitter -> emitSaveStatus(emitter)), new ApiSubscriber() {
            public void handleResult(Boolean success) {
                onSaveFinished(false, success);
            }

            @Override
            public void onError(Throwable e) {
                onSaveFinished(false, false);
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }
        });
    }

    /**
     * Emits the result of saveDrawing as the single item.
     */
    private void emitSaveStatus(Subscriber emitter) {
        LogUtil.logVerbose("saveP", "2");

        emitter.onNext(saveDrawing());
    }

    private void onEraseButtonClick(View v) {
        selectEraseBlendTool();
    }

    private void onPenBlendButtonClick(View v) {
        selectBrushTool(true);
    }

    private void onPenButtonClick(View v) {
        selectPencilTool(true);
    }

    private void onColorPaletteButtonClick(View v) {
        showColorPickerDialog();
    }

    private void onFillingButtonClick(View v) {
        selectFillingTool();
    }

    private void onFloodFillButtonClick(View v) {
        selectFloodFillTool();
    }

    private void onColorPickerButtonClick(View v) {
        selectColorPickerTool();
    }

    /**
     * Saves like the save button. On success it stops recording when canRecord is set, builds a
     * share bean for export.fpng with the snapshot size and current user, adds submit parameters
     * from additionInfo, opens PictureEditActivity and finishes. On failure only onSaveFinished
     * runs.
     */
    private void onShareButtonClick(View view) {
        if (isPlaying || isSaving)
            return;
        panelState = PanelState.CLOSE;
        updatePanelVisibility();

        showSavingDialog();
        RxUtils.subscribeWithHolder(this, Observable.create((Observable.OnSubscribe<Object>) emitter -> emitSaveResultForShare(emitter)), new ApiSubscriber() {
            public void handleResult(Boolean success) {
                onSaveFinished(false, success);
                if (!success) {
                    return;
                }
                if (canRecord && viewHelper != null) {
                    viewHelper.stopRecord();
                    viewHelper.onDestroy();
                }
                String fpngPath = workingFolder + File.separator + "export" + ".fpng";
                ShareImageBean shareImageBean = new ShareImageBean();
                shareImageBean.setHeadUrl(ResourceUrls.getUserAvatarUrl(App.getInstance().getCurrentUser().getCustInfo().getImage()));
                // The name uses the current time in milliseconds, so each share gets a new name.
                shareImageBean.setImageName(System.currentTimeMillis() + "_thumbnail.png");
                shareImageBean.setWidth(snapshotWidth);
                shareImageBean.setHeight(snapshotHeight);
                shareImageBean.setTime(DateUtil.formatDateDots(DateUtil.getNowDateTime()));
                shareImageBean.setImagePath(fpngPath);
                shareImageBean.setUserName(App.getInstance().getCurrentUser().getCustInfo().getUserName());
                shareImageBean.setShareType(1001);
                shareImageBean.setFileType("png");
                shareImageBean.setFileId("0");
                SubmitParamsBean submitParamsBean = new SubmitParamsBean();
                submitParamsBean.setWorkingFolder(workingFolder);
                submitParamsBean.setUploadTutorial(canRecord);
                submitParamsBean.setImagePath(fpngPath);
                submitParamsBean.setCopyTutorialId(additionInfo.getTutorialId());
                submitParamsBean.setCopyUploadId(additionInfo.getUploadId());
                submitParamsBean.setMaterialType(additionInfo.getMaterialType());
                shareImageBean.setSubmitParamsBean(submitParamsBean);
                Intent intent = new Intent(DrawActivity.this, PictureEditActivity.class);
                intent.putExtra("shareImageBean", shareImageBean);
                intent.putExtra("prePageName", currentPageName);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logVerbose("bcyc7", e.getMessage());
                onSaveFinished(false, false);
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }
        });
    }

    /**
     * Same single-item save emission, used by the share flow.
     */
    private void emitSaveResultForShare(Subscriber emitter) {
        emitter.onNext(saveDrawing());
    }


    /**
     * Teacher and new modes show the add-picture or delete-picture icon depending on whether a
     * background exists; students see the display icon and the finished image is loaded. Clicks
     * remove or add a background outside lessons, or toggle the finished-image overlay for
     * students.
     */
    private void initTopBar() {
        bgButton = (ImageView) findViewById(R.id.btn_bg);
        ButtonFeedback.setupTouchFeedback(bgButton);
        finishImage = (ImageView) findViewById(R.id.imageview_finish);
        finishLayout = (LinearLayout) findViewById(R.id.linearlayout_finish);

        if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER || AppConfig.getInstance().selectType == ActionSelectType.NEW) {
            bgButton.setVisibility(View.VISIBLE);
            bgButton.setImageResource(backgroundShapeId == 0 ? R.mipmap.picture_on : R.mipmap.delete_picture_off);
        } else {
            bgButton.setVisibility(View.VISIBLE);
            bgButton.setImageResource(R.mipmap.display);
            loadPreviewImage(finishImage);
        }
        bgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panelState = PanelState.CLOSE;
                updatePanelVisibility();
                if (!getIntent().getBooleanExtra("isFromLessons", false) && (AppConfig.getInstance().selectType == ActionSelectType.NEW || AppConfig.getInstance().selectType == ActionSelectType.TEACHER)) {
                    if (backgroundShapeId != 0) {
                        // isRemovingImage is true only around this removal.
                        isRemovingImage = true;
                        viewHelper.removeShape(backgroundShapeId);
                        bgButton.setImageResource(R.mipmap.picture_on);
                        // The assignment clears the field before the value is passed on, so the
                        // view's background id becomes 0 too.
                        setBackgroundShape(backgroundShapeId = 0);
                        saveAdditionInfo();
                        isRemovingImage = false;
                    } else {
                        Intent intent = new Intent(context, MaterialibraryActivity.class);
                        intent.putExtra("isFromDraw", true);
                        intent.putExtra("prePageName", currentPageName);
                        // The chosen material comes back in onActivityResult with request code 1.
                        startActivityForResult(intent, 1);
                    }
                } else if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                    if (finishLayout.getVisibility() == View.VISIBLE) {
                        finishLayout.setVisibility(View.GONE);
                        bgButton.setImageResource(R.mipmap.display);
                    } else {
                        finishLayout.setVisibility(View.VISIBLE);
                        bgButton.setImageResource(R.mipmap.no_display);
                    }
                }
            }
        });
    }

    /**
     * Creates a new dialog for each save, tagged so dismissSavingDialog can find it.
     */
    public void showSavingDialog() {
        savingDialog = new DrawSavingDialog();
        savingDialog.setMessage(getString(R.string.saving));
        savingDialog.show(getSupportFragmentManager(), "SaveProgressDialog");
    }

    /**
     * Tries the snapshot, then the export, then the two thumbnails, and shows the first file that
     * exists; when none exists the view is left unchanged.
     */
    private void loadPreviewImage(ImageView imageView) {
        String path = painting.getSnapshot(true);
        if (new File(path).exists()) {
            setImageFromPath(imageView, path);
        } else {
            path = painting.getExport();
            if (new File(path).exists()) {
                setImageFromPath(imageView, path);
            } else {
                path = painting.getThumbnail(true);
                if (new File(path).exists()) {
                    setImageFromPath(imageView, path);
                } else {
                    path = painting.getThumbnail(false);
                    if (new File(path).exists()) {
                        setImageFromPath(imageView, path);
                    }
                }
            }
        }
    }

    /**
     * Decodes the whole file at its full size and sets it on the view.
     */
    private void setImageFromPath(ImageView imageView, String path) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = layoutParams.width;
        options.outHeight = layoutParams.height;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * mActionSelectType 2 selects teacher, 3 student and anything else, including the default 1,
     * new drawing; Snapshot.isTeachMode is set to match for createSnapshot. For work from lessons
     * the saved select type overrides that choice. Without a working folder a new ".bak" timestamp
     * folder is used and nothing is loaded unless a tutorial path exists.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        switch (getIntent().getIntExtra("mActionSelectType", 1)) {
            case 2:
                Snapshot.isTeachMode = true;
                AppConfig.getInstance().selectType = ActionSelectType.TEACHER;
                break;
            case 3:
                Snapshot.isTeachMode = false;
                AppConfig.getInstance().selectType = ActionSelectType.STUDENT;
                break;
            default:
                Snapshot.isTeachMode = false;
                AppConfig.getInstance().selectType = ActionSelectType.NEW;
                break;
        }

        additionInfo = new AdditionInfo();
        shouldLoadFile = false;
        workingFolder = getIntent().getStringExtra("workingFolder");
        if (TextUtils.isEmpty(workingFolder)) {
            tutorialPath = getIntent().getStringExtra("tutorialPath");
        }
        if (!TextUtils.isEmpty(workingFolder)) {
            additionInfo.load(workingFolder);
        }
        try {
            Intent intent = getIntent();
            additionInfo.loadFromIntent(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroundShapeId = additionInfo.getBgSid();
        if (!TextUtils.isEmpty(workingFolder)) {
            if (additionInfo.isFromLessons()) {
                tutorialPath = additionInfo.getTutorialPath();
                // additionInfo is then written back into the intent.
                AppConfig.getInstance().selectType = additionInfo.getSelectType();
                Intent intent = getIntent();
                additionInfo.save(intent);
            }
        }
        if (TextUtils.isEmpty(workingFolder)) {
            workingFolder = StoragePaths.getTimestampDir() + ".bak";
        } else {
            shouldLoadFile = true;
        }
        if (TextUtils.isEmpty(tutorialPath)) {
            painting = new Painting(workingFolder);
        } else {
            shouldLoadFile = true;
            painting = new Painting(tutorialPath);
        }

        ViewGroup viewContainer = (ViewGroup) findViewById(R.id.container);
        viewHelper.createSurfaceView(this, viewContainer, savedInstanceState);
        // Polls up to 100 times at 200 ms, so creating the surface can block onCreate for up to 20
        // seconds.
        for (int i = 0; i < 100; ++i) {
            if (viewHelper.valid())
                break;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
        }
        if (!viewHelper.valid()) {   // the surface is not ready: show a prompt dialog
            final CanvasInvalidPromptDialog promptDialog = new CanvasInvalidPromptDialog();
            promptDialog.show(getSupportFragmentManager(), "drawcanvasinvalidpromptdialog");
            return;
        }

        SFGraphView graphView = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        graphView.setCanvasAdapterListener(this);
        graphView.getGestureListener().setShapeListener(this);
        // The canvas starts with the default pencil: its shape command, colour and width.
        toolBean.mEditToolSelectType = EditToolSelectType.Pencil;
        viewHelper.setCommand(toolBean.mPencilShapeType);
        viewHelper.setLineColor(toolBean.mPencilColor);
        viewHelper.setStrokeWidth(toolBean.mPencilWidth);

        // Teachers never load a saved file, so the replay alone builds the canvas; students replay
        // after a delay and may resume a saved part; new drawings start no playback.
        switch (AppConfig.getInstance().selectType) {
            case TEACHER:
                shouldLoadFile = false;
                TaskExecutor.execute(() -> startTeacherAfterDelay());
                break;
            case STUDENT:
                TaskExecutor.execute(() -> delayedStudentStart());
                break;
            default:
                break;
        }
        BaseViewAdapter mainAdapter = viewHelper.getViewCreator().getMainAdapter();
        if (mainAdapter != null) {
            // Deleting the background image shape is reported on the view's thread, so message 8
            // clears the id on the main thread.
            mainAdapter.setOnShapeDeletedListener(new IGraphView.OnShapeDeletedListener() {
                @Override
                public void onShapeDeleted(IGraphView sender, int sid) {
                    if (backgroundShapeId > 0 && sid == backgroundShapeId) {
                        handler.sendEmptyMessage(8);
                    }
                }
            });
        }
    }

    /**
     * Waits one second on the executor thread before opening the tutorial record.
     */
    private void startTeacherAfterDelay() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startRecordPlayback();
    }

    /**
     * Shows the preview first when no saved part index exists, then opens the tutorial record for
     * playback.
     */
    private void delayedStudentStart() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (additionInfo.getPartIndex() <= 0) {
            Message message = Message.obtain();
            message.what = 4;
            handler.sendMessage(message);
        }
        startRecordPlayback();
    }

    /**
     * Inserts the image with a display width of 500 for PNG materials and 130 otherwise. The
     * returned shape id becomes the background, and addition info is saved at once so the id
     * survives.
     */
    private void insertImage(Uri uri) {
        if (uri == null)
            return;
        int showWidth = materialType == MATERIAL_TYPE_PNG ? 500 : 130;
        backgroundShapeId = viewHelper.insertImageFromFile(StoragePaths.getPath(this, uri), showWidth);
        bgButton.setImageResource(R.mipmap.delete_picture_off);
        setBackgroundShape(backgroundShapeId);
        saveAdditionInfo();
    }

    /**
     * The parameter shadows the field; callers assign the field first when both must change.
     */
    private void setBackgroundShape(int backgroundShapeId) {
        ((SFGraphView) ((ViewHelperImpl) viewHelper).view()).setBgSid(backgroundShapeId);
        if (OptimizeDraw.enabledOptimizeDraw()) {
            OptimizeDraw.markRedrawAll(true);
        }
        redrawCanvas(false);
    }

    private void redrawCanvas(boolean redrawAll) {
        SFGraphView sfGraphView = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        sfGraphView.redrawCanvas(redrawAll);
    }

    private void toggleToolsFromButton() {
        toggleDisplayTools();
    }

    /**
     * Hiding stores the visibility of the arrows, backward button, finish layout, right and
     * forward buttons; showing restores them, while other controls return to fixed rules. Example:
     * hiding while right is visible stores true, so showing makes it visible again.
     */
    private void toggleDisplayTools() {
        toolBean.mDisplayTools = !toolBean.mDisplayTools;
        if (toolBean.mDisplayTools) {
            arwL.setVisibility(savedArrowLeftVisibility);
            arwR.setVisibility(savedArrowRightVisibility);
            backwardButton.setVisibility(savedBackwardVisibility);
            finishLayout.setVisibility(savedFinishVisibility);
            bottomView.setVisibility(View.VISIBLE);
            thicknessImage.setVisibility(View.VISIBLE);
            penWidthSeekBar.setVisibility(View.VISIBLE);
            alphaImage.setVisibility(View.VISIBLE);
            colorAlphaSeekBar.setVisibility(View.VISIBLE);
            fixButton.setImageResource(R.mipmap.draw_activity_show);
            backButton.setVisibility(View.VISIBLE);
            boolean isFromLessons = getIntent().getBooleanExtra("isFromLessons", false);
            if (!isFromLessons && AppConfig.getInstance().selectType != ActionSelectType.NEW) {
                bgButton.setVisibility(View.GONE);
            } else {
                bgButton.setVisibility(View.VISIBLE);
            }
            saveButton.setVisibility(View.VISIBLE);
            isFromLessons = getIntent().getBooleanExtra("isFromLessons", false);
            switchButton.setVisibility(isFromLessons ? View.VISIBLE : View.GONE);
            if (savedRightVisible) {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (savedForwardVisible) {
                forwardButton.setVisibility(View.VISIBLE);
            }
            if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
                savePartButton.setVisibility(View.VISIBLE);
            }
        } else {
            savedArrowLeftVisibility = arwL.getVisibility();
            savedArrowRightVisibility = arwR.getVisibility();
            arwL.setVisibility(View.GONE);
            arwR.setVisibility(View.GONE);
            savedBackwardVisibility = backwardButton.getVisibility();
            backwardButton.setVisibility(View.GONE);
            savedFinishVisibility = finishLayout.getVisibility();
            finishLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            thicknessImage.setVisibility(View.GONE);
            penWidthSeekBar.setVisibility(View.GONE);
            alphaImage.setVisibility(View.GONE);
            colorAlphaSeekBar.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            bgButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            fixButton.setImageResource(R.mipmap.draw_activity_hide);
            toolsMenuLayout.setVisibility(View.GONE);
            savedRightVisible = rightButton.getVisibility() == View.VISIBLE;
            savedForwardVisible = forwardButton.getVisibility() == View.VISIBLE;
            if (savedRightVisible) {
                rightButton.setVisibility(View.GONE);
            }
            if (savedForwardVisible) {
                forwardButton.setVisibility(View.GONE);
            }
            if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
                savePartButton.setVisibility(View.GONE);
            }
        }
    }

    private void openTimeGallery() {
        Intent intent = new Intent(this, TimeGalleryActivity.class);
        intent.putExtra("from", "draw");
        startActivity(intent);
        finish();
    }

    private void onBackButtonClick(View v) {
        if (!isPlaying) {
            panelState = PanelState.CLOSE;
            updatePanelVisibility();
            onBackPressed();
        }
    }

    /**
     * Student, new and gallery modes record into the working folder's record directory with false
     * as the second argument; teachers record through setRecordPlaying into the painting's record
     * folder with true.
     */
    private void startRecording() {
        switch (AppConfig.getInstance().selectType) {
            case STUDENT:
            case NEW:
            case GALLERY:
                String recordPath = StoragePaths.getRecordDir(workingFolder);
                viewHelper.startRecord(recordPath, false);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a stroke width to the nearest zoom level index and moves the width seek bar only when
     * the index differs.
     */
    private void setPenWidthProgress(float stroke) {
        final int progress = ZoomLevels.nearestLevelIndex(stroke);
        if (penWidthSeekBar.getProgress() != progress) {
            penWidthSeekBar.setProgress(progress);
        }
    }

    private void setPaletteColor(int color) {
        setPaletteFillColor(color);
    }

    private void setPaletteFillColor(int color) {
        if (colorPalette != null)
            colorPalette.setFillColor(color);
    }

    /**
     * Keeps brush line alpha in 30..230: 10 becomes 30, 240 becomes 230 and 120 stays.
     */
    private int clampAlpha(int alpha) {
        if (alpha < 30)
            return 30;
        if (alpha > 230)
            return 230;
        return alpha;
    }

    /**
     * The seek bar panel is shown or hidden together with the tools menu.
     */
    private void setColorPickerVisible(boolean show) {
        Animation anim = AnimationUtils.loadAnimation(this, show ? R.anim.colorpicker_show : R.anim.colorpicker_hide);
        toolsMenuLayout.startAnimation(anim);
        toolsMenuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        seekBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the material library result (request 1): the material type, default 4, is read
     * before insertImage uses it to choose the width.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            materialType = data.getIntExtra("MaterialType", 4);
            insertImage(uri);
        }
    }

    /**
     * The view state is saved under the painting's root folder.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewHelper != null && painting != null) {
            viewHelper.onSaveInstanceState(outState, painting.getRoot());
        }
    }

    /**
     * An enabled save button means unsaved changes, so the dialog offers discard or save.
     * Otherwise the folder and keys backups are restored and the key files refreshed, and the
     * callback runs only when both restores succeed and no save is running.
     */
    private void exitWithCallback(ExitCallback exitCallback) {
        if (saveButton.isEnabled()) {
            NewCheckDialog newCheckDialog = new NewCheckDialog();
            newCheckDialog.setMessage(getString(R.string.exit_tip));
            newCheckDialog.setCancelListener(v -> discardAndExit(newCheckDialog, exitCallback, v));
            newCheckDialog.setOkListener(v -> saveAndExit(newCheckDialog, exitCallback, v));
            newCheckDialog.show(getSupportFragmentManager(), "load");
        } else {
            if (canRecord && viewHelper != null) {
                viewHelper.stopRecord();
                viewHelper.onDestroy();
            }
            boolean success1 = FileUtils.restoreBackup(workingFolder);
            String workingFolderManuscript = new File(workingFolder.replace(".bak", "")).getAbsolutePath();
            // The keys backup name is the keys directory plus the hash of the folder's path
            // without ".bak", plus ".bak".
            String hash = HashUtil.hash(workingFolderManuscript);
            String keysPath = StoragePaths.getKeysDir() + hash + ".bak";
            boolean success2 = FileUtils.restoreBackup(keysPath);

            KeyFileUtils.updateKeyFile(new File(workingFolder.replace(".bak", "")).getAbsolutePath(), "thumbnail.png");
            KeyFileUtils.updateKeyFile(new File(workingFolder.replace(".bak", "")).getAbsolutePath(), "export.fpng");

            boolean isSuccess = success1 && success2;
            if (exitCallback != null && !isSaving && isSuccess) {
                exitCallback.exitCallback();
            }
        }
    }

    /**
     * Deletes the whole working folder and the keys backup for it, then exits unless a save is
     * running.
     */
    private void discardAndExit(final NewCheckDialog newCheckDialog, ExitCallback exitCallback, View v) {
        newCheckDialog.dismiss();
        FileUtils.deleteFiles(new File(workingFolder), true);
        String workingFolderManuscript = new File(workingFolder.replace(".bak", "")).getAbsolutePath();
        String hash = HashUtil.hash(workingFolderManuscript);
        String keysPath = StoragePaths.getKeysDir() + hash + ".bak";
        FileUtils.deletePath(keysPath);

        if (exitCallback != null && !isSaving) {
            exitCallback.exitCallback();
        }
    }


    /**
     * Saves first, then runs the same restore steps as exitWithCallback. onSaveFinished has
     * already cleared isSaving, so the callback depends only on the restores. The restores run
     * even when the save failed.
     */
    private void saveAndExit(final NewCheckDialog newCheckDialog, final ExitCallback exitCallback, View v) {
        newCheckDialog.dismiss();
        showSavingDialog();
        RxUtils.subscribeWithHolder(this, Observable.create((Observable.OnSubscribe<Object>) emitter -> emitSaveResult(emitter)), new ApiSubscriber() {
            public void handleResult(Boolean success) {
                onSaveFinished(false, success);
                if (canRecord && viewHelper != null) {
                    viewHelper.stopRecord();
                    viewHelper.onDestroy();
                }
                boolean success1 = FileUtils.restoreBackup(workingFolder);
                String workingFolderManuscript = new File(workingFolder.replace(".bak", "")).getAbsolutePath();
                String hash = HashUtil.hash(workingFolderManuscript);
                String keysPath = StoragePaths.getKeysDir() + hash + ".bak";
                boolean success2 = FileUtils.restoreBackup(keysPath);

                KeyFileUtils.updateKeyFile(new File(workingFolder.replace(".bak", "")).getAbsolutePath(), "thumbnail.png");
                KeyFileUtils.updateKeyFile(new File(workingFolder.replace(".bak", "")).getAbsolutePath(), "export.fpng");
                boolean isSuccess = success1 && success2;

                if (exitCallback != null && !isSaving && isSuccess) {
                    exitCallback.exitCallback();
                }
            }

            @Override
            public void onError(Throwable e) {
                onSaveFinished(false, false);
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);
            }
        });
    }

    private void emitSaveResult(Subscriber emitter) {
        emitter.onNext(saveDrawing());
    }

    /**
     * Unsubscribes the subscription when it is set and has subscriptions.
     */
    @Override
    public void onStop() {
        if (subscription != null && subscription.hasSubscriptions()) {
            subscription.unsubscribe();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The drawing is loaded the first time focus arrives. loadDrawingAsync raises loadCount
        // only when it finishes, and regaining focus later does not reload.
        if (hasFocus && !loadStarted) {
            loadStarted = true;
            // createNewMode 0 opens DrawingLoadActivity with a zoom transition; other values show
            // the in-page animation layout that loadDrawingAsync hides.
            if (createNewMode == 0) {
                startActivity(new Intent(DrawActivity.this, DrawingLoadActivity.class));
                overridePendingTransition(0, R.anim.zoom_enter_gallery);
            } else {
                animLayout.setVisibility(View.VISIBLE);
            }
            TaskExecutor.execute(this::loadDrawingAsync);
        }
    }

    /**
     * Counts shapes only while a teacher is recording. With stepInterval 30, the 30th shape gives
     * 30 % 30 == 0 and closes the part, and endRecordPart resets the counter to 0.
     */
    @Override
    public void onAddShape() {
        if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
            if (toolBean.mRecordState == RecordState.PLAY) {
                if (stepInterval > 0) {
                    stepCounter++;
                    if (stepCounter % stepInterval == 0) {
                        endRecordPart();
                    }
                }
            }
        }
    }

    /**
     * The indicator is drawn only for the blend eraser, and only while a stroke is in progress.
     */
    @Override
    public boolean shouldDrawIndicator() {
        if (toolBean.mEditToolSelectType == EditToolSelectType.EraseB) {
            return isDrawing;
        }
        return false;
    }

    /**
     * Called with true when a stroke starts and false when it ends; shouldDrawIndicator reads the
     * flag.
     */
    @Override
    public void onDrawShape(boolean draw) {
        this.isDrawing = draw;
    }


    /**
     * Run after an exit succeeds; onBackPressed passes openTimeGallery.
     */
    interface ExitCallback {
        void exitCallback();
    }

}
