/*
 * Replays a saved drawing record part by part, snapshots each part to a numbered PNG in a temp
 * directory, then encodes those PNGs into an animated GIF in the archive directory and offers it
 * for sharing. Each playback step runs on a TaskExecutor thread. MessageHandler, on the main
 * thread, takes the snapshot 300 ms later and then either schedules the next step or, once the
 * core view reports the last part, starts encoding. Encoding also runs off the main thread and
 * reports each frame (message 2) and completion (message 3) back through the handler, which moves
 * the UIState through generate_pic, generate_gif and finish. onCreate must create the handler and
 * the playback before the views, the temp directory and the first scheduleTimer call.
 */
package com.sysalor.drawshow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.BitmapListAdapter;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.EditToolBean;
import com.sysalor.drawshow.bean.EditToolSelectType;
import com.sysalor.drawshow.bean.Painting;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.dialog.SystemShareDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.glide.gif.GifEncoder;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.BitmapCache;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.TaskExecutor;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.view.DonutProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;
import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.core.OptimizeDraw;
import rhcad.touchvg.view.BaseGraphView;
import rhcad.touchvg.view.SFGraphView;
import rhcad.touchvg.view.ViewHelperImpl;
import rhcad.touchvg.view.impl.Snapshot;
import rhcad.touchvg.view.impl.ViewCreator;
import rhcad.touchvg.view.internal.BaseViewAdapter;

/**
 * Pipeline state lives in fields shared between the main thread and TaskExecutor threads:
 * advancePlayback writes partIndex and the handler reads it, and onDestroy clears needCreate while
 * createGifFile polls it.
 */
public class ConvertGifActivity extends BaseActivity {

    // 中间bitmap展示
    private ImageView previewImageV;
    // 底部进度条
    private ProgressBar proBarB;

    /**
     * Current phase; setUiState stores it, and updateUi applies whatever state it is given as an
     * argument.
     */
    private UIState uiState;
    // 结果展示
    private BitmapListAdapter adapter;
    // bitmap cache
    private BitmapCache cache;
    // tool bean
    private EditToolBean editTool = new EditToolBean();

    private GridView mGridView;

    /**
     * Every view and core-view call in this class goes through this helper, so initPlayback must
     * run before any of them.
     */
    private IViewHelper viewHelper = ViewFactory.createHelper();

    /**
     * Directory of the drawing, from the "archivePath" extra; both the temp PNG folder and the
     * output GIF are placed relative to it.
     */
    private String archivePath = "";
    // temp路径
    private String tempPath = "";
    // 生成的目录
    private String destDirctoryPath = "";
    // 传入参数
    private int tutorialId = -1;
    // 总片数
    private int tutorialPartCnt = 20;
    /**
     * Set by createGifFile once the completion message is queued; it lets onBackPressed leave
     * without the confirmation dialog.
     */
    private boolean isFinish = false;

    /**
     * Part index last reported by the core view; it names the next snapshot file, e.g. 7 gives
     * "7.png".
     */
    private int partIndex;


    // 生成目标path
    private Painting painting;

    private Handler handler;

    // 进度条
    private DonutProgress donutProgress;

    /**
     * Size of the first frame decoded during encoding, recorded only while the value is still
     * zero.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private MenuItem shareItem;

    private ImageView gifImgView;

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Drops the ".png" suffix and parses the rest, so "12.png" gives 12; any file in the temp
     * directory not named as an integer plus ".png" makes this throw, so that directory must hold
     * only the handler's snapshots.
     */
    private static int partNumber(File f) {
        String name = f.getName();
        return Integer.parseInt(name.substring(0, name.length() - ".png".length()));
    }

    /**
     * Deletes and recreates the temp directory so frames from an earlier run cannot be sorted into
     * this GIF; mkdir creates only the last level, so its parent must already exist.
     */
    private void prepareTempDir() {
        // 设置临时目录
        tempPath = StoragePaths.getGifPath(archivePath);
        File file = new File(tempPath);
        if (file.exists()) {
            FileUtils.deletePath(tempPath, true);
        }
        file.mkdir();
        // 设置生成目录
        destDirctoryPath = archivePath;
    }

