/*
 * Publishes a new top-level comment. pubComment ends the publish early for a null key or when
 * STEnvironment.isMonkey() is true; otherwise it hands off to the base publish flow.
 * onInvokeCommentApi builds a FeedCommentAddReqParams from the inherited mCommentDataKey and sends
 * it through LwpCommentApi.addComment. Each server reply goes first to the inherited
 * mResponseListener and then to the task callback as onPubSuccess or onPubError. Both are skipped
 * once mDestroyed is true.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * 添加评论
 */
public class AddUgcCommentService extends AbsPubUgcCommentService {

    /**
     * Hook checked at the top of every method: when AndroidInstantRuntime reports support for the
     * method's key, the call is forwarded through ipc$dispatch and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    AddUgcCommentService(@NonNull String id) {
        super(id);
    }

    /**
     * 调用Comment组件 添加评论 接口
     *
     * @param msgBody         评论内容
     * @param msgBodyExpand   扩展内容
     * @param responseListener 服务端返回结果回调
     */
    @Override
    protected void onInvokeCommentApi(String taskId, String msgBody, String msgBodyExpand, OnPubTaskCallback responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95106")) {
            ipChange.ipc$dispatch("95106", new Object[]{this, taskId, msgBody, msgBodyExpand, responseListener});
            return;
        }
        FeedCommentAddReqParams reqParams = new FeedCommentAddReqParams();
        reqParams.item_id = mCommentDataKey.getArticleId();
        // A null body is sent as an empty string, so the request never carries a null message.
        reqParams.message = (msgBody == null) ? "" : msgBody;
        reqParams.paramMap = CommentApiHelper.buildParamMap(mCommentDataKey);
        // message_extend is added to the map built just above only when the expansion text is
        // non-empty, so a null or empty msgBodyExpand leaves that key absent.
        if (StringUtil.isNotEmpty(msgBodyExpand)) {
            reqParams.paramMap.put("message_extend", msgBodyExpand);
        }
        LwpCommentApi.addComment(reqParams, new ResponseListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95104")) {
                    ipChange.ipc$dispatch("95104", new Object[]{this, errorReason});
                    return;
                }
                // Once mDestroyed is true, a late reply reaches neither listener.
                if (mDestroyed) {
                    return;
                }
                mResponseListener.onErrorResponse(errorReason);
                // With no ErrorReason the code falls back to "-2" and a null extra, so a null
                // reason yields onPubError(65, taskId, 5, "-2", null). When isBaxiaError accepts
                // the extra, the code is replaced by the fixed flag string whatever the server
                // sent.
                boolean hasReason = errorReason != null;
                String errorCode = hasReason ? errorReason.getErrorCode() : String.valueOf(-2);
                Object extra = hasReason ? errorReason.getExtra() : null;
                if (RequestCallback.isBaxiaError(extra)) {
                    errorCode = "ba_xia_err_flag";
                }
                responseListener.onPubError(65, taskId, 5, errorCode, null);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95105")) {
                    ipChange.ipc$dispatch("95105", new Object[]{this, netResponse});
                    return;
                }
                if (mDestroyed) {
                    return;
                }
                // The raw response reaches mResponseListener before the task callback hears of
                // success, the same order as in onErrorResponse.
                mResponseListener.onResponse(netResponse);
                responseListener.onPubSuccess(65, taskId, null);
            }
        });
    }

    @Override
    protected void pubComment(@Nullable CommentModel cmtModel, @NonNull CommentDataKey commentDataKey, @NonNull CommentInputBean commentBean, @NonNull ResponseListener callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95107")) {
            ipChange.ipc$dispatch("95107", new Object[]{this, cmtModel, commentDataKey, commentBean, callback});
            return;
        }
        // The bean is stored before the check, so mCommentBean holds this input even when
        // publishing fails right away.
        mCommentBean = commentBean;
        // A null key ends the publish here, and so does isMonkey() returning true:
        // notifyPubEvent(false) fires, the callback gets a data error with message "unknown", and
        // the base pubComment is never reached.
        if (commentDataKey == null || STEnvironment.isMonkey()) {
            notifyPubEvent(false);
            callback.onErrorResponse(ErrorReason.dataError("unknown", null));
            return;
        }
        super.pubComment(cmtModel, commentDataKey, commentBean, callback);
    }
}
