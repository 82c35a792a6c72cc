package com.sysalor.drawshow.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.PanelListener;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's folder layout under "DrawShow/" on the available storage root (external storage, or
 * the app's files dir when that is not writable). The dir getters end with "/" and return null
 * until init() has run.
 */
public class StoragePaths {

    // Pictures the user saves or shares.
    public static String drawShowDir;

    // The manifest's FileProvider, which hands shared files to other apps; res/xml/file_paths
    // names the roots it serves.
    public static final String FILE_PROVIDER_AUTHORITY = "com.sysalor.drawshow.fileprovider";

    private static String rootDir;
    private static String cacheDir;
    private static String splashDir;
    private static String keysDir;
    private static String tempDir;
    private static String teacherDir;
    private static String teacherLessonsDir;
    private static String lessonsDataDir;
    private static String materialDir;
    private static String studentDir;
    private static String mineDir;
    private static String purchaseDir;
    private static String editDir;

    /**
     * Picks the root and creates the folders. Safe to call again, e.g. once storage permission
     * has been granted.
     */
    public static synchronized void init() {
        rootDir = FileUtils.getAvailableStorageRoot() + "DrawShow/";
        drawShowDir = rootDir + "DrawShow/";
        cacheDir = rootDir + "cache/";
        splashDir = rootDir + "splash/";
        keysDir = rootDir + "keys/";
        tempDir = rootDir + "temp/";
        teacherDir = rootDir + "teacher/";
        teacherLessonsDir = teacherDir + "lessons/";
        lessonsDataDir = teacherDir + "lessons_data/";
        materialDir = rootDir + "material/";
        studentDir = rootDir + "student/";
        mineDir = rootDir + "mine/";
        purchaseDir = rootDir + "purchase/";
        editDir = rootDir + "edit/";
        String[] dirs = {drawShowDir, cacheDir, splashDir, keysDir, tempDir, teacherLessonsDir,
                lessonsDataDir, materialDir, studentDir, mineDir, purchaseDir, editDir};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getSplashDir() {
        return splashDir;
    }

    public static String getKeysDir() {
        return keysDir;
    }

    public static String getTempDir() {
        return tempDir;
    }

    public static String getTeacherDir() {
        return teacherDir;
    }

    public static String getTeacherLessonsDir() {
        return teacherLessonsDir;
    }

    // One JSON file per downloaded lesson (see getLessonPath).
    public static String getLessonsDataDir() {
        return lessonsDataDir;
    }

    public static String getMaterialDir() {
        return materialDir;
    }

    // One folder per drawing.
    public static String getStudentDir() {
        return studentDir;
    }

    public static String getMineDir() {
        return mineDir;
    }

    public static String getPurchaseDir() {
        return purchaseDir;
    }

    public static String getEditDir() {
        return editDir;
    }

    /**
     * A new drawing folder named after the current time, without the trailing "/".
     */
    public static String getTimestampDir() {
        return studentDir + DateUtil.formatNow("yyyyMMdd_HHmmss");
    }

    public static File getStudentTempDir() {
        File dir = new File(studentDir, "temp");
        dir.mkdirs();
        return dir;
    }

    // Empties the student temp folder but keeps the folders.
    public static void clearStudentTemp() {
        FileUtils.deletePath(getStudentTempDir().getPath(), false);
    }

    public static String getRecordDir(String workingFolder) {
        return new File(workingFolder, "record").getPath() + "/";
    }

    public static String getFinalVgPath(String workingFolder) {
        return new File(workingFolder, "final.vg").getPath();
    }

    // Frames for a GIF export.
    public static String getGifPath(String workingFolder) {
        return new File(workingFolder, "gif").getPath() + "/";
    }

    public static String getThumbnailPngPath(String workingFolder) {
        return new File(workingFolder, "thumbnail.png").getPath();
    }

    public static String getInfoPropertiesPath(String dir) {
        return new File(dir, "info.properties").getPath();
    }

    // The AdditionInfo JSON of a drawing.
    public static String getAdditionalJsonPath(String workingFolder) {
        return new File(workingFolder, "addition.json").getPath();
    }

    public static String getLessonPath(WorkBean.ListBean lesson) {
        return lessonsDataDir + lesson.getId() + ".json";
    }

    public static String resolvePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deletePath(String path) {
        return FileUtils.deletePath(path);
    }

    /**
     * The info.properties of dir, or null when it is missing or unreadable.
     */
    public static Properties loadProperties(String dir) {
        File file = new File(getInfoPropertiesPath(dir));
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unpacks a zip from the assets into destDir; existing files are replaced only when overwrite
     * is set. The caller reports start and end to its listener itself.
     */
    public static void unzipAsset(Context context, String assetName, String destDir, boolean overwrite,
                                  PanelListener listener) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            unzip(in, destDir, overwrite);
        }
    }

    public static void unzipFile(String zipPath, String destDir) throws IOException {
        try (InputStream in = new FileInputStream(zipPath)) {
            unzip(in, destDir, true);
        }
    }

    private static void unzip(InputStream in, String destDir, boolean overwrite) throws IOException {
        File dest = new File(destDir);
        String destRoot = dest.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(dest, entry.getName());
            if (!target.getCanonicalPath().startsWith(destRoot)) {
                throw new IOException("Zip entry outside " + destDir + ": " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            if (target.exists() && !overwrite) {
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                int count;
                while ((count = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
    }

    /**
     * The file path behind a file:// or content:// Uri (including media documents), or null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "<type>:<row id>".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            // The provider has no _data column.
        }
        return null;
    }
}
