package com.alibaba.doraemon.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Turns downloaded image bytes into a drawable; type is the display type the view asked for.
 */
public interface ImageDecoder {
    BitmapDrawable decode(ImageInputStream inputStream, String key, int type);
}
