/*
 * Offers three levels of web logging through a lazily created singleton. logLow only prints in
 * debug mode. logMiddle also masks the logged URL with Utils.urlDesensitization, unless the
 * separate realUrl passes the Utils host check, and writes it through RuntimeTrace.trace under the
 * H5 module. logHigh does the same and then raises an alarm through vipAlarm. The host check for
 * each realUrl is memoised in an instance map that is never cleared, and vipAlarm builds and sends
 * its alarm only inside a network-inspection callback.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.netinspect.NetInspect;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebLogger {

    private static transient IpChange $ipChange;

    private static final String TAG = "WEBLOG";
    private static final String H5_MODULE_NAME = "H5";

    /**
     * Thread-safe cache from realUrl to its host-check result. Entries are only ever added, so it
     * grows with each distinct URL seen.
     */
    private Map<String, Boolean> mCheckedUrlCache = new ConcurrentHashMap<>(100);

    /**
     * Alarm subtype sent with every vipAlarm.
     */
    private static final int VIP_MICROAPP_FAIL = 2101;

    /**
     * volatile, so the double-checked getInstance never hands another thread a partly constructed
     * object.
     */
    private static volatile WebLogger mInstance;

    private boolean checkUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62256")) {
            return (boolean) $ipChange.ipc$dispatch("62256", new Object[]{this, url});
        }
        // Empty URLs count as not matching and are not cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mCheckedUrlCache.containsKey(url)) {
            return mCheckedUrlCache.get(url);
        }
        boolean isMatched = Utils.urlEndsWithDingtalk(url);
        mCheckedUrlCache.put(url, isMatched);
        return isMatched;
    }

    public static WebLogger getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "62261")) {
            return (WebLogger) $ipChange.ipc$dispatch("62261", new Object[0]);
        }
        if (mInstance == null) {
            synchronized (WebLogger.class) {
                if (mInstance == null) {
                    mInstance = new WebLogger();
                }
            }
        }
        return mInstance;
    }

    private void log(String obj, String tag, Object... args) {
        if (AndroidInstantRuntime.support($ipChange, "62275")) {
            $ipChange.ipc$dispatch("62275", new Object[]{this, obj, tag, args});
            return;
        }
        // Runs only in debug mode. The args come first, each followed by a comma and space, then
        // obj, all logged at error level as [tag] text. For example, args a and 1 with obj u give
        // [tag] a, 1, u.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            for (Object arg : args) {
                sb.append(arg).append(", ");
            }
            sb.append(obj);
            Log.e(TAG, "[" + tag + "] " + sb.toString());
        }
    }

    // 高日志，经过数据脱敏和数据打点
    public void logHigh(String realUrl, String url, String msg, Map<String, String> extras, Object... args) {
        if (AndroidInstantRuntime.support($ipChange, "62282")) {
            $ipChange.ipc$dispatch("62282", new Object[]{this, realUrl, url, msg, extras, args});
            return;
        }
        // 官网域名无须脱敏
        boolean dingdingUrl = checkUrl(realUrl);
        if (!dingdingUrl) {
            url = Utils.urlDesensitization(url);
        }
        // msg serves as the tag of the debug line and as the desc of the trace line. extras must
        // be non-null and writable, because the alarm callback puts entries into it.
        log(url, msg, args);
        RuntimeTrace.trace(RuntimeTrace.TRACE_MODULE_H5, url, msg, args);
        vipAlarm(url, msg, extras);
    }

    // 低日志，仅打开发日志，用于开发调试
    public void logLow(String obj, String tag, Object... args) {
        if (AndroidInstantRuntime.support($ipChange, "62287")) {
            $ipChange.ipc$dispatch("62287", new Object[]{this, obj, tag, args});
            return;
        }
        // 仅在Debug模式下会输出开发日志
        log(obj, tag, args);
    }

    // 中日志，经过数据脱敏但不打VIP
    public void logMiddle(String realUrl, String url, String msg, Object... args) {
        if (AndroidInstantRuntime.support($ipChange, "62291")) {
            $ipChange.ipc$dispatch("62291", new Object[]{this, realUrl, url, msg, args});
            return;
        }
        // 官网域名无须脱敏
        boolean dingdingUrl = checkUrl(realUrl);
        // Uses the same masking rule as logHigh, but no alarm follows.
        if (!dingdingUrl) {
            url = Utils.urlDesensitization(url);
        }
        log(url, msg, args);
        RuntimeTrace.trace(RuntimeTrace.TRACE_MODULE_H5, url, msg, args);
    }

    // vip ifmonitor 日志
    public void vipAlarm(final String url, final String errDesc, final Map<String, String> extraMap) {
        if (AndroidInstantRuntime.support($ipChange, "62295")) {
            $ipChange.ipc$dispatch("62295", new Object[]{this, url, errDesc, extraMap});
            return;
        }

        // Runs when the network inspection reports. It writes url and the detector, network and
        // runtime-log params into the caller's extraMap, then sends that same map as the alarm's
        // extra. A null or read-only map therefore fails here rather than in vipAlarm.
        NetInspect.NetInspectCallback callback = new NetInspect.NetInspectCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void callback(NetInspect.NetInspectInfo info) {
                if (AndroidInstantRuntime.support($ipChange, "62239")) {
                    $ipChange.ipc$dispatch("62239", new Object[]{this, info});
                    return;
                }
                WKAlarm alarm = new WKAlarm();
                alarm.moduleName = H5_MODULE_NAME;
                alarm.subtype = VIP_MICROAPP_FAIL;
                alarm.desc = errDesc;
                extraMap.put("url", url);
                PageAnomalyDetector.getInstance().addDetectorParams(extraMap);
                NetworkDetector.addNetInspectParams(extraMap, info);
                RuntimeLog.getInstance().addRuntimeLog(extraMap);
                alarm.extra = extraMap;
                AnalyticsService analytics = IMEngine.getIMService(AnalyticsService.class);
                analytics.alarm(alarm);

            }
        };
        Application appContext = DingtalkBase.getInstance().getApplication();
        // Detection is started with the application's base context, and vipAlarm returns without
        // waiting for the alarm to be sent.
        NetInspect.startDetect(appContext.getBaseContext(), callback);
    }
}
