/*
 * Carries the outcome of one image load: the key that was asked for, a store id, the size, an
 * optional bitmap and a success flag.
 */
package com.alipay.mobile.tinycanvas.image;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class TinyImageLoadResult {
    /**
     * 用户传递的图片key
     */
    public String path;

    /**
     * 图片索引id
     */
    public int id;

    /**
     * 图片宽度
     */
    public int width;

    /**
     * 图片高度
     */
    public int height;

    /**
     * 图片对象，有可能为空
     */
    public Bitmap bitmap;

    /**
     * 图片加载是否成功
     */
    public boolean success;

    private void init(String path) {
        // Every result starts unsuccessful with id -1, so TinyImageCache.put treats it as not yet
        // stored.
        this.id = -1;
        this.path = path;
        this.success = false;
    }

    public TinyImageLoadResult(String path) {
        init(path);
    }



    public TinyImageLoadResult(String path, Bitmap bitmap) {
        init(path);
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            success = true;
        }
    }

    public TinyImageLoadResult(String path, TinyImageCacheData data) {
        init(path);
        if (data != null) {
            this.id = data.imageId;
            this.width = data.width;
            this.height = data.height;
            // A cache entry counts as a success only when its id is positive.
            this.success = this.id > 0;
        }
    }
}
