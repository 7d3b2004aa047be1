/*
 * Reads live-room feature switches and the speech page size from AguaEntry's dictionary under the
 * live_room namespace, each with a fallback supplied in code. It also wraps debug logging and
 * media tracing. The nested LiveRoomAgua annotation holds the key names and
 * LiveRoomAguaDefaultValue holds some fallbacks, both serving only as constant holders. Each
 * method defers to $ipChange when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.util;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class LiveRoomMenuUtils {

	private static transient IpChange $ipChange;

	
	public static final String TAG = "LIVE_MENU";

	
	public static boolean enableFixRefreshStuck() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88830")) {
			// The cast unboxes the dispatched result, so a null result would throw
			// NullPointerException.
			return (Boolean) ipChange.ipc$dispatch("88830", new Object[0]);
		} else {
			// The third argument is the fallback, here KEY_FIX_REFRESH_STUCK_ON, which is true. So
			// the refresh fix is on unless the dictionary turns it off.
			return AguaEntry.getInstance()
					.getDictValue(
							LiveRoomAgua.NAMESPACE,
							LiveRoomAgua.KEY_FIX_REFRESH_STUCK,
							LiveRoomAguaDefaultValue.KEY_FIX_REFRESH_STUCK_ON);
		}
	}

	
	public static boolean enableLiveRoomAlertProxyViewScroll() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88831")) {
			return (Boolean) ipChange.ipc$dispatch("88831", new Object[0]);
		} else {
			// The alert, comment-alert and speech-alert scroll switches all use a literal true
			// fallback and separate keys, so each popup can be toggled on its own.
			return AguaEntry.getInstance().getDictValue(
					LiveRoomAgua.NAMESPACE,
					LiveRoomAgua.LIVE_ROOM_ALERT_VIEW_ENABLE_SCROLL, true);
		}
	}

	
	public static boolean enableLiveRoomCommentAlertProxyViewScroll() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88832")) {
			return (Boolean) ipChange.ipc$dispatch("88832", new Object[0]);
		} else {
			return AguaEntry.getInstance().getDictValue(
					LiveRoomAgua.NAMESPACE,
					LiveRoomAgua.LIVE_ROOM_COMMENT_ALERT_VIEW_ENABLE_SCROLL,
					true);
		}
	}

	
	public static boolean enableLiveRoomSpeechAlertProxyViewScroll() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88833")) {
			return (Boolean) ipChange.ipc$dispatch("88833", new Object[0]);
		} else {
			return AguaEntry.getInstance().getDictValue(
					LiveRoomAgua.NAMESPACE,
					LiveRoomAgua.LIVE_ROOM_SPEECH_ALERT_VIEW_ENABLE_SCROLL,
					true);
		}
	}

	
	public static int getLiveSpeechRequestPageSize() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88834")) {
			return (Integer) ipChange.ipc$dispatch("88834", new Object[0]);
		} else {
			// Falls back to 10. The value is returned without range checks, so a zero or negative
			// dictionary entry reaches callers as it is.
			return AguaEntry.getInstance().getDictValue(
					LiveRoomAgua.NAMESPACE,
					LiveRoomAgua.KEY_SPEECH_PAGE_SIZE,
					LiveRoomAguaDefaultValue.SPEECH_PAGE_SIZE);
		}
	}

	public static void logDebug(String tag, String msg) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88835")) {
			ipChange.ipc$dispatch("88835", new Object[]{tag, msg});
		} else {
			// Logs through Logger.e, the error level, and only when Foundation.isDebug() is true.
			// Release builds print nothing.
			if (Foundation.isDebug()) {
				Logger.e(tag, msg);
			}
		}
	}

	public static void traceError(
			@NonNull String msg, @NonNull TOCTrackerMsgBean msgBean) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88836")) {
			ipChange.ipc$dispatch("88836", new Object[]{msg, msgBean});
		} else {
			TraceUtilsV2.mediaInfo(msg, msgBean);
		}
	}

	public static void traceInfo(
			@NonNull String msg, @NonNull TOCTrackerMsgBean msgBean) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88837")) {
			ipChange.ipc$dispatch("88837", new Object[]{msg, msgBean});
		} else {
			TraceUtilsV2.mediaInfo(msg, msgBean);
		}
	}

	/**
	 * Dictionary keys. NAMESPACE is the first argument of every getDictValue call above.
	 */
	@interface LiveRoomAgua {
		
		String NAMESPACE = "live_room";

		
		String KEY_FIX_REFRESH_STUCK = "fix_refresh_stuck";

		// 直播间评论弹窗View Scroll属性
		String LIVE_ROOM_COMMENT_ALERT_VIEW_ENABLE_SCROLL =
				"live_room_comment_alert_view_enable_scroll";

		// 直播间发言弹窗View Scroll属性
		String LIVE_ROOM_SPEECH_ALERT_VIEW_ENABLE_SCROLL =
				"live_room_speech_alert_view_enable_scroll";

		// 直播间提示框View Scroll属性
		String LIVE_ROOM_ALERT_VIEW_ENABLE_SCROLL =
				"live_room_alert_view_enable_scroll";

		// 每页拉取直播间发言的数量
		String KEY_SPEECH_PAGE_SIZE = "speech_page_size";

	}

	
	/**
	 * Fallback values for the two keys whose default is not written inline at the call site.
	 */
	@interface LiveRoomAguaDefaultValue {

		
		boolean KEY_FIX_REFRESH_STUCK_ON = true;

		int SPEECH_PAGE_SIZE = 10;
	}
}
