/*
 * An album entry that travels as a Parcelable: a name, a path, its images and one cover image. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them: name, path,
 * images, cover.
 */
package com.sysalor.drawshow.thirdparty.imageselector.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AlbumFolder implements Parcelable {
    private List<ImageInfo> images;

    private String name;

    private String path;

    // 文件夹内的某个图片作为封面
    private ImageInfo cover;

    public AlbumFolder(){
    }

    protected AlbumFolder(Parcel in) {
        name = in.readString();
        path = in.readString();
        images = in.createTypedArrayList(ImageInfo.CREATOR);
        // The cover is written separately from the list. After a round trip it is a distinct
        // object from the matching entry in images.
        cover = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel in) {
            return new AlbumFolder(in);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setCover(ImageInfo cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public ImageInfo getCover() {
        return cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // A null images list is written as a marker and read back as null by createTypedArrayList.
        dest.writeTypedList(images);
        dest.writeParcelable(cover, flags);
    }
}
