/*
 * Replays a recorded drawing session on a TouchVG surface, either part by part or all at once, and
 * lets the user draw over it. The run mode (new, teacher or student) comes from an intent extra
 * and is stored in the shared AppConfig. Seeking and shape restyling run on TaskExecutor threads,
 * which post integer codes to PlaybackHandler so that redraws, step text and button states change
 * on the UI thread. The paused flag, the part counters, the acquire type and the remembered shape
 * alphas are shared between those threads and the click handlers.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.EditToolBean;
import com.sysalor.drawshow.bean.EditToolSelectType;
import com.sysalor.drawshow.bean.Painting;
import com.sysalor.drawshow.engine.AdditionInfo;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.TaskExecutor;
import com.sysalor.drawshow.util.UserSession;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;

import rhcad.touchvg.IGraphView;
import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;
import rhcad.touchvg.core.GiContext;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.Longs;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.core.MgShape;
import rhcad.touchvg.core.MgShapeDoc;
import rhcad.touchvg.core.MgShapes;
import rhcad.touchvg.core.OptimizeDraw;
import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.CanvasAdapter;
import rhcad.touchvg.view.SFGraphView;
import rhcad.touchvg.view.ViewHelperImpl;
import rhcad.touchvg.view.impl.Snapshot;
import rhcad.touchvg.view.impl.ViewCreator;
import rhcad.touchvg.view.internal.BaseViewAdapter;
import rhcad.touchvg.view.internal.GestureListener;

/**
 * Listens for selection changes, canvas adapter queries and shape gestures from the SFGraphView it
 * creates; among those callbacks, only onDrawShape and shouldDrawIndicator carry logic.
 */
