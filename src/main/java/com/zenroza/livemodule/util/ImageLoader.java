/*
 * Lazily creates one shared instance that loads images into an ImageView with Glide. A path is
 * turned into a full URL through ChannelRepository, and the app logo is shown as placeholder and
 * on failure.
 */
package com.zenroza.livemodule.util;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroza.basemodule.BaseApplication;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.livemodule.R;

public class ImageLoader {
    @SuppressLint("StaticFieldLeak")
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Glide is bound to the application context, so a load follows the application lifecycle
     * rather than a screen's.
     */
    public void displayImage(ImageView imageView, String path) {
        Logger.d("TAG", "displayChannelList url >> " + path);
        // 图片加载处理
        Glide.with(BaseApplication.getInstance())
            .load(ChannelRepository.buildImageUrl(path))
            .dontAnimate()
            .placeholder(R.mipmap.app_logo)
            .error(R.mipmap.app_logo)
            .into(imageView);
    }
}
