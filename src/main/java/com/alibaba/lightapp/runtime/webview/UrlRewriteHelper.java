/*
 * Rewrites a URL through HttpDnsHelper, built from the application held by DingtalkBase;
 * rewriteDns is a static pass-through, forwarded to $ipChange when AndroidInstantRuntime supports
 * its id.
 */
package com.alibaba.lightapp.runtime.webview;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * url转换帮助类
 */
public class UrlRewriteHelper {
    private static transient IpChange $ipChange;

    public static String rewriteDns(String originUrl){
        if (AndroidInstantRuntime.support($ipChange, "77961")) {
            return (String)$ipChange
                .ipc$dispatch("77961", new Object[] {originUrl});
        } else {
            return HttpDnsHelper.getInstance(DingtalkBase.getInstance().getApplication()).rewriteUrl(originUrl);
        }
    }

}
