/*
 * Closes a Closeable while swallowing IOException and RuntimeException; null is ignored, and
 * Errors still propagate to the caller.
 */
package com.calteno.open.imageknife.glide.utils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭时忽略异常
 */
public class Closeables {

    private Closeables() {
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // nothing to do
        }
    }
}
