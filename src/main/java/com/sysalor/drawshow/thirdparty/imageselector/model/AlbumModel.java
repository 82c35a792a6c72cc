/*
 * Declares the callback through which album loading reports a folder list, or that no images were
 * found.
 */
package com.sysalor.drawshow.thirdparty.imageselector.model;

import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;

import java.util.List;

public interface AlbumModel {
    interface AlbumLoadListener{
        void onAlbumsLoaded(List<AlbumFolder> list);
        void onEmpty();
    }
}
