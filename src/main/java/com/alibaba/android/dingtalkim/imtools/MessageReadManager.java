/*
 * Decides whether a message being shown should be marked read. The singleton's
 * readCommonMessageForMessageShow runs a series of checks on sender, read state, conversation and
 * content. Any failing check returns false; only a message that passes every check has read()
 * called on it.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MessageReadManager {
    private static transient IpChange $ipChange;
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static MessageReadManager instance = new MessageReadManager();

    private MessageReadManager() {
    }

    /**
     * True only for COMMON messages whose content type is one of the listed codes. A null message
     * or null content yields false.
     */
    private boolean isNonReadableMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "72344")) {
            return (boolean) $ipChange.ipc$dispatch("72344", new Object[]{this, message});
        }
        if (message == null || message.messageContent() == null) {
            return false;
        }

        int messageType = message.messageContent().type();
        Message.MessageType type = message.messageType();
        return type == Message.MessageType.COMMON
                && (messageType == 102
                || messageType == 3
                || messageType == 252
                || messageType == 500
                || messageType == 501
                || messageType == 103
                || messageType == 253
                || messageType == 202
                || messageType == 254);
    }

    public static MessageReadManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "72341")) {
            return (MessageReadManager) $ipChange.ipc$dispatch("72341", new Object[0]);
        }
        return instance;
    }

    /**
     * Returns true exactly when message.read() was called; every earlier check returns false and
     * leaves the message untouched. message must not be null, since it is dereferenced at once.
     */
    public boolean readCommonMessageForMessageShow(long myUid, Message message) {
        if (AndroidInstantRuntime.support($ipChange, "72347")) {
            return (boolean) $ipChange.ipc$dispatch("72347", new Object[]{this, myUid, message});
        }
        int creatorType = message.creatorType() == null ? -1 : message.creatorType().typeValue();
        long senderId = message.senderId();
        // Own messages are never marked here; for example, senderId 42 with myUid 42 returns
        // false.
        if (senderId == myUid) {
            return false;
        }

        boolean isRead = message.iHaveRead();
        if (isRead) {
            return false;
        }

        // Conversations of type 600 are skipped. Messages without a conversation pass this check
        // and the groupLevel check below.
        if (message.conversation() != null && message.conversation().type() == 600) {
            return false;
        }

        //已撤回消息不计入未读
        if (message.recallStatus() == 1) {
            return false;
        }

        //已屏蔽人的消息不计入未读
        if (message.shieldStatus() == 1) {
            return false;
        }

        //groupLevel 为 1 的会话消息不计入未读
        if (message.conversation() != null && message.conversation().getGroupLevel() == 1) {
            return false;
        }

        //部分类型的消息不计入未读
        if (isNonReadableMessage(message)) {
            return false;
        }

        message.read();
        return true;
    }
}
