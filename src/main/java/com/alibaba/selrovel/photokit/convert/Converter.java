/*
 * Converts image files into another compression format on a single background worker and reports
 * progress through ConvertEvent. convert answers from an in-memory cache of finished results or
 * queues a request; processQueue drains the queue, decoding each source, writing it into a cache
 * subdirectory and posting START and then COMPLETED or FAIL. The queue, the converting flag and
 * the stop flag are checked together under one lock, so a new worker is started whenever work is
 * queued and none is running. Events for queued work are posted on the worker thread, while cache
 * hits are posted on the caller's thread.
 */
package com.alibaba.selrovel.photokit.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class Converter {
    private final String traceTag = "converter";
    private final String logTag = "converter";
    private final String dirName = "converter";
    private final Object lock = new Object();
    /**
     * True from the moment convert starts a worker until that worker finds the queue empty or a
     * stop requested.
     */
    private volatile boolean converting;
    /**
     * Set by tryToStop and cleared by the next convert; the worker checks it before taking each
     * item, so the item in progress still finishes.
     */
    private volatile boolean stopRequested;
    private static volatile Converter instance = null;
    /**
     * Finished conversions keyed by buildCacheKey, kept for the life of the singleton and never
     * removed here.
     */
    private static Map<String, ConvertedObject> completedObjects;
    private Runnable convertTask = new Runnable() {
        @Override
        public void run() {
            processQueue();
        }
    };

    private static LinkedBlockingQueue<ConvertedObject> pendingQueue;

    private Converter() {
        pendingQueue = new LinkedBlockingQueue<>();
        completedObjects = new ConcurrentHashMap<>();
    }

    /**
     * Decodes the whole source file and writes it at quality 100 into the converter cache
     * directory, under a name from buildFileName. Returns the new file, or null on an empty name,
     * a failed write, an exception or running out of memory, which the caller reports as FAIL.
     */
    private File convertFile(ConvertedObject object) {
        if (object == null || TextUtils.isEmpty(object.getOriginName())) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(object.getOriginUrl());
            String path = getConvertDir();
            String name = buildFileName(object.getOriginName(), object.getConvertedExtension());
            boolean success = ImageUtils.writeBitmap(path, name, bitmap, 100);
            if (success) {
                //转码成功
                return new File(path, name);
            }
        } catch (Exception | OutOfMemoryError e) {
            TraceUtils.trace(traceTag, logTag, StringUtils.getAppendString("convertImage error and msg is: ", e.getMessage()));
        }
        return null;
    }

    private void processQueue() {
        converting = true;
        while (true) {
            ConvertedObject object;
            synchronized (lock) {
                // Taking the item and clearing converting happen under the same lock as convert's
                // check, so a request added just as the queue empties is either polled here or
                // sees converting false and starts a new worker.
                object = stopRequested ? null : pendingQueue.poll();
                if (object == null) {
                    converting = false;
                    return;
                }
            }
            postEvent(object, ConvertEventType.START);
            File file = convertFile(object);
            if (file != null) {
                object.setConvertedUrl(file.getPath());
                // Only successes are cached, so a failed request can be queued again later.
                completedObjects.put(object.getKey(), object);
                postEvent(object, ConvertEventType.COMPLETED);
            } else {
                postEvent(object, ConvertEventType.FAIL);
            }
        }
    }

    /**
     * Appends an extension for the format, e.g. "photo" with JPEG gives "photo.jpeg"; any other
     * format, including null, leaves only the trailing dot.
     */
    private String buildFileName(@NonNull String originName, Bitmap.CompressFormat convertExt) {
        return StringUtils.getAppendString(originName,
                ".", convertExt == Bitmap.CompressFormat.JPEG ? "jpeg" :
                        (convertExt == Bitmap.CompressFormat.PNG ? "png" : (convertExt == Bitmap.CompressFormat.WEBP ? "webp" : "")));
    }

    private String getConvertDir() {
        String path = FileUtil.getCacheDir(Doraemon.getContext()).getAbsolutePath();
        DDStringBuilder stringBuffer = DDStringBuilderProxy.getDDStringBuilder();
        stringBuffer.append(path).append(File.separator).append(dirName);
        return stringBuffer.toString();
    }

    /**
     * Joins the path and the enum name with no separator, e.g. "/a/b.png" with WEBP gives
     * "/a/b.pngWEBP"; an empty path or a null format gives an empty key.
     */
    private String buildCacheKey(String originUrl, Bitmap.CompressFormat convertExt) {
        if (TextUtils.isEmpty(originUrl) || convertExt == null) {
            return "";
        }
        return StringUtils.getAppendString(originUrl, convertExt.toString());
    }

    private void postEvent(ConvertedObject object, ConvertEventType eventType) {
        PKLog.traceInfo(traceTag, logTag + " Post event type:" + eventType + " "
                + PKLog.getDesensitizationUrl(object.getOriginUrl()) + "->"
                + PKLog.getDesensitizationUrl(object.getConvertedUrl()));
        // Constructing the event dispatches it to listeners synchronously, so this call returns
        // only after every matching onEvent has run.
        new ConvertEvent(object, eventType);
    }

    public static Converter getInstance() {
        if (instance == null) {
            synchronized (Converter.class) {
                if (instance == null) {
                    instance = new Converter();
                }
            }
        }
        return instance;
    }

    public void convert(String originFilePath, Bitmap.CompressFormat compressFormat) {
        if (TextUtils.isEmpty(originFilePath)) {
            return;
        }
        // A hit on a finished conversion is answered at once with COMPLETED, and nothing is
        // queued.
        String completedKey = buildCacheKey(originFilePath, compressFormat);
        ConvertedObject completed = completedObjects.get(completedKey);
        if (completed != null) {
            postEvent(completed, ConvertEventType.COMPLETED);
            return;
        }
        ConvertedObject object = new ConvertedObject();
        object.setOriginUrl(originFilePath);
        object.setOriginExtension(FileUtil.getImageType(originFilePath));
        object.setOriginName(FileUtil.getFileName(originFilePath));
        object.setConvertedExtension(compressFormat);
        object.setKey(buildCacheKey(originFilePath, compressFormat));
        synchronized (lock) {
            // Duplicates are detected through ConvertedObject.equals, so a second request for the
            // same path and format is dropped, with no event, while the first is still pending.
            if (pendingQueue.contains(object)) {
                return;
            }
            pendingQueue.offer(object);
            // A new request cancels an earlier stop so that the worker keeps draining the queue.
            stopRequested = false;
            if (!converting) {
                // Set before the thread starts so that a concurrent convert does not start a
                // second worker.
                converting = true;
                AndTools.createThread("converter", 1, Priority.HIGH).start(convertTask);
            }
        }
    }

    /**
     * Clears pending work and stops the worker before its next item; the conversion already
     * running still completes and posts its event.
     */
    public void tryToStop() {
        stopRequested = true;
        synchronized (lock) {
            pendingQueue.clear();
        }
    }
}
