/*
 * Turns an ImageDecodingInfo into a Bitmap and reports read failures as IOException.
 */
package com.alibaba.android.uc.base.muses.decoder;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageDecoder {
    Bitmap decode(ImageDecodingInfo info) throws IOException;
}