    private void initPlayback(Bundle savedInstanceState) {
        archivePath = getIntent().getStringExtra("archivePath");
        tutorialId = getIntent().getIntExtra("tutorialId", -1);
        tutorialPartCnt = getIntent().getIntExtra("tutorialPartCnt", 0);
        // Counts up to 20 become 20 and larger ones stay, e.g. 5 gives 20 and 30 gives 30.
        tutorialPartCnt = tutorialPartCnt <= 20 ? 20 : tutorialPartCnt;
        painting = new Painting(archivePath);
        ViewGroup content = (ViewGroup) findViewById(R.id.container);
        editTool.mEditToolSelectType = EditToolSelectType.Pencil;
        viewHelper.createSurfaceView(this, content, savedInstanceState);
        viewHelper.setFillColor(0);
        viewHelper.setCommand(editTool.mPencilShapeType);
        viewHelper.setLineColor(editTool.mPencilColor);
        viewHelper.setStrokeWidth(editTool.mPencilWidth);
        viewHelper.setLineStyle(editTool.mPencilStyle);
        viewHelper.coreView().setIsOptLine(true);
        viewHelper.coreView().setPlayNextQuick(true);
        ((BaseGraphView) viewHelper.getGraphView()).setDisplayCursor(false);

        if (OptimizeDraw.enabledOptimizeDraw()) {
            OptimizeDraw.markRedrawAll(true);
        }

        // Zoom is reset and the record zoom type set for GIF export before playback of the record
        // folder starts at the current tick.
        GiCoreView coreView = viewHelper.coreView();
        if (coreView != null) {
            coreView.zoomToInitial();
            coreView.setRecordZoomType(GiCoreView.RecordZoomType.kGifExport);

            coreView.startPlay(painting.getRecordFolder(), BaseViewAdapter.getTick(), false);
        }
        LogUtil.logDebug("test", "path: " + painting.getRecordFolder());
        // Acquisition follows the playing document and gestures are turned off, so touches cannot
        // change the view while snapshots are taken.
        viewHelper.coreView().setAcquireType(MgCoreView.AcquireType.kPlayingDoc, false);
        viewHelper.getGraphView().setGestureEnabled(false);

        viewHelper.loadFromFile(painting.getSavedFile());

        // The count returned here replaces the clamped one; updateUi uses it as the progress
        // maximum and createGifFile uses it to name the leading frame.
        tutorialPartCnt = viewHelper.coreView().initSelfParts(tutorialPartCnt);
        cache = new BitmapCache();
    }

    interface ExitCallback {
        void exitCallback();
    }

