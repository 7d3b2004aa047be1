/*
 * Renders views into bitmaps, saves bitmaps as JPEG files and hands them to
 * ImageUtils.saveToAlbum, and wraps the foundation BitmapUtils for scaling and background fill,
 * adding rounded corners there. saveToAlbum first writes a uniquely named file in the available
 * cache directory, then either delegates to ImageUtils or, on a failure, posts a failure callback
 * with a null file through postSaveFailure. Each failure is also reported through
 * STFeedsTraceUtils.
 */
package com.alibaba.android.uc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BitmapUtils {
    private static transient IpChange $ipChange;

    /**
     * Sends the failure callback through ThreadManager.post with queue 2 rather than calling it
     * directly; nothing is posted when callBack is null.
     */
    private static void postSaveFailure(final ImageUtils.SaveToAlbumCallBack callBack, final File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100131")) {
            change.ipc$dispatch("100131", new Object[]{callBack, file});
        } else {
            if (callBack != null) {
                ThreadManager.post(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "100130")) {
                            runChange.ipc$dispatch("100130", new Object[]{this});
                        } else {
                            callBack.savePhotoFailure(file);
                        }
                    }
                });
            }

        }
    }

    public static Bitmap getBitmapFromView(View view, Bitmap.Config config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100132")) {
            return (Bitmap) change.ipc$dispatch("100132", new Object[]{view, config});
        } else if (view == null) {
            return null;
        } else {
            // A null config falls back to ARGB_8888.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            // Bitmap.createBitmap throws for a zero or negative width or height, so the view must
            // already have been laid out.
            Bitmap templateBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
            if (templateBitmap == null) {
                return null;
            } else {
                Canvas canvas = new Canvas(templateBitmap);
                // The colour -1 is opaque white (0xFFFFFFFF), so transparent parts of the view
                // come out white rather than clear.
                canvas.drawColor(-1);
                view.draw(canvas);
                return templateBitmap;
            }
        }
    }

    @WorkerThread
    public static void saveToAlbum(@NonNull final Bitmap bitmap, final ImageUtils.SaveToAlbumCallBack callBack) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100133")) {
            change.ipc$dispatch("100133", new Object[]{bitmap, callBack});
        } else if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            try {
                // The name joins a random UUID, an underscore, the current time in milliseconds
                // and ".jpg", so repeated saves get distinct files.
                String fileName = StringUtils.getAppendString(UUID.randomUUID().toString(), "_", String.valueOf(System.currentTimeMillis()), ".jpg");
                File file = new File(StorageUtil.getAvailableCacheDir(), fileName);
                FileOutputStream stream = new FileOutputStream(file);
                // Compresses at quality 100, and the stream is closed before the result is
                // checked, so the file is complete when it is handed on.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                IOUtil.safeClose(stream);
                if (compressed) {
                    ImageUtils.saveToAlbum("image/jpeg", file, callBack);
                } else {
                    // When compression fails the callback receives a null file, not the file that
                    // was opened.
                    postSaveFailure(callBack, null);
                    STFeedsTraceUtils.error("BitmapUtils", TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString("bitmap compress fail")).build());
                }
            } catch (Exception e) {
                postSaveFailure(callBack, null);
                STFeedsTraceUtils.error("BitmapUtils", TOCTrackerMsgBean.builder().setMsg("save bitmap fail " + e.getLocalizedMessage()).build());
            }

        } else {
            postSaveFailure(callBack, null);
            STFeedsTraceUtils.error("BitmapUtils", TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString("bitmap invalid: ", bitmap == null ? " null" : bitmap.getWidth() + " x " + bitmap.getHeight())).build());
        }
    }

    /**
     * Delegates unchanged to the foundation library's getScaledBitmap.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        return com.calteno.open.foundation.utils.bitmap.BitmapUtils.getScaledBitmap(bitmap, width, height);
    }

    /**
     * The bitmap drawn whole and centred on a solid background, with the result's corners rounded
     * by radius pixels (transparent outside). Falls back to the square version when radius is 0.
     */
    public static Bitmap createBitmapWithColorBg(int width, int height, int color, int radius, Bitmap bitmap) {
        // The foundation helper builds the square result first. That result is returned as it is
        // when the radius is not positive, when it is null or the input bitmap itself, or when
        // either dimension is not positive.
        Bitmap square = com.calteno.open.foundation.utils.bitmap.BitmapUtils.createBitmapWithColorBg(width, height, color, bitmap);
        if (radius <= 0 || square == null || square == bitmap || width <= 0 || height <= 0) {
            return square;
        }
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // A CLAMP BitmapShader paints the square image through the rounded rectangle, so pixels
        // outside the corners stay transparent in the new ARGB_8888 bitmap. For example, width
        // 100, height 60 and radius 8 cut an 8-pixel arc from each corner.
        paint.setShader(new android.graphics.BitmapShader(square, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, width, height), radius, radius, paint);
        return rounded;
    }
}
