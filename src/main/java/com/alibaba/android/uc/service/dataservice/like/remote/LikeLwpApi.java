/*
 * Sends like queries and like updates to the remote article service and turns its replies into
 * callback calls. Both methods build a FeedArticleXRequest from the same three arguments, get the
 * service through LwpServiceProxy and pass a BaseCallbackProxy. Its onResponse parses the JSON
 * into an ArticleLikeResult envelope, treats a "success" message as success and then parses the
 * envelope's data string into ArticleLikeData. Transport errors and parsing exceptions both end in
 * the caller's onError.
 */
package com.alibaba.android.uc.service.dataservice.like.remote;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeData;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeResult;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.LiveRoomArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.model.FeedArticleXRequest;
import com.alibaba.android.uc.service.dataservice.like.remote.service.FeedArticleXService;
import com.alibaba.android.uc.service.dataservice.like.util.ArticleLikeDataParser;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LikeLwpApi {
    /**
     * 请求点赞状态
     * @param articleId              文章id
     * @param services               服务
     * @param paramMap               参数键值对
     * @param articleReqLikeDataCallback     请求点赞状态的回调
     */
    public static void requestLike(String articleId, List<String> services, Map<String, String> paramMap,
                                   final ArticleReqLikeDataCallback articleReqLikeDataCallback) {
        // The service call is made even when the callback is null; only the reply handling is
        // skipped.
        FeedArticleXService feedArticleXService = LwpServiceProxy.get(FeedArticleXService.class);
        FeedArticleXRequest feedArticleXRequest = new FeedArticleXRequest();
        feedArticleXRequest.articleId = articleId;
        feedArticleXRequest.services = services;
        feedArticleXRequest.paramMap = paramMap;
        feedArticleXService.getArticleX(feedArticleXRequest, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                if (articleReqLikeDataCallback == null) {
                    return;
                }
                try {
                    // Parsing runs inside the try, so a malformed reply ends in onError instead of
                    // escaping the response handler.
                    ArticleLikeResult result = ArticleLikeDataParser.parseLikeResult(response.getResult());
                    // Success is judged only by the message text, compared ignoring case, so
                    // "SUCCESS" passes; the numeric status is not checked.
                    if (result != null && ("success".equalsIgnoreCase(result.message))) {
                        ArticleLikeData articleLikeData = ArticleLikeDataParser.parseLikeData(result.data);
                        // If the data string parses to null, the callback receives neither success
                        // nor error.
                        if (articleLikeData != null) {
                            articleReqLikeDataCallback.onResponseSuccess(articleLikeData);
                        }
                    } else if (result != null) {
                        // The numeric status becomes the error code string, so for example status
                        // 500 gives "500".
                        articleReqLikeDataCallback.onError(result.code + "", result.message);
                    } else {
                        articleReqLikeDataCallback.onError("", "");
                    }
                } catch (Exception e) {
                    // Because onResponseSuccess is called inside the try, an exception thrown by
                    // it leads here, and onError follows a success already reported.
                    articleReqLikeDataCallback.onError("", "");
                    AssertUtil.fail(e.toString());
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (articleReqLikeDataCallback == null) {
                    return;
                }
                String errorCode = "";
                String errorMessage = "";
                // A null error object yields empty strings for both code and message.
                if (error != null) {
                    errorCode =  error.getErrorCode();
                    errorMessage = error.getMessage();
                }
                articleReqLikeDataCallback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 更新点赞状态
     * @param articleId              文章id
     * @param services               服务
     * @param paramMap               参数键值对
     * @param articleLikeActionCallback         更新点赞状态的回调
     */
    public static void updateLike(String articleId, List<String> services, Map<String, String> paramMap,
                                  final ArticleLikeActionCallback articleLikeActionCallback) {
        FeedArticleXService feedArticleXService = LwpServiceProxy.get(FeedArticleXService.class);
        FeedArticleXRequest feedArticleXRequest = new FeedArticleXRequest();
        feedArticleXRequest.articleId = articleId;
        feedArticleXRequest.services = services;
        feedArticleXRequest.paramMap = paramMap;
        // Both flags are read before sending, so paramMap must be non-null here; they are captured
        // so the reply handler can pick the matching callback.
        final String doLike = paramMap.get("do_like");
        final String doLikeNum = feedArticleXRequest.paramMap.get("do_like_num");
        feedArticleXService.updateArticleX(feedArticleXRequest, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                if (articleLikeActionCallback == null) {
                    return;
                }
                try {
                    ArticleLikeResult result = ArticleLikeDataParser.parseLikeResult(response.getResult());
                    // Any non-success reply reaches onError with empty strings, even when it
                    // carries a status and message, unlike in requestLike.
                    if (result != null && ("success".equalsIgnoreCase(result.message))) {
                        /* 表示是直播间 */
                        if (!TextUtils.isEmpty(doLikeNum)) {
                            // A non-empty do_like_num selects the live-room path. When the data
                            // parses, the callback is cast, so any other callback type throws
                            // ClassCastException, which the catch turns into onError with empty
                            // strings.
                            ArticleLikeData articleLikeData = ArticleLikeDataParser.parseLikeData(result.data);
                            // Only likesCount is passed on, and data that parses to null produces
                            // no callback.
                            if (articleLikeData != null) {
                                ((LiveRoomArticleLikeActionCallback)articleLikeActionCallback)
                                        .onLikeActionSuccessResponse(articleLikeData.likesCount);
                            }

                        } else {
                            // The match is exact and case-sensitive: do_like "true" reports a
                            // like, while "TRUE", "false" or a missing key reports a cancel.
                            if (TextUtils.equals(doLike, "true")) {
                                // Both success branches pass true; failures never reach these
                                // methods and go to onError instead.
                                articleLikeActionCallback.onLikeActionResponse(true);
                            } else {
                                articleLikeActionCallback.onCancelLikeActionResponse(true);
                            }
                        }
                    } else {
                        articleLikeActionCallback.onError("", "");
                    }
                } catch (Exception e) {
                    articleLikeActionCallback.onError("", "");
                    AssertUtil.fail(e.toString());
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (articleLikeActionCallback == null) {
                    return;
                }
                String errorCode = "";
                String errorMessage = "";
                if (error != null) {
                    errorCode =  error.getErrorCode();
                    errorMessage = error.getMessage();
                }
                articleLikeActionCallback.onError(errorCode, errorMessage);
            }
        });
    }
}
