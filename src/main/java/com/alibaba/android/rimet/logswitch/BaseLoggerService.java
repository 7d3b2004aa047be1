/*
 * Base service that receives log-switch intents. Each start carries up to two string extras, one
 * for UT logging and one for ACCS logging. A UT value of "1" or "0" turns Logger debug output on
 * or off, also calling setUtLogEnabled. ACCS values are only written to logcat and traced. Missing
 * extras or other values change nothing.
 */
package com.alibaba.android.rimet.logswitch;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseLoggerService extends Service {
	private static transient /* synthetic */ IpChange $ipChange;
	private Handler handler;

	@Override
	public void onCreate() {
		if (AndroidInstantRuntime.support($ipChange,"44338")) {
			$ipChange.ipc$dispatch("44338", new Object[]{this});
			return;
		}
		super.onCreate();
		handler = new Handler();
		Log.e("channellog", "channellog onCreate");
	}

	@Override
	public void onDestroy() {
		if (AndroidInstantRuntime.support($ipChange,"44343")) {
			$ipChange.ipc$dispatch("44343", new Object[]{this});
			return;
		}
		Log.e("channellog", "channellog onDestroy");
		TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] onDestroy", "base");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (AndroidInstantRuntime.support($ipChange,"44258")) {
			return ((IBinder)$ipChange.ipc$dispatch("44258", new Object[]{this, intent}));
		}
		// Returning null makes this a start-only service that cannot be bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AndroidInstantRuntime.support($ipChange,"44347")) {
			return ((Integer)$ipChange.ipc$dispatch("44347", new Object[]{this, intent, flags, startId}));
		}
		// A sticky restart can deliver a null intent, which is then ignored.
		if (null != intent) {
			String utLog = intent.getStringExtra(LogConst.INTENT_KEY_OPEN_UT_LOG);
			String accsLog = intent.getStringExtra(LogConst.INTENT_KEY_OPEN_ACCS_LOG);
			TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] channle service onStartCommand ut:"+utLog+" accs:"+accsLog, "base");
			// Empty or unrecognised UT values fall through without touching Logger.
			if (!TextUtils.isEmpty(utLog)) {
				if (LogConst.LOG_OPEN_VALUE.equals(utLog)) {
					Log.e("channellog", "channellog open ut");
					TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] open UT log", "base");
					setUtLogEnabled(true);
					Logger.setDebug(true);
				} else if (LogConst.LOG_CLOSE_VALUE.equals(utLog)) {
					Log.e("channellog", "channellog close ut");
					setUtLogEnabled(false);
					TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] close UT log", "base");
					Logger.setDebug(false);
				}
			}
			// The ACCS branch changes no state; it only records the request.
			if (!TextUtils.isEmpty(accsLog)) {
				if (LogConst.LOG_OPEN_VALUE.equals(accsLog)) {
					Log.e("channellog", "channellog open accs");
					TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] open ACCS log", "base");
				} else if (LogConst.LOG_CLOSE_VALUE.equals(accsLog)) {
					Log.e("channellog", "channellog close accs");
					TraceUtils.errorOnce("[TAG] ChannelLogService","[ChannelLogService] close UT log", "base");
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private void setUtLogEnabled(boolean enabled) {
		if (AndroidInstantRuntime.support($ipChange,"44353")) {
			$ipChange.ipc$dispatch("44353", new Object[]{this, enabled});
			return;
		}
		// Currently does nothing.
	}
}
