/*
 * Implements launchApp. It takes a "scheme" URL from the request and checks its URI scheme against
 * the "white_list" array in the Agua config value "sttiny_scheme_config". If the scheme is
 * allowed, it starts an ACTION_VIEW activity for the URL. Both entry points, launchApp for Mriver
 * and interceptEvent for Nebula, set one reply-channel field, null the other and then call
 * launchScheme, which reports every failure itself through fail on both channels. The launched
 * field carries the outcome back, so the entry point sends success only after the activity was
 * started.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LaunchAppPlugin extends NebulaPlugin {

    public static final String API_NAME = "launchApp";

    private BridgeCallback                                                                 bridgeCallback;
    private H5BridgeContext                                                                bridgeContext;
    /**
     * Reset to false at the start of each launchScheme and set true only after startActivity
     * returns, so a true value left from an earlier call cannot produce a success reply.
     */
    private boolean                                                                        launched;

    @Override
    public String getPluginEventName() {
        return API_NAME;
    }


    /**
     * Returns true only when the URI scheme matches a white-list entry, ignoring case. Every false
     * return has already sent an error reply, so callers do not report it again.
     */
    private boolean isSchemeAllowed(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A value with no "scheme:" prefix, such as a bare word, has no scheme and is rejected as
        // an input error.
        if (StringUtil.isEmpty(scheme)) {
            fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_INPUT_PARAM.code()));
            fail(bridgeCallback, String.valueOf(MiniAppErrorCode.ERR_INPUT_PARAM.code()));
            return false;
        }
        List<String> schemeWhiteList = new ArrayList<>();
        // Any exception while reading or parsing the config is logged. The list keeps whatever
        // entries were added before the exception.
        try {
            JSONObject schemeJson = JSON.parseObject(AguaEntry.getInstance().getValue("sttiny_scheme_config"));
            JSONArray schemeArray = schemeJson.getJSONArray("white_list");
            if (schemeArray != null && schemeArray.size() > 0) {
                for (int i = 0; i < schemeArray.size(); i++) {
                    schemeWhiteList.add((String)schemeArray.get(i));
                }
            }
        } catch (Exception e) {
            Logger.e(API_NAME, e);
        }
        // An empty or unreadable white list rejects every scheme, reported as unsupported rather
        // than as an input error.
        if (CollectionUtil.isEmpty(schemeWhiteList)) {
            fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_UN_SUPPORT_PARAM.code()));
            fail(bridgeCallback, String.valueOf(MiniAppErrorCode.ERR_UN_SUPPORT_PARAM.code()));
            return false;
        }
        for (String w : schemeWhiteList) {
            if (scheme.equalsIgnoreCase(w)) {
                return true;
            }
        }
        fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_UN_SUPPORT_PARAM.code()));
        fail(bridgeCallback, String.valueOf(MiniAppErrorCode.ERR_UN_SUPPORT_PARAM.code()));
        return false;
    }


    private void launchScheme(Context context, String scheme) {
        launched = false;
        // An empty or null value is rejected before any parsing, with launched left false.
        if (TextUtils.isEmpty(scheme)) {
            fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_INPUT_PARAM.code()));
            fail(bridgeCallback, String.valueOf(MiniAppErrorCode.ERR_INPUT_PARAM.code()));
            return;
        }
        if (isSchemeAllowed(scheme)) {
            try {
                Intent launchIntent = new Intent();
                launchIntent.setData(Uri.parse(scheme));
                launchIntent.setAction(Intent.ACTION_VIEW);
                // If startActivity throws, for example because no activity can handle the URI, the
                // exception is logged, ERR_LAUNCH_APP is reported and launched stays false.
                context.startActivity(launchIntent);
                launched = true;
            } catch (Exception e) {
                Logger.e(API_NAME, e);
                fail(bridgeContext, String.valueOf(MiniAppErrorCode.ERR_LAUNCH_APP.code()));
                fail(bridgeCallback, String.valueOf(MiniAppErrorCode.ERR_LAUNCH_APP.code()));
            }
        }
    }


    @ActionFilter
    public void launchApp(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject param,
                          @BindingCallback BridgeCallback callback) {
        bridgeCallback = callback;
        bridgeContext = null;
        // The scheme is read from the request body and the launching context from the API
        // context's activity. The success reply goes directly to callback, which is the same
        // object just stored in bridgeCallback.
        launchScheme(apiContext.getActivity(), H5Utils.getString(param, "scheme"));
        if (launched) {
            callback.sendJSONResponse(BridgeResponse.SUCCESS.get());
        }
    }

    /**
     * method will be triggered when h5 app calls this api
     *
     * @param event   includes params and callback of method
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        if (!event.getAction().equals(API_NAME)) {
            return false;
        }
        bridgeContext = context;
        bridgeCallback = null;
        String scheme = H5Utils.getString(event.getParam(), "scheme");
        launchScheme(context.getActivity(), scheme);
        if (launched) {
            // On failure launchScheme has already answered through fail, so only success is sent
            // here. true is returned for every launchApp action, whether or not the launch
            // succeeded.
            context.sendBridgeResult(BridgeResponse.SUCCESS.get());
        }
        return true;
    }
}
