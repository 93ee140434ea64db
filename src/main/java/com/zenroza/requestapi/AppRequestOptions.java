package com.zenroza.requestapi;

import android.graphics.Bitmap;

/**
 * Each base option method is overridden to call a typed setter, and each setter calls super, so
 * chained calls keep returning AppRequestOptions.
 */
public final class AppRequestOptions extends com.bumptech.glide.e.f implements Cloneable {

    @Override
    public com.bumptech.glide.e.a_2 M(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    public AppRequestOptions setThumbnailMultiplier(float value) {
        return (AppRequestOptions) super.v(value);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.d.a.j downsampleStrategy) {
        return setDownsample(downsampleStrategy);
    }

    @Override
    public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.l transformation) {
        return setBitmapTransformation(transformation);
    }

    /**
     * This must call super.M, not M: the override above calls this method, so an unqualified call
     * would recurse forever.
     */
    public AppRequestOptions setResourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.M(resourceClass);
    }

    public AppRequestOptions copy() {
        // super.sW is needed here because sW is overridden to call copy.
        return (AppRequestOptions) super.sW();
    }

    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.wm();
    }

    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.wn();
    }

    public AppRequestOptions onlyRetrieveFromCache() {
        return (AppRequestOptions) super.wo();
    }

    public AppRequestOptions sizeAsOriginal() {
        return (AppRequestOptions) super.wp();
    }

    public AppRequestOptions cropToCenter() {
        return (AppRequestOptions) super.wq();
    }

    public AppRequestOptions fitToCenter() {
        return (AppRequestOptions) super.wr();
    }

    @Override
    public com.bumptech.glide.e.a_2 b(com.bumptech.glide.e.a_2 options) {
        return applyOptions(options);
    }

    @Override
    public com.bumptech.glide.e.a_2 b(com.bumptech.glide.i priority) {
        return setPriority(priority);
    }

    @Override
    public com.bumptech.glide.e.a_2 b(com.bumptech.glide.load.h option, Object value) {
        return setOption(option, value);
    }

    public AppRequestOptions setDownsample(com.bumptech.glide.load.d.a.j downsampleStrategy) {
        return (AppRequestOptions) super.a(downsampleStrategy);
    }

    public AppRequestOptions setBitmapTransformation(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }


    @Override
    public com.bumptech.glide.e.a_2 bd(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.e.a_2 bd(boolean isMemoryCacheable) {
        return setSkipMemoryCache(isMemoryCacheable);
    }

    @Override
    public com.bumptech.glide.e.a_2 be(boolean onlyRetrieveFromCache) {
        return setOnlyFromCache(onlyRetrieveFromCache);
    }

    public AppRequestOptions applyOptions(com.bumptech.glide.e.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    public AppRequestOptions setPriority(com.bumptech.glide.i priority) {
        return (AppRequestOptions) super.b(priority);
    }

    public AppRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.b.j diskCacheStrategy) {
        return (AppRequestOptions) super.a(diskCacheStrategy);
    }

    public <Y> AppRequestOptions setOption(com.bumptech.glide.load.h<Y> option, Y value) {
        return (AppRequestOptions) super.b(option, value);
    }

    public AppRequestOptions setSkipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.bd(skip);
    }

    public AppRequestOptions setOnlyFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.be(onlyRetrieveFromCache);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() rather than Object.clone(), so no CloneNotSupportedException is thrown
        // from here.
        return copy();
    }

    public AppRequestOptions setOverrideSize(int width, int height) {
        return (AppRequestOptions) super.bd(width, height);
    }

    @Override
    public com.bumptech.glide.e.a_2 fg(int resourceId) {
        return setPlaceholderId(resourceId);
    }

    @Override
    public com.bumptech.glide.e.a_2 fh(int resourceId) {
        return setErrorId(resourceId);
    }


    @Override
    public com.bumptech.glide.e.a_2 i(com.bumptech.glide.load.g transformation) {
        return setTransformation(transformation);
    }

    public AppRequestOptions setTransformation(com.bumptech.glide.load.g transformation) {
        return (AppRequestOptions) super.i(transformation);
    }

    public AppRequestOptions setPlaceholderId(int resourceId) {
        return (AppRequestOptions) super.fg(resourceId);
    }

    public AppRequestOptions setErrorId(int resourceId) {
        return (AppRequestOptions) super.fh(resourceId);
    }

    @Override
    public com.bumptech.glide.e.a_2 sW() {
        return copy();
    }

    @Override
    public com.bumptech.glide.e.a_2 v(float value) {
        return setThumbnailMultiplier(value);
    }

    @Override
    public com.bumptech.glide.e.a_2 wm() {
        return dontAnimate();
    }

    @Override
    public com.bumptech.glide.e.a_2 wn() {
        return dontTransform();
    }

    @Override
    public com.bumptech.glide.e.a_2 wo() {
        return onlyRetrieveFromCache();
    }

    @Override
    public com.bumptech.glide.e.a_2 wp() {
        return sizeAsOriginal();
    }

    @Override
    public com.bumptech.glide.e.a_2 wq() {
        return cropToCenter();
    }

    @Override
    public com.bumptech.glide.e.a_2 wr() {
        return fitToCenter();
    }
}
