package com.alibaba.android.uc.service.dataservice.feeds.playlist.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleResponse;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedPlayListFirstPageReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedPlayListReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedSpecialArticleFirstPageReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedSpecialPageArticleReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * LWP service stub for play-list and special-topic feeds. Every call returns void and delivers its
 * result through the given RequestHandler. The two special-topic calls are typed to
 * FeedArticleResponse. The rest hand back a raw LwpResponse that the caller must decode itself.
 * The method signatures make up the remote call, so renaming a method or changing its types
 * changes what is requested and returned.
 */
@AppName("DD")
public interface FeedArticleService extends SClient {

    /**
     * 获取播单文章内容
     *
     * @param reqParams - FeedArticleReqParams
     * @param handler   - lwp handler
     */
    void getArticle(FeedArticleReqParams reqParams, RequestHandler<LwpResponse> handler);

    /**
     * 获取播单文章子集
     *
     * @param reqParams - FeedArticleReqParams
     * @param handler   - lwp handler
     */
    void getSubsets(FeedArticleReqParams reqParams, RequestHandler<LwpResponse> handler);

    /**
     * 获取相关内容主客
     *
     * @param reqParams - FeedArticleReqParams
     * @param handler   - lwp handler
     */
    void getRelatedGuidance(FeedArticleReqParams reqParams, RequestHandler<LwpResponse> handler);

    /**
     * 获取播单主客
     *
     * @param reqParams - FeedArticleReqParams
     * @param handler   - lwp handler
     */
    void getPlayList(FeedPlayListReqParams reqParams, RequestHandler<LwpResponse> handler);

    /**
     * 获取专题首页
     *
     * @param reqParams - FeedSpecialArticleFirstPageReqParams
     * @param handler   - lwp handler
     */
    void getSpecialArticleFirstPage(FeedSpecialArticleFirstPageReqParams reqParams, RequestHandler<FeedArticleResponse> handler);

    /**
     * 翻页获取专题文章
     *
     * @param reqParams - FeedSpecialPageArticleReqParams
     * @param handler   - lwp handler
     */
    void getSpecialPageArticle(FeedSpecialPageArticleReqParams reqParams, RequestHandler<FeedArticleResponse> handler);

    /**
     * 获取播单首页
     *
     * @param reqParams - FeedPlayListFirstPageReqParams
     * @param handler   - lwp handler
     */
    void getPlayListFirstPage(FeedPlayListFirstPageReqParams reqParams, RequestHandler<LwpResponse> handler);
}
