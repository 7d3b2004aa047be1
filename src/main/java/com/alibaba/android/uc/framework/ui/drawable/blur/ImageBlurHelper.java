/*
 * Makes a blurred, downscaled copy of an image. The Drawable overloads pull a Bitmap out of a
 * plain or MagicianDrawable-wrapped BitmapDrawable. The Bitmap overload rejects null, recycled or
 * radius ≤ 1 input, and prepareForBlur accepts only ARGB_8888 or RGB_565, copying the bitmap first
 * when isMutable is false. The bitmap is then shrunk by a factor chosen from its byte size before
 * FastBlur.doBlur runs. Each rejected case yields null.
 */
package com.alibaba.android.uc.framework.ui.drawable.blur;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.alibaba.android.uc.framework.ui.drawable.blur.model.FastBlur;
import com.alibaba.doraemon.impl.image.MagicianDrawable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import pl.droidsonroids.gif.DDGifDrawable;

public class ImageBlurHelper {
    private static transient IpChange $ipChange;

    private static Bitmap prepareForBlur(Bitmap source, boolean makeMutable) {
        if (AndroidInstantRuntime.support($ipChange, "92719")) {
            return (Bitmap) $ipChange.ipc$dispatch("92719", new Object[]{source, Boolean.valueOf(makeMutable)});
        }
        Bitmap.Config config = source.getConfig();
        // Any other config, including a null one, is refused with null.
        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            return null;
        }
        // When makeMutable is false the source is first copied into a new mutable bitmap of the
        // same config.
        if (!makeMutable) {
            source = source.copy(config, true);
        }
        return scaleDownBitmap(source);
    }

    private static Bitmap scaleDownBitmap(Bitmap bitmap) {
        if (AndroidInstantRuntime.support($ipChange, "92720")) {
            return (Bitmap) $ipChange.ipc$dispatch("92720", new Object[]{bitmap});
        }
        float allocateSize;
        // Size in MiB, using the allocation size on API 19 and later. Example: a 1080x1920
        // ARGB_8888 bitmap is about 7.9 MiB, so it is scaled by 1/16 to about 68 by 120.
        float bitmapSize = (Build.VERSION.SDK_INT >= 19 ? (float) bitmap.getAllocationByteCount() : (float) bitmap.getByteCount()) / 1048576.0f;
        if (bitmapSize < 1.0f) {
            allocateSize = 0.25f;
        } else if (bitmapSize < 3.6f) {
            allocateSize = 0.125f;
        } else {
            allocateSize = 0.0625f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(allocateSize, allocateSize);
        // The filter flag smooths the downscale, and the result is always a new bitmap separate
        // from the input.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap extractBitmap(Drawable drawable, int targetWidth, int targetHeight) {
        if (AndroidInstantRuntime.support($ipChange, "92724")) {
            return (Bitmap) $ipChange.ipc$dispatch("92724", new Object[]{drawable, Integer.valueOf(targetWidth), Integer.valueOf(targetHeight)});
        }
        boolean isBaseGif = false;
        BitmapDrawable bitmapDrawable = null;
        // For a MagicianDrawable, only its current inner drawable is examined.
        if (drawable instanceof MagicianDrawable) {
            Drawable internal = drawable.getCurrent();
            if (internal instanceof DDGifDrawable) {
                isBaseGif = true;
            }
            if (internal instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) internal;
            }
        } else if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
        }
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // When the inner drawable is both a DDGifDrawable and a BitmapDrawable, a mutable copy
            // of its bitmap is returned so the blur works on a snapshot instead of the frame
            // bitmap itself.
            if (isBaseGif) {
                return bitmap.copy(bitmap.getConfig(), true);
            }
            return bitmap;
        }
        return null;
    }

    public static Bitmap doBlur(Bitmap bitmap, int radius, boolean isMutable) {
        if (AndroidInstantRuntime.support($ipChange, "92721")) {
            return (Bitmap) $ipChange.ipc$dispatch("92721", new Object[]{bitmap, Integer.valueOf(radius), Boolean.valueOf(isMutable)});
        } else if (bitmap == null || bitmap.isRecycled() || radius <= 1) {
            return null;
        } else {
            bitmap = prepareForBlur(bitmap, isMutable);
            return bitmap == null ? null : FastBlur.doBlur(bitmap, radius, true);
        }
    }

    public static Bitmap doBlur(Drawable drawable, int radius, int targetWidth, int targetHeight, boolean isMutable) {
        if (AndroidInstantRuntime.support($ipChange, "92722")) {
            return (Bitmap) $ipChange.ipc$dispatch("92722", new Object[]{drawable, Integer.valueOf(radius), Integer.valueOf(targetWidth), Integer.valueOf(targetHeight), Boolean.valueOf(isMutable)});
        }
        return doBlur(extractBitmap(drawable, targetWidth, targetHeight), radius, isMutable);
    }

    /**
     * Defaults isMutable to true, which skips the extra copy in prepareForBlur.
     */
    public static Bitmap doBlur(Drawable drawable, int radius, int targetWidth, int targetHeight) {
        if (AndroidInstantRuntime.support($ipChange, "92723")) {
            return (Bitmap) $ipChange.ipc$dispatch("92723", new Object[]{drawable, Integer.valueOf(radius), Integer.valueOf(targetWidth), Integer.valueOf(targetHeight)});
        }
        return doBlur(drawable, radius, targetWidth, targetHeight, true);
    }
}
