package com.alibaba.android.rimet.biz.im.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.selrovel.photokit.compress.CompressEvent;
import com.alibaba.selrovel.photokit.compress.CompressEventDispatcher;
import com.alibaba.selrovel.photokit.compress.CompressEventListener;
import com.alibaba.selrovel.photokit.compress.CompressEventType;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.alibaba.selrovel.photokit.compress.CompressedObject;
import com.alibaba.selrovel.photokit.compress.Compressor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compresses a batch of picked images with the photokit Compressor and reports once for the whole
 * batch, on the main thread: onWaiting when it starts, then onComplete with one result per image
 * (in the order given, each keyed by its original path through getRawUrl), or onError when an
 * image failed, or onCancel when the compressor cancelled one. destroy stops listening.
 */
public class CompressHelper {

    public interface CompressAllCallback {
        void onWaiting();

        void onComplete(List<CompressedObject> compressedObjects);

        void onCancel();

        void onError();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CompressedObject> mResults = new LinkedHashMap<String, CompressedObject>();
    private CompressAllCallback mCallback;
    private CompressEventListener mListener;
    private boolean mFinished;

    public void setCallback(CompressAllCallback callback) {
        mCallback = callback;
    }

    public void compressAll(List<String> paths, CompressSettings settings) {
        compressAll(paths, -1f, settings);
    }

    /**
     * @param quality 0..1, or outside that range for the compressor's default
     */
    public void compressAll(List<String> paths, float quality, CompressSettings settings) {
        destroy();
        mFinished = false;
        mResults.clear();
        if (paths == null || paths.isEmpty()) {
            finish(CompressEventType.COMPLETED);
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                mResults.put(path, null);
            }
        }
        if (mCallback != null) {
            mCallback.onWaiting();
        }
        mListener = new CompressEventListener(CompressEventType.COMPLETED) {
            @Override
            public void exec(CompressEvent event) {
                onEvent(event);
            }
        };
        mListener.addListenType(CompressEventType.FAIL);
        mListener.addListenType(CompressEventType.CANCEL);
        CompressEventDispatcher.getEventDispatcher().registerListener(mListener);

        Compressor compressor = Compressor.getInstance();
        Map<String, CompressedObject> done = compressor.getCompressedObjectResults();
        for (String path : new ArrayList<String>(mResults.keySet())) {
            CompressedObject previous = done != null ? done.get(path) : null;
            if (previous != null) {
                // Already compressed earlier: the compressor sends no event for it.
                mResults.put(path, normalize(path, previous));
                continue;
            }
            if (quality >= 0f && quality <= 1f) {
                compressor.compress(path, quality, settings);
            } else {
                compressor.compress(path, settings);
            }
        }
        checkDone();
    }

    private void onEvent(final CompressEvent event) {
        Runnable handle = new Runnable() {
            @Override
            public void run() {
                if (mFinished || event == null || event.getSource() == null) {
                    return;
                }
                CompressedObject source = event.getSource();
                String key = source.getRawUrl() != null ? source.getRawUrl() : source.getOriginUrl();
                if (key == null || !mResults.containsKey(key)) {
                    return;
                }
                CompressEventType type = event.getEventType();
                if (type == CompressEventType.FAIL || type == CompressEventType.CANCEL) {
                    finish(type);
                    return;
                }
                mResults.put(key, normalize(key, source));
                checkDone();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handle.run();
        } else {
            mMainHandler.post(handle);
        }
    }

    private static CompressedObject normalize(String rawPath, CompressedObject source) {
        String compressUrl = TextUtils.isEmpty(source.getCompressUrl()) ? rawPath : source.getCompressUrl();
        CompressedObject result = new CompressedObject(source.getOriginUrl() != null ? source.getOriginUrl() : rawPath,
                compressUrl, source.getQuality());
        result.setIsCompressed(source.isCompressed());
        result.setRawUrl(rawPath);
        return result;
    }

    private void checkDone() {
        if (mFinished) {
            return;
        }
        for (CompressedObject object : mResults.values()) {
            if (object == null) {
                return;
            }
        }
        finish(CompressEventType.COMPLETED);
    }

    private void finish(CompressEventType type) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        unregister();
        CompressAllCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        if (type == CompressEventType.COMPLETED) {
            callback.onComplete(new ArrayList<CompressedObject>(mResults.values()));
        } else if (type == CompressEventType.CANCEL) {
            callback.onCancel();
        } else {
            callback.onError();
        }
    }

    private void unregister() {
        if (mListener != null) {
            CompressEventDispatcher.getEventDispatcher().unRegisterListener(mListener);
            mListener = null;
        }
    }

    /**
     * Stops listening; the callback hears nothing more from this batch.
     */
    public void destroy() {
        mFinished = true;
        unregister();
    }
}
