package com.alibaba.android.dingtalkbase.dso;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes a native library available before a feature uses it. Libraries shipped with the app are
 * loaded directly; on-demand download of missing libraries (from the app's CDN) is not available
 * here, so a library that can not be loaded is reported as an error. Callbacks run on the main
 * thread.
 */
public class DynamicSoManager {

    /** Progress and result of making a library available. */
    public interface OnDynamicSoLoadCallback {
        void onStart();

        void onProgress(Void data, int progress);

        void onSuccess(Void data);

        void onException(String code, String reason);
    }

    private static final DynamicSoManager sInstance = new DynamicSoManager();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mLoaded = new HashSet<String>();

    public static DynamicSoManager getInstance() {
        return sInstance;
    }

    private DynamicSoManager() {
    }

    public void checkDynamicSo(final String soName, final OnDynamicSoLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
                String error = load(soName);
                final String reason = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (reason == null) {
                            callback.onProgress(null, 100);
                            callback.onSuccess(null);
                        } else {
                            callback.onException("so_load_failed", reason);
                        }
                    }
                });
            }
        }, "dynamic-so").start();
    }

    private synchronized String load(String soName) {
        if (soName == null || soName.length() == 0) {
            return "empty library name";
        }
        if (mLoaded.contains(soName)) {
            return null;
        }
        String name = soName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            mLoaded.add(soName);
            return null;
        } catch (Throwable t) {
            return t.getMessage() == null ? t.getClass().getName() : t.getMessage();
        }
    }

    private void post(Runnable r) {
        mMain.post(r);
    }
}
