/*
 * Handles a successful negative-feedback event in the immersive window. After validating it, it
 * marks that feedback ran, sets the request type and deletes the seed card. It then either removes
 * the current card locally through skipNegativeBackCard or sends a real-time request whose
 * callback replaces the cards with server data. The callback falls back to local removal when the
 * response is null or its latest list is empty. The window's requesting flag is set before the
 * request, cleared first in the callback, and also decides whether a later event may send a
 * request.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

/**
 * Called after a negative feedback action succeeded:
 * 1 deletes the card
 * 2 deletes the matching article id from the seed data queue
 */
public class HandleNegativeBackStrategy implements EventStrategy<IImersiveWindowPresenter, STImmersiveWindow,
        EventParams> {

    // true when negative feedback has been executed
    boolean executeNegativeBack = false;

    /**
     * Every path returns true, including the early exits for no network, null params and an empty
     * article id.
     */
    @Override
    public boolean handEvent(IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        if (!NetworkUtil.isNetworkConnected()) {
            return true;
        }
        if (params == null) {
            return true;
        }
        String articleId = params.get(EventParamsKey.ArticleId, "");
        if (StringUtil.isEmpty(articleId)) {
            return true;
        }
        // Set before any deletion or request and never cleared in this class; callers reset it
        // through setExecuteNegativeBack.
        executeNegativeBack = true;
        window.setCurReqType(NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type);
        boolean isSeedArticle = params.get(EventParamsKey.SEED_ARTICLE_FLAG, false);
        int curPos = window.getCurrentPosition();
        boolean read = false;
        // The read status comes from the current card only when the current position lies within
        // the fixed list; otherwise read stays false.
        if (curPos >= 0 && curPos < window.getAdapter().getFixedList().size()) {
            AbstractCardData cardData = window.getAdapter().getFixedList().get(curPos);
            read = cardData.getReadStatus();
        }
        // A real-time request is made only when the event enables it, the current card is unread
        // and no request is in flight; for example, an enabled event on a read card takes the
        // local path.
        boolean realTimeReqFlag = params.get(EventParamsKey.ENABLE_NEGATIVE_FEED_BACK_REAL_TIME_REQ, false) && !read && !window.isRequesting();
        // The seed card is deleted before branching, so both paths include it.
        presenter.synDeleteSeedArticleCard(isSeedArticle);

        // no real-time request: delete the negative-feedback card locally
        if (!realTimeReqFlag) {
            STFeedsTraceUtils.info("HandleNegativeBackStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u4e0d\u53d1\u8d77\u8d1f\u53cd\u9988\u5b9e\u65f6\u8bf7\u6c42 " + articleId).build());
            skipNegativeBackCard(presenter, window, articleId, isSeedArticle);
            return true;
        }
        // issue the real-time request
        window.setIsRequesting(true);
        // The scene type depends on the page type: 5 selects the listen-video scene, and any other
        // value selects the bailing scene.
        RealTimeRequestParam param = presenter.generateRealTimeRequestParam(articleId, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type
                , String.valueOf(window.getPageType() == 5 ? STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type : STFeedSceneType.BAILING_IMMERSIVE.type));
        presenter.requestRealTimeArticles(NetConstDef.ChannelMethodType.HISTORY, param, ChannelRefreshType.MANUAL
                , window.getChannelItem(), window.getCurChannelType(), new ChannelArticleDataCallback() {
                    @Override
                    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse flowResponse) {
                        // The flag is cleared first so that every response, including a null one,
                        // unblocks later requests.
                        window.setIsRequesting(false);
                        window.hideAlertViewProxy();
                        // The card at the current position is read before deletion so that the
                        // tracker reports the card the user left.
                        AbstractCardData originData = window.getAdapter().getItemByPosition(window.getCurrentPosition());
                        if (flowResponse != null) {
                            if (!CollectionUtil.isEmpty(flowResponse.getLatestDataList())) {

                                // The true flag marks this server-data path; the local path passes
                                // false.
                                presenter.deleteImmersiveRangeItems(true, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type,
                                        window.getCurrentPosition(), articleId, isSeedArticle);
                                ImmersiveJumpHelper.testToast("\u89e6\u53d1\u8d1f\u53cd\u9988\u5b9e\u65f6\u8bf7\u6c42\u6570\u636e\u6761\u6570" + flowResponse.getLatestDataList().size());
                                // The presenter de-duplicates the response before it replaces the
                                // adapter's fixed list.
                                List<AbstractCardData> dataList = presenter.handleDuplicateReqList(flowResponse);
                                window.getAdapter().updateFixedList(dataList, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type);
                                window.synListAndPlayWithCheckRequestMore();
                                BailingTracker.reportGestureOrAutoNextClick(originData, window.getCurrentPosition(), false, window);
                            } else {
                                // An empty latest list, like a null response below, falls back to
                                // local removal.
                                skipNegativeBackCard(presenter, window, articleId, isSeedArticle);
                            }

                        } else {
                            skipNegativeBackCard(presenter, window, articleId, isSeedArticle);
                        }
                    }
                });
        return true;
    }

    /**
     * Removes the negative-feedback card locally when there is no server data and moves on.
     *
     * @param window
     * @param articleId
     */
    private void skipNegativeBackCard(IImersiveWindowPresenter presenter, STImmersiveWindow window, String articleId, boolean isSeedArticle) {
        AbstractCardData originData = window.getAdapter().getItemByPosition(window.getCurrentPosition());
        presenter.deleteImmersiveRangeItems(false, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type, window
                .getCurrentPosition(), articleId, isSeedArticle);
        // Derived from the current position read after the delete call; a current position of 0
        // gives -1.
        int prePosition = window.getCurrentPosition() - 1;
        // Plays the previous card when the window's check on it passes, otherwise shows the empty
        // view when nothing is left, otherwise syncs playback and asks for more data.
        if (window.checkPrePositionCanPlayWhenBottom(prePosition)) {
            window.getCurRecyclerView().scrollToPosition(prePosition);
            window.syncListAndPlay(true);
            BailingTracker.reportGestureOrAutoNextClick(originData, window.getCurrentPosition(), false, window);
        } else if (window.checkContentEmpty()) {
            // the list is empty after this feedback: show the empty content view
            window.showEmptyContent();
        } else {
            window.syncListAndPlay(false);
            presenter.checkRequestMore();
            BailingTracker.reportGestureOrAutoNextClick(originData, window.getCurrentPosition(), false, window);
        }
    }

    /**
     * Reads the flag that handEvent sets once an event passes validation.
     */
    public boolean isExecuteNegativeBack() {
        return executeNegativeBack;
    }

    public void setExecuteNegativeBack(boolean executeNegativeBack) {
        this.executeNegativeBack = executeNegativeBack;
    }
}