public class PreviewPlaybackActivity extends BaseActivity implements
        IGraphView.OnSelectionChangedListener, CanvasAdapter.CanvasAdapterListener, GestureListener.ShapeListener {

    boolean canRecord = false;
    /**
     * Folder of the current work; when the intent gives none, initFromIntent replaces it with the
     * student temp directory.
     */
    private String workingFolder;
    private ImageView backButton;
    private ImageView fixButton;
    private ImageView forwardButton;
    private ImageView rightButton;
    private ImageView backwardButton;
    private ImageView bgButton;
    private ImageView playPauseButton;
    private LinearLayout finishLayout;
    private ImageView previewImage;
    private ImageView finishImage;
    private TextView stepText;
    private IViewHelper viewHelper;
    private Painting painting;
    private EditToolBean editTool = new EditToolBean();
    /**
     * Shape id of the inserted background image, with 0 meaning none; it picks the background
     * button icon and decides whether a click removes the image or opens the material library.
     */
    private int imageShapeId = 0;
    /**
     * Material type from the intent or the library result, defaulting to 4; a value of 3 lets
     * insertImage place the image at up to 500 wide instead of 130.
     */
    private int materialType;
    private GiCoreView coreView;
    /**
     * Root of a tutorial painting; when set, the painting is built from it instead of from
     * workingFolder.
     */
    private String tutorialPath;
    /**
     * Current part reported by the core view after a seek, and the total part count read when
     * playback starts; updateStepText shows both.
     */
    private int curPartIndex;
    private int partCount;
    private AdditionInfo additionInfo;
    private Handler handler;
    /**
     * True after the step buttons start a part-by-part move; with OptimizeDraw on, seekPart
     * repaints the whole canvas only for a forward step in this mode.
     */
    private boolean playingByParts;
    /**
     * Set while a play task is running (by resumePlay, togglePlay and playAllParts) and cleared by
     * handler codes 1, 5 and 7; while it is set, the back button and onBackPressed do nothing, and
     * resumePlay and playBackward return early.
     */
    private boolean paused;
    /**
     * Taken from the NeedToBottom extra; when true, onCreate inserts the intent's data URI as the
     * background image.
     */
    private boolean needToBottom;
    /**
     * Record which step buttons toggleToolbar hid, so that showing the toolbar again restores only
     * those.
     */
    private boolean forwardHidden;
    private boolean nextHidden;
    /**
     * Index into the acquire types kAll, kDrawingDoc and kPlayingDoc, read modulo 3; in mode 2
     * seekPart keeps shapes at their own alpha and redrawPlaybackShapes restores remembered
     * alphas, while the other modes dim lines to playbackAlpha.
     */
    private int playbackModeIndex = 0;
    /**
     * Maps a shape handle to its line alpha from before seekPart restyled it, filled only when
     * that alpha differs from playbackAlpha.
     */
    private HashMap<Integer, Integer> shapeAlphas = new HashMap<Integer, Integer>();
    /**
     * Line alpha given to played shapes in the dimming modes.
     */
    private int playbackAlpha = 70;
    private boolean shapeDrawn = false;
    /**
     * Visibility of finishLayout saved when the toolbar hides and put back when it shows; before
     * the first hide it is 0, which equals View.VISIBLE.
     */
    private int savedToolbarVisibility;
    /**
     * Acquire type put back after the temporary kPlayingDoc switches in seekPart and
     * redrawPlaybackShapes; setAcquireMode updates it.
     */
    private MgCoreView.AcquireType acquireType = MgCoreView.AcquireType.kAll;

    private final int defaultMode = 1;

    /**
     * Creates the view helper at construction, so it exists before onCreate builds the surface
     * view into it.
     */
    public PreviewPlaybackActivity() {
        viewHelper = ViewFactory.createHelper();
        paused = false;
    }

    /**
     * Used in teacher mode on the UI thread. It starts playing the painting's record folder from
     * the current tick with dynamic zoom, reads the part count, and posts code 0, which makes the
     * handler start teacher play. If the helper has no core view yet, nothing starts and no
     * message is sent.
     */
    private void startPlayback() {
        coreView = viewHelper.coreView();
        if (coreView != null) {
            coreView.setRecordZoomType(GiCoreView.RecordZoomType.kDynZoom);
            coreView.startPlay(painting.getRecordFolder(),
                    BaseViewAdapter.getTick(), false);
            partCount = coreView.getPlayPartCnt(false);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Tells the graph view which shape is the background, with 0 passed when the background is
     * removed; the casts hold only while the helper's view is an SFGraphView.
     */
    private void setBackgroundSid(int sid) {
        ((SFGraphView) ((ViewHelperImpl) viewHelper).view()).setBgSid(sid);
    }

    /**
     * Adds the picked picture as a background shape. It inserts the image at the chosen maximum
     * width, records its id and swaps the button to the delete icon. It then sends the shape to
     * the back of the first front drawing doc and of the back doc, and marks it as the background.
     * A null URI returns before anything changes.
     */
    private void insertImage(Uri uri) {
        // For example, materialType 3 gives a width limit of 500; every other type, including the
        // default 4, gives 130.
        int selectorMaxWidth = 130;
        if (materialType == 3) {
            selectorMaxWidth = 500;
        }
        if (uri == null) {
            return;
        }
        String path = StoragePaths.getPath(this, uri);
        int sid = viewHelper.insertImageFromFile(path, selectorMaxWidth);
        imageShapeId = sid;

        bgButton.setImageResource(R.mipmap.delete_picture_off);
        // move the inserted image behind the other shapes
        Longs docHandles = new Longs();
        // The acquire type is switched to kDrawingDoc only for acquireFrontDocs, then set to kAll
        // below; the acquired handles are released with releaseDocs once used.
        viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kDrawingDoc, false);
        viewHelper.coreView().acquireFrontDocs(docHandles);
        // The i<1 bound limits the loop to the first acquired doc, if any.
        for(int i=0;i<docHandles.count() && i<1;i++){
            MgShapeDoc doc = MgShapeDoc.fromHandle(docHandles.get(i));
            if(doc!=null){
                MgShapes shapes = doc.getCurrentShapes();
                shapes.bringToBack(sid);
            }
        }
        MgShapeDoc doc = MgShapeDoc.fromHandle(viewHelper.coreView().backDoc());
        MgShapes shapes = doc.getCurrentShapes();
        shapes.bringToBack(sid);

        viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kAll,false);
        GiCoreView.releaseDocs(docHandles);

        setBackgroundSid(sid);
        // When OptimizeDraw is on, a full redraw is requested so the reordered image shows.
        if(OptimizeDraw.enabledOptimizeDraw())
            OptimizeDraw.markRedrawAll(true);
    }

    /**
     * Reads the launch intent and sets up the painting and the surface view. The mode extra sets
     * AppConfig.selectType first. The addition info is loaded from the working folder and then
     * from intent extras, and lesson data may replace the tutorial path and mode. Only then is the
     * painting root chosen and the view built, and listener setup and playback both need that
     * view.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        // Mode extra: 2 gives TEACHER and 3 gives STUDENT; 1, a missing extra or any other value
        // gives NEW through the shared default label.
        int mode = getIntent().getIntExtra("mActionSelectType", 1);
        switch (mode) {
            default:
            case 1:
                AppConfig.getInstance().selectType = ActionSelectType.NEW;
                break;
            case 2:
                AppConfig.getInstance().selectType = ActionSelectType.TEACHER;
                break;
            case 3:
                AppConfig.getInstance().selectType = ActionSelectType.STUDENT;
                break;
        }

        StoragePaths.clearStudentTemp();

        additionInfo = new AdditionInfo();

        workingFolder = getIntent().getStringExtra("workingFolder");

        // The tutorial path from the intent is used only when no working folder is given.
        if (TextUtils.isEmpty(workingFolder)) {
            tutorialPath = getIntent().getStringExtra("tutorialPath");
        }

        if (!TextUtils.isEmpty(workingFolder)) {
            additionInfo.load(workingFolder);
        }

        // A JSON error while reading intent extras is printed and setup continues.
        try {
            Intent intent = getIntent();
            additionInfo.loadFromIntent(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imageShapeId = additionInfo.getBgSid();


        // For a work opened from lessons, the stored tutorial path and mode override those from
        // the intent, replacing the mode set above.
        if (!TextUtils.isEmpty(workingFolder)) {
            if (additionInfo.isFromLessons()) {
                tutorialPath = additionInfo.getTutorialPath();
                AppConfig.getInstance().selectType = additionInfo
                        .getSelectType();
                Intent intent = getIntent();
                additionInfo.save(intent);
            }
        }

        // isLoadVg decides whether saved vector files are loaded. It is false when falling back to
        // the student temp dir, but forced true whenever a tutorial path exists. Example: no
        // working folder and no tutorial gives a fresh painting in the temp dir with nothing
        // loaded.
        boolean isLoadVg = true;
        if (TextUtils.isEmpty(workingFolder)) {
            workingFolder = StoragePaths.getStudentTempDir().getAbsolutePath();
            isLoadVg = false;
        }
        if (TextUtils.isEmpty(tutorialPath)) {
            painting = new Painting(workingFolder);
        } else {
            isLoadVg = true;
            painting = new Painting(tutorialPath);
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        // The surface view must exist before the casts below and before any playback or loading,
        // all of which go through the helper's view.
        viewHelper.createSurfaceView(this, container, savedInstanceState);
        SFGraphView view = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        view.setCanvasAdapterListener(this);
        view.getGestureListener().setShapeListener(this);
        editTool.mEditToolSelectType = EditToolSelectType.Pencil;

        // In both branches the pencil from the default EditToolBean becomes the active command,
        // colour and width; teacher mode also sets the Snapshot flag and starts playback at once
        // on this thread.
        if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
            Snapshot.isTeachMode = true;

            viewHelper.setCommand(editTool.mPencilShapeType);
            viewHelper.setLineColor(editTool.mPencilColor);
            viewHelper.setStrokeWidth(editTool.mPencilWidth);

            startPlayback();
        } else {
            Snapshot.isTeachMode = false;
            viewHelper.setCommand(editTool.mPencilShapeType);
            viewHelper.setLineColor(editTool.mPencilColor);
            viewHelper.setStrokeWidth(editTool.mPencilWidth);

            // Student playback starts on a worker thread; the handler's code 0 then sets the step
            // buttons and may resume from a saved part.
            if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {

                        // With no saved part, code 4 shows the preview image before playing
                        // starts.
                        if (additionInfo.getPartIndex() <= 0) { // begin from the start
                            Message msg = Message.obtain();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }

                        coreView = viewHelper.coreView();
                        if (coreView != null) {
                            coreView.setRecordZoomType(GiCoreView.RecordZoomType.kDynZoom);
                            coreView.startPlay(painting.getRecordFolder(),
                                    BaseViewAdapter.getTick(), false);
                            partCount = coreView.getPlayPartCnt(false);
                            handler.sendEmptyMessage(0);
                        }
                    }
                });

            }

            // The background id is set before any file loads. For a tutorial, the tutorial's saved
            // file loads first, and the final vector file from the working folder, if present,
            // loads after it.
            if (isLoadVg) {
                setBackgroundSid(imageShapeId);
                if (!TextUtils.isEmpty(tutorialPath)) {
                    viewHelper.loadFromFile(painting.getSavedFile());
                    if (!TextUtils.isEmpty(workingFolder) && !workingFolder.isEmpty()) {
                        File finalVGFile = new File(StoragePaths.getFinalVgPath(workingFolder));
                        if (finalVGFile.exists()) {
                            viewHelper.loadFromFile(finalVGFile.getAbsolutePath());
                        }
                    }
                } else {
                    viewHelper.loadFromFile(painting.getSavedFile());
                }
            }
        }
    }

    private void onPlayToggleClick(View v) {
        togglePlay();
    }

    /**
     * Fills the view from the first existing file in the order snapshot, export, thumbnail(true),
     * thumbnail(false); if none exists, the view is left as it was.
     */
    private void loadPreviewImage(ImageView imgView) {
        String imgPath = painting.getSnapshot(true);
        File f = new File(imgPath);
        if (f.exists()) {
            showBitmap(imgView, imgPath);
        } else {
            imgPath = painting.getExport();
            f = new File(imgPath);
            if (f.exists()) {
                showBitmap(imgView, imgPath);
            } else {
                imgPath = painting.getThumbnail(true);
                f = new File(imgPath);
                if (f.exists()) {
                    showBitmap(imgView, imgPath);
                } else {
                    imgPath = painting.getThumbnail(false);
                    f = new File(imgPath);
                    if (f.exists()) {
                        showBitmap(imgView, imgPath);
                    }
                }
            }
        }
    }

    private void showBitmap(ImageView imagView, String path) {
        ViewGroup.LayoutParams params = imagView.getLayoutParams();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outWidth = params.width;
        opts.outHeight = params.height;
        imagView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onSelectionChanged(IGraphView view) {
    }

    private static void onContentChanged(IGraphView v) {
    }

    /**
     * Stores the new acquire type for later seeks and reapplies shape alpha on a worker thread,
     * which ends by posting code 5.
     */
    private void applyAcquireType(final MgCoreView.AcquireType type) {
        acquireType = type;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                redrawPlaybackShapes();
            }
        });
    }

    /**
     * Index 0 makes seekPart step one part: forward uses nextPart, backward uses prevPart.
     */
    private void startPlay(boolean forward) {
        startPartPlay(forward, 0);
    }

    /**
     * Seeks on a worker thread while gestures are turned off at once on the UI thread; handler
     * code 1 turns them back on when the seek finishes.
     */
    private void startPartPlay(final boolean forward, final int index) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                seekPart(forward, index);
            }
        });

        IGraphView gv = viewHelper.getGraphView();
        if (gv != null)
            gv.setGestureEnabled(false);
    }

    /**
     * Acts only when a saved part index above 0 exists. It locks the canvas and the step buttons,
     * shows the finished picture, and plays quickly up to that part. For example, a saved index of
     * 3 reaches seekPart as playParts(-1, 2, -30).
     */
    private void resumeFromPart() {
        if (additionInfo.getPartIndex() > 0) { // not from the start
            viewHelper.getGraphView().setGestureEnabled(false);
            rightButton.setEnabled(false);
            forwardButton.setEnabled(false);
            backwardButton.setEnabled(false);
            loadPreviewImage(finishImage);
            finishLayout.setVisibility(View.VISIBLE);

            bgButton.setImageResource(R.mipmap.no_display);

            hidePreviewImage();
            viewHelper.coreView().setPlayNextQuick(true);
            startPartPlay(true, additionInfo.getPartIndex());
        }
    }

    /**
     * Picks the acquire type by index modulo 3, so 2 gives kPlayingDoc and 4 gives kDrawingDoc,
     * applies it to the core view, then restyles shapes for the new mode.
     */
    private void setAcquireMode(int index) {
        playbackModeIndex = index;
        MgCoreView.AcquireType[] acquireTypes = new MgCoreView.AcquireType[]{MgCoreView.AcquireType.kAll,
                MgCoreView.AcquireType.kDrawingDoc, MgCoreView.AcquireType.kPlayingDoc};

        viewHelper.coreView().setAcquireType(acquireTypes[index % acquireTypes.length], true);
        applyAcquireType(acquireTypes[index % acquireTypes.length]);
    }

    /**
     * Skipped when restoring from saved state, so recording starts only on a fresh launch. NEW,
     * GALLERY and STUDENT record into the working folder's record directory; TEACHER does not
     * record.
     */
    private void startRecording(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            return;

        switch (AppConfig.getInstance().selectType) {
            case GALLERY:
            case NEW:
                String path = StoragePaths.getRecordDir(workingFolder);
                viewHelper.startRecord(path, false);
                break;

            case STUDENT:
                String sTempFolder = StoragePaths.getRecordDir(workingFolder);
                viewHelper.startRecord(sTempFolder, false);
                break;

            case TEACHER:
                break;
        }
    }

    private void onFixClick(View v) {
        toggleToolbarFromFix();
    }

    /**
     * Runs on a worker thread. It moves playback, stores the new part index and posts code 3 for
     * the step text. It then restyles the playing doc's shapes, regenerates the view and posts
     * code 1 to redraw and re-enable controls.
     */
    private void seekPart(boolean forward, int index) {
        final GiCoreView view = (viewHelper.coreView() != null) ? viewHelper.coreView() : null;
        if (forward) {
            // Forward with index 0 or less steps one part; a positive index plays up to part
            // index-1. Example: togglePlay passes Integer.MAX_VALUE, giving playParts(-1,
            // Integer.MAX_VALUE - 1, -30).
            if (index <= 0)
                view.nextPart(-30);
            else
                view.playParts(-1, index - 1, -30);
        } else {
            view.prevPart(-30);
        }

        curPartIndex = view.getPlayCurPartIndex(false);
        handler.sendEmptyMessage(3);

        Longs dids = new Longs();
        // Playing docs are acquired by switching the type briefly, and the stored acquireType is
        // put back before any shape is touched.
        view.setAcquireType(MgCoreView.AcquireType.kPlayingDoc, false);
        view.acquireFrontDocs(dids);
        viewHelper.coreView().setAcquireType(acquireType, false);

        GiContext context = new GiContext();

        // Modes other than 2 use one shared context carrying playbackAlpha; mode 2 leaves shapes
        // at their own alpha.
        if (playbackModeIndex % 3 != 2) {
            context.setLineAlpha(playbackAlpha);
        }

        for (int i = 0; i < dids.count(); i++) {
            MgShapeDoc doc = MgShapeDoc.fromHandle(dids.get(i));
            if (doc != null) {
                MgShapes shapes = doc.getCurrentShapes();
                for (int j = 0; j < shapes.getShapeCount(); j++) {
                    MgShape shape = shapes.getShapeAtIndex(j);


                    if (shape != null) {

                        GiContext shapeContext = shape.context();

                        int argb = shapeContext.getLineColor().getARGB();
                        // skip white lines
                        if (argb != -1) {
                            // The original alpha is remembered before any overwrite so that mode 2
                            // in redrawPlaybackShapes can restore it; alphas equal to
                            // playbackAlpha are not stored.
                            int originalAlpha = shapeContext.getLineAlpha();
                            if (originalAlpha != playbackAlpha) {
                                shapeAlphas.put(shape.toHandle(), originalAlpha);
                            }
                            if (playbackModeIndex % 3 != 2) {
                                shape.setContext(context, 2);
                            }
                        }
                    }
                }
            }
        }

        GiCoreView.releaseDocs(dids);
        // Regenerates all shapes so the alpha changes show; the chain of checks skips this if the
        // view or its adapter is missing.
        if (viewHelper != null
                && viewHelper.getGraphView() != null
                && ((BaseGraphView) viewHelper.getGraphView()).viewAdapter() != null) {
            ((BaseGraphView) viewHelper.getGraphView()).viewAdapter()
                    .regenAll(true);
        }

        if (OptimizeDraw.enabledOptimizeDraw()) {
            if (forward && playingByParts)
                redrawCanvas();
        }

        handler.sendEmptyMessage(1);
    }

    /**
     * Teacher mode: plays every part with quick stepping in one task.
     */
    private void startTeacherPlay() {
        viewHelper.coreView().setPlayNextQuick(true);
        startPlayAll();
    }

    private void onBackwardClick(View v) {
        playBackward();
    }

    /**
     * 事件绑定
     */
    private void bindButtons() {
        backwardButton = (ImageView) findViewById(R.id.imgbtn_backward);
        ButtonFeedback.setupTouchFeedback(backwardButton);
        playPauseButton = (ImageView) findViewById(R.id.playOrPause);
        ButtonFeedback.setupTouchFeedback(playPauseButton);
        rightButton = (ImageView) findViewById(R.id.imgbtn_right);
        ButtonFeedback.setupTouchFeedback(rightButton);
        forwardButton = (ImageView) findViewById(R.id.imgbtn_forward);
        ButtonFeedback.setupTouchFeedback(forwardButton);
        // The fix button gets no touch feedback, unlike the other four buttons.
        fixButton = (ImageView) findViewById(R.id.btn_fix);

        rightButton.setOnClickListener(v -> PreviewPlaybackActivity.this.onRightClick(v));
        forwardButton.setOnClickListener(v -> PreviewPlaybackActivity.this.onForwardClick(v));
        backwardButton.setOnClickListener(v -> PreviewPlaybackActivity.this.onBackwardClick(v));
        fixButton.setOnClickListener(v -> PreviewPlaybackActivity.this.onFixClick(v));
        playPauseButton.setOnClickListener(v -> PreviewPlaybackActivity.this.onPlayToggleClick(v));
    }

    private void onForwardClick(View v) {
        playForward();
    }

    private void onRightClick(View v) {
        resumePlay();
    }

    /**
     * 回退按钮及事件绑定
     */
    private void initBackAndUndo() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        ButtonFeedback.setupTouchFeedback(backButton);
        stepText = (TextView) findViewById(R.id.textview_step);
        // Needs the graph view built in initFromIntent; undo steps are recorded in the painting's
        // undo folder.
        viewHelper.getGraphView().setOnContentChangedListener(v -> onContentChanged(v));
        viewHelper.startUndoRecord(painting.getUndoFolder());
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button is ignored while a play task runs.
                if (!paused)
                    onBackPressed();
            }
        });
    }

    /**
     *  背景按钮初始化及事件绑定
     */
    private void initBgButton() {
        bgButton = (ImageView) findViewById(R.id.btn_bg);
        ButtonFeedback.setupTouchFeedback(bgButton);
        finishImage = (ImageView) findViewById(R.id.imageview_finish);
        finishLayout = (LinearLayout) findViewById(R.id.linearlayout_finish);
        // Modes other than NEW and TEACHER start with the show-picture icon and the finished image
        // loaded; NEW and TEACHER show the add icon when no background exists and the delete icon
        // otherwise.
        if (AppConfig.getInstance().selectType != ActionSelectType.TEACHER && AppConfig.getInstance().selectType != ActionSelectType.NEW) {
            bgButton.setVisibility(View.VISIBLE);
            bgButton.setImageResource(R.mipmap.display);
            loadPreviewImage(finishImage);
        } else { // new or teacher mode
            bgButton.setVisibility(View.VISIBLE);// 用于导入或移除背景
            bgButton.setImageResource(imageShapeId == 0 ? R.mipmap.picture_on : R.mipmap.delete_picture_off);

        }
        //导入背景的点击事件
        bgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                // Outside lessons, in NEW or TEACHER mode, a click removes the current background
                // or opens the material library with request code 1, which onActivityResult
                // handles. In STUDENT mode it shows or hides the finished picture. Any other case
                // does nothing.
                if (!getIntent().getBooleanExtra("isFromLessons", false)
                        && (AppConfig.getInstance().selectType == ActionSelectType.NEW
                        || AppConfig.getInstance().selectType == ActionSelectType.TEACHER)) {
                    if (imageShapeId != 0) {
                        // Removing the background also clears it from the graph view and repaints,
                        // and the 0 id sends the next click to the library.
                        viewHelper.removeShape(imageShapeId);
                        bgButton.setImageResource(R.mipmap.picture_on);
                        imageShapeId = 0;
                        setBackgroundSid(0);
                        redrawCanvas();
                    } else {

                        i = new Intent(context,
                                MaterialibraryActivity.class);

                        i.putExtra("isFromDraw", true);
                        i.putExtra("prePageName", currentPageName);
                        startActivityForResult(i, 1);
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

    private void redrawCanvas() {
        ((SFGraphView) ((ViewHelperImpl) viewHelper).view())
                .redrawCanvas(false);
    }

    /**
     * Teacher mode: plays all parts on a worker thread while gestures are off; handler code 7
     * turns them back on.
     */
    private void startPlayAll() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                playAllParts();

            }

        });
        IGraphView gv = viewHelper.getGraphView();
        if (gv != null)
            gv.setGestureEnabled(false);
    }

    /**
     * Shows or hides the controls. Hiding saves finishLayout's visibility and notes which step
     * buttons were visible. Showing restores that layout state and those buttons, and shows the
     * background button only for lessons, NEW or TEACHER.
     */
    private void toggleToolbar() {
        editTool.mDisplayTools = !editTool.mDisplayTools;
        if (editTool.mDisplayTools) {
            backwardButton.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(savedToolbarVisibility);
            fixButton.setImageResource(R.mipmap.draw_activity_show);
            backButton.setVisibility(View.VISIBLE);
            if (getIntent().getBooleanExtra("isFromLessons", false) || AppConfig.getInstance().selectType == ActionSelectType.NEW
                    || AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
                bgButton.setVisibility(View.VISIBLE);
            } else {
                bgButton.setVisibility(View.GONE);
            }
            if (nextHidden) {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (forwardHidden) {
                forwardButton.setVisibility(View.VISIBLE);
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } else {
            backwardButton.setVisibility(View.GONE);
            savedToolbarVisibility = finishLayout.getVisibility();
            finishLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            bgButton.setVisibility(View.GONE);
            fixButton.setImageResource(R.mipmap.draw_activity_hide);

            if (rightButton.getVisibility() == View.VISIBLE) {
                rightButton.setVisibility(View.GONE);
                nextHidden = true;
            }
            if (forwardButton.getVisibility() == View.VISIBLE) {
                forwardButton.setVisibility(View.GONE);
                forwardHidden = true;
            }
            playPauseButton.setVisibility(View.GONE);

        }
    }

    /**
     * Student mode shows current/total, so part 3 of 10 reads 3/10; teacher mode shows only 3;
     * other modes leave the text unchanged.
     */
    private void updateStepText() {
        if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
            stepText.setText(curPartIndex + "/" + partCount);
        } else if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
            stepText.setText(curPartIndex + "");
        }
    }

    /**
     * Acts only while the preview is visible; in student mode the finished picture replaces it in
     * the overlay, and the background button stays visible only for lessons.
     */
    private void hidePreviewImage() {
        if (previewImage != null && previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);

            if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                bgButton.setImageResource(R.mipmap.no_display);
                if (getIntent().getBooleanExtra("isFromLessons", false)) {
                    bgButton.setVisibility(View.VISIBLE);
                } else {
                    bgButton.setVisibility(View.GONE);
                }
                loadPreviewImage(finishImage);
                finishLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored while a play task runs. Otherwise it marks one as running, shows the pause icon,
     * turns quick stepping off and steps forward one part.
     */
    private void resumePlay() {
        if (paused) {
            return;
        }

        paused = true;
        playPauseButton.setImageResource(R.mipmap.pause);

        playingByParts = false;
        viewHelper.coreView().setPlayNextQuick(false);

        hidePreviewImage();
        startPlay(true);
    }

    /**
     * Switches to part-by-part quick stepping, calls pausePlay(false), then waits 100 ms on the
     * calling thread. When no play task is running it steps forward one part; when one is, it only
     * clears paused.
     */
    private void playForward() {
        playingByParts = true;
        viewHelper.coreView().setPlayNextQuick(true);
        viewHelper.coreView().setPlayModeByParts(true);
        viewHelper.coreView().pausePlay(false);
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        if (!paused) {
            hidePreviewImage();
            startPlay(true);
        } else {
            paused = false;
        }

    }

    /**
     * Same setup as playForward, but steps back one part, and does nothing at all while a play
     * task runs.
     */
    private void playBackward() {
        if (paused) {
            return;
        }

        playingByParts = true;
        viewHelper.coreView().setPlayNextQuick(true);
        viewHelper.coreView().setPlayModeByParts(true);
        viewHelper.coreView().pausePlay(false);

        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        hidePreviewImage();

        startPlay(false);
    }

    private void toggleToolbarFromFix() {
        toggleToolbar();
    }

    /**
     * When idle, plays onward with Integer.MAX_VALUE as the target part, with part mode and quick
     * stepping off and the pause icon shown; while a play runs, it hands over to playForward
     * instead.
     */
    private void togglePlay() {
        if (!paused) {
            playPauseButton.setImageResource(R.mipmap.pause);
            viewHelper.coreView().setPlayModeByParts(false);
            paused = true;
            playingByParts = false;
            viewHelper.coreView().setPlayNextQuick(false);
            hidePreviewImage();
            startPartPlay(true, Integer.MAX_VALUE);
        } else {
            playForward();
        }
    }

    /**
     * Runs on a worker thread. It plays parts 0 to Integer.MAX_VALUE, records the part reached,
     * and moves the played shapes into the drawing doc. It then regenerates the view and posts
     * code 7 to re-enable controls.
     */
    private void playAllParts() {
        paused = true;
        final GiCoreView coreView = viewHelper.coreView();
        coreView.playParts(0, Integer.MAX_VALUE, -30);
        curPartIndex = coreView.getPlayCurPartIndex(false);
        coreView.movePlayingDocToDrawingDoc();

        if (viewHelper != null
                && viewHelper.getGraphView() != null
                && ((BaseGraphView) viewHelper.getGraphView()).viewAdapter() != null) {
            ((BaseGraphView) viewHelper.getGraphView()).viewAdapter()
                    .regenAll(true);
        }

        if (OptimizeDraw.enabledOptimizeDraw()) {
            redrawCanvas();
        }

        handler.sendEmptyMessage(7);
    }

    /**
     * Runs on a worker thread after the acquire mode changes. It reapplies line alpha to every
     * non-white shape of the playing docs, then regenerates the view and posts code 5. Outside
     * mode 2 each such shape gets playbackAlpha; in mode 2 each gets its remembered alpha, or
     * playbackAlpha if none was stored.
     */
    private void redrawPlaybackShapes() {
        Longs dids = new Longs();
        viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kPlayingDoc, false);
        viewHelper.coreView().acquireFrontDocs(dids);
        viewHelper.coreView().setAcquireType(acquireType, false);
        GiContext context = new GiContext();
        context.setLineAlpha(playbackAlpha);

        for (int i = 0; i < dids.count(); i++) {
            MgShapeDoc doc = MgShapeDoc.fromHandle(dids.get(i));
            if (doc != null) {
                MgShapes shapes = doc.getCurrentShapes();
                for (int j = 0; j < shapes.getShapeCount(); j++) {
                    MgShape shape = shapes.getShapeAtIndex(j);
                    // The shared context is reset for each shape. Shapes with no remembered alpha
                    // get playbackAlpha.
                    if (playbackModeIndex % 3 == 2) {
                        if (shapeAlphas.containsKey(shape.toHandle())) {
                            context.setLineAlpha(shapeAlphas.get(shape.toHandle()));
                        } else {
                            context.setLineAlpha(playbackAlpha);
                        }
                    }

                    int argb = shape.context().getLineColor().getARGB();
                    // skip white lines
                    if (argb != -1) {
                        shape.setContext(context, 2);
                    }

                }
            }
        }
        GiCoreView.releaseDocs(dids);
        ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);

        handler.sendEmptyMessage(5);
    }

    /**
     * Runs on the thread that created it, the UI thread in onCreate, and turns worker codes into
     * view changes. The codes are 0 after playback starts, 1 after a seek, 3 for the step text, 4
     * to show the preview, 5 after restyling and 7 after a full play; code 2 and unknown codes do
     * nothing.
     */
    class PlaybackHandler extends Handler {
        private WeakReference<PreviewPlaybackActivity> activityRef;

        public PlaybackHandler(PreviewPlaybackActivity activity) {
            this.activityRef = new WeakReference<PreviewPlaybackActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            // Messages are dropped once the activity is finishing.
            if (activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                case 5:
                    ViewCreator vc = activityRef.get().viewHelper.getViewCreator();
                    if (vc == null) {
                        return;
                    }
                    BaseViewAdapter adapter = vc.getMainAdapter();
                    if (adapter == null) {
                        return;
                    }
                    adapter.redraw(true);
                    activityRef.get().viewHelper.getGraphView()
                            .setGestureEnabled(true);

                    // Step buttons follow the playback position: backward is off at the first
                    // part, and next and forward are off at the last.
                    activityRef.get().backwardButton.setEnabled(
                            !activityRef.get().viewHelper.coreView().isFirst(false));
                    activityRef.get().rightButton.setEnabled(
                            !activityRef.get().viewHelper.coreView().isLast(false));
                    activityRef.get().forwardButton.setEnabled(
                            !activityRef.get().viewHelper.coreView().isLast(false));
                    paused = false;
                    activityRef.get().playPauseButton.setImageResource(R.mipmap.play);
                    activityRef.get().viewHelper.coreView().isLast(false);
                    break;

                case 2:
                    break;

                case 3:
                    activityRef.get().updateStepText();
                    break;

                case 0:
                    // Student start: backward is off and the forward pair is on; resumeFromPart
                    // may then disable them again while it jumps to a saved part.
                    if (AppConfig.getInstance().selectType == ActionSelectType.STUDENT) {
                        activityRef.get().backwardButton.setEnabled(false);
                        activityRef.get().rightButton.setEnabled(true);
                        activityRef.get().forwardButton.setEnabled(true);
                        activityRef.get().resumeFromPart();
                    }

                    if (AppConfig.getInstance().selectType == ActionSelectType.TEACHER) {
                        startTeacherPlay();
                    }
                    break;
                case 7:
                    ViewCreator vc1 = viewHelper.getViewCreator();
                    if (vc1 == null) {
                        return;
                    }
                    BaseViewAdapter adapter1 = vc1.getMainAdapter();
                    if (adapter1 == null) {
                        return;
                    }
                    adapter1.redraw(true);
                    viewHelper.getGraphView().setGestureEnabled(true);

                    updateStepText();
                    paused = false;
                    playPauseButton.setImageResource(R.mipmap.play);
                    break;
                case 4:
                    // Shows the preview of the finished work before student playback begins.
                    activityRef.get().previewImage.setVisibility(View.VISIBLE);
                    loadPreviewImage(previewImage);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the material library, is handled; the chosen image becomes the
        // background, and a missing MaterialType counts as 4.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri selectedImageUri = data.getData();
                    materialType = data.getIntExtra("MaterialType", 4);
                    insertImage(selectedImageUri);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while a play task runs.
        if(paused){
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_playback);
        currentPageName = getString(R.string.flag_page_draw);
        menuEnabled = false;

        StoragePaths.init();
        UserSession.initUserSession();

        // The handler must exist before initFromIntent, since teacher playback posts to it
        // synchronously there.
        handler = new PlaybackHandler(this);

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.relativelayout_mask);
        previewImage = (ImageView) findViewById(R.id.imgview_preview);

        // The record path, undo folder and button setup below read the painting and the view made
        // here.
        initFromIntent(savedInstanceState);
        startRecording(savedInstanceState);

        SFGraphView view = (SFGraphView) ((ViewHelperImpl) viewHelper).view();
        view.setRecordPath(painting.getRecordFolder());

        initBackAndUndo();
        bindButtons();
        initBgButton();

        materialType = getIntent().getIntExtra("MaterialType", 4);
        needToBottom = getIntent().getBooleanExtra("NeedToBottom", false);
        canRecord = getIntent().getBooleanExtra("canRecord", false);
        if (needToBottom) {
            insertImage(getIntent().getData());
        }

        // Starts in mode 2, kPlayingDoc, which also runs one restyling pass on a worker thread.
        setAcquireMode(2);
    }

    @Override
    public void onDestroy() {
        viewHelper.stopRecord();

        // Teacher mode skips stopPlayRecord; in every mode the helper is destroyed before the temp
        // directory is cleared.
        if (AppConfig.getInstance().selectType != ActionSelectType.TEACHER) {
            viewHelper.coreView().stopPlayRecord();
        }

        viewHelper.onDestroy();
        FileUtils.deletePath(StoragePaths.getTempDir(), false);
        super.onDestroy();
    }

    @Override
    public void onDrawShape(boolean drawn) {
        shapeDrawn = drawn;
    }

    @Override
    public boolean shouldDrawIndicator() {
        // The eraser indicator is drawn only with the EraseB tool after onDrawShape reported a
        // drawn shape.
        if (editTool.mEditToolSelectType == EditToolSelectType.EraseB && shapeDrawn) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        viewHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        viewHelper.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // View state is saved under the painting root only once setup has produced a helper and a
        // painting.
        if (viewHelper != null && painting != null)
            viewHelper.onSaveInstanceState(outState, painting.getRoot());
    }

    @Override
    public void onAddShape() {
    }
}
