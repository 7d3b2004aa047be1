/*
 * Continues a MessageSendTask after its SenderNameAppender answers. On success, a non-empty name
 * is appended to the message through the MessageBuilder service. In either outcome the message is
 * then sent with the task's conversation id, compressor and uploader, and reports to the send
 * callback.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SenderNameCallback implements Callback<String> {

    final MessageSendTask sendTask;
    /**
     * The send callback, passed through unchanged to doSendByMsgType.
     */
    final Callback callback;

    SenderNameCallback(MessageSendTask sendTask, Callback callback) {
        this.sendTask = sendTask;
        this.callback = callback;
    }

    @Override
    public void onException(String code, String reason) {
        if (AndroidInstantRuntime.support($ipChange, "40634")) {
            $ipChange.ipc$dispatch("40634",
                    new Object[]{this, code, reason});
            return;
        }
        sendTask.messageImpl.doSendByMsgType(
                sendTask.conversationId,
                sendTask.compress,
                sendTask.uploader,
                callback);
        TraceUtil.infoOnce("MessageImpl", "getSendNameAppend exception code:" + code + " reason:" + reason);
    }

    @Override
    public void onSuccess(String senderName) {
        if (AndroidInstantRuntime.support($ipChange, "40656")) {
            $ipChange.ipc$dispatch("40656", new Object[]{this, senderName});
            return;
        }
        // A null or empty name leaves the message as it was.
        if (!TextUtils.isEmpty(senderName)) {
            IMEngine.getIMService(MessageBuilder.class)
                    .appendSenderName(sendTask.messageImpl, senderName);
        }
        sendTask.messageImpl.doSendByMsgType(
                sendTask.conversationId,
                sendTask.compress,
                sendTask.uploader,
                callback);
    }

    @Override
    public void onProgress(String data, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "40644")) {
            $ipChange.ipc$dispatch("40644", new Object[]{this, data, progress});
            return;
        }
    }

    private static transient IpChange $ipChange;

}
