package com.zenroza.requestapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;

public class AppRequestManager extends com.bumptech.glide.l
{
	public AppRequestManager(e_2 glide, com.bumptech.glide.manager.h lifecycle,
            com.bumptech.glide.manager.m treeNode, Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}
	
	/**
	 * The stored options are always AppRequestOptions; other options are merged into a new
	 * AppRequestOptions first.
	 */
	@Override
	protected void a(com.bumptech.glide.e.f requestOptions) 
	{
		if(requestOptions instanceof AppRequestOptions)
		{
			super.a(requestOptions);
		}else
		{
			super.a(new AppRequestOptions().applyOptions(requestOptions));
		}
	}

    public <ResourceType> AppRequestBuilder<ResourceType> asResourceType(Class<ResourceType> resourceClass)
    {
        // Uses the base's glide reference and context, so the builder shares this manager's Glide
        // instance.
        return new AppRequestBuilder<ResourceType>(this.atN,this,resourceClass,this.context);
    }

    @Override
    public com.bumptech.glide.k z(Class resourceClass)
    {
        return asResourceType(resourceClass);
    }

    public AppRequestBuilder<Drawable> drawableRequest() {
        // The cast holds because the base class creates builders through z, which is overridden
        // here to return AppRequestBuilder.
        return (AppRequestBuilder<Drawable>) super.ta();
    }

    @Override
    public com.bumptech.glide.k ta() {
        return drawableRequest();
    }
	
	public AppRequestBuilder<Bitmap> bitmapRequest() 
	{
		return (AppRequestBuilder<Bitmap>) super.sZ();
	}
	
	@Override
	public com.bumptech.glide.k sZ() 
	{
		return bitmapRequest();
	}
	
	public AppRequestBuilder<Drawable> loadString(String string) 
	{
		return (AppRequestBuilder<Drawable>) super.aN(string);
	}
	
	@Override
	public com.bumptech.glide.k aN(String string) 
	{
		return loadString(string);
	}
}
