/*
 * Opens a requested article in the immersive window by searching the window's fixed list for a
 * card with the same id. When the match is at the current position, a paused video is resumed.
 * When it is elsewhere, playback is stopped, the screen is cleared and the list scrolls there
 * before playing. When no card matches, the window reloads the article as a new seed, but an empty
 * list stops with no play or reload, and handEvent returns false on every path.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;

import java.util.List;

public class HandleOpenAppointItemStrategy implements EventStrategy<IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    private void openAppointItem(ImmersiveWindowContract.AbstractImmersiveWindow window, @NonNull Article article) {
        if (window == null) {
            return;
        }
        List<AbstractCardData> dataList = window.getRecycleViewFixedList();
        // An empty or missing list returns here, so no reload happens.
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // TextUtils.equals treats two null ids as equal, and the first matching index wins.
            if (TextUtils.equals(dataList.get(i).getId(), article.getId())) {
                //指定文章处于当前播放位置，直接播放当前即可
                if (i == window.getCurrentPosition()) {
                    ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
                    // Starts the current provider only when a player widget exists and the video
                    // at this index is paused; otherwise nothing changes.
                    if (playerWidget != null && window.checkVideoIsPause(i)) {
                        playerWidget.getCurrentVideoProvider().start();
                    }
                    return;
                }
                window.stopVideo();
                window.clearScreen();
                window.scrollToPosition(i);
                window.setPlayingPosition(i);
                // Posting to the RecyclerView runs syncListAndPlay on a later message-loop turn,
                // after the scroll and the playing position set above.
                window.getCurRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        window.syncListAndPlay(false);
                    }
                });
                return;
            }
        }
        //停止播放，清屏，加载指定的文章
        window.stopVideo();
        window.clearScreen();
        window.reloadSeedArticle(article.getId());

    }

    @Override
    public boolean handEvent(IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams param) {
        if (window == null || window.getContext() == null) {
            return false;
        }
        // Without an article in the event nothing is opened.
        Article article = param.get(EventParamsKey.ArticleKey, null);
        if (article == null) {
            return false;
        }
        openAppointItem(window, article);
        return false;
    }
}
