/*
 * Posts a reply to a comment. pubComment rejects the call when STEnvironment.isMonkey() is true or
 * the key or model is missing; otherwise it hands off to the base publish flow. onInvokeCommentApi
 * builds FeedReplyAddReqParams from the stored key and model and calls
 * LwpCommentApi.addReplyComment. Each result goes straight to the stored listener and then to the
 * publish callback, so the base class can time it and broadcast it.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class AddReplyUgcCommentService extends AbsPubUgcCommentService {
    private static transient IpChange $ipChange;

    AddReplyUgcCommentService(@NonNull String name) {
        super(name);
    }

    /**
     * Reads mCommentDataKey and mCommentModel without null checks; pubComment ensures neither is
     * null before the base flow starts.
     */
    @Override
    protected void onInvokeCommentApi(final String taskId, String message, String messageExtend, final OnPubTaskCallback onPubTaskCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95102")) {
            ipChange.ipc$dispatch("95102", new Object[]{this, taskId, message, messageExtend, onPubTaskCallback});
            return;
        }
        FeedReplyAddReqParams feedReplyAddReqParams = new FeedReplyAddReqParams();
        feedReplyAddReqParams.item_id = this.mCommentDataKey.getArticleId();
        // A null message is sent as an empty string rather than left out.
        if (message == null) {
            message = "";
        }
        feedReplyAddReqParams.message = message;
        feedReplyAddReqParams.paramMap = CommentApiHelper.buildParamMap(this.mCommentDataKey);
        // When the model isFirst, its own id is the comment_id; otherwise the key's comment id is
        // used, and the model's id, user name and message go into paramMap as the parent_reply_*
        // entries.
        if (this.mCommentModel.isFirst()) {
            feedReplyAddReqParams.comment_id = this.mCommentModel.getCommentId();
        } else {
            feedReplyAddReqParams.comment_id = this.mCommentDataKey.getCommentId();
            feedReplyAddReqParams.paramMap.put("parent_reply_id", this.mCommentModel.getCommentId());
            feedReplyAddReqParams.paramMap.put("parent_reply_author", this.mCommentModel.getUserName());
            feedReplyAddReqParams.paramMap.put("parent_reply_message", this.mCommentModel.getMessage());
        }
        // message_extend carries the image JSON built in publishSubmit and is omitted when there
        // is none.
        if (StringUtil.isNotEmpty(messageExtend)) {
            feedReplyAddReqParams.paramMap.put("message_extend", messageExtend);
        }
        LwpCommentApi.addReplyComment(feedReplyAddReqParams, new ResponseListener() {
            private transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange = this.$ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95100")) {
                    ipChange.ipc$dispatch("95100", new Object[]{this, errorReason});
                } else if (!AddReplyUgcCommentService.this.mDestroyed) {
                    // The listener hears the error first; onPubError below then gets stage 5, so
                    // the base callback does not forward the error a second time.
                    AddReplyUgcCommentService.this.mResponseListener.onErrorResponse(errorReason);
                    boolean isBaxia = true;
                    boolean hasReason = errorReason != null;
                    // A null reason gives the code "-2"; when RequestCallback.isBaxiaError accepts
                    // the extra, the code becomes ba_xia_err_flag, and reportDeliverTime then
                    // skips the report.
                    String errorCode = hasReason ? errorReason.getErrorCode() : String.valueOf(-2);
                    Object extra = hasReason ? errorReason.getExtra() : null;
                    if (!RequestCallback.isBaxiaError(extra)) {
                        isBaxia = false;
                    }
                    if (isBaxia) {
                        errorCode = "ba_xia_err_flag";
                    }
                    // 65 matches the item type that the base sets on the task bean.
                    onPubTaskCallback.onPubError(65, taskId, 5, errorCode, null);
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange = this.$ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95101")) {
                    ipChange.ipc$dispatch("95101", new Object[]{this, netResponse});
                } else if (!AddReplyUgcCommentService.this.mDestroyed) {
                    // Mirrors the error path: the listener is called first, then the callback,
                    // which times and broadcasts the success; after destroy, both calls are
                    // skipped.
                    AddReplyUgcCommentService.this.mResponseListener.onResponse(netResponse);
                    onPubTaskCallback.onPubSuccess(65, taskId, null);
                }
            }
        });
    }

    @Override
    protected void pubComment(@Nullable CommentModel commentModel, @NonNull CommentDataKey commentDataKey, @NonNull CommentInputBean commentInputBean, @NonNull ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95103")) {
            ipChange.ipc$dispatch("95103", new Object[]{this, commentModel, commentDataKey, commentInputBean, responseListener});
            return;
        }
        // Stored before the checks so that notifyPubEvent, which needs mCommentBean, can broadcast
        // the failure.
        this.mCommentBean = commentInputBean;
        // A rejected call reports a data error with code "unknown" and never starts a publish
        // task.
        if (STEnvironment.isMonkey() || commentDataKey == null || commentModel == null) {
            notifyPubEvent(false);
            responseListener.onErrorResponse(ErrorReason.dataError("unknown", null));
            return;
        }
        super.pubComment(commentModel, commentDataKey, commentInputBean, responseListener);
    }
}
