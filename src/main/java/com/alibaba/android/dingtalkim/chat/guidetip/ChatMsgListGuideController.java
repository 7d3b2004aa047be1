/*
 * Keeps, per message id, a mark saying whether a guide tip should show for that message. One
 * process-wide instance holds the marks in a ConcurrentHashMap, so they can be set and read from
 * different threads. markMessageShowGuideTip stores TRUE, markMessageHideGuideTip removes the
 * entry, isGuideTipShowForTargetMessage reads it and clearGuideTipMarks drops all marks.
 */
package com.alibaba.android.dingtalkim.chat.guidetip;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;

public class ChatMsgListGuideController {
    private static transient /* synthetic */ IpChange $ipChange;
    private static volatile ChatMsgListGuideController instance;
    /**
     * Holds only TRUE values, and absence means no mark. Messages sharing a messageId share one
     * mark.
     */
    private final ConcurrentHashMap<Long, Boolean> guideTipMarks = new ConcurrentHashMap<>();

    private ChatMsgListGuideController() {
    }

    /**
     * Created lazily with double-checked locking on the class; the volatile field lets the
     * unlocked check see a complete object.
     */
    public static ChatMsgListGuideController instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63640")) {
            return (ChatMsgListGuideController) ipChange.ipc$dispatch("63640", new Object[0]);
        }
        if (instance == null) {
            synchronized (ChatMsgListGuideController.class) {
                if (instance == null) {
                    instance = new ChatMsgListGuideController();
                }
            }
        }
        return instance;
    }

    public void clearGuideTipMarks() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63637")) {
            ipChange.ipc$dispatch("63637", new Object[]{this});
            return;
        }
        this.guideTipMarks.clear();
    }

    /**
     * A null message gives false. An unmarked id passes null to ConvertVoUtil.convertBoolean, so
     * that method's result for null decides the answer.
     */
    public boolean isGuideTipShowForTargetMessage(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63646")) {
            return ((Boolean) ipChange.ipc$dispatch("63646", new Object[]{this, message})).booleanValue();
        } else if (message == null) {
            return false;
        } else {
            return ConvertVoUtil.convertBoolean(this.guideTipMarks.get(Long.valueOf(message.messageId())));
        }
    }

    /**
     * Removing the entry rather than storing FALSE keeps hidden marks from accumulating in the
     * map.
     */
    public void markMessageHideGuideTip(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63650")) {
            ipChange.ipc$dispatch("63650", new Object[]{this, message});
        } else if (message != null) {
            this.guideTipMarks.remove(Long.valueOf(message.messageId()));
        }
    }

    public void markMessageShowGuideTip(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63654")) {
            ipChange.ipc$dispatch("63654", new Object[]{this, message});
        } else if (message != null) {
            this.guideTipMarks.put(Long.valueOf(message.messageId()), Boolean.TRUE);
        }
    }
}
