/*
 * Bottom-sheet action menu for one saved gallery work. The constructor reads the work's additional
 * JSON once and builds the items from it. Edit copies the working folder and its key folder to
 * ".bak" copies inside an Rx observable, then opens DrawActivity on the copy. A lesson work whose
 * tutorial file is missing first asks whether to reopen it as a plain drawing. Delete only calls
 * the listener from setDeleteSubmitListener.
 */
package com.sysalor.drawshow.popup;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ConvertGifActivity;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.activity.PreviewPlaybackActivity;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.SubmitParamsBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.engine.AdditionInfoBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * Action menu for a saved work: edit, preview, upload and GIF (only for recordable works not from
 * lessons), delete and cancel. The menu is built once, in the constructor, from the work's
 * additional JSON.
 */
public class WorkActionDialog {
    private BottomSheetHelper dialog;
    private BaseActivity activity;
    private GalleryBean gallery;
    private String infoFilePath;
    /**
     * Null when fromJson returns null. openWork and openPictureEdit check for that, and openGif is
     * only reachable through an item added when it is non-null.
     */
    private AdditionInfoBean additionInfo;
    private OnDeleteSubmitListener listener;

    public WorkActionDialog(BaseActivity activity, @NonNull GalleryBean gallery){
        this.activity = activity;
        this.gallery = gallery;
        initDialog();
    }

