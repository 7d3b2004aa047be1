package com.alipay.antgraphic.host;

import android.graphics.Bitmap;

/**
 * Encodes canvas pixels to image bytes (toDataURL / toTempFilePath), set on CanvasHost.
 */
public abstract class BaseImageEncoder {
    /** Handle of the native side of this encoder (0 while none is attached). */
    protected long nativeHandle;

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** Image bytes of bitmap in format ("png", "jpg"/"jpeg", "webp") at quality 0-100; null on failure. */
    public abstract byte[] encode(Bitmap bitmap, String format, int quality);
}
