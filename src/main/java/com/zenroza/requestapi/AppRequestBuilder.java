/*
 * Builds Glide load requests whose chained option calls keep returning AppRequestBuilder instead
 * of the base RequestBuilder. Every override calls the same method on the superclass and casts the
 * result back. The cast holds because the base methods return this builder or a copy made through
 * clone, and a clone keeps the runtime class. The superclass is used as a raw type, so
 * TranscodeType is not checked against the base class and each cast is unchecked.
 */
package com.zenroza.requestapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * Request builder whose option methods return this type.
 *
 * @param <TranscodeType> The type of resource that should be loaded (for example, {@link android.graphics.Bitmap}).
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder implements Cloneable 
{
	/**
	 * The constructor is package-private, so builders come from code in this package such as
	 * AppRequestManager.asResourceType; transcodeClass is the class the finished request is
	 * converted to.
	 */
	AppRequestBuilder(Glide glide,
            com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide,requestManager,transcodeClass,context);
	}
	
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float value) 
	{
        // A value of 0.5, for example, asks the base builder to load at half the target size; the
        // object returned is this same builder cast to its own type.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }
	
    @Override
    public AppRequestBuilder<TranscodeType> decode(Class resourceClass) 
	{
		return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}
	
	 @Override
	 public AppRequestBuilder<TranscodeType> optionalFitCenter()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> optionalCenterInside()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> dontAnimate()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
	 }
	
	 public AppRequestBuilder<TranscodeType> copy() 
	 {
		 // This uses super.clone rather than clone, because clone below delegates here and an
		 // unqualified call would recurse without end.
		 return (AppRequestBuilder<TranscodeType>) super.clone();
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> optionalCenterCrop()
	 {
		 return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions options) 
	 {
		 // This merges another options object, such as a plain RequestOptions, into this builder;
		 // the argument's runtime type does not matter, since only the returned builder is cast.
		 return (AppRequestBuilder<TranscodeType>) super.apply(options);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.priority(priority);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option option, Object value) 
	 {
	     return (AppRequestBuilder<TranscodeType>) super.set(option, value);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener targetListener) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.listener(targetListener);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> load(Object object) 
	 {
		 // Both load(Object) and load(String) are overridden because Java picks the String
		 // overload for string arguments; without the String override, a string load would return
		 // the base type.
		 return (AppRequestBuilder<TranscodeType>) super.load(object);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> load(String string) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.load(string);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation transformation) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> override(int width, int height)
	 {
		 // This fixes the requested size; for example, override(200, 100) asks for a 200 by 100
		 // pixel result instead of the target's own size.
		 return (AppRequestBuilder<TranscodeType>) super.override(width, height);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
	 }
	
	 /**
	  * clone produces a copy through super.clone, so every clone path yields an AppRequestBuilder.
	  */
	 @Override
	 public AppRequestBuilder<TranscodeType> clone()
	 {
		 return copy();
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> placeholder(int resourceId)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> error(int resourceId) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
	 }
	
	 @Override
	 public AppRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.signature(key);
	 }
}
