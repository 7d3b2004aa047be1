/*
 * Handles the navigateToNativePage bridge call, which arrives either as an intercepted H5 event or
 * as an annotated action, and sends a page-supplied path to the in-app navigator or to a common
 * web view. Each entry point stores its own reply channel in a field and clears the other one.
 * Both then call jumpToTarget, which reports failures on whichever channel is set. App-scheme
 * paths go straight to the navigator. Any other path is URL-decoded and must be an https URL whose
 * host passes isJumpAllowed.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.net.URLDecoder;

public class NavigatorToNativePlugin extends NebulaPlugin {

    public static final String API_JUMP_NATIVE = "navigateToNativePage";

    /**
     * Set only on the intercepted-H5 path and cleared on the action path, so a failure is sent on
     * exactly one channel.
     */
    private H5BridgeContext bridgeContext;
    /**
     * Set only on the action path. jumpToTarget nulls it after a failure, which keeps
     * navigateToNativePage from also sending a success.
     */
    private BridgeCallback callback;

    @Override
    public String getPluginEventName() {
        return API_JUMP_NATIVE;
    }

    /**
     * .alrebex.cn 域名直接通过
     * 不符合以上，从jump2NativeUrlWhiteList白名单中匹配
     */
    private boolean isJumpAllowed(String targetUrl) {
        // A URL without a host, or one that does not parse to a host, is rejected before any list
        // is consulted.
        String host = Uri.parse(targetUrl).getHost();
        if (StringUtil.isEmpty(host)) {
            return false;
        }
        // A host ending in the fixed suffix passes without the configured list; the leading dot
        // means the bare suffix domain itself does not match.
        if (host.endsWith(".alrebex.cn")) {
            return true;
        }
        String whiteList = MiniAppAguaConfigHelper.instance().getJump2NativeUrlWhiteList();
        if (StringUtil.isEmpty(whiteList)) {
            return false;
        }
        // The configured list is semicolon-separated and each entry must equal the host exactly.
        // For example, with "a.com;b.com", host "b.com" passes but "x.b.com" does not.
        String[] array = whiteList.split(";");
        if (CollectionUtil.isEmpty(array)) {
            return false;
        }
        for (String item : array) {
            if (host.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext h5Context) {
        String action = event.getAction();
        if (!API_JUMP_NATIVE.equals(action)) {
            return false;
        }
        // Clearing the other channel matters because the fields outlive a single call; a stale
        // callback would otherwise also get this request's failure.
        bridgeContext = h5Context;
        callback = null;
        JSONObject param = event.getParam();
        String path = H5Utils.getString(param, "path");
        jumpToTarget(h5Context.getActivity(), path);
        return true;
    }

    @ActionFilter
    public void navigateToNativePage(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject param, @BindingCallback BridgeCallback callback) {
        this.callback = callback;
        bridgeContext = null;
        String path = H5Utils.getString(param, "path");
        jumpToTarget(apiContext.getActivity(), path);
        if (this.callback != null) {
            callback.sendJSONResponse(BridgeResponse.SUCCESS.get());
        }
    }

    /**
     * Fails with invalid-param for an empty path and for a decoded path that is not https. An
     * https path whose host is not allowed fails with code "5". Only the non-null channel among
     * bridgeContext and callback receives the failure.
     */
    private void jumpToTarget(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            fail(bridgeContext, MiniAppErrorCode.ERR_INVALID_PARAM.code() + "");
            fail(callback, MiniAppErrorCode.ERR_INVALID_PARAM.code() + "");
            callback = null;
            return;
        }
        // Only these two URL schemes go to the navigator, undecoded and without any host check.
        if (path.startsWith("dtxuexi://") || path.startsWith("dingtalk://")) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(path);
        } else {
            // Decoding comes first so that a percent-encoded https URL, such as
            // "https%3A%2F%2F...", is recognised and its host checked.
            String url = URLDecoder.decode(path);
            if (url != null && url.startsWith("https://")) {
                if (!isJumpAllowed(url)) {
                    fail(bridgeContext, "5");
                    fail(callback, "5");
                    callback = null;
                    return;
                }
                Bundle args = new Bundle();
                args.putString("url", url);
                // The web view is opened with its options menu turned off.
                args.putBoolean("show_options_menu", false);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, args);
            } else {
                fail(bridgeContext, MiniAppErrorCode.ERR_INVALID_PARAM.code() + "");
                fail(callback, MiniAppErrorCode.ERR_INVALID_PARAM.code() + "");
                callback = null;
            }
        }
    }
}
