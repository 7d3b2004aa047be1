/*
 * Sends both Weex image requests and the container's setImageUrl calls to the Doraemon "IMAGE"
 * artifact, which sets the view's drawable from the URL. The requested quality and strategy are
 * passed on to nothing.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import com.taobao.windmill.bundle.container.frame.ImageLoader;

public class ImageAdapter implements IWXImgLoaderAdapter, ImageLoader {
    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // The artifact is fetched on every call, and no third argument is passed, so no completion
        // is reported back.
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.setImageDrawable(view, url, null);
    }


    @Override
    public void setImageUrl(ImageView view, String url) {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.setImageDrawable(view, url, null);
    }

    public void loadImage(String url, ImageStrategy strategy, ImageListener listener) {
    }
}
