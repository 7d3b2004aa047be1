/*
 * Throttles a page's cookie refresh action and hands accepted calls to the cookie facade. refresh
 * asks isValidRefresh whether more than five seconds have passed since the last accepted call,
 * then picks the target URL and starts the refresh. The facade's callback later answers the page
 * by callback id. The only shared state is the last accepted time, which isValidRefresh both reads
 * and updates.
 */
package com.alibaba.lightapp.runtime.plugin.runtime;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.Utils;

import unnamed.CookieCallbacks;
import unnamed.CookieFacade;

/**
 * Cookie授权逻辑
 */
public class AuthorizeCookie extends Plugin {
    /**
     * 两次触发的时间间隔(毫秒)
     */
    private static final long REFRESH_TIME_STAMP = 5000L;

    /**
     * 上次触发的时间(毫秒)
     */
    private long mLastRefreshTime;
    @PluginAction(async = true)
    public ActionResponse refresh(final ActionRequest req) {
        ActionResponse response;
        if (!isValidRefresh()) {
            response = new ActionResponse(ActionResponse.Status.ERROR, "frequently refresh");
        } else {
            String url;
            // If the calling page's URL passes Utils.urlEndsWithDingtalk, the URL to refresh comes
            // from the "url" argument; otherwise the page's own URL is used.
            if (Utils.urlEndsWithDingtalk(req.url)) {
                url = req.args.optString("url");
            } else {
                url = req.url;
            }
            CookieFacade.Holder.instance.refresh(url, new CookieCallbacks.RefreshCallback() {
                @Override
                public void onSuccess(String uidTokenCookie) {
                    success(req.callbackId);
                }

                @Override
                public void onFail(String code, String reason) {
                    fail("authorizeCookie.refresh fail", req.callbackId);
                    console().error("authorizeCookie.refresh fail");
                }
            });
            // Returns at once; the page's actual result arrives through success or fail in the
            // callback.
            response = ActionResponse.furtherResponse();
        }
        return response;
    }

    /**
     * 是否是有效的刷新事件
     * @return true：有效刷新
     */
    private boolean isValidRefresh() {
        long currentTime = System.currentTimeMillis();
        boolean result;
        // The comparison is strict, so a call exactly 5000 ms after the last accepted one is
        // rejected. Only accepted calls move the timestamp. With the field's initial zero, the
        // first call is always accepted.
        if (currentTime - mLastRefreshTime > REFRESH_TIME_STAMP) {
            mLastRefreshTime = currentTime;
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
