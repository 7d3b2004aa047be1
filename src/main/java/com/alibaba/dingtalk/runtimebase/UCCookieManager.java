/*
 * Writes an accessToken cookie and a deviceId cookie for a URL into the UC WebView CookieManager,
 * skipping empty or null URLs and swallowing any failure.
 */
package com.alibaba.dingtalk.runtimebase;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.CookieManager;

public class UCCookieManager {
    private static transient IpChange $ipChange;

    public static void setUCCookieWithAccessToken(String url, String accessToken, String deviceId) {
        if( AndroidInstantRuntime.support($ipChange,"9314")){
             $ipChange.ipc$dispatch("9314",new Object[]{url,accessToken,deviceId});
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager != null) {
                    String tokenCookie = StringUtils.getAppendString("accessToken", "=", accessToken, ";");
                    // secure is added as an attribute of the accessToken cookie, only when
                    // AndTools.enableCookieSecure(url) allows it.
                    if (AndTools.enableCookieSecure(url)) {
                        tokenCookie = StringUtils.getAppendString(tokenCookie, " secure;");
                    }
                    // Two separate setCookie calls on the same url keep the optional secure
                    // attribute on the token cookie only; the deviceId cookie never gets it.
                    cookieManager.setCookie(url, tokenCookie);
                    cookieManager.setCookie(url, StringUtils.getAppendString("deviceId", "=", deviceId, ";"));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
