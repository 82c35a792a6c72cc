/*
 * Process-wide entry point that holds one mutable AlbumConfig, lets callers change it through
 * chained setters, and launches AlbumActivity for a result with that config parcelled under
 * "albumConfig". AlbumFragment reads the same instance back through getConfig, so settings made
 * before start apply to the album screen.
 */
package com.sysalor.drawshow.thirdparty.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.sysalor.drawshow.thirdparty.imageselector.album.AlbumActivity;
import com.sysalor.drawshow.util.Preconditions;

public class ImageSelector {
    private static ImageSelector instance = new ImageSelector();
    private AlbumConfig config;

    private ImageSelector() {
        config = new AlbumConfig();
    }

    public static ImageSelector getInstance() {
        return instance;
    }

    public ImageSelector setMode(int mode) {
        Preconditions.requireNonNull(mode);
        config.setMode(mode);
        return this;
    }

    public ImageSelector setShowCamera(boolean isShow) {
        Preconditions.requireNonNull(isShow);
        config.setShowCamera(isShow);
        return this;
    }

    public void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("albumConfig",config);
        // The result comes back to the calling activity's onActivityResult under request code
        // 4132.
        activity.startActivityForResult(intent, 4132);
    }

    /**
     * Replaces the shared config object, so setters called afterwards change this new instance.
     */
    public void setConfig(AlbumConfig config) {
        this.config = config;
    }

    public AlbumConfig getConfig() {
        return config;
    }

    public ImageSelector setSpanCount(int spanCount) {
        Preconditions.requireNonNull(spanCount);
        config.setSpanCount(spanCount);
        return this;
    }
}
