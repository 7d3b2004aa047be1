package com.alibaba.doraemon.image.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes resources without caring about failures.
 */
public class Closeables {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing failed; nothing useful to do
        }
    }
}
