/*
 * Derives an article's data script URL from its page URL and item type, moves prefetched page HTML
 * and data into NSRCache, and turns a cached pair into WebView content. The prefetch side calls
 * buildDataJsPath to schedule downloads. loadNsrContentAndData later takes both prefetched
 * responses from PreFetcher on a background thread and stores them through the NSRCache setters.
 * buildNsrContent then consumes the entry. Every entry point is gated by NsrConfig.
 */
package com.alibaba.android.uc.business.feeds.prefetch.nsr;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.base.WebViewNsrHtmlContent;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.net.mime.MimeUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.prefetcher.kotlin.PreFetcher;
import com.calteno.open.prefetcher.kotlin.PreResponse;
import com.calteno.open.prefetcher.kotlin.TargetRequest;
import com.calteno.open.rlog.RLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebNSRSource {
    /**
     * Marks an unknown item type, which buildDataJsPath rejects.
     */
    public static int DEFAULT_ITEM_TYPE = -1;
    public static String AGUA_ITEM_ID_TAG = "<agua_str_item_id>";

    /**
     * Returns "" on any rejection. For a supported page whose item_id is 42, the template's
     * "<agua_str_item_id>" becomes "42". If a cdn parameter is present, the decoded cdn value and
     * the last two labels of the page host are put in front of the template first.
     */
    public static String buildDataJsPath(String indexUrl, int itemType) {
        if (TextUtils.isEmpty(indexUrl) || itemType == DEFAULT_ITEM_TYPE) {
            return "";
        }
        String realJsPath = "";
        try {
            if (!NsrConfig.supportNsr(indexUrl, String.valueOf(itemType))) {
                return "";
            }
            String itemID = URLUtil.getQueryParameter(indexUrl, "item_id");
            String realDataJsPathFormat = NsrConfig.nsrConfig().dataJsPathFormat(String.valueOf(itemType));
            if (TextUtils.isEmpty(itemID) || TextUtils.isEmpty(realDataJsPathFormat)) {
                return "";
            }
            String cdn = URLUtil.getQueryParameter(indexUrl, "cdn");
            String cdnDomain = null;
            if (!TextUtils.isEmpty(cdn)) {
                // The host needs at least three labels: a host with labels a, b and c gives the
                // domain "b.c", while a two-label host gives "".
                java.util.List<String> domains = Arrays.asList(URLUtil.getHostFromUrl(indexUrl).split("\\."));
                String domain;
                if (domains.size() >= 3) {
                    domain = StringUtil.join(domains.subList(domains.size() - 2, domains.size()), ".");
                } else {
                    return "";
                }
                cdnDomain = domain;
                realDataJsPathFormat = Uri.decode(cdn) + domain + realDataJsPathFormat;
            }
            String jsPath = realDataJsPathFormat.replace(AGUA_ITEM_ID_TAG, itemID);
            // Without a cdn value, this rejects templates that are not absolute http or https
            // URLs. With one, it rejects a cdn prefix that does not form such a URL.
            if (!jsPath.startsWith("http")) {
                return "";
            }
            // When a cdn value was used, the final host must equal the page's two-label domain or
            // end with "." plus it, so the prefix cannot move the script to an unrelated host.
            if (cdnDomain != null && !hostInDomain(jsPath, cdnDomain)) {
                return "";
            }
            realJsPath = jsPath;
        } catch (Exception e) {
            // realJsPath is still "" whenever an exception reaches here, so failures return "".
            AssertUtil.fail(e);
            return realJsPath;
        }
        return realJsPath;
    }

    /**
     * The comparison is case-insensitive. The leading "." means a host like "xb.c" does not count
     * as inside "b.c". A missing or unparsable host returns false.
     */
    private static boolean hostInDomain(String url, String domain) {
        try {
            String host = new URI(url).getHost();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            String lowerDomain = domain.toLowerCase(Locale.ROOT);
            return host.equals(lowerDomain) || host.endsWith("." + lowerDomain);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Nullable
    public static WebViewNsrHtmlContent buildNsrContent(String indexPageUrl) {
        try {
            if (!NsrConfig.enable()) {
                return null;
            }

            if (!NsrConfig.nsrConfig().pageSupportNSRFromConfig(indexPageUrl)) {
                return null;
            }

            String nsrCache = NSRCache.buildNsrCache(indexPageUrl);

            if (!TextUtils.isEmpty(nsrCache)) {
                WebViewNsrHtmlContent content = new WebViewNsrHtmlContent();
                content.baseUrl = indexPageUrl;
                content.data = nsrCache;
                // The MIME type is taken from the page URL; the encoding is fixed to utf-8, and
                // the page URL serves as both the base and the history URL.
                content.mimeType = MimeUtil.getInstance().getMimeTypeFromUrl(indexPageUrl);
                content.encoding = "utf-8";
                content.historyUrl = indexPageUrl;
                RLog.i("prefetch", "nsr", "nsr build :" + indexPageUrl);
                return content;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    public static void clean() {
        NSRCache.clean();
    }

    /**
     * The try block covers only the check and the scheduling; exceptions thrown inside the
     * runnable are not caught here.
     */
    public static void loadNsrContentAndData(String indexPageUrl, Map<String, Object> extras) {
        try {
            if (!NsrConfig.enable()) {
                return;
            }
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The card is looked up in extras under a fixed key, and its item type is kept
                    // as a string. If there is no card, itemID stays null and supportNsr refuses.
                    Object data = extras.get("A9165258893D3E905956C6091D4A34F6");
                    String itemID = null;
                    if (data instanceof AbstractCardData) {
                        itemID = "" + ((AbstractCardData) data).getItem_type();
                    }

                    if (!NsrConfig.supportNsr(indexPageUrl, itemID)) {
                        RLog.d("prefetch", "nsr", "not support on " + itemID + " " + indexPageUrl);
                        return;
                    }
                    TargetRequest indexPageReq = new TargetRequest(indexPageUrl, null);
                    Map<String, String> attr = new HashMap<>();
                    attr.put("page", indexPageUrl);
                    indexPageReq.setAttrs(attr);
                    // takePreRequest yields null when nothing was prefetched for this page, and
                    // then nothing is cached.
                    PreResponse response = PreFetcher.Companion.getInstance().takePreRequest(indexPageReq);

                    if (response != null) {
                        if (response.getCacheEntry() != null && response.getCacheEntry().getStream() != null) {
                            byte[] htmlData = IOUtil.readBytes(response.getCacheEntry().getStream());

                            // The HTML is stored before the data is looked up, so an entry can
                            // hold HTML alone. Such an entry has no expiry, and buildNsrCache
                            // discards it.
                            NSRCache.setPreMainDocCache(indexPageUrl, new String(htmlData));


                            // A null or non-numeric itemID parses to DEFAULT_ITEM_TYPE, which
                            // buildDataJsPath rejects.
                            String dataJSonPath = WebNSRSource.buildDataJsPath(indexPageUrl, StringUtil.parseInt(itemID, WebNSRSource.DEFAULT_ITEM_TYPE));

                            if (!TextUtils.isEmpty(dataJSonPath)) {
                                TargetRequest jsDataReq = new TargetRequest(dataJSonPath, null);
                                Map<String, String> dataAttr = new HashMap<>();
                                dataAttr.put("page", indexPageUrl);
                                jsDataReq.setAttrs(dataAttr);
                                PreResponse dataResponse = PreFetcher.Companion.getInstance().takePreRequest(jsDataReq);
                                if (dataResponse != null && dataResponse.getCacheEntry() != null && dataResponse.getCacheEntry().getStream() != null) {
                                    byte[] data2 = IOUtil.readBytes(dataResponse.getCacheEntry().getStream());
                                    // This sets the entry's expiry, making the page usable until
                                    // mem_max_age seconds have passed.
                                    NSRCache.setPreDataCache(indexPageUrl, dataJSonPath, new String(data2));
                                    RLog.i("prefetch", "nsr", "ready on " + itemID + " " + indexPageUrl);
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
