/*
 * Abstract base for message-change callbacks; all four of its methods have bodies, so a subclass
 * overrides only the events it needs. Each body does nothing unless the IpChange hook accepts the
 * method's key, in which case the call, with this and its arguments, goes to ipc$dispatch.
 */
package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 消息通知关注类
 */
public abstract class MessageChangeListener {
    private static transient IpChange $ipChange;

    /**
     * 某些会话当前的@消息发生变化
     */
    public void onAtListClearChange(long version) {
        // The long version is boxed into the Object array only on the dispatch path; without the
        // hook, the call returns at once.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14036")) {
            change.ipc$dispatch("14036", new Object[]{this, version});
        }
    }

    /**
     * 我的@消息版本号发生变化，调用pull接口同步
     */
    public void onAtVersionChange(long version) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14072")) {
            change.ipc$dispatch("14072", new Object[]{this, version});
        }
    }

    /**
     * 消息已读状态变化，传入的是意图已读的消息
     * @param messages
     */
    public void onRead(List<Long> messages) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14092")) {
            change.ipc$dispatch("14092", new Object[]{this, messages});
        }
    }

    /**
     * 语音流转文字，sdk消息状态变化
     * @param message
     * @param data
     */
    public void onVoiceTranslateEvent(Message message, VoiceTranslateData data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "14098")) {
            change.ipc$dispatch("14098", new Object[]{this, message, data});
        }
    }
}
