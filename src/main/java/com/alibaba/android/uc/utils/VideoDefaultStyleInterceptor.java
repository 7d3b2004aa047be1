/*
 * Rewrites an incoming H5 article URL into the app's immersive video page URI when remote config
 * allows it, and returns an empty string in every other case. intercept checks the URL first: it
 * must not be a jump-model schema, must carry art_id or item_id, must have study_style_id equal to
 * video_default, and must use a host from the configured domain list. appendQueryParams then
 * copies the source query onto the page URI, dropping the keys listed as useless, and finally cid
 * and itemId are forced on. Every switch and list is read from the listen_video_config dictionary
 * on each call, with built-in defaults when a key is absent.
 */
package com.alibaba.android.uc.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VideoDefaultStyleInterceptor {
	/**
	 * When this hook is set and supports a method key, that method forwards its arguments to the
	 * hook and skips its own body.
	 */
	private static transient IpChange $ipChange;

	/**
	 * Copies each query key of srcUri onto originUrl unless the key is in the useless-parameter
	 * set; a null set copies every key. Keys come from a set, so a repeated key is written once,
	 * with the value Uri.getQueryParameter picks for it. An empty query returns originUrl
	 * unchanged.
	 */
	private static String appendQueryParams(Uri srcUri, String originUrl) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100243")) {
			return (String) ipChange.ipc$dispatch("100243", new Object[] { srcUri, originUrl });
		}
		Set<String> queryParameterNames = srcUri.getQueryParameterNames();
		if (!CollectionUtil.isEmpty(queryParameterNames)) {
			Iterator<String> it = queryParameterNames.iterator();
			Set<String> uselessTransParams = getUselessTransParams();
			while (it.hasNext()) {
				String next = it.next();
				if (uselessTransParams == null || !uselessTransParams.contains(next)) {
					originUrl = URLUtil.addParamFromUrlForce(originUrl, next, srcUri.getQueryParameter(next));
				}
			}
		}
		return originUrl;
	}

	private static boolean isInterceptorEnabled() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100244")) {
			return ((Boolean) ipChange.ipc$dispatch("100244", new Object[0])).booleanValue();
		}
		// Defaults to true when the dictionary has no enable_interceptor_url entry, so the rewrite
		// stays on unless config turns it off.
		return AguaEntry.getInstance().getDictValue("listen_video_config", "enable_interceptor_url", Boolean.TRUE).booleanValue();
	}

	private static List<String> getVideoH5PageDomains() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100245")) {
			return (List) ipChange.ipc$dispatch("100245", new Object[0]);
		}
		String dictValue = AguaEntry.getInstance().getDictValue("listen_video_config", "video_h5_page_domains", "");
		// A missing or empty entry falls back to a built-in list chosen by environment: the first
		// list when the app runs in release mode or the contact dev mode is online, the second
		// list otherwise.
		if (StringUtil.isEmpty(dictValue)) {
			dictValue = (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE || InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE) ? "[content.portal.example]" : "[pre-content.staging.example]";
		}
		// Parses JSON array text into the list of host strings that intercept compares against
		// URLUtil.getHostFromUrl.
		return (List) GsonUtil.parse(dictValue, new TypeToken<List<String>>() {
		}.getType());
	}

	private static Set<String> getUselessTransParams() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100246")) {
			return (Set) ipChange.ipc$dispatch("100246", new Object[0]);
		}
		// Without a dictionary entry, the default names art_id, item_id and study_style_id, the
		// keys intercept reads or replaces itself, so they are not copied onto the target URI.
		return (Set) GsonUtil.parse(AguaEntry.getInstance().getDictValue("listen_video_config", "video_h5_page_useless_trans_params", "[art_id,item_id,study_style_id]"), new TypeToken<Set<String>>() {
		}.getType());
	}

	public static String intercept(String url) {
		// The empty string serves both as the no-rewrite result and as the default cid value.
		String str2 = "";
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100247")) {
			return (String) ipChange.ipc$dispatch("100247", new Object[]{url});
		} else if (!isInterceptorEnabled()) {
			return str2;
		} else {
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			if (!TextUtils.isEmpty(STSchemaJumpModelHandler.getJumpModelSchema(url))) {
				return "";
			}
			// art_id takes priority; item_id is read only when art_id is missing or empty.
			String queryParameter = URLUtil.getQueryParameter(url, "art_id");
			if (TextUtils.isEmpty(queryParameter)) {
				queryParameter = URLUtil.getQueryParameter(url, "item_id");
			}
			if (!TextUtils.isEmpty(queryParameter)) {
				if (!TextUtils.equals("video_default", URLUtil.getQueryParameter(url, "study_style_id"))) {
					return "";
				}
				if (!getVideoH5PageDomains().contains(URLUtil.getHostFromUrl(url))) {
					return "";
				}
				String appendQueryParams = appendQueryParams(Uri.parse(url), Uri.parse("demoapp://appclient/page/immersive_play_v2").toString());
				String queryParameter2 = URLUtil.getQueryParameter(url, "cid");
				if (!TextUtils.isEmpty(queryParameter2)) {
					str2 = queryParameter2;
				}
				// cid is forced with an empty value when the source has none; itemId carries the
				// art_id or item_id value found above.
				return URLUtil.addParamFromUrlForce(URLUtil.addParamFromUrlForce(appendQueryParams, "cid", str2), "itemId", queryParameter);
			}
			return "";
		}
	}
}
