package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

import java.io.File;

/**
 * Bundles (native libraries and resources) delivered after install. A bundle counts as present
 * when its folder exists under the app's files dir. No release server is reachable from the app,
 * so requireBundle for a missing bundle fails at once.
 */
public class DynamicReleaseApi {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static DynamicReleaseApi sInstance;
    private final Context mContext;

    private DynamicReleaseApi(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized DynamicReleaseApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DynamicReleaseApi(context);
        }
        return sInstance;
    }

    private File bundleDir(String bundleName) {
        if (mContext == null || bundleName == null) {
            return null;
        }
        return new File(new File(mContext.getFilesDir(), "dynamic_bundles"), bundleName);
    }

    public boolean isBundleExist(String bundleName) {
        File dir = bundleDir(bundleName);
        return dir != null && dir.isDirectory();
    }

    public void requireBundle(String bundleName, DynamicReleaseCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onPreExecute();
        if (isBundleExist(bundleName)) {
            callback.onProgressUpdate(1.0);
            callback.onPostExecute();
            callback.onFinish();
        } else {
            callback.onFailed(ERROR_NOT_AVAILABLE, "bundle not available: " + bundleName);
        }
    }
}
