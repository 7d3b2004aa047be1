/*
 * Builds the x5-cookies header value from the WebView cookie store, keeping only configured
 * cookies and Base64-encoding their values.
 */
package cn.alrebex.trafficsecurity.baxia;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import cn.alrebex.trafficsecurity.TrafficConfig;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class BxCookies {
    /**
     * 获取 X5-client 需要的 x5-cookies
     */
    public static String getX5Cookies(TrafficConfig trafficConfig, String cookieApi) {
        try {
            String cookies = CookieManager.getInstance().getCookie(cookieApi);
            if (!TextUtils.isEmpty(cookies)) {
                String[] wuaCookies = cookies.split(";");
                // 只保留配置匹配的 cookie
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                for (String cookieItem : wuaCookies) {
                    if (!TextUtils.isEmpty(cookieItem)) {
                        // Items with no '=' or starting with '=' skip the name check and are
                        // appended unchanged. The name passed to match keeps any space that
                        // followed the previous ';'.
                        int pos = cookieItem.indexOf("=");
                        if (pos > 0 && pos + 1 <= cookieItem.length()) {
                            String cookiesValue = cookieItem.substring(pos + 1);
                            // value 做 base64 编码
                            if (trafficConfig.match(cookieItem.substring(0, pos))) {
                                if (!TextUtils.isEmpty(cookiesValue)) {
                                    // Base64.DEFAULT ends its output with a newline, which the
                                    // removal below deletes. For example, if the config matches
                                    // x5sec, "x5sec=ab" becomes "x5sec=YWI=" plus a newline, and
                                    // ends up as "x5sec=YWI=;".
                                    cookieItem = cookieItem.substring(0, pos + 1) + Base64.encodeToString(cookiesValue.getBytes(), Base64.DEFAULT);
                                }
                            } else {
                                continue;
                            }
                        }
                        builder.append(cookieItem).append(";"); // 拼接对应cookies
                    }
                }
                // Deletes every whitespace character and every '*', which includes the spaces
                // after each ';' and the Base64 line breaks.
                String encodeCookies = builder.toString().replaceAll("[\\s*\t\n\r]", "");
                if (!encodeCookies.contains("x5sec")) {
                    TraceUtils.trace("baxia", "BxCookies", "[BXManager] getX5Cookies: no key x5sec");
                }
                TraceUtils.trace("baxia", "BxCookies", "[BXManager] getX5Cookies: " + encodeCookies);
                return encodeCookies;
            }
        } catch (Exception ex) {
            TraceUtils.trace("baxia", "BxCookies", String.format("[BXManager] getX5Cookies fail:%s ", ex.getMessage()));
        }
        return null;
    }
}
