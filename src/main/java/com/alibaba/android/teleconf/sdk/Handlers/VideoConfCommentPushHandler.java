/*
 * Receives conference comment pushes. Each non-null one is acknowledged and republished on
 * ConfMessageCenter under the fixed event 3001, while a null one is reported as failed.
 */
package com.alibaba.android.teleconf.sdk.Handlers;

import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class VideoConfCommentPushHandler extends ReceiverMessageHandler<ConfCommentContentModel> {
    /**
     * Holds a replacement installed at runtime; when it covers a method, the call is forwarded to
     * it and the body is skipped.
     */
    private static transient IpChange $ipChange;

    public VideoConfCommentPushHandler(String mTag) {
        super(mTag);
    }

    @Override
    public void onReceived(ConfCommentContentModel contentModel, ReceiverMessageHandler.AckCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "59134")) {
            $ipChange.ipc$dispatch("59134", new Object[]{this, contentModel, callback});
            return;
        }
        if (contentModel != null) {
            // The success ack goes out before publishing. A null model is failed with an empty
            // message and is never published.
            callback.success();
            ConfMessageCenter.getInstance().sendMessageEvent(3001, contentModel, 0, null);
            return;
        }
        callback.failed("");
    }
}
