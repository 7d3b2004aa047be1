package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * The image loader the cube engine's images go through (an RVProxy service): a bitmap cache by key
 * and size, network loads that can be cancelled, and the ahp decoder.
 */
public interface NXImageLoader {

    Bitmap getCacheBitmap(String cacheKey, int width, int height);

    void saveCacheBitmap(String cacheKey, Bitmap bitmap, int width, int height);

    /** Returns the request id of the load. */
    String loadImage(NXImageLoadParams params, NXLoadImageListener listener);

    void cancel(String requestId);

    Bitmap getAhpBitmap(InputStream stream, int width, int height);
}
