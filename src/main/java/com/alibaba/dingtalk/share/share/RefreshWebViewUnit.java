package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.uc.webview.export.WebView;

/**
 * Share unit that, when picked, opens the page's http(s) "target" parameter in the held WebView,
 * or reloads the current page if there is none.
 */
public class RefreshWebViewUnit extends DTBaseShareUnit {

	/** The UC webview */
	private WebView webView;

	/**
	 * Instantiates a new RefreshWebViewUnit from page
	 * 
	 * @param context
	 * @param refreshWebview
	 */
	public RefreshWebViewUnit(Context context, WebView refreshWebview) {
		super(context, ShareUnitInfoFactory.createRefreshInfo(context, null,
				0));
		webView = refreshWebview;
	}

	/**
	 * Instantiates a new RefreshWebViewUnit with custom message
	 * 
	 * @param context
	 * @param refreshWebview
	 * @param content
	 *            the custom message
	 */
	public RefreshWebViewUnit(Context context, WebView refreshWebview,
			String content) {
		super(context, ShareUnitInfoFactory.createRefreshInfo(context, content,
				0));
		webView = refreshWebview;
	}

	/**
	 * @see DTBaseShareUnit#clean()
	 */
	@Override
	public void clean() {

		super.clean();
		// Drops the WebView reference so this unit no longer keeps the page alive; a later share()
		// then does nothing beyond the base call.
		webView = null;
	}

	/**
	 * @see DTBaseShareUnit#share(ShareInfo)
	 */
	@Override
	public void share(ShareInfo shareinfo) {
		TraceUtils.trace("share", null,
				"[RefreshWebViewUnit] share clicked");

		super.share(shareinfo);
		// load the "target" url parameter if it is an http(s) url, otherwise reload the page
		if (webView != null) {
			String targetUrl = "";
			String url = webView.getUrl();
			targetUrl = UrlUtil.getParamVal(url, "target");
			// Only http and https targets are loaded; a blank, missing or other-scheme target
			// falls back to reloading the current page.
			if(!StringUtils.isBlank(targetUrl) && isHttpUrl(targetUrl)){
				webView.loadUrl(targetUrl);
			} else {
				webView.reload();
			}
		}
	}

	private static boolean isHttpUrl(String url) {
		// getScheme() is null for a relative string such as "a/b", and equalsIgnoreCase(null) is
		// false, so such values count as not http.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}
