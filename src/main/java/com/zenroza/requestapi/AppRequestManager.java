/*
 * A Glide request manager that makes its builders and stored options use this package's
 * subclasses. The base builder factories route through the overridden as, which creates an
 * AppRequestBuilder. Options given to setRequestOptions are converted to AppRequestOptions before
 * they are stored.
 */
package com.zenroza.requestapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

public class AppRequestManager extends com.bumptech.glide.RequestManager
{
	public AppRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
            com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}
	
	@Override
	protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) 
	{
		// Options already of the app type are stored as given; any other RequestOptions are
		// applied onto a fresh AppRequestOptions, so options set through here are stored as an
		// AppRequestOptions.
		if(requestOptions instanceof AppRequestOptions)
		{
			super.setRequestOptions(requestOptions);
		}else
		{
			super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
		}
	}

    public <ResourceType> AppRequestBuilder<ResourceType> asResourceType(Class<ResourceType> resourceClass)
    {
        return new AppRequestBuilder<ResourceType>(this.glide,this,resourceClass,this.context);
    }

    @Override
    public com.bumptech.glide.RequestBuilder as(Class resourceClass)
    {
        // Calls from the base factories land here and create an AppRequestBuilder with this
        // manager's Glide and context.
        return asResourceType(resourceClass);
    }

    public AppRequestBuilder<Drawable> drawableRequest() {
        // The cast holds because the base class creates builders through as, which is overridden
        // here to return AppRequestBuilder.
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return drawableRequest();
    }
	
	public AppRequestBuilder<Bitmap> bitmapRequest() 
	{
		// This calls super.asBitmap, not asBitmap, because the override below delegates back here;
		// the base method builds its request through as.
		return (AppRequestBuilder<Bitmap>) super.asBitmap();
	}
	
	@Override
	public com.bumptech.glide.RequestBuilder asBitmap() 
	{
		return bitmapRequest();
	}
	
	public AppRequestBuilder<Drawable> loadString(String string) 
	{
		// The base load(String) builds its request through asDrawable, which is overridden here to
		// return an AppRequestBuilder, so the cast holds.
		return (AppRequestBuilder<Drawable>) super.load(string);
	}
	
	@Override
	public com.bumptech.glide.RequestBuilder load(String string) 
	{
		return loadString(string);
	}
}