    private void startDrawActivity(int type,String workPath,int tutorialId,int authorId,String workingFolder,boolean isColoring , boolean isFromLesson, int materialType) {

        // The backup runs when RxUtils subscribes, and onNext fires only after both directory
        // copies have been made.
        Observable<Object> observable = Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            backupWorkingFiles(workingFolder, subscriber);
        });

        RxUtils.subscribeWithHolder(activity,observable, new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                startDrawing((Boolean) o);
            }

            public void startDrawing(Boolean o) {
                Intent intent = new Intent(activity, DrawActivity.class);
                intent.putExtra("mActionSelectType", type);
                intent.putExtra("tutorialPath", workPath);
                intent.putExtra("tutorialId", tutorialId);
                intent.putExtra("uploadId", authorId);
                // The ".bak" suffix matches backupWorkingFiles, so the editor opens the copy and
                // the original folder stays as it was.
                intent.putExtra("workingFolder", workingFolder + ".bak");
                intent.putExtra("canRecord", isColoring);
                intent.putExtra("isFromLessons", isFromLesson);
                intent.putExtra("prePageName", activity.currentPageName);
                intent.putExtra("MaterialType", materialType);
                activity.startActivity(intent);
            }

        });
    }

    private void onCancelClicked(View v) {
        dialog.dismiss();
    }

    private static void onMissingFileCancelled(MaterialDialog dialog, DialogAction which) {
        /* 无需具体实现 */
    }

    /**
     * Turns the work into a plain drawing: it clears the lesson flag, stores tutorial id 0 and
     * material type 4, and writes the JSON back. It then opens the work as type 1 with no tutorial
     * path, ids of -1 and recording off.
     */
    private void onMissingFileConfirmed(MaterialDialog dialog, DialogAction which) {
        additionInfo.setIsFromLessons(false);
        additionInfo.setTutorialId(0);
        additionInfo.setMaterialType(4);
        FileUtils.writeText(infoFilePath, JsonUtils.toJson(additionInfo));
        startDrawActivity(1, null, -1, -1, gallery.workingFolder, false, false, additionInfo.getMaterialType());
    }

    // copies the working folder and its key folder to ".bak" copies
    private static void backupWorkingFiles(String workingFolder, Subscriber subscriber) {
        FileUtils.copyDirectory(workingFolder,workingFolder + ".bak");
        // The key folder is named by a hash of the working folder's absolute path, so the keys
        // copied are the ones tied to the original location.
        String key = HashUtil.hash(new File(workingFolder).getAbsolutePath());
        String keyFolder = StoragePaths.getKeysDir() + key;
        FileUtils.copyDirectory(keyFolder, keyFolder + ".bak");
        subscriber.onNext(true);
    }

    private void openPictureEdit(boolean isUploadTutorial) {
        ShareImageBean shareImageBean = new ShareImageBean();
        shareImageBean.setHeadUrl(ResourceUrls.getUserAvatarUrl(App.getInstance().getCurrentUser().getCustInfo().getImage()));
        shareImageBean.setImageName(System.currentTimeMillis() + "_thumbnail.png");
        shareImageBean.setTime(DateUtil.formatDateDots(DateUtil.getNowDateTime()));
        String thumbnailOld = gallery.thumbnailPath;
        // Prefers an exported image next to the thumbnail when one exists. Example:
        // ".../w1/thumbnail.png" becomes ".../w1/export.fpng". String.replace changes every
        // occurrence of the name.
        String thumbnailNew = thumbnailOld.replace("thumbnail.png", "export.fpng");
        if(new File(thumbnailNew).exists()) {
            thumbnailOld = thumbnailNew;
        }
        shareImageBean.setImagePath(thumbnailOld);
        shareImageBean.setUserName(App.getInstance().getCurrentUser().getCustInfo().getUserName());
        shareImageBean.setShareType(1001);
        shareImageBean.setFileType("png");
        shareImageBean.setFileId("0");
        SubmitParamsBean submitParamsBean = new SubmitParamsBean();
        submitParamsBean.setWorkingFolder(gallery.workingFolder);
        submitParamsBean.setUploadTutorial(isUploadTutorial);
        submitParamsBean.setImagePath(thumbnailOld);
        // Without additional info, the copy ids fall back to -1 and the material type to 3.
        if (additionInfo != null) {
            submitParamsBean.setCopyTutorialId(additionInfo.getTutorialId());
            submitParamsBean.setCopyUploadId(additionInfo.getUploadId());
            submitParamsBean.setMaterialType(additionInfo.getMaterialType());
        } else {
            submitParamsBean.setCopyTutorialId(-1);
            submitParamsBean.setCopyUploadId(-1);
            submitParamsBean.setMaterialType(3);
        }
        shareImageBean.setSubmitParamsBean(submitParamsBean);
        Intent intent = new Intent(activity, PictureEditActivity.class);
        intent.putExtra("shareImageBean", shareImageBean);
        intent.putExtra("prePageName", activity.currentPageName);
        activity.startActivity(intent);
    }
    
    private void initDialog() {
        BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(activity)
                .addItem(R.string.edit, view -> onEditClicked(view));

        infoFilePath = StoragePaths.getAdditionalJsonPath(gallery.workingFolder);
        // The file is read only here, so later changes to it are not seen, except through
        // onMissingFileConfirmed, which updates both the object and the file.
        additionInfo = JsonUtils.fromJson(FileUtils.readTextFile(infoFilePath),AdditionInfoBean.class);
        // Preview, upload and GIF require the work to be recordable and not from lessons; edit,
        // delete and cancel are always present, in that order around them.
        if (additionInfo != null && additionInfo.isCanRecord() && !additionInfo.isIsFromLessons()) {
            builder.addItem(R.string.preview, view -> onPreviewClicked(view));
            builder.addItem(R.string.upload_tutorials, view -> onUploadClicked(view));
            builder.addItem(R.string.convert_gif, view -> openGif());
        }
        builder.addItem(R.string.delete, view -> onDeleteClicked(view));
        builder.addItem(R.string.cancel, view -> onCancelClicked(view));

        dialog = builder.build();
    }

    private void onDeleteClicked(View v) {
        dialog.dismiss();
        notifyDeleteSubmit();
    }

    private void shareAsUpload() {
        openPictureEdit(true);
    }

    private void onUploadClicked(View v) {
        dialog.dismiss();
        shareAsUpload();
    }

    private void openWork() {
        int type;
        String tutorialPath;
        int tutorialId;
        int uploadId;
        String workingFolder;
        boolean canRecord;
        boolean isFromLessons;
        int materialType;
        // With no additional info, the work opens as type 1, a free drawing with no tutorial, ids
        // of -1 and material type 4.
        if (additionInfo == null) {
            type = 1;
            tutorialPath = null;
            tutorialId = -1;
            uploadId = -1;
            workingFolder = gallery.workingFolder;
            canRecord = false;
            isFromLessons = false;
            materialType = 4;
        } else if (additionInfo.isCanRecord()) {
            if (additionInfo.isIsFromLessons()) {
                type = 1;
                tutorialPath = additionInfo.getTutorialPath();
                tutorialId = additionInfo.getTutorialId();
                uploadId = additionInfo.getUploadId();
                workingFolder = gallery.workingFolder;
                canRecord = false;
                isFromLessons = additionInfo.isIsFromLessons();
                materialType = additionInfo.getMaterialType();
            } else {
                type = 2;
                tutorialPath = additionInfo.getTutorialPath();
                tutorialId = additionInfo.getTutorialId();
                uploadId = additionInfo.getUploadId();
                workingFolder = gallery.workingFolder;
                canRecord = true;
                isFromLessons = false;
                materialType = additionInfo.getMaterialType();
            }
        } else {
            if (additionInfo.isIsFromLessons()) {
                // Applies only to non-recordable lesson works. If the tutorial file is gone, the
                // method shows a dialog and returns; confirming continues in
                // onMissingFileConfirmed instead of opening the work here.
                if (!new File(additionInfo.getTutorialPath()).exists()) {
                    // Does not show a dialog on an activity that is finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    new MaterialDialog.Builder(activity)
                            .content(R.string.gallery_2)
                            .negativeText(R.string.cancel)
                            .onNegative((dialog1, which) -> onMissingFileCancelled(dialog1, which))
                            .positiveText(R.string.Ok)
                            .onPositive((dialog1, which) -> onMissingFileConfirmed(dialog1, which))
                            .build().show();
                    return;
                }
            }
            // Non-recordable works open as type 1 with their stored tutorial, ids and material
            // type.
            type = 1;
            tutorialPath = additionInfo.getTutorialPath();
            tutorialId = additionInfo.getTutorialId();
            uploadId = additionInfo.getUploadId();
            workingFolder = gallery.workingFolder;
            canRecord = false;
            isFromLessons = additionInfo.isIsFromLessons();
            materialType = additionInfo.getMaterialType();
        }
        startDrawActivity(type, tutorialPath, tutorialId, uploadId, workingFolder, canRecord, isFromLessons, materialType);
    }

    private void openGif() {
        dialog.dismiss();
        Intent intent = new Intent(activity, ConvertGifActivity.class);
        intent.putExtra("archivePath", gallery.workingFolder);
        // The tutorial id and part index come from additionInfo, which is non-null whenever the
        // GIF item exists.
        intent.putExtra("tutorialId", additionInfo.getTutorialId());
        intent.putExtra("tutorialPartCnt", additionInfo.getPartIndex());
        activity.startActivity(intent);
    }

    private void onPreviewClicked(View v) {
        dialog.dismiss();
        openPlayback();
    }

    private void openPlayback() {
        Intent intent = new Intent(activity, PreviewPlaybackActivity.class);
        // Plays back the work folder itself as type 3. Unlike the int extras used elsewhere,
        // tutorialId is passed as the String "0", so the receiver must read it as a string.
        intent.putExtra("mActionSelectType", 3);
        intent.putExtra("tutorialPath", gallery.workingFolder);
        intent.putExtra("tutorialId", "0");
        intent.putExtra("workingFolder", "");
        intent.putExtra("canRecord", false);
        intent.putExtra("isFromLessons", true);
        intent.putExtra("prePageName", activity.currentPageName);
        activity.startActivity(intent);
    }

    private void onEditClicked(View v) {
        dialog.dismiss();
        openWork();
    }

    private void notifyDeleteSubmit() {
        // With no listener set, choosing delete only closes the sheet.
        if (listener != null) {
            listener.onSubmit();
        }
    }

    public interface OnDeleteSubmitListener{
        void onSubmit();
    }

    public void showDialog() {
        // The sheet is not shown while the activity is finishing.
        if(!activity.isFinishing() && dialog != null) {
            dialog.show();
        }
    }

    public void setDeleteSubmitListener(OnDeleteSubmitListener l) {
        listener = l;
    }
}
