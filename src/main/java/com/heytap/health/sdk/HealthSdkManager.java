/*
 * Process-wide entry point for reading sport data and scope permissions from the health app's
 * content provider. init keeps the application context, starts one background HandlerThread and
 * builds a PermissionChecker and a ContentRequest that post work onto its looper. Each request
 * method first runs checkCallingSupport, which reports a missing app or provider through the
 * listener. It then posts a runnable to the matching work handler, and the answer returns through
 * that listener. release clears this shared state and stops the thread, after which init can build
 * it again.
 */
package com.heytap.health.sdk;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;

import com.heytap.health.sdk.content.ContentRequest;
import com.heytap.health.sdk.content.ContentRequest$1;
import com.heytap.health.sdk.exception.HealthSdkException;
import com.heytap.health.sdk.listener.OnPermissionListener;
import com.heytap.health.sdk.listener.OnPermissionOwnListener;
import com.heytap.health.sdk.listener.OnResultListener;
import com.heytap.health.sdk.listener.OnScopeSupportListener;
import com.heytap.health.sdk.listener.OnSportDataListener;
import com.heytap.health.sdk.permission.PermissionChecker;
import com.heytap.health.sdk.permission.PermissionChecker$1;
import com.heytap.health.sdk.permission.PermissionChecker$2;
import com.heytap.health.sdk.permission.PermissionChecker$3;
import com.heytap.health.sdk.utils.HealthUtil;

public class HealthSdkManager {
    public static final String TAG = "HealthSdkManager";
    public static final String HEALTH_PACKAGE_NAME = "com.heytap.health";
    public static final String HEALTH_AUTHORITY = "content://" + HEALTH_PACKAGE_NAME + ".sporthealthprovider";
    public static final String SPORT_DATA_URI = HEALTH_AUTHORITY + "/open/sportData";

    public volatile boolean hasInit = false;
    public HandlerThread handlerThread;

    public PermissionChecker permissionChecker;
    public ContentRequest contentRequest;

    public Context context;

    private HealthSdkManager() {
    }

    public static HealthSdkManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Check if the sdk can serve a call: initialised, health app installed and its provider reachable.
     */
    private boolean checkCallingSupport(OnResultListener listener) {
        // First check the app provider is exist.
        try (ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse(HEALTH_AUTHORITY))) {
            // The client is acquired before this check, so with a null context (before init or
            // after release) the resource line throws a NullPointerException that the catch turns
            // into a 101 result.
            if (!hasInit) {
                throw new HealthSdkException("Please init sdk first !!!");
            }
            if (listener == null) return false;
            if (!HealthUtil.isAppInstalled(context, HEALTH_PACKAGE_NAME)) {
                listener.onResult(100, null,
                        "Can not find health app , please install it first ...");
                return false;
            }
            // Code 100 means the app is missing, 101 that it is installed but its provider could
            // not be acquired; try-with-resources closes the client on every path.
            if (client == null) {
                listener.onResult(101, null,
                        "Can not find health app provider, please check ...");
                return false;
            }
            return true;
        } catch (Exception e) {
            new StringBuilder().append("HealthSdkException: ").append(e.getMessage());
        }

