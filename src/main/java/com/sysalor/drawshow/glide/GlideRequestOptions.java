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
 * Typed wrappers return GlideRequestOptions so chained calls keep this type. The short-named
 * overrides further down send calls made through a plain RequestOptions reference back into these
 * wrappers.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    public final GlideRequestOptions autoClone() {
        // Every wrapper must call super, never the same-named override on this. Calling it on this
        // would bounce between wrapper and override until the stack overflows.
        return (GlideRequestOptions) super.b();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The cast assumes the superclass returns this subclass type; otherwise it throws
        // ClassCastException.
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions o) {
        return (GlideRequestOptions) super.a(o);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeFormat(@NonNull com.bumptech.glide.load.c format) {
        return (GlideRequestOptions) super.b(format);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions resourceClass(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.i();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.j();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.k();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.l();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.c(skipMemoryCache);
    }

    /**
     * Overrides keep calls made through the base type inside this subclass, so the result can be
     * cast back by callers. The wrapper's super call ends the chain.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Priority priority) {
        return priority(priority);
    }

    /**
     * Raw Option and Object types are needed to override the generic base method, so the type
     * pairing of option and value is not checked here.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Option option, @NonNull Object value) {
        return option(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull RequestOptions o) {
        return apply(o);
    }

    /**
     * b() and autoClone form a pair: b() calls autoClone, which calls super.b(), so neither
     * recurses into the other.
     */
    @Override
    @CheckResult
    public RequestOptions b() {
        return autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull com.bumptech.glide.load.c format) {
        return encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Transformation transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean onlyRetrieveFromCache) {
        return onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(@DrawableRes int resourceId) {
        return error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions g() {
        return centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions h() {
        return circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions i() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions j() {
        return dontTransform();
    }

    @Override
    @NonNull
    public RequestOptions k() {
        return optionalCenterCrop();
    }

    @Override
    @NonNull
    public RequestOptions l() {
        return optionalCenterInside();
    }

    /**
     * Cloning shares autoClone's path. autoClone declares no checked exception, so the declared
     * CloneNotSupportedException is not thrown by this body.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return this.autoClone();
    }
}
