/*
 * A Glide BitmapTransformation that crops a bitmap to a centered square whose side is its shorter
 * edge. Glide calls transform with a bitmap pool, and the drawing runs under Glide's shared
 * drawable lock. equals, hashCode and updateDiskCacheKey together make every instance count as the
 * same transformation in memory and disk cache keys. Each method first checks $ipChange and, when
 * AndroidInstantRuntime supports the method's key, forwards its arguments to ipc$dispatch and
 * returns that result instead of running the body.
 */
package com.calteno.open.imageknife.config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterSquare extends BitmapTransformation {
  private static transient /* synthetic */ IpChange $ipChange;
    private final Paint paint = new Paint();
    /**
     * Fixed bytes fed into the disk cache digest, built once when the class loads.
     */
    private static final byte[] cacheKeyBytes = "com.calteno.open.imageknife.config.CenterSquare1".getBytes(Key.CHARSET);

    private void releaseCanvas(Canvas canvas) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "75")) {
        ipChange.ipc$dispatch("75", new Object[]{this, canvas});
        return;
      }
        // Detaches the result bitmap so the canvas no longer holds it once drawing is done.
        canvas.setBitmap(null);
    }

    @Override
    public boolean equals(Object o) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "157")) {
        return ((Boolean) ipChange.ipc$dispatch("157", new Object[]{this, o})).booleanValue();
      }
        // Any CenterSquare equals any other, which is why hashCode returns one constant for all
        // instances.
        return o instanceof CenterSquare;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "320")) {
        return (Bitmap) ipChange.ipc$dispatch("320", new Object[]{this, pool, toTransform, Integer.valueOf(outWidth), Integer.valueOf(outHeight)});
      }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // A square input is returned as is, and no pooled bitmap is taken.
        if (w == h) {
            // 1:1
            return toTransform;
        }
        // Example: a 100x60 source gives a 60x60 target and dx = |(60 - 100) / 2| = 20. Since w >
        // h, the source is drawn at x = -20, trimming 20 pixels from each side.
        int dimensionSquare = Math.min(w, h);
        // 从池中取一个正方形的bitmap
        Bitmap result = pool.get(dimensionSquare, dimensionSquare,
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        float dx = Math.abs((h - w) / 2f);
        // The unlock sits in finally, so a failed draw cannot leave the shared lock held.
        TransformationUtils.getBitmapDrawableLock().lock();
        Canvas canvas;
        try {
            canvas = new Canvas(result);
            if (h > w) {
                // 说明 高 > 宽
                canvas.drawBitmap(toTransform, 0, -dx, paint);
            } else {
                canvas.drawBitmap(toTransform, -dx, 0, paint);
            }
            releaseCanvas(canvas);
        } finally {
            // if an exception occurs during drawing,
            // we don't want to leave the drawable
            // locked since this will probably result in an app crash.
            TransformationUtils.getBitmapDrawableLock().unlock();
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "404")) {
        ipChange.ipc$dispatch("404", new Object[]{this, messageDigest});
        return;
      }
        messageDigest.update(cacheKeyBytes);
    }

    @Override
    public int hashCode() {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "249")) {
        return ((Integer) ipChange.ipc$dispatch("249", new Object[]{this})).intValue();
      }
        return 937736626;
    }
}
