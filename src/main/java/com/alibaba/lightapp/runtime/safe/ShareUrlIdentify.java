/*
 * Decides whether web page sharing may go ahead, and maps share tokens back to URLs, through the
 * remote OpenShareService. remoteCheckShare runs local checks (config switch, host check, white
 * list, connectivity) before asking the server, and reports through OnShareIdentifyCallback.
 * getShareToken and getUrlByToken wrap the share and back calls and report through their own
 * callbacks. These methods read the "web_share_control" config, and remote results arrive
 * asynchronously, so callers must act inside the callbacks rather than after the call returns.
 */
package com.alibaba.lightapp.runtime.safe;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.rlog.RLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUrlIdentify {
    /**
     * Error type passed to onDeny when remoteCheckShare finds no network, distinct from server
     * status codes and from "-1" for exceptions.
     */
    public static final String NET_DIS_CONNECTED = "-2";

    /**
     * Compares the URL's host for exact equality with each entry of the config's
     * "share_white_list"; an empty or absent array falls back to a built-in one-domain list. A
     * subdomain of a listed domain does not match. Any throwable raised while reading the config
     * or comparing is logged, and the result is false.
     */
    private static boolean isInShareWhiteList(String currentUrl) {

        try {
            JSONObject config = AguaEntry.getInstance().getValue("web_share_control", JSONObject.class);
            JSONArray whiteDomains = config.optJSONArray("share_white_list");
            if (whiteDomains == null || whiteDomains.length() == 0) {
                whiteDomains = new JSONArray("[\"share-partner.example\"]");
            }
            if (whiteDomains != null && whiteDomains.length() > 0) {
                for (int index = 0; index < whiteDomains.length(); index++) {
                    String whiteDomain = whiteDomains.optString(index);
                    if (TextUtils.equals(URLUtil.getHostFromUrl(currentUrl), whiteDomain)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            RLog.e("H5", "share", "white list error:" + t.getMessage());
        }
        return false;
    }

    /**
     * Reads the "enable" flag from the same config dictionary, defaulting to true when no value is
     * set; when false, remoteCheckShare allows everything and getUrlByToken returns "".
     */
    public static boolean enable() {
        return AguaEntry.getInstance().getDictValue("web_share_control", "enable", Boolean.TRUE).booleanValue();
    }

    /**
     * Does not consult enable(). The callback gets "" plus a code on failure: the RPC error code
     * on error, the status when it is not "0", and "-1" on exception. Status "0" without a data
     * object also yields "", so callers should test the token for emptiness, not only the status.
     */
    public static void getShareToken(final ShareRemoteParams shareParams, final OnShareTokenCallback callback) {
        LwpServiceProxy.get(OpenShareService.class).share(shareParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(Error error) {
                RLog.e("H5", "share", "get token error:" + error);
                callback.onShare2Token("", error.getErrorCode());
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                try {
                    String status = response.getResult().optString("status");
                    if (TextUtils.equals(status, "0")) {
                        JSONObject data = response.getResult().optJSONObject("data");
                        if (data == null) {
                            callback.onShare2Token("", status);
                            return;
                        }
                        String tokenId = data.optString("token");
                        callback.onShare2Token(tokenId, status);
                    } else {
                        RLog.e("H5", "share", "get token illegal:" + status);
                        callback.onShare2Token("", status);
                    }
                } catch (Throwable t) {
                    RLog.e("H5", "share", "get token exception:" + t.getMessage());
                    callback.onShare2Token("", "-1");
                    // The callback is told of the failure before the assertion hook runs, so it is
                    // not left waiting.
                    AssertUtil.fail(t);
                }
            }
        });
    }

    /**
     * Delivers "" when sharing is disabled, on any error or exception, or when the response lacks
     * data, so an empty string means no URL. Data without a "url" key also gives "", since
     * optString returns the empty string.
     */
    public static void getUrlByToken(final String tokenId, final OnTokenCheckCallback callback) {
        if (!ShareUrlIdentify.enable()) {
            callback.onTokenTransfer("");
            return;
        }

        ShareCallbackTokenParams queryParams = new ShareCallbackTokenParams(tokenId);
        LwpServiceProxy.get(OpenShareService.class).back(queryParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(Error error) {
                RLog.e("H5", "share-callback", "token error:" + error);
                callback.onTokenTransfer("");
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                try {
                    JSONObject data = response.getResult().optJSONObject("data");
                    if (data == null) {
                        callback.onTokenTransfer("");
                        return;
                    }
                    String currentUrl = data.optString("url");
                    callback.onTokenTransfer(currentUrl);
                    RLog.i("H5", "share", "share callback:" + tokenId + " url:" + currentUrl);
                } catch (Throwable t) {
                    RLog.e("H5", "share-callback", "token exception:" + t.getMessage());
                    callback.onTokenTransfer("");
                    AssertUtil.fail(t);
                }
            }
        });
    }

    /**
     * Local checks run in a fixed order, and each one short-circuits with onAllow: disabled
     * config, then a host accepted by UrlUtil.isRealXuexiHost, then the white list. Only after
     * them is a network required, and offline yields onDeny with NET_DIS_CONNECTED. Otherwise the
     * server decides: status "0" allows, and any other status denies with that status as the error
     * type.
     */
    public static void remoteCheckShare(final ShareRemoteParams shareParams, final OnShareIdentifyCallback callback) {
        if (!ShareUrlIdentify.enable()) {
            callback.onAllow();
            return;
        }
        if (UrlUtil.isRealXuexiHost(shareParams.url)) {
            callback.onAllow();
            return;
        }

        if (ShareUrlIdentify.isInShareWhiteList(shareParams.url)) {
            RLog.i("H5", "share", "share with token in white:" + shareParams.url);
            callback.onAllow();
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            callback.onDeny(NET_DIS_CONNECTED, "network is not connected");
            return;
        }
        LwpServiceProxy.get(OpenShareService.class).share(shareParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(Error error) {
                RLog.e("H5", "share", "share with token error:" + error);
                callback.onDeny(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                try {
                    String status = response.getResult().optString("status");
                    if (TextUtils.equals(status, "0")) {
                        callback.onAllow();
                    } else {
                        RLog.e("H5", "share", "share with token illegal:" + status);
                        callback.onDeny(status, "share fail");
                    }
                } catch (Throwable t) {
                    RLog.e("H5", "share", "share with token exception:" + t.getMessage());
                    // An unreadable response denies with "-1" instead of allowing, and the
                    // assertion hook runs after the callback.
                    callback.onDeny("-1", t.getMessage());
                    AssertUtil.fail(t);
                }
            }
        });
    }


    /**
     * errType is NET_DIS_CONNECTED, an RPC error code, a server status or "-1".
     */
    public interface OnShareIdentifyCallback {
        void onAllow();

        void onDeny(String errType, String errMsg);
    }

    /**
     * tokenId is "" whenever no token was obtained; errType is "0" on success, otherwise the
     * failure code.
     */
    public interface OnShareTokenCallback {
        void onShare2Token(String tokenId, String errType);
    }

    public interface OnTokenCheckCallback {
        void onTokenTransfer(String currentUrl);
    }

}
