/*
 * Wraps two LiveCommentIService calls: one creates a live comment and one pulls a comment list.
 * Both methods follow the same path. A null request is logged and dropped. Otherwise channelId is
 * read from the request, the service is called, and the anonymous RequestCallback first forwards
 * the outcome to the optional ICallBackLiveStream. It then reports success, or failure with its
 * code, to LiveStreamMonitorUtil under that channelId.
 */
package com.alibaba.android.livestream.rpc.api;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListReqModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListRspModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentParamModel;
import com.alibaba.android.livestream.rpc.idl.service.LiveCommentIService;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class LiveCommentAPIImpl {
    public static void createLiveComment(LiveCommentParamModel paramModel , final LiveStreamObserverCenter.ICallBackLiveStream<LiveCommentContentModel> callback){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24894")) {
            change.ipc$dispatch("24894", new Object[]{paramModel, callback});
            return;
        }
        // With a null request the method returns after logging, and neither onSuccess nor onFailed
        // is ever called, so a caller waiting on the callback gets no answer.
        if(paramModel == null){
            LogUtils.logE("live_stream",StringUtils.getAppendString("LiveCommentAPIImpl","applyForWheat params is null"));
            return;
        }
        // channelId is copied into a final local so the anonymous callback can use it; the monitor
        // gets the value as it was when the request was sent.
        final String channelId =paramModel.channelId;
        ServiceFactory.get(LiveCommentIService.class).createLiveComment(paramModel, new RequestCallback<LiveCommentContentModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason , Throwable exception) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24767")) {
                    change.ipc$dispatch("24767", new Object[]{this, code, reason, exception});
                    return;
                }
                if(callback != null){
                    // Unlike the gray API, the Throwable is passed on to the caller together with
                    // code and reason.
                    callback.onFailed(code,reason,exception);
                }
                // This runs after the caller's callback, so if that callback throws, the failure
                // is not reported to the monitor.
                LiveStreamMonitorUtil.failCreateComment(code,channelId);
            }

            @Override
            public void onLoadSuccess(LiveCommentContentModel result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24776")) {
                    change.ipc$dispatch("24776", new Object[]{this, result});
                    return;
                }
                if(callback != null){
                    // The result is passed on as it arrives, including null; there is no null
                    // check here.
                    callback.onSuccess(result);
                }
                // A success is reported with channelId only, while a failure also carries the
                // error code.
                LiveStreamMonitorUtil.successCreateComment(channelId);
            }
        });
    }

    /**
     * Same shape as createLiveComment, but it sends a list request and reports to the pull-comment
     * monitor methods.
     */
    public static void pullLiveCommentList(LiveCommentContentListReqModel paramModel , final LiveStreamObserverCenter.ICallBackLiveStream<LiveCommentContentListRspModel> callback){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24897")) {
            change.ipc$dispatch("24897", new Object[]{paramModel, callback});
            return;
        }
        // The error text logged here is the same as in createLiveComment, so the log alone does
        // not show which method got the null request.
        if(paramModel == null){
            LogUtils.logE("live_stream",StringUtils.getAppendString("LiveCommentAPIImpl","applyForWheat params is null"));
            return;
        }
        // As above, channelId is copied here so that both callback branches report under the
        // channel that was requested.
        final String channelId =paramModel.channelId;
        ServiceFactory.get(LiveCommentIService.class).pullLiveCommentList(paramModel, new RequestCallback<LiveCommentContentListRspModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason , Throwable exception) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24815")) {
                    change.ipc$dispatch("24815", new Object[]{this, code, reason, exception});
                    return;
                }
                if(callback != null){
                    callback.onFailed(code,reason,exception);
                }
                // The failure is reported with the server code and channelId after the caller's
                // onFailed has run.
                LiveStreamMonitorUtil.failPullComment(code,channelId);
            }

            @Override
            public void onLoadSuccess(LiveCommentContentListRspModel result) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24825")) {
                    change.ipc$dispatch("24825", new Object[]{this, result});
                    return;
                }
                if(callback != null){
                    callback.onSuccess(result);
                }
                // The success report does not depend on callback; it is made whether or not a
                // callback was given.
                LiveStreamMonitorUtil.successPullComment(channelId);
            }
        });
    }

    /**
     * Shared by both static methods and the two anonymous callbacks' checks; when it supports an
     * id, that call is dispatched to it instead.
     */
    private static transient IpChange $ipChange;
}
