/*
 * Reports the timing and outcome of conversation and message operations to the IIMMonitor service
 * fetched from IMModule. Each reporting method builds a MonitorInfo with a conversation type,
 * either "single" when the numeric type is 1 and "group" otherwise, or chosen from a boolean. It
 * sets errorCode only on failure and calls onTrackPoint with a category ("msg" or "conv"), an
 * identifier, a key point name, the duration and the success flag. The group icon, nickname and
 * title methods delegate to uploadCreateConvDuration, so they share its "conv" category and
 * fields. Each method first offers its call to $ipChange.ipc$dispatch when the runtime supports
 * its id.
 */
package com.alibaba.wukong.im.utils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConvMsgMonitorUtil {
    private static transient IpChange $ipChange;
    /**
     * Same value that getErrorCode returns for a successful result.
     */
    public static final String SUCCESS_CODE = "0";

    /**
     * Gives "0" on success and the result's own error code otherwise; result must not be null,
     * since its fields are read directly.
     */
    public static String getErrorCode(IMTask.RPCResult result) {
        if (AndroidInstantRuntime.support($ipChange, "45467")) {
            return (String) $ipChange.ipc$dispatch("45467", new Object[]{result});
        }
        return result.mIsSuccess ? "0" : result.mErrCode;
    }

    public static void updateListMsgData(IMTask.RPCResult result, String cid, int convType, long totalTime, long remoteTime) {
        if (AndroidInstantRuntime.support($ipChange, "45471")) {
            $ipChange.ipc$dispatch("45471", new Object[]{result, cid, Integer.valueOf(convType), Long.valueOf(totalTime), Long.valueOf(remoteTime)});
            return;
        }
        // The combined point is always reported, and the remote point only for a positive remote
        // time. A remoteTime of 0 therefore produces one track point, while 120 produces two.
        updateListMsgTotalData(result, cid, convType, totalTime);
        if (remoteTime > 0) {
            updateListMsgRemoteData(result, cid, convType, remoteTime);
        }
    }

    public static void updateListMsgRemoteData(IMTask.RPCResult result, String cid, int convType, long duration) {
        if (AndroidInstantRuntime.support($ipChange, "45475")) {
            $ipChange.ipc$dispatch("45475", new Object[]{result, cid, Integer.valueOf(convType), Long.valueOf(duration)});
            return;
        }
        boolean z = false;
        // Any convType other than 1, including 0 or unknown values, is reported as "group".
        String convTypeName = convType == 1 ? "single" : "group";
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.convType = convTypeName;
        // The combined report leaves loadType unset; only this remote report sets it.
        monitorInfo.loadType = "remote";
        if (!result.mIsSuccess) {
            z = true;
        }
        // errorCode stays unset on success, so monitor records carry it only for failures.
        if (z) {
            monitorInfo.errorCode = result.mErrCode;
        }
        IIMMonitor iImMonitor = IMModule.getInstance().getService(IIMMonitor.class);
        // cid is passed as the identifier, and the duration is forwarded unchanged.
        iImMonitor.onTrackPoint("msg", cid, "listed_msg_remote", duration, result.mIsSuccess, monitorInfo);
    }

    public static void updateListMsgTotalData(IMTask.RPCResult result, String cid, int convType, long duration) {
        if (AndroidInstantRuntime.support($ipChange, "45479")) {
            $ipChange.ipc$dispatch("45479", new Object[]{result, cid, Integer.valueOf(convType), Long.valueOf(duration)});
            return;
        }
        boolean z = false;
        String convTypeName = convType == 1 ? "single" : "group";
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.convType = convTypeName;
        if (!result.mIsSuccess) {
            z = true;
        }
        if (z) {
            monitorInfo.errorCode = result.mErrCode;
        }
        IIMMonitor iImMonitor = IMModule.getInstance().getService(IIMMonitor.class);
        // Uses the same cid as the remote report, so both points from updateListMsgData share an
        // identifier.
        iImMonitor.onTrackPoint("msg", cid, "listed_msg_comb", duration, result.mIsSuccess, monitorInfo);
    }

    public static void uploadCreateConvDuration(boolean success, String errorCode, String action, long duration, String keyPointString, boolean isGroup) {
        if (AndroidInstantRuntime.support($ipChange, "45486")) {
            $ipChange.ipc$dispatch("45486", new Object[]{Boolean.valueOf(success), errorCode, action, Long.valueOf(duration), keyPointString, Boolean.valueOf(isGroup)});
            return;
        }
        // The type comes from a boolean here, not from the numeric convType that the message
        // reports use.
        String convType = isGroup ? "group" : "single";
        MonitorInfo monitorInfo = new MonitorInfo();
        if (!success) {
            monitorInfo.errorCode = errorCode;
        }
        monitorInfo.convType = convType;
        // Reported under category "conv", with the caller's action as identifier and the caller's
        // key point name.
        IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv", action, keyPointString, duration, success, monitorInfo);
    }

    public static void uploadGetConvDurationById(IMTask.RPCResult result, String action, long duration, String keyPointName, ConversationImpl conv) {
        if (AndroidInstantRuntime.support($ipChange, "45492")) {
            $ipChange.ipc$dispatch("45492", new Object[]{result, action, Long.valueOf(duration), keyPointName, conv});
            return;
        }
        MonitorInfo monitorInfo = new MonitorInfo();
        // A successful result with a null conversation reports nothing, because no type can be
        // derived. Failures are always reported, with no convType set.
        if (result.mIsSuccess) {
            if (conv != null) {
                monitorInfo.convType = conv.type() == 1 ? "single" : "group";
                IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv", action, keyPointName, duration, true, monitorInfo);
            }
        } else {
            monitorInfo.errorCode = result.mErrCode;
            IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv", action, keyPointName, duration, false, monitorInfo);
        }
    }

    public static void uploadSendMsg(IMTask.RPCResult result, String action, long duration, int convType, int msgType, Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "45498")) {
            $ipChange.ipc$dispatch("45498", new Object[]{result, action, Long.valueOf(duration), Integer.valueOf(convType), Integer.valueOf(msgType), msg});
            return;
        }
        boolean z = false;
        String convTypeName = convType == 1 ? "single" : "group";
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.convType = convTypeName;
        // msgType is stored as its decimal string; for example, 3 becomes "3".
        monitorInfo.msgType = String.valueOf(msgType);
        if (!result.mIsSuccess) {
            z = true;
        }
        if (z) {
            monitorInfo.errorCode = result.mErrCode;
        }
        // A non-null message means this is a resend
        String keyName = msg != null ? "resend_msg" : "send_msg";
        IIMMonitor iImMonitor = IMModule.getInstance().getService(IIMMonitor.class);
        iImMonitor.onTrackPoint("msg", action, keyName, duration, result.mIsSuccess, monitorInfo);
    }

    public static void uploadUpdateGroupIcon(boolean success, String errorCode, String action, long duration, String keyPointString, boolean isGroup) {
        if (AndroidInstantRuntime.support($ipChange, "45507")) {
            $ipChange.ipc$dispatch("45507", new Object[]{Boolean.valueOf(success), errorCode, action, Long.valueOf(duration), keyPointString, Boolean.valueOf(isGroup)});
            return;
        }
        // Reported exactly like conversation creation, under category "conv" with the caller's key
        // point.
        uploadCreateConvDuration(success, errorCode, action, duration, keyPointString, isGroup);
    }

    public static void uploadUpdateNickName(boolean success, String errorCode, String action, long duration, String keyPointString, boolean isGroup) {
        if (AndroidInstantRuntime.support($ipChange, "45556")) {
            $ipChange.ipc$dispatch("45556", new Object[]{Boolean.valueOf(success), errorCode, action, Long.valueOf(duration), keyPointString, Boolean.valueOf(isGroup)});
            return;
        }
        // Same delegation as uploadUpdateGroupIcon, so nickname changes share the "conv" category.
        uploadCreateConvDuration(success, errorCode, action, duration, keyPointString, isGroup);
    }

    public static void uploadUpdateTitle(boolean success, String errorCode, String action, long duration, String keyPointString, boolean isGroup) {
        if (AndroidInstantRuntime.support($ipChange, "45563")) {
            $ipChange.ipc$dispatch("45563", new Object[]{Boolean.valueOf(success), errorCode, action, Long.valueOf(duration), keyPointString, Boolean.valueOf(isGroup)});
            return;
        }
        // Same delegation again; only the caller's action and key point tell title updates apart.
        uploadCreateConvDuration(success, errorCode, action, duration, keyPointString, isGroup);
    }
}
