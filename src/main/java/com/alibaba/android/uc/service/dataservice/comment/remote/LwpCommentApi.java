/*
 * Sends feed comment, reply and live-comment requests through service proxies from
 * LwpServiceProxyFactory. Each request wraps the caller's ResponseListener in a new callback from
 * createCallbackProxy. That callback turns the service's FeedCommentResponse into an LwpResponse
 * in parse. On success it passes the NetResponse through logResponse, and on failure it records a
 * trace event through logError, before handing either result to the listener. The methods are
 * static and keep no state apart from $ipChange, which each checks first; when a replacement is
 * registered for its key, the method forwards its arguments there and returns without sending
 * anything.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentListParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveInteractionIService;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.service.FeedCommentService;
import com.alibaba.android.uc.service.dataservice.comment.idl.service.FeedReplyService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

public class LwpCommentApi {
    /**
     * Shared by every method here. When AndroidInstantRuntime.support reports a replacement for a
     * method's key, that method hands its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    public static void addComment(FeedCommentAddReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95131")) {
            ipChange.ipc$dispatch("95131", new Object[]{params, responseListener});
            return;
        }
        // params must be non-null, because its item_id is read while the callback is built. A null
        // params throws NullPointerException here and never reaches the listener.
        LwpServiceProxyFactory.get(FeedCommentService.class).addComment(params, createCallbackProxy(params.item_id, responseListener, "addComment"));
    }

    public static void addLiveComment(LiveCommentAddReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95132")) {
            ipChange.ipc$dispatch("95132", new Object[]{params, responseListener});
            return;
        }
        LiveInteractionIService proxy = LwpServiceProxyFactory.get(LiveInteractionIService.class);
        // The label "addLiveComment" is what appears in error traces for this call.
        proxy.addLiveComment(params, createCallbackProxy(params.item_id, responseListener, "addLiveComment"));
    }

    public static void addReplyComment(FeedReplyAddReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95133")) {
            ipChange.ipc$dispatch("95133", new Object[]{params, responseListener});
            return;
        }
        FeedReplyService proxy = LwpServiceProxyFactory.get(FeedReplyService.class);
        // Traces are labelled "addReply", not with the public method's name, so log searches must
        // use that label.
        proxy.addReply(params, createCallbackProxy(params.item_id, responseListener, "addReply"));
    }

    public static void applaudComment(FeedCommentLikeReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95134")) {
            ipChange.ipc$dispatch("95134", new Object[]{params, responseListener});
            return;
        }
        // Applauding a comment maps to the service's likeComment call and is traced under that
        // name.
        LwpServiceProxyFactory.get(FeedCommentService.class).likeComment(params, createCallbackProxy(params.item_id, responseListener, "likeComment"));
    }

    public static void applaudReply(FeedReplyLikeReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95135")) {
            ipChange.ipc$dispatch("95135", new Object[]{params, responseListener});
            return;
        }
        // Applauding a reply maps to likeReply on the reply service, with the item_id taken from
        // the reply-like params.
        LwpServiceProxyFactory.get(FeedReplyService.class).likeReply(params, createCallbackProxy(params.item_id, responseListener, "likeReply"));
    }

    /**
     * Builds a fresh callback for every request, capturing itemId, listener and apiName. The
     * listener may be null, in which case results are only logged. itemId is used only in error
     * traces, so calls not tied to one item pass an empty string.
     */
    private static AbstractLwpCallbackProxy<FeedCommentResponse> createCallbackProxy(final String itemId, final ResponseListener responseListener, final String apiName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95139")) {
            return (AbstractLwpCallbackProxy) ipChange.ipc$dispatch("95139", new Object[]{itemId, responseListener, apiName});
        }
        return new AbstractLwpCallbackProxy<FeedCommentResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95129")) {
                    ipChange.ipc$dispatch("95129", new Object[]{this, netResponse});
                    return;
                }
                // The logging hook runs before delivery, so it still runs when no listener was
                // supplied.
                LwpCommentApi.logResponse(apiName, netResponse);
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onResponse(netResponse);
                }
            }

            @Override // com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy
            public LwpResponse parse(FeedCommentResponse feedCommentResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95130")) {
                    return (LwpResponse) ipChange.ipc$dispatch("95130", new Object[]{this, feedCommentResponse});
                }
                // Copies data_str, message and sign across as they are. Status is converted with
                // String.valueOf, so a status of 200 becomes "200". A null response would throw
                // NullPointerException here.
                return new LwpResponse().setDataStr(feedCommentResponse.data_str).setMsg(feedCommentResponse.message).setSign(feedCommentResponse.sign).setStatus(String.valueOf(feedCommentResponse.status));
            }

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95128")) {
                    ipChange.ipc$dispatch("95128", new Object[]{this, errorReason});
                    return;
                }
                // The error is traced before the listener sees it. A null errorReason is still
                // passed on to the listener unchanged.
                LwpCommentApi.logError(itemId, apiName, errorReason);
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onErrorResponse(errorReason);
                }
            }
        };
    }

    private static void logError(String itemId, String apiName, ErrorReason errorReason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95140")) {
            ipChange.ipc$dispatch("95140", new Object[]{itemId, apiName, errorReason});
            return;
        }
        Object extra = null;
        // A null reason is traced with code "1" and message "unknown". Otherwise the code is taken
        // from the reason as it is, even if that is null.
        String code = errorReason == null ? "1" : errorReason.getErrorCode();
        String message;
        if (errorReason == null) {
            message = "unknown";
        } else {
            extra = errorReason.getExtra();
            StringBuilder sb = new StringBuilder();
            // Builds the message as "<message> ...<extra>". For example, message "timeout" with a
            // null extra gives "timeout ...".
            sb.append(errorReason.getMessage());
            sb.append(" ...");
            sb.append(extra == null ? "" : extra.toString());
            message = sb.toString();
        }
        // Each failure is reported with biz type "Comment", the api label as invoke info, and
        // item_id as the only invoke argument.
        STFeedsTraceUtils.error("LwpCommentApi", TOCTrackerMsgBean.builder().setBizType("Comment").setInvokeInfo(apiName).addInvokeArgs("item_id", itemId).setCode(code).setMsg(message).build());
    }

    public static void deleteComment(FeedCommentRemoveReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95136")) {
            ipChange.ipc$dispatch("95136", new Object[]{params, responseListener});
            return;
        }
        LwpServiceProxyFactory.get(FeedCommentService.class).deleteComment(params, createCallbackProxy(params.item_id, responseListener, "deleteComment"));
    }

    public static void deleteReplyComment(FeedReplyRemoveReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95137")) {
            ipChange.ipc$dispatch("95137", new Object[]{params, responseListener});
            return;
        }
        LwpServiceProxyFactory.get(FeedReplyService.class).deleteReply(params, createCallbackProxy(params.item_id, responseListener, "deleteReply"));
    }

    public static void fetchLiveCommentWall(LiveCommentListParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95138")) {
            ipChange.ipc$dispatch("95138", new Object[]{params, responseListener});
            return;
        }
        // The live comment wall is not traced per item, so its error traces carry an empty item_id
        // under the label "listLiveComments".
        LwpServiceProxyFactory.get(LiveInteractionIService.class).listLiveComment(params, createCallbackProxy("", responseListener, "listLiveComments"));
    }

    // Hook for response logging; does nothing beyond the instant-run dispatch.
    private static void logResponse(String apiName, NetResponse<JSONObject> netResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95141")) {
            ipChange.ipc$dispatch("95141", new Object[]{apiName, netResponse});
        }
    }

    public static void queryCommentHistoryList(FeedCommentHistoryReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95142")) {
            ipChange.ipc$dispatch("95142", new Object[]{params, responseListener});
            return;
        }
        // History queries are not tied to a single item, so their traces carry an empty item_id.
        LwpServiceProxyFactory.get(FeedCommentService.class).historyComment(params, createCallbackProxy("", responseListener, "historyComment"));
    }

    public static void queryCommentList(FeedCommentListReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95143")) {
            ipChange.ipc$dispatch("95143", new Object[]{params, responseListener});
            return;
        }
        // The item_id is read from params, so params must be non-null just as in the add methods.
        LwpServiceProxyFactory.get(FeedCommentService.class).listComments(params, createCallbackProxy(params.item_id, responseListener, "listComments"));
    }

    public static void queryReplyList(FeedReplyListReqParams params, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95144")) {
            ipChange.ipc$dispatch("95144", new Object[]{params, responseListener});
            return;
        }
        // Reply listing reuses the comment response type, since every call here shares the
        // FeedCommentResponse-based callback.
        LwpServiceProxyFactory.get(FeedReplyService.class).listReplies(params, createCallbackProxy(params.item_id, responseListener, "listReplies"));
    }
}
