/*
 * Reports a user action on an article to the server through UserActionApi and logs the response.
 * handEvent reads the article and action type from the event params. reportUserAction first checks
 * the article's we-media author and stops on a failed assertion if the author is unusable. It then
 * sends a list user action built from the article and its channel id. The listener logs either the
 * response status or the error code and message under the "Immersive" business type.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.useraction.UserActionApi;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;

public class HandlerReportUserActionStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter,
        STImmersiveWindow,
        EventParams> {

    /**
     * Requires an author with a non-empty wmId and a non-zero wmType; otherwise it calls
     * AssertUtil.fail and sends nothing.
     */
    private void reportUserAction(Article article, int actionType) {
        WeMediaAuthor weMediaAuthor = ArticleHelper.getAuthor(article);
        if (weMediaAuthor == null || TextUtils.isEmpty(weMediaAuthor.wmId) || weMediaAuthor.wmType == 0) {
            AssertUtil.fail("media info is error");
            return;
        }

        // The channel id is narrowed to int. An empty map goes as the extra parameters, and the
        // action type is passed through unchanged.
        UserActionApi.reportUserAction(UserActionApi.generateListUserAction(article, (int) article.getChannelId(), 2, actionType), new HashMap<>(), new ApiEventListener<FeedArticleResponse>() {
            @Override
            public void onDataReceived(FeedArticleResponse response) {
                // Logs the status, or "-1" when the response is null.
                STFeedsTraceUtils.info(HandlerReportUserActionStrategy.class.getSimpleName(),
                        TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo(HandlerReportUserActionStrategy.class.getSimpleName(), "reportUserAction").setMsg("onDataReceived status= " + (response == null ? "-1" : response.status)).build());
            }

            @Override
            public void onException(String code, String msg) {
                // Failures are only logged, not retried or surfaced to the caller.
                STFeedsTraceUtils.error(HandlerReportUserActionStrategy.class.getSimpleName(),
                        TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo(HandlerReportUserActionStrategy.class.getSimpleName(), "reportUserAction onException").setCode(code).setMsg(msg).build());
            }
        });
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        // Returns false when there are no params or no article, so nothing is reported.
        if (params == null) {
            return false;
        }

        Article article = (Article) params.get(EventParamsKey.ArticleKey);

        if (article == null) {
            return false;
        }

        // The action type must be stored as an Integer under ACTION_TYPE_KEY.
        int actionType = (Integer) params.get(EventParamsKey.ACTION_TYPE_KEY);

        reportUserAction(article, actionType);
        return true;
    }
}
