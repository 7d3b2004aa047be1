/*
 * Supports debugging mini apps: a launch can be redirected to a debug scheme stored in user
 * preferences, a scheme can be turned into a direct app start, and debug hosts can be configured.
 * checkUrlSettings reads the per-app flag and URL under keys built by getDebugPrefsKey and
 * getDebugPrefsUrl, so whatever writes those preferences must use the same key builders. debugApp
 * picks between the Mriver and MPNebula runtimes using a config switch.
 */
package com.alibaba.lightapp.nebula.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.alibaba.lightapp.runtime.parse.BaseUrlParser;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPTinyHelper;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class MiniAppDebugger {

    // {appId}
    public static final String PRES_MINI_APP_DEBUG_PREFIX_KEY = "mini_app_debug_";

    public static BaseUrlResult checkUrlSettings(@NonNull BaseUrlResult result) {
        String appId = result.appId;
        // For this app id the real target is carried in the "appId" query parameter of the
        // "scheme" param, so the debug lookup uses that id instead.
        if ("20001101".equals(appId)) {
            Bundle params = result.params;
            String scheme = params.getString("scheme");
            Uri uri = Uri.parse(scheme);
            appId = uri.getQueryParameter("appId");
        }
        // For appId "abc" the flag key is "mini_app_debug_abcappId" and the URL key is
        // "mini_app_debug_abcscheme".
        boolean needDebug = PreferenceUtilsV2.getUserBoolean(getDebugPrefsKey(appId));
        MiniAppTrace.traceInfo("mini_app_debug", "checkUrl: " + needDebug);
        if (needDebug) {
            String scheme = PreferenceUtilsV2.getUserString(getDebugPrefsUrl(appId));
            BaseUrlResult newResult = new BaseUrlParser().parse(scheme);
            // The stored scheme replaces the launch target, but the page and query of the original
            // launch are kept so the debug build opens at the same place.
            newResult.params.putString("page", result.params.getString("page"));
            newResult.params.putString("query", result.params.getString("query"));
            return newResult;
        }
        return result;
    }

    public static boolean debugApp(String scheme, Bundle bundle) {

        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        Uri uri = Uri.parse(scheme);

        Bundle newParams = new Bundle();
        String appId = uri.getQueryParameter("appId");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // Every query parameter except appId becomes a string launch parameter, so
        // "?appId=1&page=a" yields just page=a.
        for (String key : uri.getQueryParameterNames()) {
            if ("appId".equals(key)) {
                continue;
            }
            newParams.putString(key, uri.getQueryParameter(key));
        }

        // Bundle entries are added after the query parameters, so a key present in both takes the
        // bundle's value.
        if (bundle != null && !bundle.isEmpty()) {
            newParams.putAll(bundle);
        }

        // Mriver needs the current top activity to start from, while MPNebula starts by app id
        // alone.
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            //mriver
            Mriver.startApp(
                    AppLifeCycleMonitor.getTopActivity(),  appId, newParams
            );
        } else {
            MPNebula.startApp(appId, newParams);
        }

        MiniAppTrace.traceInfo("mini_app_debug", "debugApp: " + appId + " newParams: " + newParams.toString());

        return true;
    }


    public static String getDebugPrefsKey(String appId) {
        return PRES_MINI_APP_DEBUG_PREFIX_KEY + appId + "appId";
    }

    public static String getDebugPrefsUrl(String appId) {
        return PRES_MINI_APP_DEBUG_PREFIX_KEY + appId + "scheme";
    }

    // for debug mode
    public static void setVHost() {
        // The virtual host and remote debug server are configured only in the main process; any
        // other process returns without changes.
        if (!DingtalkBase.getInstance().getBaseDDContext().isMainProcess()) {
            return ;
        }
        MPTinyHelper.getInstance().setTinyAppVHost("tinyapp.example");
        //设置远程调试链接
        Mriver.setConfig("remote_debug_server", "wss://mpaas-mproxy4zwy.aliyuncs.com/host/");
    }
}
