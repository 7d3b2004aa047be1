/*
 * Polls an article's like count and schedules caller-supplied runnables on a HandlerEx.
 * startPollRequestArticleX sends one like request for "article_likes" and, on success, passes the
 * count to DoLikeHelper.checkRefreshLikeCount so the shown number can only rise; errors are only
 * traced. It then posts dataFetchRunnable once after interval, so continued polling depends on
 * that runnable starting the next request. resume and stop remove a pending runnable, and resume
 * posts it again.
 */
package com.alibaba.android.uc.business.like;

import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeData;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.LikeLwpApi;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoLikePollHelper {

    /**
     * Removing before posting leaves at most one pending copy of the runnable from this call, so
     * repeated resumes restart the delay rather than stacking runs.
     */
    public static void resumePollRequestArticleX(HandlerEx handler, Runnable mTipsDismissRunnable,
                                                 int interval) {
        if (handler == null) return;
        handler.removeCallbacks(mTipsDismissRunnable);
        handler.postDelayed(mTipsDismissRunnable, interval);
    }

    public static void startPollRequestArticleX(
            Article article, HandlerEx handler,
                                                Runnable dataFetchRunnable,
                                                final String recoId,
                                                int interval,
                                                final BottomDoLikeView dorLikeView) {
        List<String> lineItemKeyList = new ArrayList<>();
        lineItemKeyList.add("article_likes");
        Map<String, String> lwpParams = new HashMap<>(1);
        lwpParams.put("do_like", "");
        // article must be non-null because its id is read before any check. The response arrives
        // through the callback, independent of the scheduling below.
        LikeLwpApi.requestLike(article.getId(), lineItemKeyList, lwpParams, new ArticleReqLikeDataCallback<ArticleLikeData>() {

            @Override
            public void onResponseSuccess(ArticleLikeData data) {
                // A null payload is ignored; otherwise the count is applied only if it exceeds the
                // one already shown.
                if (data != null) {
                    DoLikeHelper.checkRefreshLikeCount(data.likesCount, dorLikeView);
                }
            }

            @Override
            public void onError(String code, String msg) {
                LiveRoomTraceUtil.info(
                        TOCTrackerMsgBean.builder().setInvokeInfo("startPollRequestArticleX", "requestLike", "onError")
                                .setCode(code).setMsg(msg).build());
            }
        });
        // The request above is sent even when handler is null; only the next scheduled fetch is
        // skipped.
        if (handler == null) return;
        handler.postDelayed(dataFetchRunnable, interval);
    }

    /**
     * Does nothing if either argument is null.
     */
    public static void stopPollRequestArticleX(HandlerEx handler, Runnable mTipsDismissRunnable) {
        if (handler != null && mTipsDismissRunnable != null) {
            handler.removeCallbacks(mTipsDismissRunnable);
        }
    }

}
