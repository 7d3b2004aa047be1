/*
 * Auto-advances after playback ends for windows driven by the media playlist manager, choosing the
 * next item from the playlist instead of the adjacent row. handEvent stops when the timed shutdown
 * has elapsed on page type 5. It replays the current item when a dialog, the select panel, the
 * share panel or single-play mode is active, and yields when event 1327 is handled. Otherwise it
 * follows the item's loopMode: 0 advances through autoPlayNext or shows replay, and 1 replays.
 * autoPlayNext either jumps to the first sub-item of the current part through event 30031, or
 * scrolls to the playlist's next index.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;

public class ScrollAutoPlayNextStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> extends ScrollNextStrategy {

    public ScrollAutoPlayNextStrategy(boolean useSpeedScroller) {
        super(useSpeedScroller);
    }

    /**
     * 视频播放完成后，播放下一个
     */
    private void autoPlayNext(final ImmersiveWindowContract.AbstractImmersiveWindow window, final ImmersiveWindowContract.IImersiveWindowPresenter presenter) {
        // Read before any scroll so the jump distance can be measured below.
        int currentPosition = window.getCurrentPosition();
        //需要回到开头时，直接跳转到下一部分的第一个子项
        if (MediaPlayListManager.getInstance().isNeedScrollToHeader()) {
            // The first sub-item is looked up from the last page id and the current article's part
            // id. An empty result falls through to the index-based path below.
            String episodeId = MediaPlayListManager.getInstance().getLastPageId();
            AbstractCardData abstractCardData = window.getCurrentCardData();
            if (abstractCardData instanceof Article) {
                String partId = ArticleHelper.getPartId((Article) abstractCardData);
                String nextArticleId = Services.get(IMediaDataService.class).getFirstSubItemId(episodeId, partId);
                MediaTrackerHelper.reportLog("ScrollAutoPlayNextStrategy.autoPlayNext firstSubItemId=" + nextArticleId);
                if (!TextUtils.isEmpty(nextArticleId)) {
                    transferToArticle(window, nextArticleId);
                    // Returning here skips the scrolling path, so the transfer is the only
                    // navigation.
                    return;
                }
            }
        }

        // Any index outside 0 to list size minus 1, including a negative one, shows replay instead
        // of scrolling.
        int nextPosition = MediaPlayListManager.getInstance().getNextIndex(false);
        MediaTrackerHelper.reportLog("ScrollAutoPlayNextStrategy.autoPlayNext nextPosition=" + nextPosition);
        if (nextPosition >= 0 && nextPosition < window.getRecycleViewFixedList().size()) {
            if (MediaPlayListManager.getInstance().getCycleMode() == CycleMode.Random) {
                // Random mode jumps straight to the position. It then posts to the RecyclerView's
                // message queue so syncing, playback and the load-more check run after the jump
                // has been queued.
                window.scrollToPosition(nextPosition);
                window.getCurRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (window != null) {
                            window.syncListAndPlay(false);
                        }
                        if (presenter != null) {
                            presenter.checkRequestMore();
                        }
                    }
                });
            } else if (Math.abs(currentPosition - nextPosition) > 1) {
                window.scrollToPosition(nextPosition);
            } else {
                window.getCurRecyclerView().smoothScrollToPosition(nextPosition);
            }

            // Set after every scroll path but not on the replay path.
            window.setAutoScroll(true);
        } else {
            window.showReplay();
        }
    }

    private boolean isAutoShutdownStopped(ImmersiveWindowContract.AbstractImmersiveWindow window) {
        // Only page type 5 takes part in the timed shutdown check.
        if (window.getPageType() == 5) {
            // 定时关闭的时间已到则停止播放
            if (MediaTimedShutdownManager.getInstance().isTimerModelCurrentStop()) {
                return true;
            }
        }
        return false;
    }

    private void transferToArticle(ImmersiveWindowContract.AbstractImmersiveWindow window, String articleId) {
        // The params come from a pool and are recycled once the handleEvent call returns. The
        // fresh ArticleItem carries only the target id.
        EventParams p = EventParams.obtain();
        AbstractItem item = new ArticleItem();
        item.id = articleId;
        p.put(EventParamsKey.TRANSFER_ARTICLE, item);
        window.handleEvent(30031, p, null);
        p.recycle();
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams eventParams) {
        // If the RecyclerView or the item is missing, nothing happens and true is returned.
        if (window.getCurRecyclerView() != null && window.getImmersiveAguaItem() != null) {
            if (isAutoShutdownStopped(window)) {
                // An elapsed timer is cancelled and playback simply stops, with no replay or
                // replay prompt.
                MediaTimedShutdownManager.getInstance().cancelTimer();
                return true;
            }

            int curPosition = window.getCurrentPosition();
            ImmersiveRecyclerAdapter adapter = window.getAdapter();
            ImmersiveAguaItem mImmersiveAguaItem = window.getImmersiveAguaItem();

            boolean isShowingShare = mShareManager != null && mShareManager.isShowing();
            //检查是否有弹窗正在显示
            EventParams eventParams1 = EventParams.obtain();
            eventParams1.put(EventParamsKey.DIALOG_MANAGER_CHECK_SHOWING_DIALOG, null);
            // Event 30030 is sent with the dialog-check key, and its boolean result is taken as
            // whether a dialog is showing.
            boolean isShowing = window.handleEvent(30030, eventParams1, null);
            eventParams1.recycle();

            // The inherited check defaults SHOULD_NEED_PLAY_NEXT to false, so params without the
            // key never count as single-play mode.
            boolean isSinglePlayModel = isListenVideoSingleModelContinuePlay(window, eventParams);

            MediaTrackerHelper.reportLog("ScrollAutoPlayNextStrategy.handEvent isShowing=" + isShowing + " isSinglePlayModel=" + isSinglePlayModel);
            if (isShowing || window.selectPanelIsShowing() || isShowingShare || isSinglePlayModel) {
                window.replay(curPosition);
                return true;
            }


            //事件被处理时，取消自动播放
            if (window.handleEvent(1327, null, null)) {
                return true;
            }

            // Values other than 0 and 1 do nothing.
            int loopMode = mImmersiveAguaItem.loopMode;
            //列表循环：播放下一个
            if (loopMode == 0) {
                boolean shouldNeedPlayNext = true;
                if (eventParams != null) {
                    // Here the default is true, so null params or a missing key still advance.
                    shouldNeedPlayNext = eventParams.get(EventParamsKey.SHOULD_NEED_PLAY_NEXT, true);
                }

                MediaTrackerHelper.reportLog("ScrollAutoPlayNextStrategy.handEvent shouldNeedPlayNext=" + shouldNeedPlayNext + " curPosition=" + curPosition);
                if (curPosition < window.getRecycleViewFixedList().size() && shouldNeedPlayNext) {
                    Logger.d("ScrollNextStrategy", "scroll,mCurrentPosition=" + curPosition + "ItemCount=" + adapter.getItemCount());
                    autoPlayNext(window, presenter);
                } else {
                    window.showReplay();
                }
            }

            //单个循环
            else if (loopMode == 1) {
                //需要重新播放
                window.replay(curPosition);
            }
        }
        // True is returned on every path.
        return true;
    }
}
