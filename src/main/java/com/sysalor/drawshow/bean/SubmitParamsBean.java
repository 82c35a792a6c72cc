/*
 * Holds the submission settings for a work as a Parcelable, so they can ride inside ShareImageBean
 * between screens. The Parcel constructor and writeToParcel process the seven fields in one fixed
 * order; the rest are plain accessors.
 */
package com.sysalor.drawshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the upload screen needs to submit a work: its folder and image, whether the recording is
 * uploaded as a tutorial, the tutorial / upload it was copied from (-1 or 0 for none) and the
 * background material type. fileName is set by the upload itself.
 */
public class SubmitParamsBean implements Parcelable {
    private String workingFolder;
    private String imagePath;
    private String fileName;
    /**
     * Both ids are 0 on a new bean, which already means no source.
     */
    private int copyTutorialId;
    private int copyUploadId;
    /**
     * Stored as given; no range is checked here.
     */
    private int materialType;
    private boolean uploadTutorial;

    public SubmitParamsBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: the three strings, then the three
     * ints, then the flag.
     */
    protected SubmitParamsBean(Parcel in) {
        workingFolder = in.readString();
        imagePath = in.readString();
        fileName = in.readString();
        copyTutorialId = in.readInt();
        copyUploadId = in.readInt();
        materialType = in.readInt();
        // The boolean comes back from a single byte, true for any nonzero value.
        uploadTutorial = in.readByte() != 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position; a
     * mismatch shifts every following read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workingFolder);
        dest.writeString(imagePath);
        dest.writeString(fileName);
        dest.writeInt(copyTutorialId);
        dest.writeInt(copyUploadId);
        dest.writeInt(materialType);
        dest.writeByte((byte) (uploadTutorial ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to rebuild instances, including when ShareImageBean reads its nested
     * bean with readParcelable.
     */
    public static final Creator<SubmitParamsBean> CREATOR = new Creator<SubmitParamsBean>() {
        @Override
        public SubmitParamsBean createFromParcel(Parcel in) {
            return new SubmitParamsBean(in);
        }

        @Override
        public SubmitParamsBean[] newArray(int size) {
            return new SubmitParamsBean[size];
        }
    };

    public String getWorkingFolder() {
        return workingFolder;
    }

    public void setWorkingFolder(String workingFolder) {
        this.workingFolder = workingFolder;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCopyTutorialId() {
        return copyTutorialId;
    }

    public void setCopyTutorialId(int copyTutorialId) {
        this.copyTutorialId = copyTutorialId;
    }

    public int getCopyUploadId() {
        return copyUploadId;
    }

    public void setCopyUploadId(int copyUploadId) {
        this.copyUploadId = copyUploadId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public boolean isUploadTutorial() {
        return uploadTutorial;
    }

    public void setUploadTutorial(boolean uploadTutorial) {
        this.uploadTutorial = uploadTutorial;
    }
}
