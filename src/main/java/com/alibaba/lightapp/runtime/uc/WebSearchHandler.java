/*
 * Handles the search action for text selected in a web page. With the config switch on, the page
 * host picks the target: a search-whitelist host opens in-app search, a dictionary-whitelist host
 * opens the dictionary mini app, and anything else is declined. Both targets get the text cut to
 * kwLenLimit and URL-encoded.
 */
package com.alibaba.lightapp.runtime.uc;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;

import java.util.List;

/**
 * 处理H5选中文案后跳转做text query的处理逻辑
 */
public class WebSearchHandler {
    private static transient IpChange $ipChange;

    /**
     * A host matches when it is listed exactly or the list holds "*". An empty host, a null list
     * or an empty list never matches.
     */
    private static boolean isHostInList(String currentHost, List<String> hostList) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75745") ? ((Boolean) ipChange.ipc$dispatch("75745", new Object[]{currentHost, hostList})).booleanValue() : !StringUtil.isEmpty(currentHost) && !CollectionUtil.isEmpty(hostList) && (hostList.contains(currentHost) || hostList.contains("*"));
    }

    @NonNull
    private static String trimSearchText(@NonNull String input, int kwLenLimit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75747")) {
            return (String) ipChange.ipc$dispatch("75747", new Object[]{input, Integer.valueOf(kwLenLimit)});
        }
        // A limit of 0 or less means no cut. For example, a limit of 5 turns "helloworld" into
        // "hello", and the cut text and its new length are logged.
        if (kwLenLimit > 0 && input.length() > kwLenLimit) {
            input = input.substring(0, kwLenLimit);
            TraceUtilsV2.webInfo("WebSearchHandler", TOCTrackerMsgBean.builder().setMsg(StringUtil.merge("trimSelectedText ", input, " " + input.length())).build());
        }
        return input;
    }

    /**
     * Returns true only when navigation was started. The search list is checked first, so a host
     * in both lists goes to in-app search.
     */
    public static boolean handle(@NonNull WebView webView, String input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75741")) {
            return ((Boolean) ipChange.ipc$dispatch("75741", new Object[]{webView, input})).booleanValue();
        }
        WebSearchAguaHelper.Config config = WebSearchAguaHelper.getConfig();
        if (!config.mainSwitch) {
            return false;
        }
        final String currentUrl = webView.getUrl();
        String hostFromUrl = URLUtil.getHostFromUrl(currentUrl);
        // Logs the raw input, its length and the page URL before null is replaced.
        TOCTrackerMsgBean msgBean = TOCTrackerMsgBean.builder().setMsg(StringUtil.merge(input, " ", input == null ? "" : input.length() + " ", currentUrl)).build();
        TraceUtilsV2.webInfo("WebSearchHandler", msgBean);
        // A null selection becomes empty, so a whitelisted host still navigates, but with an empty
        // query.
        if (input == null) {
            input = "";
        }
        if (isHostInList(hostFromUrl, config.searchHostWl)) {
            // 内搜
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // The text is encoded once because it is the last value of the search URL.
            navigator.from(webView.getContext()).to(String.format("exampleapp://appclient/page/search?query_type=1&source=web&query=%s", Uri.encode(trimSearchText(input, config.kwLenLimit))));
            return true;
        } else if (!isHostInList(hostFromUrl, config.dictHostWl)) {
            return false;
        } else {
            // 词典
            Navigator navigator2 = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // Encoded twice: the outer parse decodes the page value once and the inner page query
            // decodes it again, so & and = in the selected text cannot add parameters to either URL.
            navigator2.from(webView.getContext()).to(String.format("exampleapp://appclient/action/start_tiny_app?appId=YOUR_APP_ID&page=pages/detail/detail?entry=%s", Uri.encode(Uri.encode(trimSearchText(input, config.kwLenLimit)))));
            return true;
        }
    }
}
