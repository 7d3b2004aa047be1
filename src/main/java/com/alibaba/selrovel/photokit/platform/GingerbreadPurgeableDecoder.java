/*
 * Implements the subclass decode hooks by routing every image through a MemoryFile: the stream is
 * buffered fully in memory, written into a MemoryFile of the same size, and BitmapFactory decodes
 * from that file's descriptor. decodeBytes wraps the array in a stream and delegates to
 * decodeStream, so both hooks share one path. The descriptor is obtained by reflection on
 * MemoryFile's getFileDescriptor method, looked up once and cached in a static field shared by all
 * instances.
 */
package com.alibaba.selrovel.photokit.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.MemoryFile;

import com.alibaba.doraemon.image.memory.stream.LimitedInputStream;
import com.alibaba.doraemon.image.utils.Throwables;
import com.alibaba.selrovel.photokit.common.ByteStreams;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

public class GingerbreadPurgeableDecoder extends DalvikPurgeableDecoder {
    private static transient IpChange $ipChange;

    /**
     * Filled on first use by getFileDescriptorMethod and reused afterwards.
     */
    private static Method fileDescriptorMethod = null;
    private static final String tag2 = "GingerbreadPurgeableDecoder";

    private static MemoryFile copyToMemoryFile(InputStream inputStream, int size, @Nullable byte[] byteSource) throws IOException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40858")) {
            return (MemoryFile) change.ipc$dispatch("40858", new Object[]{inputStream, size, byteSource});
        }
        if (inputStream == null) {
            return null;
        }

        // The file holds size stream bytes plus the optional byteSource, written after them from
        // offset size; e.g. size 1000 with a 200-byte byteSource gives a 1200-byte file.
        int realSize = (byteSource == null) ? 0 : byteSource.length;
        MemoryFile memoryFile = new MemoryFile(null, size + realSize);
        // Purging is disabled so the copied data stays present while BitmapFactory reads it.
        memoryFile.allowPurging(false);

        InputStream iXinputStream = inputStream;
        OutputStream memoryStream = null;
        try {
            // LimitedInputStream caps the copy at size bytes so it cannot exceed the space
            // reserved for the stream.
            iXinputStream = new LimitedInputStream(inputStream, size);
            memoryStream = memoryFile.getOutputStream();
            ByteStreams.copy(iXinputStream, memoryStream);

            if (byteSource != null) {
                memoryFile.writeBytes(byteSource, 0, size, byteSource.length);
            }
        } catch (IOException e) {
            // On a copy failure the MemoryFile is closed here, since the caller never receives it.
            memoryFile.close();
            throw e;
        } finally {
            if (iXinputStream != null) {
                iXinputStream.close();
            }

            if (memoryStream != null) {
                memoryStream.close();
            }
        }

        return memoryFile;
    }

    /**
     * Lookup failures are logged and rethrown unchecked through Throwables.propagate.
     */
    private synchronized Method getFileDescriptorMethod() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40938")) {
            return (Method) change.ipc$dispatch("40938", new Object[]{this});
        }

        if (fileDescriptorMethod == null) {
            try {
                fileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            } catch (Exception e) {
                PKLog.traceInfo(tag2, e.getMessage());
                throw Throwables.propagate(e);
            }
        }

        return fileDescriptorMethod;
    }

    private FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40950")) {
            return (FileDescriptor) change.ipc$dispatch("40950", new Object[]{this, memoryFile});
        }

        try {
            // Any reflection or invocation error is logged and rethrown unchecked, so
            // decodeStream's IOException catch does not handle it.
            return (FileDescriptor) getFileDescriptorMethod().invoke(memoryFile);
        } catch (Exception e) {
            PKLog.traceInfo(tag2, e.getMessage());
            throw Throwables.propagate(e);
        }
    }


    @Override
    Bitmap decodeBytes(byte[] bytes, int length, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40892")) {
            return (Bitmap) change.ipc$dispatch("40892", new Object[]{this, bytes, length, options});
        }

        ByteArrayInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // The first length bytes, or the whole array for a non-positive length, are decoded
            // through the MemoryFile path.
            inputStream = new ByteArrayInputStream(bytes, 0, length > 0 ? length : bytes.length);
            bitmap = decodeStream(inputStream, options);
        } catch (Exception e) {
            PKLog.traceInfo(tag2, "decodeByteArrayAsPurgeable bytes err:%s", e.getMessage());
            e.printStackTrace();
            return bitmap;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    Bitmap decodeStream(InputStream inputStream, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40918")) {
            return (Bitmap) change.ipc$dispatch("40918", new Object[]{this, inputStream, options});
        }

        MemoryFile memoryFile = null;
        Bitmap bitmap = null;

        try {
            // The whole input is buffered first because copyToMemoryFile needs the exact size up
            // front to allocate the MemoryFile.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ByteStreams.copy(inputStream, buffer);
            byte[] data = buffer.toByteArray();
            memoryFile = copyToMemoryFile(new ByteArrayInputStream(data), data.length, null);
            // Only IOException is caught below; unchecked errors propagate, and the finally block
            // still closes the MemoryFile.
            bitmap = BitmapFactory.decodeFileDescriptor(getFileDescriptor(memoryFile), null, options);
        } catch (IOException e) {
            e.printStackTrace();
            PKLog.traceInfo(tag2, "decodeByteArrayAsPurgeable is err:%s", e.getMessage());
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }

        return bitmap;
    }
}
