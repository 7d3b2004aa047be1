/*
 * Stand-in for com.uc.webview.export.utility.SetupTask (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the task that sets up the web core. This host always runs the system WebView: start() reports the 'switch' and 'success' events (core type: android) on the main thread; setup options are kept.
 */
package com.uc.webview.export.utility;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {
    private final Map<String, Object> mOptions = new HashMap<>();
    private final Map<String, ValueCallback<SetupTask>> mCallbacks = new HashMap<>();
    private Throwable mException;
    private boolean mStarted;

    public SetupTask setup(String key, Object value) {
        mOptions.put(key, value);
        return this;
    }

    public Object getOption(String key) {
        return mOptions.get(key);
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        mCallbacks.put(event, callback);
        return this;
    }

    public Throwable getException() {
        return mException;
    }

    public synchronized SetupTask start() {
        if (mStarted) {
            return this;
        }
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fire("setup");
                fire("switch");
                fire("success");
            }
        });
        return this;
    }

    private void fire(String event) {
        ValueCallback<SetupTask> callback = mCallbacks.get(event);
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    @Override
    public String toString() {
        return "SetupTask{coreType=system, options=" + mOptions.keySet() + "}";
    }
}
