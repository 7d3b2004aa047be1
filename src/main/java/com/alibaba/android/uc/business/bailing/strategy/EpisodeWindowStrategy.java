/*
 * Responds to a tap on an episode carried in the event params under the transfer-article key. On
 * page types 3, 4 and 5 the episode is found in the current list: it is resumed if it is the
 * playing item, scrolled to and played if it appears elsewhere, and reloaded as a seed article if
 * it is absent. Every other page type switches the player into episode model and, after 100 ms,
 * navigates to the episode's first anchor URL.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.List;

/**
 * 剧集二层窗口策略
 */
public class EpisodeWindowStrategy<T extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, T, EventParams> {
    private static final String TAG = "EpisodeWindowStrategy";

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, final T window, EventParams params) {
        // Returns false only when the window, its context or the tapped episode is missing. Every
        // other path reports the event as consumed.
        if (window == null || window.getContext() == null) {
            return false;
        }
        int pageType = window.getPageType();
        //拿到点击的剧集
        final ArticleItem article = params.get(EventParamsKey.TRANSFER_ARTICLE, null);
        if (article == null) {
            return false;
        }
        if (pageType == 3
            || pageType == 4
            || pageType == 5) {
            locateEpisodeInList(window, article);
        } else {
            switchToEpisodeModel(window);
            //延后进行页面跳转
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    navigateToJumpUrl(article, window);
                }
            }, 100);
        }
        return true;
    }

    /**
     * Uses the tag as both the key and the value of the invoke argument.
     */
    private void logInfo(String tag, String msg) {
        STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .addInvokeArgs(tag, tag)
            .setMsg(msg)
            .build());
    }

    /**
     * Wraps the item in an Article to read its anchor URL array. An empty URL at a non-zero index
     * falls back to the first entry.
     */
    private String getAnchorUrl(ArticleItem article, int anchorIndex) {
        if (article == null) {
            return "";
        }
        Article articleWrapper = new Article();
        articleWrapper.setBean(article);
        String anchorUrl = articleWrapper.getAnchorUrlArray().get(anchorIndex);
        if (TextUtils.isEmpty(anchorUrl) && anchorIndex != 0) {
            return articleWrapper.getAnchorUrlArray().get(0);
        } else {
            return anchorUrl;
        }
    }

    /**
     * 跳转剧集的链接
     */
    private void navigateToJumpUrl(ArticleItem article, ImmersiveWindowContract.AbstractImmersiveWindow window) {
        Bundle extras = new Bundle();
        // Navigates only when anchor info exists and the first anchor URL is non-empty. Otherwise
        // it logs the reason and stops.
        if (!CollectionUtil.isEmpty(article.anchorInfoList)) {
            String uri = getAnchorUrl(article, 0);
            if (TextUtils.isEmpty(uri)) {
                logInfo("handEvent", "jumpUrl is null");
                return;
            }
            // 跳转剧集时 去掉study_video_continue参数
            uri = URLUtil.removeParamFromUrl(uri, "study_video_continue");
            STPageNavigation.navigate(uri, window.getContext(), extras);
        } else {
            logInfo("handEvent", "jumpInfo collection is null");
        }
    }

    /**
     * 当前数据在不在列表内
     * 在需要定位到并播放
     * 不在需要切换数据源
     *
     * @param article 点击剧集的实体类
     */
    private void locateEpisodeInList(final ImmersiveWindowContract.AbstractImmersiveWindow window, @NonNull ArticleItem article) {
        if (window == null) {
            return;
        }
        List<AbstractCardData> dataList = window.getRecycleViewFixedList();
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }

        // Matches by id in a linear scan. The first match wins, and -1 means the episode is not in
        // the list.
        int position = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).getId(), article.id)) {
                position = i;
                break;
            }
        }
        //数据源中有
        if (position != -1) {
            //点击的是当前正在播放的，暂停时继续播放
            if (position == window.getCurrentPosition()) {
                ImmersiveBasePlayerWidget videoWidget = window.getImmersivePlayerWidget();
                if (videoWidget != null) {
                    // Resumes only a paused video. A video already playing, or a missing widget,
                    // leaves playback as it is.
                    if (window.checkVideoIsPause(position)) {
                        videoWidget.getCurrentVideoProvider().start();
                    }
                }
                return;
            }

            final int targetPosition = position;
            window.stopVideo();
            window.clearScreen();
            //定位到对应位置
            window.scrollToPosition(targetPosition);
            window.setPlayingPosition(targetPosition);
            // syncListAndPlay waits one frame so the scroll above has been applied before playback
            // starts.
            window.getCurRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    window.syncListAndPlay(false);
                }
            });
        } else {//数据不在就准备数据源切换查询
            window.stopVideo();
            window.clearScreen();
            // The episode is not loaded, so playback stops and the list is reloaded around its id.
            window.reloadSeedArticle(article.id);
        }
    }

    private void switchToEpisodeModel(ImmersiveWindowContract.AbstractImmersiveWindow window) {
        EventParams eventParams = EventParams.obtain();
        // Dispatches event 30018 with empty pooled params and recycles them after the call. The
        // player state then switches only if the provider, its environment and its state manager
        // are all present.
        window.handleEvent(30018, eventParams, null);
        eventParams.recycle();
        if (window.getImmersivePlayerWidget() != null &&
            window.getImmersivePlayerWidget().getCurrentVideoProvider() != null) {

            IVideoProvider videoProvider = window.getImmersivePlayerWidget().getCurrentVideoProvider();
            if (videoProvider.getVideoEnv() == null) {
                return;
            }
            if (videoProvider.getVideoEnv().getStateManager() == null) {
                return;
            }
            videoProvider.getVideoEnv().getStateManager().switchState(
                PlayerExtendStateData.PlayerModelStatus.class,
                PlayerExtendStateData.PlayerModelStatus.EpisodeModel);
        }
    }
}
