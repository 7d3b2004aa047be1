/*
 * Fetches real-time positive-feedback recommendations for an article event and merges them into
 * the immersive window's list. handEvent drops null params, articles already marked read and
 * windows with a request in flight. It then sets the window's requesting flag, asks the presenter
 * to delete the items after the current one and sends the request. The asynchronous callback
 * clears the flag, has the presenter strip duplicates from the reply and passes the remaining
 * cards to the adapter as the positive-feedback batch.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

// 触发正反馈的请求逻辑
public class HandlePositiveBackStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {
    @Override
    public boolean handEvent(final ImmersiveWindowContract.IImersiveWindowPresenter presenter, final ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams params) {
        if (null == params) return true;
        if (params.get(EventParamsKey.ArticleKey) == null) return true;
        Article article = params.get(EventParamsKey.ArticleKey);
        if (article.getReadStatus()) {
            return true;
        }
        // The requesting flag works as a single-flight guard: it is set below and cleared in the
        // response callback, so any event arriving before the reply is dropped.
        if (window.isRequesting()) return true;
        STFeedsTraceUtils.info("HandlePositiveBackStrategy", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setMsg("正反馈请求开始：" + article.getTitle())
                .build());
        window.setIsRequesting(true);
        int curPosition = window.getCurrentPosition();
        NetConstDef.RealTimeReqType type = NetConstDef.RealTimeReqType.POSITIVEFEEDBACK;
        // Removal starts at curPosition + 1, so with the current card at index 3 it begins at
        // index 4 and the card on screen stays; the article's id and seed flag go along with it.
        presenter.deleteImmersiveRangeItems(false, type.type, curPosition + 1, article.getId(), article.isSeed());
        window.setCurReqType(type.type);
        // The scene type sent with the request depends on the page type: 5 picks
        // LISTEN_VIDEO_IMMERSIVE and any other value picks BAILING_IMMERSIVE.
        final RealTimeRequestParam param = presenter.generateRealTimeRequestParam(article.getId(), type.type, String.valueOf(
                window.getPageType() == 5 ?
                        STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type
                        : STFeedSceneType.BAILING_IMMERSIVE.type));
        presenter.requestRealTimeArticles(NetConstDef.ChannelMethodType.HISTORY, param, ChannelRefreshType.MANUAL, window.getChannelItem(), window.getCurChannelType(), new ChannelArticleDataCallback() {
            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                window.hideAlertViewProxy();
                // The flag is cleared before the data check, so a null or empty reply still lets
                // the next event send a request.
                window.setIsRequesting(false);
                if (null != response && !CollectionUtil.isEmpty(response.getLatestDataList())) {
                    ImmersiveJumpHelper.testToast("触发实时请求数据条数" + response.getLatestDataList().size());
                    // Only a non-empty latest list is merged, and it is merged under the
                    // positive-feedback request type.
                    List<AbstractCardData> fixedList = presenter.handleDuplicateReqList(response);
                    window.getAdapter().updateFixedList(fixedList, NetConstDef.RealTimeReqType.POSITIVEFEEDBACK.type);
                    presenter.checkRequestMore();
                }
            }
        });
        // True on every path, including the early exits.
        return true;
    }
}
