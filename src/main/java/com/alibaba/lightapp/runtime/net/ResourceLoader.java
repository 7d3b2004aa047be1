/*
 * Abstract base for loading one resource into a HydroInputStream, where subclasses implement load
 * and report back through a LoaderCallback. execute hands the result to the stream, posts it to
 * every registered NetCallback on the main looper, and then calls finish on the loader context.
 * cancel marks the loader cancelled, cancels the stream and also calls finish. Callbacks are read
 * when load reports its result, so only those added before then are notified.
 */
package com.alibaba.lightapp.runtime.net;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.InputStream;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Ordering is by the difference of hash codes, not by URL or priority; for example, hashes 10 and
 * 7 give 3, so this loader sorts after the other.
 */
public abstract class ResourceLoader implements Comparable {

    public static class ResourceLoaderException extends Exception {
        public ResourceLoaderException(String msg) {
            super(msg);
        }
    }

    public static class ResourceLoaderIllegalStateException extends Exception {
        public ResourceLoaderIllegalStateException(String msg) {
            super(msg);
        }
    }

    interface LoaderCallback {
        void onError(String errMsg);

        void onSuccess(InputStream in);
    }

    private ILoaderContext loaderContext;
    private String url;
    private Map<String, String> headers;
    private HydroInputStream stream;
    private boolean cancelled = false;
    /**
     * Created on the first addNetCallback; the concurrent queue lets a callback be added while a
     * result is being delivered without the iteration failing.
     */
    private Queue<NetCallback> callbacks;
    /**
     * Taken once from the "Referer" header at construction, using that exact key; it stays null
     * when headers is null or has no such key.
     */
    private String refererUrl;

    /**
     * A null stream is rejected because execute and cancel use it without checks; headers may be
     * null.
     */
    ResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers, HydroInputStream stream)
        throws ResourceLoaderException {
        if (stream == null) {
            throw new ResourceLoaderException("ResourceLoader has to be initialized with non-null HydroInputStream");
        }
        this.loaderContext = loaderContext;
        this.url = url;
        this.headers = headers;
        this.stream = stream;
        if (headers != null) {
            refererUrl = headers.get("Referer");
        }
    }

    private void finishLoading() {
        getLoaderContext().finish(this);
    }

    /**
     * Null callbacks are ignored, and a callback added twice is notified twice.
     */
    public void addNetCallback(NetCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new ConcurrentLinkedQueue<>();
        }
        callbacks.add(callback);
    }

    /**
     * The log calls do nothing because Utils.logMessage is empty; finishLoading runs even if
     * execute was never called.
     */
    public void cancel() {
        Utils.logMessage("loader cancel", url);
        cancelled = true;
        if (stream != null) {
            Utils.logMessage("stream test locked", "  loader real cancel   " + getUrl());
            stream.cancel();
        } else {
            Utils.logMessage("stream test locked", "  loader cancel bf exec  " + getUrl());
        }
        finishLoading();
    }

    @Override
    public int compareTo(Object another) {
        return this.hashCode() - another.hashCode();
    }

    public void execute() {
        // When cancel ran first, load is never invoked, and finishLoading is not repeated because
        // cancel already called it.
        if (cancelled) {
            stream.cancel();
        } else {
            load(new LoaderCallback() {
                @Override
                public void onError(String errMsg) {
                    Utils.logMessage("error", errMsg + " : " + url);
                    // The stream is bound to an error stream built from its own url before any
                    // callback hears of the failure.
                    stream.bind(new HydroErrorInputStream(stream.url));
                    if (callbacks != null) {
                        for (final NetCallback callback : callbacks) {
                            if (callback != null) {
                                // Each callback runs later on the main looper, so it may run after
                                // finishLoading has already been called.
                                MainLooperHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError("", errMsg);
                                    }
                                });
                            }
                        }
                    }
                    finishLoading();
                }

                @Override public void onSuccess(final InputStream in) {
                    // The second argument is true exactly when no NetCallback is registered; the
                    // same InputStream is also handed to each callback.
                    stream.bind(in, callbacks == null || callbacks.isEmpty());
                    if (callbacks != null) {
                        for (final NetCallback callback : callbacks) {
                            if (callback != null) {
                                MainLooperHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(in);
                                    }
                                });
                            }
                        }
                    }
                    finishLoading();
                }
            });
        }
    }

    /**
     * Subclasses fetch the resource and report through the given callback, whose methods bind the
     * stream and call finishLoading.
     */
    abstract void load(LoaderCallback callback);

    protected Map<String, String> getHeaders() {
        return headers;
    }

    protected ILoaderContext getLoaderContext() {
        return loaderContext;
    }

    protected String getRefererUrl() {
        return refererUrl;
    }

    protected String getUrl() {
        return url;
    }

}
