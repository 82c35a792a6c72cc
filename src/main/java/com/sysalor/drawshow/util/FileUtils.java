/*
 * Handles local file work for the app. It picks cache and storage roots; copies, backs up and
 * deletes files and folders; reads and writes UTF‑8 text; lists saved works and material images;
 * and restores ".bak" backups. Saved works are found by parsing every file in
 * StoragePaths.getLessonsDataDir() as JSON, newest first. Material images live in
 * StoragePaths.getMaterialDir() under names that start with a hashed prefix. downloadMaterialImage
 * fills that folder through Glide on an Rx observable, and loadMaterialLibrary later builds the
 * library from the same file names. Many methods catch I/O errors and report failure through "",
 * null or false rather than throwing.
 */
package com.sysalor.drawshow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.storage.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;

public class FileUtils {

    /**
     * Before API 9 only the mounted state counts. From API 9 on, non-removable external storage is
     * also accepted even when it is not reported as mounted.
     */
    @SuppressLint("NewApi")
    private static boolean isExternalStorageUsable() {
        if (!DeviceInfo.isSdkVersionSupported()) {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    private static File getExternalCacheDirectory(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Uses the external cache directory when storage is usable and the context has one, otherwise
     * the internal cache directory. Only the File object is built; nothing is created on disk.
     */
    public static File getCacheFile(Context context, String filename) {
        String cachePath = isExternalStorageUsable() && getExternalCacheDirectory(context) != null
                ? getExternalCacheDirectory(context).getPath()
                : context.getCacheDir().getPath();

        LogUtil.logInfo("Cache dir", cachePath + File.separator + filename);

        return new File(cachePath + File.separator + filename);
    }

    /**
     * Returns the path of available storage
     * 返回可用存储空间的路径
     *
     * @return slash terminated path of available storage
     */
    public static String getAvailableStorageRoot() {
        // The timestamped folder is only a probe: ensureDirectory creates and removes it, so
        // success shows the root is writable without leaving a folder behind.
        String timestamp = DateUtil.formatNow("yyyy-MM-dd HH_mm_ss");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Can We write on external storage
            if (FileUtils.ensureDirectory((Environment.getExternalStorageDirectory().getPath()) + "/" + timestamp + "/")) {
                return (Environment.getExternalStorageDirectory().getPath()) + "/";
            }
        }

        // Fall back to application provided storage if there is no external card
        // or we failed to write on it
        //如果没有外部卡或者未能写入，则返回到应用程序提供的存储
        if (App.getContext().getFilesDir() != null) {
            if (FileUtils.ensureDirectory((App.getContext().getFilesDir().getPath()) + "/" + timestamp + "/")) {
                return (App.getContext().getFilesDir().getPath()) + "/";
            }
        }

        // Everything failed
        return "";
    }

    /**
     * Wraps loadMaterialImage in an observable and hands it, with the holder and subscriber, to
     * RxUtils.subscribeIfNetworkAvailable. The file is produced when that subscription runs.
     */
    public static void downloadMaterialImage(SubscriptionHolder mSubscriptionHolder, final String materialUrl, final String materialId, ApiSubscriber<File> apiSubscriber) {
        RxUtils.subscribeIfNetworkAvailable(mSubscriptionHolder, Observable.create((Observable.OnSubscribe<File>) emitter -> {
            loadMaterialImage(materialId, materialUrl, emitter);
        }), apiSubscriber);
    }

    /**
     * Emits the cached copy from the material folder when one exists. Otherwise it downloads with
     * Glide, copies the result into that folder and emits the copy, so later calls for the same id
     * skip the network.
     */
    private static void loadMaterialImage(String materialId, String imageUrl, Subscriber emitter) {
        try {
            File themeDir = new File(StoragePaths.getMaterialDir());
            // A missing material folder triggers StoragePaths.init before the target path is
            // built.
            if (!themeDir.exists()) {
                StoragePaths.init();
            }

            //素材库文件的路径
            String path = StoragePaths.getMaterialDir() + HashUtil.hash("DrawShow-Material-Image") + materialId + ".png";

            File file = new File(path);
            if (file.exists()) {
                emitter.onNext(file);
            } else {
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker. get() blocks
                // the calling thread until the download finishes or fails.
                File fileDownload = GlideApp.with(App.getContext())
                        .download(ResourceUrls.getWorkImageUrl(imageUrl))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();


                if (fileDownload.exists()) {
                    FileUtils.copyFile(fileDownload.getAbsolutePath(), path);
                }

                // If the copy produced no file, nothing is emitted, yet onCompleted still follows,
                // so a subscriber can complete without receiving a file.
                File file2 = new File(path);
                if (file2.exists()) {
                    emitter.onNext(file2);
                }
            }
            // onCompleted is reached only on the normal path; an interrupted or failed download
            // ends with onError instead.
            emitter.onCompleted();

        } catch (InterruptedException e) {
            e.printStackTrace();
            emitter.onError(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Removes the whole folder that StoragePaths gives for this work, together with its contents.
     */
    public static void deleteWork(WorkBean.ListBean lesson) {
        String lessonPath = StoragePaths.getLessonPath(lesson);
        deleteFileOrDir(new File(lessonPath));
    }

    /**
     * Deletes file or dir with all its content
     */
    public static void deleteFileOrDir(File fileOrDir) {
        // An existing directory is emptied recursively before its own delete. A missing path
        // returns at once, and a directory whose listing fails is left untouched.
        if (!fileOrDir.exists() || !fileOrDir.isFile()) {
            if (!fileOrDir.exists()) {
                return;
            }
            String[] kk = fileOrDir.list();
            if (kk == null) {
                return;
            }
            for (String f : kk) {
                deleteFileOrDir(new File(fileOrDir.getAbsolutePath() + "/" + f));
            }
        }

        fileOrDir.delete();
    }


    /**
     * Creates the destination if needed and copies in 1 KB chunks, replacing its content. Failures
     * are logged with their message, not thrown.
     */
    public static void backupFile(File sourceFile, File delFile) {
        try {
            if (!delFile.exists()) {
                delFile.createNewFile();
            }

            try (FileInputStream fis = new FileInputStream(sourceFile);
                 FileOutputStream fos = new FileOutputStream(delFile)) {
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = fis.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("备份出错1", e.getMessage());
        }
    }

    /**
     * 将字符串写入到文本文件中
     * 如果存在，则替换；如果不存在，则创建
     */
    public static void writeText(String filePath, String strContent) {
        // An empty path is ignored; otherwise the whole file is replaced with the UTF‑8 text, and
        // I/O errors are only printed.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        try {
            try (OutputStreamWriter write = new OutputStreamWriter(
                    new FileOutputStream(file), "utf-8");
                 BufferedWriter writer = new BufferedWriter(write)) {
                writer.write(strContent);
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件
     */
    public static void copyFile(String filePath, String savePath) {
        InputStream inStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File fileTo = new File(filePath);
            // A missing source leaves the destination untouched.
            if (fileTo.exists()) {
                inStream = new FileInputStream(filePath); //读入原文件
                fileOutputStream = new FileOutputStream(savePath);
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                inStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Once the output was opened, a failure deletes the destination, so no truncated copy
            // is left.
            if (fileOutputStream != null) {
                new File(savePath).delete();
            }
        } finally {
            // Closing again here has no effect after the explicit close, and it covers the paths
            // where an exception skipped that close.
            closeQuietly(inStream);
            closeQuietly(fileOutputStream);
        }
    }

    /*
     * 删除
     */
    public static boolean deleteFiles(final File file, final boolean containsFile) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        // The result stays true unless containsFile is true and removing this directory fails. A
        // plain file reports true whatever delete returns.
        boolean result = true;
        // Children are deleted first, recursively with the same flag. With containsFile false the
        // folder tree remains but every file in it goes: for dir/a.txt and dir/sub/b.txt, both
        // files are removed while dir and dir/sub stay.
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i], containsFile);
                }
            }

            if (containsFile) {
                result = file.delete();
            }
        } else {
            // A failed delete is tried once more.
            if (!file.delete()) {
                file.delete();
            }
        }

        return result;
    }

    /*
 * 删除
 */
    public static boolean deletePath(final String path) {
        // Deletes the path and, for a directory, the directory itself as well.
        if (path == null) {
            return false;
        }

        return deleteFiles(new File(path), true);
    }

    public static boolean deletePath(final String path, final boolean containsFile) {
        // Same as the one-argument form, but the caller chooses whether directories are removed or
        // only emptied.
        if (path == null) {
            return false;
        }

        return deleteFiles(new File(path), containsFile);
    }

    /**
     * Reads text from an asset file, and returns the result as String.
     * 从资产文件中读取文本，并将结果作为字符串返回。
     */
    public static String readAssetText(Context context, String path) {
        // Each line gets "\r\n" appended, the last one included. An I/O error discards what was
        // read and returns "".
        StringBuilder builder = new StringBuilder();
        String newLine = "\r\n";

        try (InputStream is = context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + newLine);
            }
        } catch (IOException e) {
            return "";
        }

        return builder.toString();
    }

