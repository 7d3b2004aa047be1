/*
 * Stand-in for com.aliyun.svideosdk.AlivcSdkCore (the maker's short-video SDK entry; not served).
 * register sets the SDK's work folders. registerAsync checks the licence as the SDK does: the key
 * and licence file come from the config or from the manifest meta-data
 * com.aliyun.alivc_license.licensekey / com.aliyun.alivc_license.licensefile (an asset path); without
 * both the callback gets an error, with both it gets the licence (Base64 of the file).
 */
package com.aliyun.svideosdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.aliyun.svideosdk.common.AlivcSdkConfig;
import com.aliyun.svideosdk.license.ILicenseNativeInitCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AlivcSdkCore {
    public enum AlivcLogLevel {
        AlivcLogVerbose, AlivcLogDebug, AlivcLogInfo, AlivcLogWarn, AlivcLogError, AlivcLogFatal, AlivcLogClose
    }

    public enum AlivcDebugLoggerLevel {
        AlivcDLClose, AlivcDLNormal, AlivcDLAll
    }

    public static final int LICENSE_ERROR_MISSING = -1;
    public static final int LICENSE_ERROR_UNREADABLE = -2;

    public static String APP_PRIVATE_DIR;
    public static String APP_PUBLIC_DIR;

    private static volatile AlivcLogLevel sLogLevel = AlivcLogLevel.AlivcLogInfo;
    private static volatile AlivcDebugLoggerLevel sDebugLoggerLevel = AlivcDebugLoggerLevel.AlivcDLClose;

    private AlivcSdkCore() {
    }

    public static void register(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File privateDir = new File(app.getFilesDir(), "AlivcSdk");
        privateDir.mkdirs();
        File external = app.getExternalFilesDir(null);
        File publicDir = new File(external != null ? external : app.getFilesDir(), "AlivcSdk");
        publicDir.mkdirs();
        APP_PRIVATE_DIR = privateDir.getAbsolutePath();
        APP_PUBLIC_DIR = publicDir.getAbsolutePath();
    }

    public static void registerAsync(final Context context, final AlivcSdkConfig config,
            final ILicenseNativeInitCallback callback) {
        register(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] licence = new String[1];
                final int[] error = new int[1];
                final String[] message = new String[1];
                checkLicence(context, config, licence, error, message);
                if (callback == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (licence[0] != null) {
                            long now = System.currentTimeMillis();
                            callback.onSuccess(licence[0], 0, Long.MAX_VALUE, now);
                        } else {
                            callback.onError(error[0], message[0]);
                        }
                    }
                });
            }
        }, "AlivcSdkCore-licence").start();
    }

    private static void checkLicence(Context context, AlivcSdkConfig config, String[] licence, int[] error,
            String[] message) {
        String key = config == null ? null : config.getLicenseKey();
        String file = config == null ? null : config.getLicenseFile();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                if (key == null) {
                    key = meta.getString("com.aliyun.alivc_license.licensekey");
                }
                if (file == null) {
                    file = meta.getString("com.aliyun.alivc_license.licensefile");
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w("AlivcSdkCore", "no application meta-data", e);
        }
        if (key == null || key.isEmpty() || file == null || file.isEmpty()) {
            error[0] = LICENSE_ERROR_MISSING;
            message[0] = "licence key or licence file not configured";
            return;
        }
        String assetPath = file.startsWith("assets/") ? file.substring("assets/".length()) : file;
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            if (out.size() == 0) {
                error[0] = LICENSE_ERROR_UNREADABLE;
                message[0] = "licence file is empty";
                return;
            }
            licence[0] = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            error[0] = LICENSE_ERROR_UNREADABLE;
            message[0] = "licence file unreadable: " + e.getMessage();
        }
    }

    public static void setLogLevel(AlivcLogLevel level) {
        if (level != null) {
            sLogLevel = level;
        }
    }

    public static void setDebugLoggerLevel(AlivcDebugLoggerLevel level) {
        if (level != null) {
            sDebugLoggerLevel = level;
        }
    }

    public static AlivcLogLevel getLogLevel() {
        return sLogLevel;
    }

    public static AlivcDebugLoggerLevel getDebugLoggerLevel() {
        return sDebugLoggerLevel;
    }
}
