/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * loads an image from a URL off the main thread and hands the bitmap to the listener on the main
 * thread (null when it cannot be loaded).
 */
package com.alipay.mobile.nebula.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5ImageListener;

import java.io.InputStream;
import java.net.URL;

public class H5ImageUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadImage(final String url, final H5ImageListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    H5Log.e("H5ImageUtil", "load " + url + " failed: " + e);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImage(result);
                    }
                });
            }
        }, "H5ImageUtil").start();
    }
}
