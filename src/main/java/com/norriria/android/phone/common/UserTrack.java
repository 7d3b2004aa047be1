/*
 * Static helpers that record tracking hits for button clicks, page opens and generic events. The
 * shorter overloads of each kind pad missing parameters with empty strings and forward to one full
 * method. That method does nothing when seedId is empty. Otherwise it sends either a UTAnalytics
 * custom hit with the "mayi_" prefix and a per-kind event id, or a TrackBehavior through
 * TrackerManager, depending on ALI_TRACKER. Errors go to the TrackerManager monitor, and
 * openPageWithSpmId always takes the TrackerManager route.
 */
package com.norriria.android.phone.common;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

import unnamed.TrackBehavior;
import unnamed.TrackerManager;

/**
 * 埋点
 */
public class UserTrack {
	
	/**
	 * 用来区分UT 埋点和 TrackerManager 埋点
	 */
	private static boolean ALI_TRACKER = true;
	
	/**
	 * 按钮点击埋点
	 * @param seedId 种子Id
	 */
	public static void trackClick(String seedId) {
		trackClick(seedId, "", "", "");
	}
	
	/**
	 * 按钮点击埋点
	 * @param seedId 种子Id
	 * @param param1
	 */
	public static void trackClick(String seedId, String param1) {
		trackClick(seedId, param1, "", "");
	}
	
	/**
	 * 按钮点击埋点
	 * @param seedId 种子Id
	 * @param param1
	 * @param param2
	 */
	public static void trackClick(String seedId, String param1, String param2) {
		trackClick(seedId, param1, param2, "");
	}
	/**
	 * 按钮点击埋点
	 * @param seedId 种子Id
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param extra 成对的 key、value
	 */
	public static void trackClick(String seedId, String param1, String param2, String param3, String ... extra) {
		// A null or empty seedId sends nothing. param1 and param2 go straight into the builder's
		// fixed slots, while a non-empty param3 is carried in the args map under "extra3".
		if (!TextUtils.isEmpty(seedId)) {
			if (ALI_TRACKER) {
				Map<String, String> args = new HashMap<String, String>();
				if (!TextUtils.isEmpty(param3)) {
					args.put("extra3", param3);
				}

				// extra is read as key, value pairs, and an odd trailing key has no partner and is
				// dropped. E.g. {"a","1","b"} adds only a=1, because at i=2 the check 3 < 3 fails.
				for (int i = 0; i + 1 < extra.length; i+=2) {
					// A pair whose key or value is empty is skipped. A repeated key, or one equal
					// to "extra3", replaces the earlier value in the map.
					if (!TextUtils.isEmpty(extra[i]) && !TextUtils.isEmpty(extra[i + 1])) {
						args.put(extra[i], extra[i + 1]);
					}
				}
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("mayi_", 65021, seedId, param1, param2, args);
				UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
			} else {
				// On this route only non-empty params are copied onto the behaviour, and the extra
				// pairs are not sent.
				TrackBehavior behavor = new TrackBehavior();
				behavor.seedId = seedId; 
				if (!TextUtils.isEmpty(param1)) {
					behavor.param1 = param1;
				}
				if (!TextUtils.isEmpty(param2)) {
					behavor.param2 = param2;
				}
				if (!TextUtils.isEmpty(param3)) {
					behavor.param3 = param3;
				}
				TrackerManager.getInstance().sendClick(behavor);
			}
		}
	}
	
	public static void openPage(String seedId) {
		openPage(seedId, "", "", "");
	}
	public static void openPage(String seedId, String param1) {
		openPage(seedId, param1, "", "");
	}
	public static void openPage(String seedId, String param1, String param2) {
		openPage(seedId, param1, param2, "");
	}
	public static void openPage(String seedId, String param1, String param2, String param3) {
		if (!TextUtils.isEmpty(seedId)) {
			if (ALI_TRACKER) {
				// Same hit layout as trackClick, but with its own event id and no extra pairs.
				Map<String, String> args = new HashMap<String, String>();
				if (!TextUtils.isEmpty(param3)) {
					args.put("extra3", param3);
				}
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("mayi_", 65026, seedId, param1, param2, args);
				UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
			} else {
				TrackBehavior behavor = new TrackBehavior();
				behavor.seedId = seedId; 
				if (!TextUtils.isEmpty(param1)) {
					behavor.param1 = param1;
				}
				if (!TextUtils.isEmpty(param2)) {
					behavor.param2 = param2;
				}
				if (!TextUtils.isEmpty(param3)) {
					behavor.param3 = param3;
				}
				TrackerManager.getInstance().sendPageOpen(behavor);
			}
		}
	}
	
	public static void event(String seedId) {
		event(seedId, "", "", "");
	}
	public static void event(String seedId, String param1, String param2, String param3) {
		event(seedId, param1, param2, param3, "", "");
	}
	public static void event(String seedId, String param1, String param2, String param3, String extParamKey, String extParamValue) {
		if (!TextUtils.isEmpty(seedId)) {
			if (ALI_TRACKER) {
				Map<String, String> args = new HashMap<String, String>();
				if (!TextUtils.isEmpty(param3)) {
					args.put("extra3", param3);
				}
				// Only the value is checked on this route, whereas the TrackerManager route below
				// adds the extension only when key and value are both non-empty.
				if (!TextUtils.isEmpty(extParamValue)) {
					args.put(extParamKey, extParamValue);
				}
				
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("mayi_", 65027, seedId, param1, param2, args);
				UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
			} else {
				TrackBehavior behavor = new TrackBehavior();
				behavor.seedId = seedId; 
				if (!TextUtils.isEmpty(param1)) {
					behavor.param1 = param1;
				}
				if (!TextUtils.isEmpty(param2)) {
					behavor.param2 = param2;
				}
				if (!TextUtils.isEmpty(param3)) {
					behavor.param3 = param3;
				}
				if (!TextUtils.isEmpty(extParamKey) && !TextUtils.isEmpty(extParamValue)) {
					behavor.addExtParam(extParamKey, extParamValue);
				}
				// The event is sent with null as the first argument and the behaviour as the
				// second.
				TrackerManager.getInstance().sendEvent(null, behavor);
			}
		}
	}
	
	public static void error(String error) {
		// The message is wrapped in a new RuntimeException because the monitor takes a Throwable,
		// so the reported stack trace points at this call.
		TrackerManager.getMonitor().reportError(ExceptionID.MONITORPOINT_CLIENTSERR, new RuntimeException(error));
	}
	
	public static void error(Throwable error) {
		TrackerManager.getMonitor().reportError(ExceptionID.MONITORPOINT_CLIENTSERR, error);
	}
	
	/**
	 * 进入页面时埋点
	 * @param seedId
	 */
	public static void openPageWithSpmId(String seedId) {
		if (!TextUtils.isEmpty(seedId)) {
			TrackBehavior behavor = new TrackBehavior();
			behavor.seedId = seedId;
			// spmId is set to the same value as seedId, and this method sends through
			// TrackerManager whatever ALI_TRACKER holds.
			behavor.spmId = seedId;
			TrackerManager.getInstance().sendPageOpen(behavor);
		}
	}
}