    /**
     * OK runs the callback and Cancel only dismisses, so any work in progress keeps going after
     * Cancel.
     */
    private void showExitDialog(final ExitCallback exitCallback) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.gif_terminate_tip)
                .setPositiveButton(R.string.Ok, (dialog, which) -> exitCallback(exitCallback, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    private static void exitCallback(ExitCallback exitCallback, DialogInterface dialog, int which) {
        if (exitCallback != null)
            exitCallback.exitCallback();
    }

    /**
     * Once the GIF is done, stops playback, destroys the helper and finishes at once; before that,
     * the same teardown waits for OK in the dialog through stopAndFinish.
     */
    @Override
    public void onBackPressed() {
        if (isFinish) {
            viewHelper.coreView().stopPlayRecord();
            viewHelper.onDestroy();
            finish();
            return;
        }
        // 弹框提醒用户是否要退出
        showExitDialog(() -> stopAndFinish());
    }

    /* ************生命周期********************* */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_convert);

        menuEnabled = false;
        currentPageName = getString(R.string.flag_page_create_gif);

        setTitle(R.string.share_generate_picture);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


        // The handler must exist before scheduleTimer, because advancePlayback posts to it.
        handler = new MessageHandler(ConvertGifActivity.this);

        initPlayback(savedInstanceState);


        initViews();

        // Runs after initPlayback because the temp path is derived from archivePath, which
        // initPlayback reads.
        prepareTempDir();

        setUiState(UIState.generate_pic);
        updateUi(uiState);

        scheduleTimer(true);


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewHelper.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
        viewHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        viewHelper.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        viewHelper.onDestroy();
        super.onDestroy();
        // Dropping queued messages stops a pending snapshot or progress update from reaching
        // destroyed views; clearing needCreate makes createGifFile close the encoder and return
        // before its next frame.
        handler.removeCallbacksAndMessages(null);
        needCreate = false;
        // 移除临时目录
        FileUtils.deletePath(tempPath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // View state is saved only when the painting exists, that is, after initPlayback has run.
        if (viewHelper != null && painting != null) {
            viewHelper.onSaveInstanceState(outState, painting.getRoot());
        }
    }

    /********************* 动作 *****************************/

    public class MessageHandler extends Handler {

        /**
         * Weak reference to the activity; each message is ignored once the activity is finishing.
         */
        private WeakReference<ConvertGifActivity> weakActivity;

        public MessageHandler(ConvertGifActivity activity) {
            if (weakActivity == null) {
                weakActivity = new WeakReference<ConvertGifActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakActivity == null) {
                return;
            }

            if (weakActivity.get().isFinishing()) {
                return;
            }
            // Message 1 means a playback step was posted 300 ms earlier; the current part is saved
            // as "<partIndex>.png", added to the grid and shown on the bottom bar, and the loop
            // then either schedules the next step or, at the last part, resets the donut and
            // starts encoding.
            if (msg != null && msg.what == 1) {
                String pngPath = StoragePaths.resolvePath(weakActivity.get().tempPath,
                        String.format("%d.png", weakActivity.get().partIndex));
                weakActivity.get().savePng(pngPath, null);

                LogUtil.logDebug("test", "savePng path=" + pngPath);

                weakActivity.get().adapter.addPath(pngPath);
                LogUtil.logDebug("test", "savePng path=" + pngPath);
                weakActivity.get().proBarB.setProgress(weakActivity.get().partIndex);
                GiCoreView coreView = weakActivity.get().viewHelper.coreView();
                // 终止
                if (coreView != null) {
                    if (coreView.isSelfLast(false)) {
                        weakActivity.get().setTitle(weakActivity.get().getString(R.string.share_generate_gif));
                        weakActivity.get().donutProgress.setText("0%");
                        weakActivity.get().donutProgress.setProgress(0.0f);
                        weakActivity.get().startGifCreation();
                    } else {
                        weakActivity.get().scheduleTimer(true);
                    }
                }
            } else if (msg != null && msg.what == 2) {
                // arg1 counts frames from 1 and obj is the PNG path; the percentage uses integer
                // division, e.g. frame 5 of 20 gives 25%, and a count of 0 falls back to 20 so
                // nothing is divided by zero.
                int count = weakActivity.get().tutorialPartCnt == 0 ? 20 : weakActivity.get().tutorialPartCnt;
                int i = msg.arg1;
                String text = String.format("%d%%", i * 100 / count);
                weakActivity.get().donutProgress.setText(text);
                weakActivity.get().donutProgress.setProgress(i);
                weakActivity.get().proBarB.setProgress(i);
                String pathA = (String) msg.obj;
                // The BitmapCache keeps decoded frames, so a path already seen is not decoded
                // again.
                Bitmap bitmap = weakActivity.get().cache.getBitmap(pathA);
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(pathA, options);
                    if (bitmap != null) {
                        weakActivity.get().cache.putBitmap(pathA, bitmap);
                        if (weakActivity.get().bitmapHeight == 0) {
                            weakActivity.get().bitmapHeight = bitmap.getHeight();
                        }
                        if (weakActivity.get().bitmapWidth == 0) {
                            weakActivity.get().bitmapWidth = bitmap.getWidth();
                        }

                    }
                }
                weakActivity.get().previewImageV.setImageBitmap(bitmap);
            } else if (msg != null && msg.what == 3) {

                // path is the archive directory and title the GIF file name; the UI switches to
                // finish before the file is registered, copied and shown.
                Bundle bundle = msg.getData();
                final String path = bundle.getString("path");
                final String title = bundle.getString("title");

                weakActivity.get().setUiState(UIState.finish);
                weakActivity.get().updateUi(weakActivity.get().uiState);

                // The insert runs on a TaskExecutor thread, off the main thread. Errors from
                // insertImage are ignored.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SystemClock.sleep(1000);
                            MediaStore.Images.Media.insertImage(weakActivity.get().getContentResolver(), path
                                    + File.separator + title, title, "DrawShow");
                        } catch (Exception e1) {
                        }
                    }
                });


                // The GIF is copied into a "DrawShow" folder under the storage root under its own
                // name; a failed copy is only logged, and the scan broadcast below still names
                // that copy.
                String sDestinationFile = path+"/"+title;
                String sDestPath = sDestinationFile;
                sDestinationFile = StoragePaths.getRootDir() + "DrawShow/" + title;
                try {
                    FileUtils.copyFile(sDestPath, sDestinationFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Asks the media scanner to index the copied file.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(sDestinationFile));
                intent.setData(uri);
                weakActivity.get().sendBroadcast(intent);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // Glide plays the GIF from the archive directory, not from the copy, and caches
                // the decoded resource on disk.
                GlideApp
                        .with(App.getContext())
                        .asGif()
                        .load(new File(path+ File.separator+title))
                        .apply(options)
                        .into(weakActivity.get().gifImgView);

                // The share dialog opens as soon as encoding has finished.
                weakActivity.get().shareGif();

            }

        }
    }

    /**
     * Runs one playback step off the main thread; that step posts message 1, which brings control
     * back to the handler.
     */
    private void scheduleTimer(final boolean isPlaying) {
        TaskExecutor.execute(() -> advancePlayback());

    }

    /**
     * Snapshots the playing document with border 20 and a filled background, adds a watermark
     * unless watermarks are off (teachers get their user name on it, others an empty name), writes
     * it to path and recycles it. Returns false and writes nothing when no snapshot is produced.
     */
    private boolean savePng(String path, String txt) {
        int border = 20;
        boolean limitRatio = false, fillBackground = true;
        Bitmap bmp = Snapshot.saveSnapShot((SFGraphView) ((ViewHelperImpl) viewHelper).view(),
                border, limitRatio, MgCoreView.AcquireType.kPlayingDoc, true, fillBackground);
        boolean result = false;
        if (bmp != null) {
            if (!BitmapUtils.hasNoWatermark()) {
                String userName = "";
                if (UserSession.isCurrentUserTeacher()) {
                    userName = App.getInstance().getCurrentUser().getCustInfo().getUserName();
                }
                bmp = BitmapUtils.addWatermark(this, bmp, null, 3, 3, userName);
            }
            viewHelper.savePNG(bmp, path);
            // Recycled straight after saving, so bmp must not be used past this point.
            bmp.recycle();
            result = true;
        }
        return result;
    }

    /**************** UI ************************/
    private void initViews() {
        // 进度条
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        // 展示图片
        previewImageV = (ImageView) findViewById(R.id.previewImg);
        // 播放进度
        proBarB = (ProgressBar) findViewById(R.id.bottomProg);
        gifImgView = (ImageView) findViewById(R.id.gifImgView);
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.getLayoutParams();

        // Eight columns share the screen width minus 55 dp; e.g. a 1080 px screen on which 55 dp
        // is 165 px gives (1080 - 165) / 8 = 114 px per cell, which the adapter gets as its item
        // size.
        Point out = new Point();
        getWindowManager().getDefaultDisplay().getSize(out);
        int leftRight = BitmapUtils.dpToPx(context, 55.0F);
        int optimalSize = (out.x - leftRight) / 8;
        mGridView.setHorizontalSpacing(5);
        mGridView.setNumColumns(8);
        adapter = new BitmapListAdapter(ConvertGifActivity.this, optimalSize);
        mGridView.setAdapter(adapter);
    }

    enum UIState {
        generate_pic, generate_gif, finish;
    }

    void setUiState(UIState state) {
        uiState = state;
    }

    /**
     * generate_gif drops the grid adapter's cached bitmaps because the grid is hidden from then
     * on; finish swaps the progress views for the GIF view and shows the share item once the menu
     * exists.
     */
    void updateUi(UIState state) {
        switch (state) {
            case generate_pic:
                mGridView.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.GONE);
                previewImageV.setVisibility(View.VISIBLE);
                proBarB.setProgress(0);
                proBarB.setMax(tutorialPartCnt);
                break;

            case generate_gif:

                // 进度条
                mGridView.setVisibility(View.GONE);
                adapter.clearCache();
                donutProgress.setVisibility(View.VISIBLE);

                previewImageV.setVisibility(View.VISIBLE);

                proBarB.setProgress(0);
                proBarB.setMax(tutorialPartCnt);

                donutProgress.setProgress(0);
                donutProgress.setMax(tutorialPartCnt);
                break;
            case finish:

                setTitle("");

                previewImageV.setVisibility(View.VISIBLE);
                // The preview lets go of its frame before the frames decoded during encoding are
                // released.
                previewImageV.setImageDrawable(null);
                cache.clearCache();
                proBarB.setVisibility(View.GONE);
                donutProgress.setVisibility(View.GONE);

                gifImgView.setVisibility(View.VISIBLE);
                if (shareItem != null)
                    shareItem.setVisible(true);

                break;
            default:
                break;
        }
    }

    /**
     * Switches the UI to encoding and hands the work to a background thread, so the main thread
     * stays free to handle progress messages.
     */
    private void startGifCreation() {
        setUiState(UIState.generate_gif);
        updateUi(uiState);
        // 开始创建GIf 文件
        TaskExecutor.execute(() -> createGifFile());
    }

    /**
     * Stops playback before destroying the helper and finishing.
     */
    private void stopAndFinish() {
        // 停止播放
        viewHelper.coreView().stopPlayRecord();
        viewHelper.onDestroy();
        finish();
    }

    /********************
     * 目录压缩,开始gif创建
     ***********************/

    private boolean needCreate = false;

    /**
     * Encodes every PNG in the temp directory into "DrawShow_<time>.gif" in the archive directory,
     * then posts message 3 with that directory and name. The part numbered tutorialPartCnt is
     * added once ahead of the rest, so with parts 1 to 20 the frame order is 20, 1, 2, ..., 20.
     * Each sorted frame posts message 2, and clearing needCreate ends the loop, closes the encoder
     * and skips message 3.
     */
    private void createGifFile() {
        needCreate = true;
        // The time uses underscores rather than colons because it becomes part of a file name.
        String format = "yyyy-MM-dd HH_mm_ss";
        String nowTime = DateUtil.formatNow(format);
        String gifName = "DrawShow_" + nowTime + ".gif";
        String outPathName = StoragePaths.resolvePath(destDirctoryPath, gifName);
        GifEncoder encoder = new GifEncoder();
        encoder.setDelay(150);
        encoder.start(outPathName);
        encoder.setRepeat(0);
        String path = tempPath;
        File file = new File(path);
        // listFiles gives null if the directory cannot be listed; then only the leading frame, if
        // present, is encoded.
        File[] files = file.listFiles();
        int i = 1;


        // 最后一张图先作为第一帧加入
        String endPathName = StoragePaths.resolvePath(tempPath, String.format("%d.png", tutorialPartCnt));
        if (new File(endPathName).exists()) {
            encoder.addFrame(BitmapFactory.decodeFile(endPathName));

        }
        if (files != null) {
            // Sorts numerically, so "10.png" follows "9.png" rather than "1.png".
            Arrays.sort(files, (a, b) -> Integer.compare(partNumber(a), partNumber(b)));
            // 开始压缩
            for (File tarFile : files) {
                // 判断动画的状态
                if (!needCreate) {
                    encoder.finish();
                    return;
                }
                Bitmap mBitmap = BitmapFactory.decodeFile(tarFile.getAbsolutePath());
                encoder.addFrame(mBitmap);

                // 发送压缩进度
                Message msg = Message.obtain();
                msg.what = 2;
                // The counter starts at 1 and leaves out the leading frame, so the last message
                // carries the number of sorted files.
                msg.arg1 = i++;
                msg.obj = tarFile.getAbsolutePath();
                handler.sendMessage(msg);
            }
        }
        encoder.finish();

        Message msg = Message.obtain();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("path", destDirctoryPath);
        bundle.putString("title", gifName);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // Written on the worker thread after message 3 is queued; onBackPressed reads it on the
        // main thread.
        isFinish = true;
        LogUtil.logDebug("test", "gif create finish");


    }

    /**
     * Moves the core view to its next part, records the new index, regenerates and redraws the
     * view, and posts message 1 after 300 ms so the snapshot is taken on the main thread. If the
     * view creator or its main adapter is null, no message is posted and no further part is
     * processed.
     */
    private void advancePlayback() {
        final GiCoreView coreView = viewHelper.coreView();
        int n = -1 * 30;
        coreView.nextSelfPart(n);
        partIndex = coreView.getCurSelfIndex();
        if (viewHelper != null) {
            if (viewHelper.getGraphView() != null) {
                if (((BaseGraphView) viewHelper.getGraphView()).viewAdapter() != null) {
                    ((BaseGraphView) viewHelper.getGraphView()).viewAdapter().regenAll(true);
                }
            }
        }
        boolean isFirst = coreView.isFirst(false);
        boolean isLast = coreView.isLast(false);
        LogUtil.logInfo("test", "isFirst=" + isFirst + ", isLast=" + isLast + ", mPartIndex=" + partIndex);

        ViewCreator viewCreator = viewHelper.getViewCreator();
        if (viewCreator == null) {
            return;
        }

        BaseViewAdapter adapter = viewCreator.getMainAdapter();
        if (adapter == null) {
            return;
        }
        adapter.redraw(true);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    // share functional

    private void shareGif() {

        // create data
        String fileName = "";
        // Finds the GIF to share by scanning the archive directory instead of taking the name from
        // createGifFile, fills a share bean with the current user's name and avatar, and opens the
        // system share dialog for that path.
        File tempFile;
        File mTargetFolder = new File(destDirctoryPath);
        tempFile = mTargetFolder;
        File[] listFiles = tempFile.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            // The most recently modified ".gif" wins, and archivePath may hold earlier GIFs. With
            // none, fileName stays empty and the path ends in "/".
            long newest = 0;
            for (int i = 0; i < listFiles.length; i++) {
                // Using >= lets a later-listed file with the same time replace an earlier one.
                if (listFiles[i].getName().endsWith(".gif") && listFiles[i].lastModified() >= newest) {
                    newest = listFiles[i].lastModified();
                    fileName = listFiles[i].getName();
                }
            }
        }
        ShareImageBean mImageInfo = new ShareImageBean();
        mImageInfo.setTime(DateUtil.getNowDateTime());
        mImageInfo.setImagePath(destDirctoryPath + "/" + fileName);
        mImageInfo.setShareType(1000);
        mImageInfo.setFileType("gif");
        mImageInfo.setFileId(0 + "");
        mImageInfo.setImageName(fileName);
        mImageInfo.setUserName(App.getInstance().getCurrentUser().getCustInfo().getUserName());
        mImageInfo.setHeadUrl(App.getInstance().getCurrentUser().getCustInfo().getImage());

        Intent intent = new Intent(ConvertGifActivity.this, ShareActivity.class);
        intent.putExtra("shareImageBean", mImageInfo);

        new SystemShareDialog(ConvertGifActivity.this).setShareContent(destDirctoryPath + "/" + fileName, mImageInfo).show().getWindow().show();

    }

    /**
     * 加载菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the share item so updateUi can show it once the GIF is finished.
        getMenuInflater().inflate(R.menu.gif_menu, menu);

        // 遍历加载后的MenuItem
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_share) {
                shareItem = item;
                break;
            }
        }
        return true;

    }


    /**
     * 菜单点击事件处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed, so the exit confirmation applies there too; the share
        // item opens the share dialog again, and every item still falls through to the base
        // handling.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // 退出事件拦截
                onBackPressed();
                break;
            case R.id.menu_share:
                // 分享处理
                shareGif();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
