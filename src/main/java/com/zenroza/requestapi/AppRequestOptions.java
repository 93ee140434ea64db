/*
 * Glide request options whose chained option methods keep the AppRequestOptions type.
 * AppRequestManager.setRequestOptions stores options of this type and wraps any plain
 * RequestOptions by calling apply on a new instance. Each cast of a superclass result holds
 * because the class is final and clone is routed through copy to super.clone, so any copy the base
 * class makes is also an AppRequestOptions.
 */
package com.zenroza.requestapi;

import android.graphics.Bitmap;

/**
 * Each base option method is overridden to call super and return this type, so chained calls
 * keep returning AppRequestOptions.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public AppRequestOptions sizeMultiplier(float value) {
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    /**
     * This must call super.decode, not decode: an unqualified call would recurse forever.
     */
    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    public AppRequestOptions copy() {
        // super.clone is needed here because clone is overridden to call copy.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public AppRequestOptions lock() {
        // lock freezes these options against further changes; the base class returns this same
        // object, so the cast holds.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions autoClone() {
        // After autoClone, the base setters act on a clone instead of on this object. That clone
        // comes from the overridden clone, so the cast in every setter here still holds.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Only Bitmap transformations are accepted, matching the base signature; the
        // transformation is applied to decoded bitmaps.
        return (AppRequestOptions) super.transform(transformation);
    }


    @Override
    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // AppRequestManager calls this on a new instance to copy the options of a plain
        // RequestOptions into this type.
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public <Y> AppRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // The type parameter Y ties the value to the option's declared type, so the compiler
        // rejects a value of a mismatched type.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public AppRequestOptions clone() {
        return copy();
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        // For example, override(300, 300) asks for a 300 by 300 pixel result whatever the target's
        // size.
        return (AppRequestOptions) super.override(width, height);
    }


    @Override
    public AppRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions error(int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }
}
