/*
 * Starts a live-article request for the card shown in the immersive window. handEvent re-enables
 * scrolling, then reads a room-info callback, a poll listener and the article from the params. It
 * stops unless the article has an id, is a live type and matches the id of the window's current
 * card. When all of these hold, it fills an ImmersiveLiveReqBean with fixed immersive channel and
 * scene values plus the window's transfer info and hands it to the presenter's requestLiveArticle.
 * Every path returns true.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveLiveReqBean;
import com.alibaba.android.uc.business.bailing.live.ILiveRoomInfoCallback;
import com.alibaba.android.uc.business.bailing.live.PollLiveInfoChangedListener;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class QueryLiveRoomInfoStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    /**
     * Returns the id of the current card, or null when the window or its card is missing.
     */
    private String getCurrentCardId(STImmersiveWindow window) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63474")) {
            return (String) ipChange.ipc$dispatch("63474", new Object[]{this, window});
        } else if (window == null) {
            return null;
        } else {
            AbstractCardData articleData = window.getCurrentCardData();
            if (articleData != null) {
                return articleData.getId();
            }
            return null;
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63479")) {
            return ((Boolean) ipChange.ipc$dispatch("63479", new Object[]{this, presenter, window, params})).booleanValue();
        } else if (params == null) {
            return true;
        } else {
            if (window != null && window.getCurLayoutManager() != null) {
                // Scrolling is re-enabled before any check, so it happens even when no request is
                // sent.
                window.getCurLayoutManager().setScrollEnabled(true);
            }
            // Both callbacks default to null when absent and are passed on unchanged in the
            // request bean.
            ILiveRoomInfoCallback liveInfoCallBack = params.get(EventParamsKey.QUERY_LIVE_ROOM_INFO_CALLBACK, null);
            PollLiveInfoChangedListener liveStatusChange = params.get(EventParamsKey.IMMERSIVE_POLL_STRATEGY_CALLBACK, null);
            Article articleData = (Article) params.get(EventParamsKey.ArticleKey, null);
            // A missing article or an empty id is written to the trace log, and the event ends.
            if (articleData == null || StringUtil.isEmptyWithNull(articleData.getId())) {
                STFeedsTraceUtils.info("QueryLiveRoomInfoStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("requestArticle 或id为空").build());
                return true;
            } else if (!VideoUtil.isLiveType(articleData)) {
                return true;
            } else {
                String currentCardId = getCurrentCardId(window);
                // A request for an article that is no longer the current card, for example after
                // the user has moved to another card, is only logged and never sent.
                if (!articleData.getId().equals(currentCardId)) {
                    STFeedsTraceUtils.info("QueryLiveRoomInfoStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").addInvokeArgs("requestArticleId", articleData.getId()).addInvokeArgs("currentCardId = ", currentCardId).setMsg("不是同一个卡片，不发起getArticle请求 " + articleData.getId()).build());
                    return true;
                }
                // The article counts as the seed only when the window's origin article id is
                // non-empty and equal to it.
                boolean isSeedArticle = StringUtil.isNotEmpty(window.getOriginArticleId()) && window.getOriginArticleId().equals(articleData.getId());
                ImmersiveLiveReqBean liveReqBean = new ImmersiveLiveReqBean();
                liveReqBean.channelType = STFeedsChannelType.BAILING_IMMERSIVE;
                liveReqBean.isSeedArticle = isSeedArticle;
                liveReqBean.articleId = articleData.getId();
                liveReqBean.immersionTransferInfo = window.getTransferInfo();
                // The scene type is set twice: as a string in scentType and as the raw value in
                // sceneType.
                liveReqBean.scentType = String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type);
                // The real-time request type is fixed to FIRSTIN for every request from this path.
                liveReqBean.realTimeReqType = NetConstDef.RealTimeReqType.FIRSTIN.type;
                liveReqBean.liveInfoCallBack = liveInfoCallBack;
                liveReqBean.liveStatusListener = liveStatusChange;
                liveReqBean.sceneType = STFeedSceneType.BAILING_IMMERSIVE.type;
                presenter.requestLiveArticle(liveReqBean);
                return true;
            }
        }
    }
}
