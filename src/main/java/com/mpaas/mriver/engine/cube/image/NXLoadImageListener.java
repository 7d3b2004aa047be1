package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

/**
 * Told how an image load of the NXImageLoader ended.
 */
public interface NXLoadImageListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Exception e);
}
