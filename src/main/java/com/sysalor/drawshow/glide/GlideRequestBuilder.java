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
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Same wrapper pattern as GlideRequestOptions: typed methods call super, and the short-named
 * overrides route back to them so every chain keeps GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager,
                transcodeClass, context);
    }

    /**
     * Copy constructor that switches the transcode class; downloadOnlyRequest uses it to produce a
     * File builder from this one.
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
        // Backs the d() override below, so download requests also come back as
        // GlideRequestBuilder<File>.
        return new GlideRequestBuilder<>(File.class, this).apply(a);
    }

    /**
     * These overrides take raw types, so a builder or options of another transcode type passed
     * here is not caught at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable RequestBuilder thumbnailRequest) {
        return apply(thumbnailRequest);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(float sizeMultiplier) {
        return thumbnail(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull TransitionOptions transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull RequestOptions o) {
        return apply(o);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable File file) {
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    public RequestBuilder b() {
        return cloneBuilder();
    }

    /**
     * The cast holds only if super.b() returns this subclass; otherwise it throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions o) {
        return (GlideRequestBuilder<TranscodeType>) super.a(o);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(@Nullable RequestBuilder<TranscodeType> toApply) {
        return (GlideRequestBuilder<TranscodeType>) super.a(toApply);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    /**
     * Edits options in place rather than returning a copy. Options that are already
     * GlideRequestOptions are reused; any other options are first copied into a new
     * GlideRequestOptions, so earlier settings carry over.
     */
    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> encodeFormat(@NonNull com.bumptech.glide.load.c format) {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b))
                .encodeFormat(format);
        // Returns this builder, so any other reference to it sees the changed options too.
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    protected RequestBuilder d() {
        return downloadOnlyRequest();
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b))
                .circleCrop();
        return this;
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b))
                .dontTransform();
        return this;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>) super.a(file);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Same in-place pattern as encodeFormat; width and height go unchanged to overrideSize.
        b = (a() instanceof GlideRequestOptions ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b))
                .overrideSize(width, height);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Cloning shares cloneBuilder's path, so both give the same copy.
        return this.cloneBuilder();
    }
}
