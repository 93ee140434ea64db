package com.zenroza.requestapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e_2;

/**
 * Request builder whose option methods return this type.
 *
 * @param <TranscodeType> The type of resource that should be loaded (for example, {@link android.graphics.Bitmap}).
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.k implements Cloneable 
{
	/**
	 * Package-private, so builders come from AppRequestManager.asResourceType and the base class's
	 * builder paths.
	 */
	AppRequestBuilder(e_2 glide,
            com.bumptech.glide.l requestManager, Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide,requestManager,transcodeClass,context);
	}
	
    public AppRequestBuilder<TranscodeType> setThumbnailMultiplier(float value) 
	{
        // Every cast in this class holds only while the base method returns this builder or a copy
        // of this class.
        return (AppRequestBuilder<TranscodeType>) super.v(value);
    }
	
	@Override
	public com.bumptech.glide.e.a_2 M(Class resourceClass)
	{
		return setResourceClass(resourceClass);
	}
	
    public AppRequestBuilder<TranscodeType> setResourceClass(Class<?> resourceClass) 
	{
		return (AppRequestBuilder<TranscodeType>) super.M(resourceClass);
	}
	
	 public AppRequestBuilder<TranscodeType> dontTransform()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.wn();
	 }
	
	 public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.wo();
	 }
	
	 public AppRequestBuilder<TranscodeType> sizeAsOriginal()
	 {
	     return (AppRequestBuilder<TranscodeType>) super.wp();
	 }
	
	 public AppRequestBuilder<TranscodeType> copy() 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.sV();
	 }
	
	 public AppRequestBuilder<TranscodeType> dontAnimate()
	 {
		 return (AppRequestBuilder<TranscodeType>) super.wm();
	 }
	
	 /**
	  * Both option overloads, b and a, end in super.a, so options given either way are applied the
	  * same way.
	  */
	 @Override
	 public com.bumptech.glide.e.a_2 b(com.bumptech.glide.e.a_2 options) 
	 {
		 return applyOptions(options);
	 }
	
	 @Override
	 public com.bumptech.glide.k a(com.bumptech.glide.e.a_2 options) 
	 {
		 return applyOptions(options);
	 }
	
	 public AppRequestBuilder<TranscodeType> applyOptions(com.bumptech.glide.e.a_2<?> options) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.a(options);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 b(com.bumptech.glide.i priority)
	 {
		 return setPriority(priority);
	 }
	
	 public AppRequestBuilder<TranscodeType> setPriority(com.bumptech.glide.i priority)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.b(priority);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 b(com.bumptech.glide.load.h option, Object value) 
	 {
	     return setOption(option, value);
	 }
	
	 public <Y> AppRequestBuilder<TranscodeType> setOption(com.bumptech.glide.load.h<Y> option, Y value) 
	 {
	     return (AppRequestBuilder<TranscodeType>) super.b(option, value);
	 }
	
	 /**
	  * The raw override forwards to the typed setter. The setter calls super.a, which avoids
	  * recursion.
	  */
	 @Override
	 public com.bumptech.glide.k a(com.bumptech.glide.e.e targetListener) 
	 {
		 return setListener(targetListener);
	 }
	
	 public AppRequestBuilder<TranscodeType> setListener(com.bumptech.glide.e.e<TranscodeType> targetListener) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.a(targetListener);
	 }
	
	 /**
	  * Overriding the load methods keeps load calls returning AppRequestBuilder, so the typed
	  * setters stay chainable after a load.
	  */
	 @Override
	 public com.bumptech.glide.k aP(Object object) 
	 {
		 return loadObject(object);
	 }
	
	 public AppRequestBuilder<TranscodeType> loadObject(Object object) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.aP(object);
	 }
	
	 @Override
	 public com.bumptech.glide.k aN(String string) 
	 {
		 return loadString(string);
	 }
	
	 public AppRequestBuilder<TranscodeType> loadString(String string) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.aN(string);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.b.j diskCacheStrategy) 
	 {
		 return setDiskCacheStrategy(diskCacheStrategy);
	 }
	
	 public AppRequestBuilder<TranscodeType> setDiskCacheStrategy(com.bumptech.glide.load.b.j diskCacheStrategy) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.d.a.j downsampleStrategy) 
	 {
		 return setDownsample(downsampleStrategy);
	 }
	
	 public AppRequestBuilder<TranscodeType> setDownsample(com.bumptech.glide.load.d.a.j downsampleStrategy) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 a(com.bumptech.glide.load.l transformation) 
	 {
		 return setBitmapTransformation(transformation);
	 }
	
	 public AppRequestBuilder<TranscodeType> setBitmapTransformation(com.bumptech.glide.load.l<Bitmap> transformation) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.a(transformation);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 bd(int width, int height)
	 {
		 return setOverrideSize(width, height);
	 }
	
	 public AppRequestBuilder<TranscodeType> setOverrideSize(int width, int height)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.bd(width, height);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 bd(boolean isMemoryCacheable) 
	 {
		 return setSkipMemoryCache(isMemoryCacheable);
	 }
	
	 public AppRequestBuilder<TranscodeType> setSkipMemoryCache(boolean isMemoryCacheable) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.bd(isMemoryCacheable);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 be(boolean onlyRetrieveFromCache) 
	 {
		 return setOnlyFromCache(onlyRetrieveFromCache);
	 }
	
	 public AppRequestBuilder<TranscodeType> setOnlyFromCache(boolean onlyRetrieveFromCache) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.be(onlyRetrieveFromCache);
	 }
	
	 @Override
	 public Object clone() throws CloneNotSupportedException
	 {
		 return copy();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 fg(int resourceId)
	 {
		 return setPlaceholderId(resourceId);
	 }
	
	 public AppRequestBuilder<TranscodeType> setPlaceholderId(int resourceId)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.fg(resourceId);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 fh(int resourceId) 
	 {
		 return setErrorId(resourceId);
	 }
	
	 public AppRequestBuilder<TranscodeType> setErrorId(int resourceId) 
	 {
		 return (AppRequestBuilder<TranscodeType>) super.fh(resourceId);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 i(com.bumptech.glide.load.g transformation)
	 {
		 return setTransformation(transformation);
	 }
	
	 public AppRequestBuilder<TranscodeType> setTransformation(com.bumptech.glide.load.g transformation)
	 {
		 return (AppRequestBuilder<TranscodeType>) super.i(transformation);
	 }
	
	 /**
	  * sV and sW both produce a copy through super.sV, so either clone path yields an
	  * AppRequestBuilder.
	  */
	 @Override
	 public com.bumptech.glide.k sV()
	 {
		 return copy();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 sW()
	 {
		 return copy();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 v(float value)
	 {
		 return setThumbnailMultiplier(value);
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 wm()
	 {
		 return dontAnimate();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 wn()
	 {
		 return dontTransform();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 wo()
	 {
		 return onlyRetrieveFromCache();
	 }
	
	 @Override
	 public com.bumptech.glide.e.a_2 wp()
	 {
		 return sizeAsOriginal();
	 }
}
