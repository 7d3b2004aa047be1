/*
 * Helpers that let other IM code report to the IIMMonitor service obtained from IMModule, plus the
 * null guard used by IIMMonitorImpl. The two list-local-messages reporters share the static
 * isMsgSeerConsumed flag. The first call sets it and reports a "biz" point with load type "local",
 * and later calls do nothing until onMsgDestroy clears it. uploadTranslateData is not gated and
 * reports a "msg" point on every call.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IMBizSeerUtils {
    private static transient IpChange $ipChange;
    public static final String SUCCESS_CODE = "0";
    /**
     * Static, so one flag is shared by every caller of this class.
     */
    public static boolean isMsgSeerConsumed = false;

    /**
     * Returns the given MonitorInfo, or a new one when it is null, so report methods can read its
     * fields without their own null check.
     */
    public static MonitorInfo enSureInfoNotNull(MonitorInfo monitorInfo) {
        if (AndroidInstantRuntime.support($ipChange, "79110")) {
            return (MonitorInfo)$ipChange.ipc$dispatch("79110", new Object[]{monitorInfo});
        } else {
            return monitorInfo == null ? new MonitorInfo() : monitorInfo;
        }
    }

    public static void onMsgDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "79111")) {
            $ipChange.ipc$dispatch("79111", new Object[0]);
        } else {
            IMBizSeerUtils.isMsgSeerConsumed = false;
        }
    }

    public static void uploadListLocalMsgs(boolean isSuccessful, String imsdkVersion, long costTime, String bizType) {
        if (AndroidInstantRuntime.support($ipChange, "79112")) {
            $ipChange.ipc$dispatch("79112", new Object[]{isSuccessful, imsdkVersion, costTime, bizType});
        } else if (!IMBizSeerUtils.isMsgSeerConsumed) {
            IMBizSeerUtils.isMsgSeerConsumed = true;
            MonitorInfo info = new MonitorInfo();
            info.loadType = "local";
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("biz", imsdkVersion, bizType, costTime, isSuccessful, info);
        }
    }

    /**
     * Shares the latch with uploadListLocalMsgs, so whichever of the two runs first after
     * onMsgDestroy is the only one reported. This one always sends success as false with the given
     * error code.
     */
    public static void uploadListLocalMsgsError(String errorCode, String imsdkVersion, long costTime, String bizType) {
        if (AndroidInstantRuntime.support($ipChange, "79114")) {
            $ipChange.ipc$dispatch("79114", new Object[]{errorCode, imsdkVersion, costTime, bizType});
        } else if (!IMBizSeerUtils.isMsgSeerConsumed) {
            IMBizSeerUtils.isMsgSeerConsumed = true;
            MonitorInfo info = new MonitorInfo();
            info.errorCode = errorCode;
            info.loadType = "local";
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("biz", imsdkVersion, bizType, costTime, false, info);
        }
    }

    public static void uploadTranslateData(boolean isSuccessful, String errorCode, String imsdkVersion, long costTime, String bizType, Conversation session) {
        if (AndroidInstantRuntime.support($ipChange, "79118")) {
            $ipChange.ipc$dispatch("79118", new Object[]{isSuccessful, errorCode, imsdkVersion, costTime, bizType, session});
        } else {
            MonitorInfo info = new MonitorInfo();
            info.msgType = String.valueOf(1);
            // SessionUtil.isGroupConversation decides between "group" and "single" for the
            // session.
            info.convType = SessionUtil.isGroupConversation(session) ? "group" : "single";
            info.errorCode = errorCode;
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("msg", imsdkVersion, bizType, costTime, isSuccessful, info);
        }
    }
}
