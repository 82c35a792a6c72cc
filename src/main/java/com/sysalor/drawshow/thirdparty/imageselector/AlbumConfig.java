/*
 * Holds the album picker's settings (mode, selection limit, camera cell, grid columns and a
 * colour) and carries them between components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so adding or reordering a field means
 * changing both.
 */
package com.sysalor.drawshow.thirdparty.imageselector;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

public class AlbumConfig implements Parcelable {
    private int mode;
    private int maxCount;
    private boolean showCamera;
    private int spanCount;

    @ColorInt
    private int themeColor = -1;

    /**
     * Defaults are up to 9 selections, camera shown, mode 1 and 3 grid columns; maxCount has no
     * setter here, so it differs from 9 only when read from a parcel.
     */
    public AlbumConfig() {
        this.maxCount = 9;
        this.showCamera = true;
        this.mode = 1;
        this.spanCount = 3;
    }

    protected AlbumConfig(Parcel in) {
        mode = in.readInt();
        maxCount = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        showCamera = in.readByte() != 0;
        spanCount = in.readInt();
        themeColor = in.readInt();
    }

    public static final Creator<AlbumConfig> CREATOR = new Creator<AlbumConfig>() {
        @Override
        public AlbumConfig createFromParcel(Parcel in) {
            return new AlbumConfig(in);
        }

        @Override
        public AlbumConfig[] newArray(int size) {
            return new AlbumConfig[size];
        }
    };

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(maxCount);
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeInt(spanCount);
        dest.writeInt(themeColor);
    }
}
