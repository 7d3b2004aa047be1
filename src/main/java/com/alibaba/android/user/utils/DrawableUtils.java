/*
 * Converts drawables to bitmaps and bitmaps to JPEG bytes, and returns null for null input or when
 * no usable bitmap exists.
 */
package com.alibaba.android.user.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;

public class DrawableUtils {
    private static transient /* synthetic */ IpChange $ipChange;

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78899")) {
            return (byte[]) ipChange.ipc$dispatch("78899", new Object[]{bitmap});
        } else if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 100 cannot keep an alpha channel; the stream is in memory, so
            // nothing needs closing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return out.toByteArray();
        }
    }

    public static Bitmap drawableToBitmap(Drawable currDrawable) {
        Bitmap bitmap;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78901")) {
            return (Bitmap) ipChange.ipc$dispatch("78901", new Object[]{currDrawable});
        } else if (currDrawable == null) {
            return null;
        } else {
            // getCurrent resolves container drawables, such as state lists, to the one being
            // shown, so only that drawable is inspected.
            Drawable drawable = currDrawable.getCurrent();
            // A bitmap drawable is used only if its bitmap is present and not recycled; otherwise
            // the GIF check below still runs.
            if ((drawable instanceof BitmapDrawable) && (bitmap = ((BitmapDrawable) drawable).getBitmap()) != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            // Glide GIF drawables give their first frame; any other drawable type gives null.
            if (!(drawable instanceof GifDrawable)) {
                return null;
            }
            Bitmap bitmap2 = ((GifDrawable) drawable).getFirstFrame();
            if (bitmap2 == null || bitmap2.isRecycled()) {
                return null;
            }
            return bitmap2;
        }
    }
}
