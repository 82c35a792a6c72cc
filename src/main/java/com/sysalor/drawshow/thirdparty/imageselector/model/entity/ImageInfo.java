/*
 * Describes one image by name, time added, path, size and a selection flag, and is Parcelable so
 * it can travel inside AlbumFolder. Fields are written and read in one fixed order, with the
 * boolean packed into a single byte.
 */
package com.sysalor.drawshow.thirdparty.imageselector.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    // 名称
    private String displayName;

    // 日期
    private long dateAdded;

    // 路径
    private String path;

    // 文件大小
    private long size;

    private boolean selected;

    public ImageInfo(){

    }

    protected ImageInfo(Parcel in) {
        displayName = in.readString();
        dateAdded = in.readLong();
        path = in.readString();
        size = in.readLong();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    /**
     * Takes path first, unlike the field and parcel order, so positional arguments must follow
     * this order.
     */
    public ImageInfo(String path, String displayName, long dateAdded, long size) {
        this.displayName = displayName;
        this.dateAdded = dateAdded;
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeLong(dateAdded);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
