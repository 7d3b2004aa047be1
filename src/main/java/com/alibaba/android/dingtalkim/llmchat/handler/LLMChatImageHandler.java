/*
 * Implements ImageHandler by reading the whole image into memory and decoding it twice: first
 * bounds only, then pixels with a power-of-two sample size. The overloads without sizes pass 0,
 * which means no downsampling. loadImage runs loadImageSync through ThreadManager and posts the
 * result to the main looper. loadImageSync returns null instead of throwing for missing input, a
 * failed read, a non-2xx response, empty data or undecodable bytes.
 */
package com.alibaba.android.dingtalkim.llmchat.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.gallaren.afm.func.Callback;
import com.gallaren.afm.handler.ImageHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the images of AI-chat markdown answers: http(s) addresses are downloaded, file paths and
 * file:// addresses read from disk; large images are decoded down to the requested size.
 * Asynchronous loads run on a worker thread and report on the main thread.
 */
public class LLMChatImageHandler implements ImageHandler {
    /**
     * Connect and read timeout for http(s) downloads, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread built this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadImage(Context context, String url, Callback<Drawable> callback) {
        loadImage(context, url, 0, 0, callback);
    }

    @Override
    public Drawable loadImageSync(Context context, String url) {
        return loadImageSync(context, url, 0, 0);
    }

    @Override
    public void loadImage(final Context context, final String url, final int reqWidth, final int reqHeight,
                          final Callback<Drawable> callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageSync(context, url, reqWidth, reqHeight);
                // Without a callback the load still runs, but its result is dropped.
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure arrives here as a null drawable, so onFail carries no
                        // reason.
                        if (drawable != null) {
                            callback.onSuccess(drawable);
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public Drawable loadImageSync(Context context, String url, int reqWidth, int reqHeight) {
        // The context supplies the resources for the BitmapDrawable.
        if (context == null || url == null || url.isEmpty()) {
            return null;
        }
        byte[] data;
        try {
            data = readBytes(url);
        } catch (IOException e) {
            return null;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Fills outWidth and outHeight without allocating pixels. On undecodable data they are -1,
        // and sampleSize then returns 1.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // A fresh Options object, so the bounds-only flag is not carried into the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // With no requested size or unknown bounds, the image decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0 || width <= 0 || height <= 0) {
            return sample;
        }
        // Doubles while the halved image still covers both requested sides. For 4000x3000 asked at
        // 1000x700: 2 passes (2000x1500), 4 passes (1000x750), 8 fails (500 < 1000), giving 4.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] readBytes(String url) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        // Only these two prefixes go to the network; any other string is treated as a local path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                // A non-2xx code is treated as no image rather than an error.
                if (connection.getResponseCode() / 100 != 2) {
                    connection.disconnect();
                    return null;
                }
                in = connection.getInputStream();
            } catch (IOException e) {
                // Disconnects here before rethrowing, because the finally below is not reached
                // from this branch.
                connection.disconnect();
                throw e;
            }
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            File file = new File(path);
            // A missing file or a directory gives null.
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream and drops any connection whether the copy finished or threw.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
