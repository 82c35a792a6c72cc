/*
 * Scans the device's external image store through a CursorLoader and groups the rows into album
 * folders: one general folder holding every image, plus one folder per parent directory. A single
 * process-wide instance holds the last folder list and the selected paths, so callers on different
 * screens share both. loadAlbums answers from that cache when it is set. Otherwise the loader
 * callback builds the folders, passes them to the listener and then caches them. clear drops the
 * selection and the cache, so the next loadAlbums queries again.
 */
package com.sysalor.drawshow.thirdparty.imageselector.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader implements AlbumModel {
    public static final String TAG = "b";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built loader to
     * other threads.
     */
    private static volatile AlbumLoader instance;
    private CursorLoader cursorLoader;
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Keyed by folder name, which is the parent directory's absolute path, or null for the general
     * folder. The LinkedHashMap keeps build order with the general folder first. Null means
     * nothing is cached.
     */
    Map<String,AlbumFolder> albumFolders;
    private String generalFolderName;

    public AlbumLoader(Context context){
        final String[] projections = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID};

        generalFolderName = context.getString(R.string.label_general_folder_name);

        // No selection, so every external image row is returned. Sorting on DATE_ADDED
        // (projections[2]) descending puts the newest image first, which later makes each folder's
        // first image its cover.
        cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections, null, null,
                projections[2] + " DESC");

    }

    public static AlbumLoader getInstance(Context context){
        if (instance == null){
            synchronized(AlbumLoader.class){
                if (instance == null){
                    instance = new AlbumLoader(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Linear search comparing each folder's name with a directory path. The general folder's name
     * is never set, so it never matches a non-null path. Returns null when folders is null or
     * nothing matches.
     */
    private AlbumFolder findFolderByPath(String path, List<AlbumFolder> folders){
        if (folders != null) {
            for (AlbumFolder folder : folders) {
                if(TextUtils.equals(folder.getName(), path)){
                    return folder;
                }
            }
        }
        return null;
    }

    private ImageInfo readImageInfo(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
        // 大小取读取值的四分之一
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)) / 4;
        return new ImageInfo(path , fileName, dateAdded, size);
    }

    /**
     * A null list clears the cache. Otherwise the existing map is emptied and refilled in list
     * order. A repeated name replaces the earlier folder but keeps its first position.
     */
    private void storeAlbumFolders(List<AlbumFolder> list){
        if (list == null) {
            this.albumFolders = null;
        } else {
            if (this.albumFolders == null){
                this.albumFolders = new LinkedHashMap<>();
            }
            this.albumFolders.clear();

            for (AlbumFolder folder : list) {
                this.albumFolders.put(folder.getName(), folder);
            }
        }
    }

    public List<AlbumFolder> getAlbumFolders(){
        return albumFolders == null ? null : new ArrayList<>(albumFolders.values());
    }

    public void loadAlbums(@NonNull LoaderManager loaderManager,
                           @NonNull final AlbumLoadListener listener) {
        Preconditions.requireNonNull(loaderManager);
        Preconditions.requireNonNull(listener);

        // 如果文件夹存在直接返回，否则重新加载所有文件夹
        if (albumFolders != null){
            listener.onAlbumsLoaded(getAlbumFolders());
            return;
        }

        // Loader id 1000 is fixed. If this LoaderManager already has a loader with that id,
        // initLoader reuses it and only swaps in these callbacks. onCreateLoader always hands back
        // the one loader built in the constructor.
        loaderManager.initLoader(1000, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object cursor) {
                handleLoadFinished(loader, (Cursor)cursor);
            }

            private void handleLoadFinished(Loader loader, Cursor cursor) {
                try{
                    List<AlbumFolder> folders = new ArrayList<>();

                    if(null == cursor) return;
                    if(cursor.getCount() <= 0){
                        listener.onEmpty();
                        return;
                    }

                    AlbumFolder generalFolder;

                    generalFolder = new AlbumFolder();
                    generalFolder.setImages(new ArrayList<ImageInfo>());
                    generalFolder.setPath(generalFolderName);

                    folders.add(generalFolder);

                    // A redelivered cursor may already sit after its last row.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()){
                        ImageInfo info = readImageInfo(cursor);

                        generalFolder.getImages().add(info);

                        // A path with no parent directory gives a null parentFile. The
                        // NullPointerException that follows is caught below and reported through
                        // onEmpty.
                        File parentFile = new File(info.getPath()).getParentFile();
                        String parentPath = parentFile.getAbsolutePath();

                        // Example: /sdcard/DCIM/a.jpg and /sdcard/DCIM/b.jpg share the key
                        // /sdcard/DCIM. The second image joins the folder the first one created,
                        // whose path is DCIM.
                        AlbumFolder folder = findFolderByPath(parentPath, folders);

                        if (folder == null) {
                            folder = new AlbumFolder();
                            folder.setCover(info);
                            folder.setPath(parentFile.getName());
                            folder.setName(parentPath);

                            List<ImageInfo> images = new ArrayList<>();
                            images.add(info);
                            folder.setImages(images);

                            folders.add(folder);
                        } else {
                            folder.getImages().add(info);
                        }
                    }

                    LogUtil.logInfo(TAG, "========nLoadFinished :" + folders.size());
                    // The count check above guarantees at least one row, so index 0 exists, and
                    // under the date-descending order it is the newest image.
                    generalFolder.setCover(generalFolder.getImages().get(0));
                    // The listener receives the folders before they are cached. If it throws, the
                    // catch below also calls onEmpty and the cache stays unset.
                    listener.onAlbumsLoaded(folders);
                    storeAlbumFolders(folders);

                } catch (Exception e){
                    LogUtil.logInfo(TAG, "========nLoadFinished failed :" + e);
                    listener.onEmpty();
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {}
        });
    }

    public void addSelectedPath(@NonNull String path) {
        selectedPaths.add(Preconditions.requireNonNull(path));
    }

    public List<String> getSelectedPaths() {
        // Returns the live list, not a copy, so changes made by the caller alter the stored
        // selection.
        return selectedPaths;
    }

    public void removeSelectedPath(@NonNull String path) {
        selectedPaths.remove(Preconditions.requireNonNull(path));
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public void clear() {
        selectedPaths.clear();
        this.albumFolders = null;
    }
}
