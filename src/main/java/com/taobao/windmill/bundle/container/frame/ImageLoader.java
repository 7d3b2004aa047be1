package com.taobao.windmill.bundle.container.frame;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads the images of the mini app container (tab icons, title icons) by URL.
 */
public interface ImageLoader {

    /** How an image is to be loaded. */
    class ImageStrategy {
        public int width;
        public int height;
    }

    interface ImageListener {
        void onImageFinish(Drawable drawable);
    }

    void setImageUrl(ImageView view, String url);
}
