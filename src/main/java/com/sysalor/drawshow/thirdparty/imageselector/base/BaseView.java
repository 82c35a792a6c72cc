package com.sysalor.drawshow.thirdparty.imageselector.base;

/**
 * A view of the album's MVP pairs; its presenter hands itself over in its constructor.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
