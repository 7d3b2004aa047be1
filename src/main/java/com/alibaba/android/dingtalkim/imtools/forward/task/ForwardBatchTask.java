/*
 * Forwards one or several messages to a target conversation through the message service's batch
 * transform-forward call. It reports the outcome through the params' callback. A single-message
 * request is wrapped in a one-element list so both kinds share the same service call. The isSingle
 * flag, captured before the call, decides how the returned list is handed back: its first element
 * for a single forward, or the whole list for a batch. Every callback path also records a forward
 * event for the target conversation, tagged "1" on success or "0" on failure.
 */
package com.alibaba.android.dingtalkim.imtools.forward.task;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardBatchParams;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardParams;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardSingleParams;
import com.alibaba.android.dingtalkim.utils.OfflineSingleChatSeerHelper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch Task, used to handle batch message forwarding
 */
public class ForwardBatchTask extends ForwardTask {
    @Override
    public void forward(final ForwardParams params) {
        // A null request has no callback to notify, so it returns without reporting anything.
        if (params == null) {
            return;
        }
        if (!params.checkValid()) {
            onParamsError(params);
            return;
        }
        // Passing checkValid is not enough on its own, because only these two param kinds carry
        // the messages field read below. Any other kind is rejected through the callback with a
        // specific reason.
        if (!(params instanceof ForwardBatchParams) && !(params instanceof ForwardSingleParams)) {
            onParamsError(params, "Params must be ForwardBatchParams or ForwardSingleParams");
            return;
        }

        // Held in a final local so the asynchronous callback can still tell which result shape to
        // deliver.
        final boolean isSingle = params instanceof ForwardSingleParams;
        List<Message> messages;
        if (isSingle) {
            messages = new ArrayList<Message>();
            messages.add(((ForwardSingleParams) params).messages);
        } else {
            messages = ((ForwardBatchParams) params).messages;
        }

        IMEngine.getIMService(MessageService.class).forwardWithTransformBatch(
            messages,
            params.conversation.conversationId(),
            new Callback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    // A single forward must yield one message, so a null or empty result counts as
                    // a failure with an empty error code, and the event is recorded as "0".
                    if (isSingle) {
                        if (messages != null && messages.size() > 0) {
                            onCallbackSuccess(params, messages.get(0));
                            OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(
                                    params.conversation.conversationId(), "im_group", "forward", "1");
                        } else {
                            onCallbackException(params, "", "receive messages is empty");
                            OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(
                                    params.conversation.conversationId(), "im_group", "forward", "0");
                        }
                    } else  {
                        // Batch results are handed over as the whole list, without a size or null
                        // check.
                        onCallbackSuccess(params, (Object) messages);
                        OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(
                                params.conversation.conversationId(), "im_group", "forward", "1");
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    onCallbackException(params, code, reason);
                    TraceUtils.trace("im", "ForwardCombineTask", StringUtils.getAppendString("ForwardCombineTask",
                            "forward failed, code=", code, ", reason=", reason));
                    OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(
                            params.conversation.conversationId(), "im_group", "forward", "0");
                }

                // Progress updates are ignored; only the final outcome is reported.
                @Override
                public void onProgress(List<Message> messages, int progress) {
                }
            }
        );
    }
}
