/*
 * Request builder whose load, thumbnail, transition and option methods return GlideRequestBuilder,
 * so chains started from GlideRequests keep this type. Load, thumbnail and transition calls
 * delegate to the superclass and cast the result. The option methods (encodeFormat, centerCrop,
 * fitCenter, signature, override) work differently: they replace requestOptions with a
 * GlideRequestOptions carrying the change and return this. Download-only requests and clones go
 * through the same typed path.
 */
package com.sysalor.drawshow.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Same wrapper pattern as GlideRequestOptions: typed methods call super and return
 * GlideRequestBuilder, so every chain keeps this type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Used by GlideRequests.asType to start a fresh request for the given result class.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager,
                transcodeClass, context);
    }

    /**
     * Copies another builder's settings under a new result class; downloadOnlyRequest uses this to
     * switch the result to File.
     */
    GlideRequestBuilder(
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> downloadOnlyRequest() {
        // Backs the getDownloadOnlyRequest() override below, so download requests also come back
        // as GlideRequestBuilder<File>.
        return new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * The cast holds only if super.clone() returns this subclass; otherwise it throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions o) {
        // The cast holds only while the superclass returns this same builder.
        return (GlideRequestBuilder<TranscodeType>) super.apply(o);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> toApply) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(toApply);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> encodeFormat(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        // If the mutable options are already a GlideRequestOptions they are changed in place.
        // Otherwise a new GlideRequestOptions first copies the current requestOptions through
        // apply. In both cases the format is then set and the result is stored back into
        // requestOptions.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions))
                .encodeFormat(format);
        // Returns this, not a copy, so the call changes this builder itself.
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    protected RequestBuilder getDownloadOnlyRequest() {
        // Superclass download paths that ask for this request get a GlideRequestBuilder<File>
        // back.
        return downloadOnlyRequest();
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // Same in-place-or-copy step as encodeFormat, applying centre-crop scaling.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions))
                .centerCrop();
        return this;
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        // Same in-place-or-copy step, applying fit-centre scaling.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions))
                .fitCenter();
        return this;
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // Same step, storing a cache signature key; a different key makes the request miss earlier
        // cached results.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions))
                .signature(signature);
        return this;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        // Each load overload only narrows the superclass result type; the model itself is handled
        // by the superclass.
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Maps to overrideSize, the name GlideRequestOptions uses for its override wrapper;
        // override(300, 200) requests a 300 by 200 pixel result.
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions))
                .overrideSize(width, height);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        // Routes through cloneBuilder so both methods return the same typed copy.
        return this.cloneBuilder();
    }
}
