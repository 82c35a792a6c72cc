/*
 * Request options whose wrappers each call the superclass method and cast the result back, so
 * chained option calls stay typed as GlideRequestOptions. Three wrappers use names that differ
 * from the superclass method they call: overrideSize calls override, encodeFormat calls format,
 * and resourceClass calls decode. GlideRequests and GlideRequestBuilder convert plain
 * RequestOptions into this class with new GlideRequestOptions().apply(...).
 */
package com.sysalor.drawshow.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed wrappers return GlideRequestOptions so chained calls keep this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    public final GlideRequestOptions autoClone() {
        // Every wrapper must call super, never the same method on this, which would recurse until
        // the stack overflows.
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The value must lie between 0 and 1; for example 0.5 on a 400 by 300 target loads at 200
        // by 150.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSize(int width, int height) {
        // GlideRequestBuilder.override calls this with width and height in pixels.
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties the value's type to the option, so a mismatched value fails to
        // compile.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions o) {
        // Copies the other options' settings onto this object; this is how a plain RequestOptions
        // is turned into this type.
        return (GlideRequestOptions) super.apply(o);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeFormat(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        // Forwards to format, so the chosen DecodeFormat controls how images are decoded.
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies one bitmap transformation to loaded images.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        // Forwards to decode, which restricts the request to the given resource class.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        // The scaling wrappers (centerCrop, fitCenter, centerInside, circleCrop) each add the
        // library's transformation of that name.
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        // The optional variants apply the scaling only where the resource type supports it,
        // instead of failing.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        // Shows this drawable resource while the load is running.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, the request fails instead of fetching when the image is not cached.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        // Shows this drawable resource when the load fails.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // With true, results are neither read from nor written to the memory cache.
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // The cast holds only if the superclass copy keeps the runtime class.
        return (GlideRequestOptions) super.clone();
    }
}
