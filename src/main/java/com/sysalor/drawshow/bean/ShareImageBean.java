/*
 * Carries one image and its metadata between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same fourteen fields in the same order, and the nested SubmitParamsBean
 * travels inside the same parcel through its own CREATOR. All other members are plain getters and
 * setters with no checks.
 */
package com.sysalor.drawshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image handed to the share, edit and upload screens. shareType 1000 is a tutorial or GIF,
 * 1001 a work; fileType is "png" or "gif". submitParamsBean is set when the image can be
 * uploaded.
 */
public class ShareImageBean implements Parcelable {
    private String fileId;
    private String fileType;
    private String headUrl;
    private String imageName;
    private String imagePath;
    private String thumbnail;
    private String time;
    private String userName;
    /**
     * Holds the raw code with no validation; any int is stored and parcelled unchanged, and a new
     * bean starts at 0.
     */
    private int shareType;
    private double width;
    private double height;
    private boolean author;
    private boolean vip;
    private SubmitParamsBean submitParamsBean;

    public ShareImageBean() {
    }

    /**
     * Rebuilds the bean from a parcel produced by writeToParcel; each read must stay at the same
     * position as its write, because a Parcel carries no field names and a shifted read would take
     * the next field's bytes.
     */
    protected ShareImageBean(Parcel in) {
        fileId = in.readString();
        fileType = in.readString();
        headUrl = in.readString();
        imageName = in.readString();
        imagePath = in.readString();
        thumbnail = in.readString();
        time = in.readString();
        userName = in.readString();
        shareType = in.readInt();
        width = in.readDouble();
        height = in.readDouble();
        // Booleans travel as one byte each, written as 1 or 0; any nonzero byte reads back as
        // true.
        author = in.readByte() != 0;
        vip = in.readByte() != 0;
        // The class loader lets the parcel create a SubmitParamsBean from the class name that
        // writeParcelable stored; a null bean written there reads back as null.
        submitParamsBean = in.readParcelable(SubmitParamsBean.class.getClassLoader());
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position, or
     * every later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileType);
        dest.writeString(headUrl);
        dest.writeString(imageName);
        dest.writeString(imagePath);
        dest.writeString(thumbnail);
        dest.writeString(time);
        dest.writeString(userName);
        dest.writeInt(shareType);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeByte((byte) (author ? 1 : 0));
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeParcelable(submitParamsBean, flags);
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel the class; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<ShareImageBean> CREATOR = new Creator<ShareImageBean>() {
        @Override
        public ShareImageBean createFromParcel(Parcel in) {
            return new ShareImageBean(in);
        }

        @Override
        public ShareImageBean[] newArray(int size) {
            return new ShareImageBean[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean isAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public SubmitParamsBean getSubmitParamsBean() {
        return submitParamsBean;
    }

    public void setSubmitParamsBean(SubmitParamsBean submitParamsBean) {
        this.submitParamsBean = submitParamsBean;
    }
}
