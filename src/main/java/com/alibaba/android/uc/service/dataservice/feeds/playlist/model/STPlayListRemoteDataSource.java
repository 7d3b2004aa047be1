/*
 * Sends the two playlist RPCs through a FeedArticleService proxy and adapts the replies to the
 * callers' callback types. getPlayListFirstPage turns every outcome into a
 * PlayListFirstPageResponseWrapper whose success flag reports the result. requestChannelArticle
 * wraps a reply's JSON in a NetResponse, or its error in an ErrorReason, for a ResponseListener.
 * Neither method returns a value; results arrive only through the callbacks, and the class has no
 * instance fields.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListFirstPageResponseWrapper;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListJsonDataParser;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.FeedArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.STPlayListDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放列表远程数据请求
 */
public class STPlayListRemoteDataSource {
    private static transient IpChange $ipChange;
    private static final String TAG = "STPlayListRemoteDataSource";

    /**
     * 获取 播放列表 第一页
     *
     * @param articleId 文章 Id
     * @param paramMap 参数 map
     * @param onDataCallback 请求回调
     */
    public void getPlayListFirstPage(String articleId, Map<String, String> paramMap,
                              final STPlayListDataCallback<PlayListFirstPageResponseWrapper>
                                  onDataCallback) {
        IpChange change = $ipChange;
        // When support reports true for this id, the whole request, including the catch below, is
        // replaced by a dispatch to $ipChange with this and the three arguments.
        if (!AndroidInstantRuntime.support(change, "95378")) {
            // The proxy is looked up on every call rather than kept in a field.
            FeedArticleService feedArticleService =
                LwpServiceProxy.get(FeedArticleService.class);
            FeedPlayListFirstPageReqParams feedArticleReqParams = new FeedPlayListFirstPageReqParams();
            feedArticleReqParams.articleId = articleId;
            // 传入的 paramMap 未使用，始终发送空 map
            feedArticleReqParams.paramMap = new HashMap<String, String>();

            // Only exceptions thrown while issuing the call are caught here. In that case the
            // exception is printed and onDataCallback receives an empty wrapper with success
            // false.
            try {
                // onDataCallback must not be null: the success, error and thrown-call paths each
                // end by calling it, and the caller can tell them apart only through the wrapper's
                // success flag.
                feedArticleService.getPlayListFirstPage(feedArticleReqParams,
                    new BaseCallbackProxy<LwpResponse>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onResponse(Response<JSONObject> response) {
                            IpChange innerChange = $ipChange;
                            // Each anonymous callback has its own $ipChange and method id, so it
                            // can be forwarded separately from the outer method.
                            if (!AndroidInstantRuntime.support(innerChange, "95375")) {
                                new StringBuilder().append("playFirstPage onResponse response = ").append(response);
                                PlayListFirstPageResponseWrapper playListFirstPage =
                                    PlayListJsonDataParser.parsePlayListFirstPage(response.getResult());
                                playListFirstPage.setSuccess(true);
                                onDataCallback.onDataCallback(playListFirstPage);
                            } else {
                                innerChange.ipc$dispatch("95375", new Object[]{this, response});
                            }
                        }

                        @Override
                        public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                            IpChange innerChange = $ipChange;
                            if (!AndroidInstantRuntime.support(innerChange, "95374")) {
                                new StringBuilder().append("playFirstPage onErrorResponse failReason = ").append(error);
                                PlayListFirstPageResponseWrapper playListFirstPage =
                                    new PlayListFirstPageResponseWrapper();
                                playListFirstPage.setSuccess(false);
                                onDataCallback.onDataCallback(playListFirstPage);
                            } else {
                                innerChange.ipc$dispatch("95374", new Object[]{this, error});
                            }
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                PlayListFirstPageResponseWrapper playListFirstPage =
                    new PlayListFirstPageResponseWrapper();
                playListFirstPage.setSuccess(false);
                onDataCallback.onDataCallback(playListFirstPage);
            }
        } else {
            change.ipc$dispatch("95378", new Object[]{this, articleId, paramMap, onDataCallback});
        }
    }

    public void requestChannelArticle(ChannelArticleRequestParam param,
                               final ResponseListener listener) {
        IpChange change = $ipChange;
        // Unlike getPlayListFirstPage, nothing here catches an exception thrown while the call is
        // being issued, so it reaches the caller and listener is not told.
        if (!AndroidInstantRuntime.support(change, "95379")) {
            FeedArticleService feedArticleService =
                LwpServiceProxy.get(FeedArticleService.class);
            FeedPlayListReqParams feedArticleReqParams = new FeedPlayListReqParams();
            // param must not be null; its paramMap is assigned by reference, so the request holds
            // the caller's own Map instance rather than a copy.
            feedArticleReqParams.articleId = param.articleId;
            feedArticleReqParams.tabId = param.tabId;
            feedArticleReqParams.paramMap = param.paramMap;
            new StringBuilder().append("requestChannelArticle paramMap = ").append(feedArticleReqParams.paramMap);
            feedArticleService.getPlayList(feedArticleReqParams,
                new BaseCallbackProxy<LwpResponse>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onResponse(Response<JSONObject> response) {
                        IpChange innerChange = $ipChange;
                        if (!AndroidInstantRuntime.support(innerChange, "95377")) {
                            new StringBuilder().append("requestChannelArticle onResponse response = ").append(response);
                            NetResponse<JSONObject> netResponse = new NetResponse<>();
                            // Only the result is set on a fresh NetResponse; nothing else from the
                            // Response object is carried over to listener.
                            netResponse.setResult(response.getResult());
                            listener.onResponse(netResponse);
                        } else {
                            innerChange.ipc$dispatch("95377", new Object[]{this, response});
                        }
                    }

                    @Override
                    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                        IpChange innerChange = $ipChange;
                        if (!AndroidInstantRuntime.support(innerChange, "95376")) {
                            new StringBuilder().append("requestChannelArticle onErrorResponse failReason = ").append(error);
                            // The RPC error's code and message are packed into
                            // ErrorReason.netError, the only failure form listener receives from
                            // this method.
                            ErrorReason errorReason = ErrorReason
                                .netError(error.getErrorCode(), error.getMessage());
                            listener.onErrorResponse(errorReason);
                        } else {
                            innerChange.ipc$dispatch("95376", new Object[]{this, error});
                        }
                    }
                });
        } else {
            change.ipc$dispatch("95379", new Object[]{this, param, listener});
        }

    }

}
