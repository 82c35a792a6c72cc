/*
 * Builds the gallery list from the student artwork folder on disk and hands it to a presenter
 * callback through an Rx subscription. loadGallery wraps the private scan in an Observable. The
 * scan also repairs storage as it reads: it restores backup folders, deletes folders with no
 * thumbnail, and writes missing key files, then emits one list of beans. Each artwork folder's key
 * data lives in a subfolder of the keys directory named by the hash of the folder's absolute path,
 * so every step that restores or deletes a folder hashes the same path.
 */
package com.sysalor.drawshow.ui.gallery;

import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.mvpbase.MvpCallback;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.KeyFileUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import rx.Observable;

public class GalleryLoader implements GalleryContract.GalleryModel {

    /**
     * Emits the list once via onNext. A folder restored from backup in this pass gets its key
     * files refreshed but is not added to the list.
     */
    private static void loadGalleryItems(rx.Subscriber subscriber) {
        List<GalleryBean> resultList = new ArrayList<>();
        String studentDir = StoragePaths.getStudentDir();
        // The storage paths may not be set up yet in this process, so they are initialized on
        // demand.
        if(studentDir == null){
            StoragePaths.init();
            studentDir = StoragePaths.getStudentDir();
        }
        File root = new File(studentDir);
        File[] files = root.listFiles();
        // Sorts newest first. For o1 at 200 and o2 at 100, o2 < o1 gives -1, so o1 comes first.
        Arrays.sort(files, (o1, o2) -> {
            if (o2.lastModified() < o1.lastModified()) {
                return -1;
            }
            if (o2.lastModified() > o1.lastModified()) {
                return 1;
            }
            return 0;
        });
        for (File child : files) {
            // 跳过temp和普通文件，只处理作品文件夹
            if ("temp".equals(child.getName()) || child.isFile()) {
                continue;
            }
            // Any name ending in "bak" takes this branch. replace drops ".bak" to get the restored
            // path, so ".../art1.bak" becomes ".../art1", and that path is hashed to find the
            // matching key backup.
            if (child.getName().endsWith("bak")) {
                // 恢复备份的作品及其key文件
                FileUtils.restoreBackup(child.getAbsolutePath());
                String pathKey = HashUtil.hash(new File(child.getAbsolutePath().replace(".bak", "")).getAbsolutePath());
                FileUtils.restoreBackup(StoragePaths.getKeysDir() + pathKey + ".bak");
                // Key files are rewritten only after both restores, so they describe the restored
                // content.
                KeyFileUtils.updateKeyFile(new File(child.getAbsolutePath().replace(".bak", "")).getAbsolutePath(), "thumbnail.png");
                File folder = new File(child.getAbsolutePath().replace(".bak", ""));
                KeyFileUtils.updateKeyFile(folder.getAbsolutePath(), "export.fpng");
            } else {
                String pngPath = StoragePaths.getThumbnailPngPath(child.getAbsolutePath() + "/");
                File pngFile = new File(pngPath);
                // A folder without a thumbnail is not listed; it and its key directory are
                // removed.
                if (!pngFile.exists()) {
                    FileUtils.deleteFiles(child, true);
                    FileUtils.deletePath(StoragePaths.getKeysDir() + HashUtil.hash(child.getAbsolutePath()), true);
                    continue;
                }
                GalleryBean bean = new GalleryBean(child.getAbsolutePath(), pngPath);
                // TODO 这里用什么作为signature
                bean.signature = UUID.randomUUID().toString();
                // Day and month grouping later use the thumbnail's time, not the folder's.
                bean.lastModified = pngFile.lastModified();
                resultList.add(bean);
                File keyFile = new File(StoragePaths.getKeysDir() + HashUtil.hash(child.getAbsolutePath()), "thumbnail.keys");
                if (!keyFile.exists()) {
                    KeyFileUtils.updateKeyFile(child.getAbsolutePath(), "thumbnail.png");
                }
                File exportFile = new File(child, "export.fpng");
                if (exportFile.exists()) {
                    File exportKey = new File(StoragePaths.getKeysDir() + HashUtil.hash(child.getAbsolutePath()), "export.keys");
                    if (!exportKey.exists()) {
                        KeyFileUtils.updateKeyFile(child.getAbsolutePath(), "export.fpng");
                    }
                }
            }
        }

        subscriber.onNext(resultList);
    }

    @Override
    public void loadGallery(SubscriptionHolder disposable, MvpCallback<List<GalleryBean>> callback) {
        // The scan runs only on subscription, and the holder keeps the subscription.
        RxUtils.subscribeWithHolder(disposable, Observable.create((Observable.OnSubscribe<Object>) subscriber -> loadGalleryItems(subscriber)),
                new ApiSubscriber() {
                    public void handleResult(List<GalleryBean> beans) {
                        if (callback != null) {
                            // A null or empty list is reported through onError, so an empty
                            // gallery reaches the caller as an error.
                            if (!Preconditions.isNullOrEmpty(beans)) {
                                callback.onSuccess(beans);
                            } else {
                                callback.onError("data is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any exception from the scan reaches the callback only as the fixed
                        // message "error".
                        if (callback != null) {
                            callback.onError("error");
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((List<GalleryBean>) o);
                    }
                });
    }

}
