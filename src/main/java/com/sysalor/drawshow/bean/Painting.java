package com.sysalor.drawshow.bean;

import com.sysalor.drawshow.storage.StoragePaths;

import java.io.File;

/**
 * The files of one drawing folder (a working folder or a lesson folder).
 */
public class Painting {
    private final String root;

    public Painting(String rootFolder) {
        root = rootFolder;
    }

    public String getRoot() {
        return root;
    }

    /** The saved vector drawing (.vg). */
    public String getSavedFile() {
        return StoragePaths.getFinalVgPath(root);
    }

    public String getRecordFolder() {
        return StoragePaths.getRecordDir(root);
    }

    public String getUndoFolder() {
        return file("undo");
    }

    /** snapshot.fpng, or snapshot.png when fpng is false. */
    public String getSnapshot(boolean fpng) {
        return file(fpng ? "snapshot.fpng" : "snapshot.png");
    }

    /** thumbnail.fpng, or thumbnail.png when fpng is false. */
    public String getThumbnail(boolean fpng) {
        return file(fpng ? "thumbnail.fpng" : "thumbnail.png");
    }

    public String getExport() {
        return file("export.fpng");
    }

    private String file(String name) {
        return new File(root, name).getPath();
    }
}
