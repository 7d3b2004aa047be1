/*
 * Static helpers for a Fluinre session: checking an incoming scheme, fetching and unpacking
 * assets, reading device identity, and posting form data. The post runs on the FlunireExecutors
 * worker and hands the body, or null on any failure, to an IResponse. The download goes through
 * HttpClient's enqueue with the given callback. The device helpers fall back to Build constants
 * when the system settings give nothing.
 */
package com.valtaza.fluinre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.compress.ZipUtil;
import com.valtaza.fluinre.http.HttpCallBack;
import com.valtaza.fluinre.http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers for a Fluinre session: scheme check, asset download and unzip, device facts and the
 * report to the debug host.
 */
public class FluinreUtil {

    private static final String TAG = "FluinreUtil";

    private FluinreUtil() {
    }

    public static Context getApplicationContext() {
        // Can be null, which getUDID checks before using it.
        return Foundation.getApplication();
    }

    /**
     * A Fluinre scheme is fluinre://...?host=<debug host>[&pageurl=..][&download_assets=true].
     */
    public static boolean validateScheme(Uri uri) {
        // The scheme is compared ignoring case; a null uri or any other scheme fails.
        if (uri == null || !Constants.FLUINRE_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // Opaque URIs are rejected before getQueryParameter, which throws
        // UnsupportedOperationException on them.
        if (uri.isOpaque()) {
            return false;
        }
        // Only a non-empty host parameter is required; the other parameters are not checked here.
        return !TextUtils.isEmpty(uri.getQueryParameter(Constants.FLUINRE_HOST));
    }

    public static void downloadFile(String url, String fileName, HttpCallBack callBack) {
        HttpClient.getClient(getApplicationContext(), url).fileName(fileName).enqueue(callBack);
    }

    public static boolean unzip(String zipPath, String destDir) {
        try {
            // Any exception is logged and turned into false, so callers only check the boolean.
            ZipUtil.unZip(zipPath, destDir);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "unzip failed: " + zipPath, e);
            return false;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getUDID() {
        Context context = getApplicationContext();
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Without a context, or when ANDROID_ID is empty, the build fingerprint is used instead.
        if (TextUtils.isEmpty(id)) {
            id = Build.FINGERPRINT;
        }
        return id;
    }

    public static String getDeviceName(Context context) {
        String name = null;
        if (context != null) {
            // Any exception while reading the setting is swallowed and treated as no name.
            try {
                name = Settings.Global.getString(context.getContentResolver(), "device_name");
            } catch (Exception e) {
                name = null;
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Falls back to manufacturer and model joined by one space.
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name;
    }

    /**
     * Posts params as a form on the Fluinre worker; the response body (or null on failure) goes to
     * the callback.
     */
    public static void submitPostData(final String url, final Map<String, String> params, final IResponse response) {
        FlunireExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the callback is also invoked there, not on the
                // caller's thread.
                String result = post(url, params);
                if (response != null) {
                    response.onResponse(result);
                }
            }
        });
    }

    private static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes only between pairs; e.g. {a=1, b="x y"} becomes
                    // a=1&b=x+y, in the map's iteration order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty string, so its key still appears.
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            // Encoded first so that Content-Length is the UTF-8 byte count, not the character
            // count.
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            // Any status other than 200, including other 2xx codes, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "post " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the body in 4096-byte chunks until end of stream.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "post " + url + " failed", e);
            return null;
        } finally {
            // Runs on success, on the non-200 return and on exceptions, so the connection is
            // always disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
