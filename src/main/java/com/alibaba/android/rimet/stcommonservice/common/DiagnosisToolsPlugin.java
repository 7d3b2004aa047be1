/*
 * Offers two methods to a service hub under one route path. baseAppInfo replies with the app name,
 * version name, a fixed build id and the launcher icon. nav opens a page named in params. Both end
 * by calling onSuccess and never call a failure path. bitmap2Bytes turns the icon into PNG bytes
 * before Base64 encoding.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.codec.Base64Util;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.torchmvvm.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/internal/diagnosis_tools")
public class DiagnosisToolsPlugin implements IService {

    @Method(name = "baseAppInfo")
    public void baseAppInfo(Map<String, String> params, ServiceCallback callback) {
        // The result has four string entries (app_name, app_version, build_id and app_icon);
        // params is not read.
        Map<String, String> result = new HashMap<>();

        result.put("app_name", ResHelper.getString(R.string.app_name));
        result.put("app_version", VersionUtil.getCurrentVersionName());
        result.put("build_id", "54400877");

        // The launcher drawable is drawn to a bitmap, compressed to PNG and Base64-encoded, so the
        // icon travels as a plain string in the result map.
        Bitmap icon = BitmapUtils.drawableToBitmap(ResHelper.getDrawable(cn.alrebex.android.R.drawable.launcher_icon));
        result.put("app_icon", Base64Util.base64Encode2String(bitmap2Bytes(icon)));

        callback.onSuccess(Response.newInstance(result));
    }

    @Method(name = "nav")
    public void nav(Map<String, String> params, ServiceCallback callback) {
        // With empty params no page opens, and the reply is still success.
        if (!CollectionUtil.isEmpty(params)) {
            Activity curActivity = AppLifeCycleMonitor.getTopActivity();
            // With no live top activity no navigation happens, but success is still reported.
            if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
                callback.onSuccess(Response.newInstance(null));
                return;
            }

            // Only clean_cache_page is recognised; any other or missing pageName opens nothing and
            // still reports success.
            String pageName = params.get("pageName");
            if (TextUtils.equals(pageName, "clean_cache_page")) {
                curActivity.startActivity(new Intent(curActivity, OneKeyTurboActivity.class));
            }
        }

        callback.onSuccess(Response.newInstance(null));
    }

    /**
     * Compresses the bitmap into memory and returns the bytes; a null bitmap throws
     * NullPointerException at compress.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        byte[] result = output.toByteArray();

        // The bytes were already copied out by toByteArray, so closing the stream does not affect
        // result.
        IOUtil.safeClose(output);
        return result;
    }

    /**
     * Nothing to set up; both methods fetch what they need on each call.
     */
    @Override
    public void init(Context context) {
    }
}
