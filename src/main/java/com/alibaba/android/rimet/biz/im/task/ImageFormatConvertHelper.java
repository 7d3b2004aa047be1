/*
 * Tracks one batch of conversions at a time. convertAll resets the state, records each non-empty
 * path once, registers one dispatcher listener and asks Converter to convert every path. Each
 * event is posted to the main thread, matched to its path by origin url and stored in that slot;
 * once no slot is empty, finish unregisters the listener and reports. mFinished gates every step,
 * so after a cancel, a finish or destroy, any later or already-posted event does nothing.
 */
package com.alibaba.android.rimet.biz.im.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.selrovel.photokit.convert.ConvertEvent;
import com.alibaba.selrovel.photokit.convert.ConvertEventDispatcher;
import com.alibaba.selrovel.photokit.convert.ConvertEventListener;
import com.alibaba.selrovel.photokit.convert.ConvertEventType;
import com.alibaba.selrovel.photokit.convert.ConvertedObject;
import com.alibaba.selrovel.photokit.convert.Converter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a batch of images (e.g. HEIF) to a common format with the photokit Converter and
 * reports once for the whole batch on the main thread: onWaiting, then onComplete with the
 * converted objects in the order given (a failed image keeps no converted url, and hasFailure is
 * true), or onCancel when the converter cancelled. destroy stops listening.
 */
public class ImageFormatConvertHelper {

    public interface ImageFormatConvertCallback {
        void onWaiting();

        void onComplete(List<ConvertedObject> convertedObjects, boolean hasFailure);

        void onCancel();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each path to its result, where null means still pending. As a LinkedHashMap it merges
     * duplicate paths into one slot and keeps first-seen order, e.g. [a, b, a, ""] gives the slots
     * a and b.
     */
    private final Map<String, ConvertedObject> mResults = new LinkedHashMap<String, ConvertedObject>();
    private ImageFormatConvertCallback mCallback;
    private ConvertEventListener mListener;
    private boolean mFinished;
    private boolean mHasFailure;

    public void setImageFormatConvertCallback(ImageFormatConvertCallback callback) {
        mCallback = callback;
    }

    public void convertAll(List<String> paths, Bitmap.CompressFormat format) {
        // Drops the listener of any earlier batch so its events cannot land in this one; mFinished
        // is reset right after because destroy sets it.
        destroy();
        mFinished = false;
        mHasFailure = false;
        mResults.clear();
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    mResults.put(path, null);
                }
            }
        }
        if (mResults.isEmpty()) {
            // With nothing to convert, it reports onComplete with an empty list and no failure,
            // and onWaiting is never called.
            finish(false);
            return;
        }
        if (mCallback != null) {
            mCallback.onWaiting();
        }
        mListener = new ConvertEventListener(ConvertEventType.COMPLETED) {
            @Override
            public void onEvent(final ConvertEvent event) {
                // Posting to the main handler makes handle always run on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handle(event);
                    }
                });
            }
        };
        mListener.addListenType(ConvertEventType.FAIL);
        mListener.addListenType(ConvertEventType.CANCEL);
        ConvertEventDispatcher.getInstance().registerListener(mListener);
        for (String path : new ArrayList<String>(mResults.keySet())) {
            Converter.getInstance().convert(path, format);
        }
    }

    private void handle(ConvertEvent event) {
        // Ignores events for paths outside this batch and events that arrive after the batch
        // ended.
        if (mFinished || event == null || event.getSource() == null) {
            return;
        }
        ConvertedObject source = event.getSource();
        String key = source.getOriginUrl();
        if (key == null || !mResults.containsKey(key)) {
            return;
        }
        ConvertEventType type = event.getEventType();
        // A single cancelled image ends the whole batch with onCancel, and the results gathered so
        // far are not reported.
        if (type == ConvertEventType.CANCEL) {
            finish(true);
            return;
        }
        if (type == ConvertEventType.FAIL) {
            mHasFailure = true;
            // A failed image gets a placeholder that carries only its origin url, so its slot
            // counts as done. Example: a completes and b fails, giving onComplete([converted a,
            // placeholder b], true).
            ConvertedObject failed = new ConvertedObject();
            failed.setOriginUrl(key);
            mResults.put(key, failed);
        } else {
            mResults.put(key, source);
        }
        for (ConvertedObject object : mResults.values()) {
            if (object == null) {
                return;
            }
        }
        finish(false);
    }

    private void finish(boolean cancelled) {
        if (mFinished) {
            return;
        }
        // Set before unregistering and calling back, so a re-entrant event or a second finish
        // cannot report twice.
        mFinished = true;
        unregister();
        if (mCallback == null) {
            return;
        }
        if (cancelled) {
            mCallback.onCancel();
        } else {
            // Passes a copy of the values, so when a later convertAll clears mResults, the list
            // the callback already got stays unchanged.
            mCallback.onComplete(new ArrayList<ConvertedObject>(mResults.values()), mHasFailure);
        }
    }

    private void unregister() {
        if (mListener != null) {
            ConvertEventDispatcher.getInstance().unRegisterListener(mListener);
            mListener = null;
        }
    }

    public void destroy() {
        // Marking the batch finished also drops events already posted to the main handler that
        // have not run yet.
        mFinished = true;
        unregister();
    }
}
