/*
 * Holds one gallery entry as public mutable fields: two paths set by the constructor, an optional
 * bitmap, grouping and span values, and a deletion flag.
 */
package com.sysalor.drawshow.bean;

import android.graphics.Bitmap;

public class GalleryBean {
    public String workingFolder;
    public String thumbnailPath;
    public Bitmap  image;
    public String  group;
    public int     span;
    public long    lastModified;
    /**
     * Starts as an empty string, not null.
     */
    public String signature = "";

    /**
     * 此变量是为了标记底稿是否已经删除
     * true    删除
     * false   不删除
     */
    public boolean mIsDelete;

    /**
     * @param workingFolder 工作目录
     * @param thumbnailPath 稿子路径
     */
    public GalleryBean(String workingFolder, String thumbnailPath) {
        this.workingFolder = workingFolder;
        this.thumbnailPath = thumbnailPath;
    }
}