        // Any exception raised in the try, including during acquisition, ends here and is reported
        // with the same 101 code as a missing provider.
        if (null != listener) {
            listener.onResult(101, null,
                    "Can not find health app provider, please check ...");
        }
        return false;
    }

    public void init(Context c) {
        if (!hasInit) {
            if (null == c) {
                throw new HealthSdkException("Context can not be null !!!");
            }
            // Keeping only the application context means an Activity passed in is not retained by
            // this singleton.
            context = c.getApplicationContext();

            handlerThread = new HandlerThread("healthsdk");
            handlerThread.start();

            permissionChecker = new PermissionChecker(context, handlerThread.getLooper());
            contentRequest = new ContentRequest(context, handlerThread.getLooper());

            hasInit = true;
        }
    }

    /**
     * Runs the brand check on the current context; the result is not returned.
     */
    public void isOppoBrand() {
        HealthUtil.isOppoBrand(context);
    }

    public void release() {
        if (hasInit) {
            // Clearing the flag and helper fields makes later request calls fail the support
            // check, while calls that already copied a helper into a local still post to it.
            hasInit = false;
            context = null;
            permissionChecker = null;
            contentRequest = null;

            // quitSafely still runs messages already due in the queue before the looper stops, so
            // queries posted earlier can finish and report.
            handlerThread.quitSafely();
        }
    }

    /**
     * check the scope allowed?
     *
     * @param scope    the scopes to check
     * @param listener callback
     */
    public void checkScopeSupport(String[] scope, OnScopeSupportListener listener) {
        if (!checkCallingSupport(listener)) return;
        // Reading the field once into a local keeps the null check and the post on the same object
        // even if release clears the field between them.
        PermissionChecker checker = permissionChecker;
        if (checker != null) {
            checker.workHandler.post(new PermissionChecker$2(checker, scope, listener));
        }
    }

    /**
     * request the scopes permission from user
     *
     * @param activity the caller activity
     * @param scope    the scopes to request
     * @param listener callback
     */
    public void requestPermission(Activity activity, String[] scope, OnPermissionListener listener) {
        if (!checkCallingSupport(listener)) return;
        PermissionChecker checker = permissionChecker;
        if (checker != null) {
            checker.workHandler.post(new PermissionChecker$1(checker, scope, listener, activity));
        }
    }

    /**
     * check the scopes is allowed?
     *
     * @param scopes   the scopes to check
     * @param listener callback
     */
    public void hasPermission(String[] scopes, OnPermissionOwnListener listener) {
        if (!checkCallingSupport(listener)) return;
        PermissionChecker checker = permissionChecker;
        if (checker != null) {
            checker.workHandler.post(new PermissionChecker$3(checker, scopes, listener));
        }
    }

    /**
     * call API with time period to get the sport data.
     *
     * @param startDate start date value
     * @param endDate   end date value
     * @param listener  callback
     */
    public void querySportData(int startDate, int endDate, OnSportDataListener listener) {
        new StringBuilder().append("querySportData---startDate: ").append(startDate).append(", endDate: ").append(endDate);
        if (!checkCallingSupport(listener)) return;

        Bundle sDate = new Bundle();
        // Both dates go into the selection bundle, which ContentRequest$1 turns into a JSON
        // selection string; startDate 3 and endDate 7 give a JSON object holding those two
        // numbers.
        sDate.putInt("startDate", startDate);
        sDate.putInt("endDate", endDate);
        ContentRequest request = contentRequest;
        if (request != null) {
            request.workHandler.post(new ContentRequest$1(request, sDate, null, SPORT_DATA_URI, listener));
        }
    }

    /**
     * call api to get all of sport data.
     *
     * @param listener callback
     */
    public void querySportData(OnSportDataListener listener) {
        if (!checkCallingSupport(listener)) return;
        ContentRequest request = contentRequest;
        if (request != null) {
            request.workHandler.post(new ContentRequest$1(request, null, null, SPORT_DATA_URI, listener));
        }
    }

    /**
     * call api to get all of sport data as raw data.
     *
     * @param listener callback
     */
    public void queryRawSportData(OnSportDataListener listener) {
        if (!checkCallingSupport(listener)) return;
        Bundle raw = new Bundle();
        // This bundle is passed in the sort position, so the provider receives the flag as the
        // JSON sort string {"rawData":true} with no selection.
        raw.putBoolean("rawData", true);
        ContentRequest request = contentRequest;
        if (request != null) {
            request.workHandler.post(new ContentRequest$1(request, null, raw, SPORT_DATA_URI, listener));
        }
    }

    public void openInAppStore() {
        if (!HealthUtil.isOppoBrand(context)) {
            return;
        }

        String pkg = "com.heytap.market";
        String prePkg = "com.oppo.market";
        boolean exist = HealthUtil.isAppInstalled(context, pkg);
        if (!exist && !HealthUtil.isAppInstalled(context, prePkg)) {
            return;
        }

        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("id=").append(HEALTH_PACKAGE_NAME);
        localStringBuffer.append("&caller=").append(context.getPackageName());
        localStringBuffer.append("&atd=true");
        localStringBuffer.append("&style=1");

        Intent localIntent = new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?" + localStringBuffer.toString()));
        // Needed because context is the application context, and starting an activity from a
        // non-Activity context requires a new task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Prefer the older store package when enabled, otherwise fall back to the newer one.
        PackageManager localPackageManager = context.getPackageManager();
        try {
            // The newer package is tried only when this lookup throws, for example when the older
            // store is absent. An older store that is present but disabled leaves the intent with
            // no target package, so the system picks the handler.
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(prePkg, 0);
            if ((localPackageInfo != null) &&
                    (localPackageInfo.applicationInfo != null) &&
                    (localPackageInfo.applicationInfo.enabled)) {
                localIntent.setPackage(prePkg);
            }
        } catch (Throwable localThrowable) {
            try {
                PackageInfo localPackageInfo = localPackageManager.getPackageInfo(pkg, 0);
                if ((localPackageInfo != null) &&
                        (localPackageInfo.applicationInfo != null) &&
                        (localPackageInfo.applicationInfo.enabled)) {
                    localIntent.setPackage(pkg);
                }
            } catch (Throwable localThrowable1) {
                localThrowable1.printStackTrace();
            }
        }

        context.startActivity(localIntent);
    }

    public static class Singleton {
        /**
         * Built in this nested class's static initialiser, which the JVM runs once on first use,
         * giving a single lazily created instance.
         */
        public static HealthSdkManager instance = new HealthSdkManager();
    }
}
