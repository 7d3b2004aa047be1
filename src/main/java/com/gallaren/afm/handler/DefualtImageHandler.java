/*
 * Downloads images over HTTP and decodes them into drawables, either synchronously or in the
 * background with a callback. The async entry points hand work to EventHandlerManager's
 * BackgroundTaskHandler. That work runs the matching synchronous loader and reports onSuccess or
 * onFail from the background thread. The sized loader scales the bitmap to cover the requested box
 * and then crops its center.
 */
package com.gallaren.afm.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gallaren.afm.ContextHolder;
import com.gallaren.afm.func.Callback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Default implementation of {@link ImageHandler}
 */
public class DefualtImageHandler implements ImageHandler {

    @Override
    public void loadImage(Context context, String url, Callback<Drawable> callback) {
        BackgroundTaskHandler backgroundTaskHandler = EventHandlerManager.getBackgroundTaskHandler();
        // The callback therefore runs on a background-handler thread, not on the caller's thread.
        backgroundTaskHandler.execute(() -> loadAndNotify(context, url, callback));
    }

    private void loadAndNotify(Context context, String url, Callback<Drawable> callback) {
        Drawable drawable = loadImageSync(context, url);
        // A null drawable stands for any failure in the loader: a bad URL, a non-2xx status or a
        // thrown exception.
        if (drawable != null) {
            callback.onSuccess(drawable);
        } else {
            callback.onFail();
        }
    }

    @Override
    public Drawable loadImageSync(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            URL imgURL = new URL(url);
            connection = (HttpURLConnection) imgURL.openConnection();
            connection.connect();

            int status = connection.getResponseCode();
            // Only 2xx responses are decoded; redirects and error statuses fall through to the
            // final return null.
            if (status >= 200 && status < 300) {
                InputStream input = new BufferedInputStream(connection.getInputStream());
                Bitmap bm = BitmapFactory.decodeStream(input);
                input.close();
                // Resources come from ContextHolder's context, not from the context argument.
                return new BitmapDrawable(ContextHolder.getContext().getResources(), bm);
            }
        } catch (Throwable e) {
            // Any Throwable, including a malformed URL or an I/O error, is printed and ends with a
            // null result.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on every path, including the
                // successful return.
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void loadImage(Context context, String url, int reqWidth, int reqHeight, Callback<Drawable> callback) {
        BackgroundTaskHandler backgroundTaskHandler = EventHandlerManager.getBackgroundTaskHandler();
        backgroundTaskHandler.execute(() -> loadSizedAndNotify(reqWidth, reqHeight, context, url, callback));
    }

    private void loadSizedAndNotify(int reqWidth, int reqHeight, Context context, String url, Callback<Drawable> callback) {
        Drawable drawable;
        // A width or height of zero or less means no resize, so the unsized loader is used
        // instead.
        if (reqWidth > 0 && reqHeight > 0) {
            drawable = loadImageSync(context, url, reqWidth, reqHeight);
        } else {
            drawable = loadImageSync(context, url);
        }
        if (drawable != null) {
            callback.onSuccess(drawable);
        } else {
            callback.onFail();
        }
    }

    @Override
    public Drawable loadImageSync(Context context, String url, int reqWidth, int reqHeight) {
        HttpURLConnection connection = null;
        try {
            URL imgURL = new URL(url);
            connection = (HttpURLConnection) imgURL.openConnection();
            connection.connect();

            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                InputStream input = new BufferedInputStream(connection.getInputStream());
                Bitmap bm = BitmapFactory.decodeStream(input);
                input.close();
                if (reqWidth > 0 && reqHeight > 0) {
                    // A bitmap that already matches the requested size is returned as decoded.
                    if (bm.getWidth() != reqWidth || bm.getHeight() != reqHeight) {
                        // scale to cover the requested size, then crop the center
                        int bmW = bm.getWidth();
                        int bmH = bm.getHeight();
                        float scaleH = reqHeight / (float)bmH;
                        float scaleW = reqWidth / (float)bmW;
                        // Taking the larger factor makes the scaled image cover both sides; for
                        // example, 400x200 requested as 100x100 gives scaleH 0.5 and scaleW 0.25,
                        // so scale is 0.5 and the bitmap becomes 200x100.
                        float scale = Math.max(scaleH, scaleW);
                        int scaleBmW = Math.round(bmW * scale);
                        int scaleBmH = Math.round(bmH * scale);
                        Bitmap scaledBm = Bitmap.createScaledBitmap(bm, scaleBmW, scaleBmH, true);
                        // The offsets center the crop; in the example, (200-100)/2 = 50 on x and 0
                        // on y, so the middle 100x100 is cut out.
                        int startX = (scaleBmW - reqWidth) / 2;
                        int startY = (scaleBmH - reqHeight) / 2;
                        bm = Bitmap.createBitmap(scaledBm, startX, startY, reqWidth, reqHeight);
                    }
                }
                return new BitmapDrawable(ContextHolder.getContext().getResources(), bm);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


}
