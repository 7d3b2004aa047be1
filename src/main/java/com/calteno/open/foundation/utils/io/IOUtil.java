/*
 * Static byte and stream helpers for the io package: closing without throwing, draining a stream
 * into a byte array, and converting Serializable objects to and from bytes with Java
 * serialization. Every failure is logged as a warning and becomes a null result or a no-op, so
 * callers check for null rather than catch exceptions. The serialize and deserialize helpers close
 * their own object streams through safeClose, while readFullBytes leaves the caller's stream open.
 */
package com.calteno.open.foundation.utils.io;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * @description IO 工具
 */
public class IOUtil {

    private static final String TAG = "IOUtil";
    /**
     * Chunk size used by readFullBytes for each read, 8 KiB.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtil() {
    }

    /**
     * 关闭并吞掉异常
     */
    public static void safeClose(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            Log.w(TAG, "close failed: " + t);
        }
    }

    public static void safeClose(@Nullable Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable t) {
            Log.w(TAG, "close cursor failed: " + t);
        }
    }

    /**
     * 读完整个流（不关闭流）；出错返回 null
     */
    @Nullable
    public static byte[] readFullBytes(@Nullable InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // Copies in 8 KiB chunks until read returns -1. An empty stream yields an empty array, not
        // null. A read error yields null and discards any bytes already read.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "readFullBytes failed: " + e);
            return null;
        }
    }

    @Nullable
    public static byte[] readBytes(@Nullable InputStream inputStream) {
        // Same result as readFullBytes, including leaving the stream open for the caller to close.
        return readFullBytes(inputStream);
    }

    @Nullable
    public static byte[] serializeObjectToBytes(@Nullable Serializable object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(bytes);
            output.writeObject(object);
            // ObjectOutputStream buffers internally, so without this flush the byte array could
            // lack the tail of the object.
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "serialize failed: " + e);
            return null;
        } finally {
            safeClose(output);
        }
    }

    @Nullable
    public static Object deserializeObjectFromBytes(@Nullable byte[] data) {
        // An empty array is rejected up front because it cannot hold a serialization header.
        if (data == null || data.length == 0) {
            return null;
        }
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new ByteArrayInputStream(data));
            return input.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            Log.w(TAG, "deserialize failed: " + e);
            return null;
        } finally {
            safeClose(input);
        }
    }
}