    /**
     * Reads text from an file, and returns the result as String.
     */
    public static String readTextFile(String path) {
        // Returns "" for a null, empty or missing path. Because strContent is set only after a
        // full read, it also returns "" after an I/O error.
        String strContent = "";
        if (path == null || path.isEmpty()) {
            return strContent;
        }

        File file = new File(path);
        if (!file.exists()) {
            return strContent;
        }

        try {
            StringBuilder builder = new StringBuilder();
            // Lines are joined with no separator, so "a\nb" reads back as "ab". This suits
            // one-line content such as JSON and the key files.
            String newLine = "";
            try (InputStreamReader is = new InputStreamReader(new FileInputStream(path), "utf-8");
                 BufferedReader reader = new BufferedReader(is)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + newLine);
                }
            }

            strContent = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strContent;
    }

    /**
     * @return works of lessons
     */
    public static List<WorkBean.ListBean> listWorks() {
        // Each file in the lessons data folder is parsed as a WorkBean.ListBean; files that fail
        // to parse give null and are skipped.
        final List<WorkBean.ListBean> lessons = new ArrayList<>();
        File dirFile = new File(StoragePaths.getLessonsDataDir());
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            // sort the output array by last modified desc
            if (files != null && files.length > 0) {
                // Sorts newest first: the comparator returns -1 when the first file was modified
                // later than the second.
                Arrays.sort(files, new Comparator() {
                    public int compareLastModified(File f1, File f2) {
                        if (f2.lastModified() < f1.lastModified()) {
                            return -1;
                        }

                        if (f2.lastModified() > f1.lastModified()) {
                            return 1;
                        }

                        return 0;
                    }

                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareLastModified((File) arg0, (File) arg1);
                    }
                });

                for (File file : files) {
                    String strLesson = FileUtils.readTextFile(file.getPath());
                    WorkBean.ListBean lessonBean = JsonUtils.fromJson(strLesson, WorkBean.ListBean.class);
                    if (lessonBean != null) {
                        lessons.add(lessonBean);
                    }
                }
            }
        }

        return lessons;
    }

    /**
     * 加载素材库里的文件
     */
    public static MaterialLibraryBean.ListBean loadMaterialLibrary() {
        // init runs first so the material folder is set up before it is read.
        StoragePaths.init();
        List<MaterialLibraryBean.ListBean> materialLibraryBeans = new ArrayList<>();
        String path = StoragePaths.getMaterialDir();
        File materialFiles = new File(path);
        if (!materialFiles.exists()) {
            // A missing or empty folder gives null rather than an empty library.
            return null;
        }
        File[] files = materialFiles.listFiles();
        if (files.length == 0) {
            return null;
        }
        //遍历获取文件路径和文件名称
        for (File file : files) {
            try {
                if (file.isFile()) {
                    MaterialLibraryBean.ListBean materialBean = new MaterialLibraryBean.ListBean();
                    // Only files starting with the hashed prefix count. The second and third
                    // "_"-separated parts give the name and id, so "<prefix>_Brush_12.png" yields
                    // name "Brush" and id 12 once ".png" is stripped. A name that breaks this
                    // parsing throws and is skipped by the catch, and the other files are still
                    // read.
                    if (file.getName().startsWith(HashUtil.hash("DrawShow-Material-Image"))) {
                        //将素材库的路径和名称添加到实体
                        materialBean.setFileName(file.getAbsolutePath());
                        //返回文件名称将其中的材质库名称拼接出来
                        String materialName = file.getName().split("_")[1];
                        materialBean.setName(materialName);
                        //返回文件名称将其中的材质库id拼接出来
                        String materialId = file.getName().split("_")[2];
                        if(materialId.endsWith(".png")){
                            materialBean.setId(Integer.parseInt(materialId.replace(".png", "")));
                        }else {
                            materialBean.setId(Integer.parseInt(materialId));
                        }
                        materialBean.setType(MaterialLibraryBean.ListBean.LOCAL);
                        materialLibraryBeans.add(materialBean);
                        LogUtil.logVerbose("material path:", materialBean.getFileName());
                        LogUtil.logVerbose("material name:", materialBean.getName());
                        LogUtil.logVerbose("material id:", materialBean.getId() + "");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The found entries are returned wrapped in one ListBean through setMaterials, not as a
        // plain list.
        MaterialLibraryBean.ListBean materialLibrary = new MaterialLibraryBean.ListBean();
        materialLibrary.setMaterials(materialLibraryBeans);
        return materialLibrary;
    }

    /**
     * 文件夹拷贝方法
     *
     * @param srcPath  源文件夹
     * @param destPath 要复制到的文件夹
     */
    public static void copyDirectory(String srcPath, String destPath) {
        // Recursively mirrors srcPath into destPath, creating folders as needed and copying each
        // file with backupFile. A missing source does nothing.
        File file = new File(srcPath);
        if (!file.exists()) {
            return;
        }

        File destFile = new File(destPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File sourceFile : files) {
                // 如果是文件夹，那就将该方法递归
                if (sourceFile.isDirectory()) {
                    copyDirectory(sourceFile.getAbsolutePath(), destPath + File.separator +
                            sourceFile.getName());
                } else {
                    backupFile(sourceFile, new File(destPath + File.separator + sourceFile.getName()));
                }
            }
        }
    }

    public static boolean restoreBackup(String backupFile) {
        // return true if no needs to be restored

        File orignalFile = new File(backupFile.replace(".bak", ""));
        File backupFileName = new File(backupFile);
        // The original path is the backup path with ".bak" removed, so "work.json.bak" restores
        // "work.json". When the backup exists, any original is deleted and the backup is renamed
        // into its place; the result is the rename's outcome, or true when there is no backup.
        if (orignalFile.exists()) {
            if (backupFileName.exists()) {
                // restore orignal file from backup
                deleteFiles(orignalFile, true);
                return backupFileName.renameTo(orignalFile);
            }
        } else {
            if (backupFileName.exists()) {
                // restore orignal file from backup
                return backupFileName.renameTo(orignalFile);
            }
        }

        return true;
    }

    public static long getAvailableSpaceMb() {
        // Gives free space in whole megabytes, from available blocks times block size. For
        // example, 1000 blocks of 4096 bytes is 4,096,000 bytes, which integer division turns into
        // 3 MB.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long BlockSize = statFs.getBlockSize();
        long AvailableBlocks = statFs.getAvailableBlocks();
        long size = AvailableBlocks * BlockSize;
        return (size / 1024) / 1024;
    }

    public static void deleteFile(String strPath) {
        File file3 = new File(strPath);
        if (file3.exists()) {
            file3.delete();
        }
    }

    // Checks that the directory exists or can be created; a newly created one is removed again
    private static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the probe succeeds only if the parent
            // already exists.
            if (file.mkdir()) {
                file.delete();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Close failures are ignored so cleanup in a finally block cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
