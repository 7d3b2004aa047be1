/*
 * Base end-of-playback strategy for an immersive window. It scrolls the list to the row after the
 * current one, either smoothly or through an optional speed scroller, and otherwise replays the
 * item or shows replay. Before scrolling it replays in place when a dialog, the select panel, the
 * injected share manager or single-play mode is active. It yields entirely when event 1327 is
 * handled. Subclasses reuse mShareManager and the single-play check.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.AbstractImmersiveWindow;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.widget.CustomSpeedScroller;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * 沉浸态窗口播放结束后滑动到下一个的通用处理
 */
public class ScrollNextStrategy<V extends AbstractImmersiveWindow> implements EventStrategy<IImersiveWindowPresenter, V, EventParams> {

    /**
     * Injected through setShareManager. While it is null, the share-panel check counts as not
     * showing.
     */
    protected IShareManager mShareManager;

    public ScrollNextStrategy(boolean useSpeedScroller) {
        this.useSpeedScroller = useSpeedScroller;
    }

    public IShareManager getShareManager() {
        return mShareManager;
    }

    /**
     * Created on the first loopMode 0 event when useSpeedScroller is true, then reused with a new
     * target position each time.
     */
    private CustomSpeedScroller speedScroller;
    private boolean useSpeedScroller = false;

    /**
     * Returns true only when SHOULD_NEED_PLAY_NEXT is true and either page type 5 is in
     * SingleCycle, or the playlist has exactly one item, comes from the episode window and uses
     * AllLoop or Random. Page type 5 with SingleCycle and the key absent gives false. Null window
     * or params also give false.
     */
    protected boolean isListenVideoSingleModelContinuePlay(AbstractImmersiveWindow mImmersiveWindow, EventParams eventParams) {
        if (mImmersiveWindow == null || eventParams == null) return false;
        boolean isSingleCycle = false;
        //单集播放页面且为单集循环模式时，依旧播放自己
        if (mImmersiveWindow.getPageType() == 5) {
            if (MediaPlayListManager.getInstance().getCycleMode() == CycleMode.SingleCycle) {
                isSingleCycle = true;
            }
        }

        boolean isSinglePlaylist = false;
        //播放列表只有一项、来自单集窗口且为列表循环或随机模式时，一直在自己内部循环
        if (!CollectionUtil.isEmpty(MediaPlayListManager.getInstance().getPlaylistItems()) && MediaPlayListManager.getInstance().getPlaylistItems().size() == 1
                && MediaPlayListManager.getInstance().isFromEpisodeWindow()) {
            if ((MediaPlayListManager.getInstance().getCycleMode() == CycleMode.AllLoop
                    || MediaPlayListManager.getInstance().getCycleMode() == CycleMode.Random)) {
                isSinglePlaylist = true;
            }
        }
        boolean shouldNeedPlayNext = eventParams.get(EventParamsKey.SHOULD_NEED_PLAY_NEXT, false);
        return (isSingleCycle || isSinglePlaylist) && shouldNeedPlayNext;
    }

    public void setShareManager(IShareManager shareManager) {
        this.mShareManager = shareManager;
    }


    @Override
    public boolean handEvent(IImersiveWindowPresenter presenter, V mImersiveWindow, EventParams eventParams) {
        // Without a RecyclerView or an item there is nothing to scroll, so the event is consumed
        // without effect.
        if (mImersiveWindow.getCurRecyclerView() == null || mImersiveWindow.getImmersiveAguaItem() == null) {
            return true;
        }

        int curPosition = mImersiveWindow.getCurrentPosition();
        ImmersiveRecyclerAdapter adapter = mImersiveWindow.getAdapter();
        ImmersiveAguaItem mImmersiveAguaItem = mImersiveWindow.getImmersiveAguaItem();

        boolean isShowingShare = mShareManager != null && mShareManager.isShowing();
        //检查是否有弹窗正在显示
        EventParams eventParams1 = EventParams.obtain();
        eventParams1.put(EventParamsKey.DIALOG_MANAGER_CHECK_SHOWING_DIALOG, null);
        // The pooled params are recycled right after the synchronous event call.
        boolean isShowing = mImersiveWindow.handleEvent(30030, eventParams1, null);
        eventParams1.recycle();

        boolean isSinglePlayModel = isListenVideoSingleModelContinuePlay(mImersiveWindow, eventParams);
        // Any of these blocks the advance and restarts the current position instead.
        if (isShowing || mImersiveWindow.selectPanelIsShowing() || isShowingShare || isSinglePlayModel) {
            mImersiveWindow.replay(curPosition);
            return true;
        }

        //事件被处理时，取消自动播放
        if (mImersiveWindow.handleEvent(1327, null, null)) {
            return true;
        }


        int loopMode = mImmersiveAguaItem.loopMode;
        //列表循环：滑动到下一个
        if (loopMode == 0) {
            if (useSpeedScroller && speedScroller == null) {
                speedScroller = new CustomSpeedScroller(mImersiveWindow.getContext());
            }
            boolean shouldNeedPlayNext = true;
            if (eventParams != null) {
                // A null params object or a missing key means advance.
                shouldNeedPlayNext = eventParams.get(EventParamsKey.SHOULD_NEED_PLAY_NEXT, true);
            }
            if (curPosition < mImersiveWindow.getRecycleViewFixedList().size() && shouldNeedPlayNext) {
                Logger.d("ScrollNextStrategy", "scroll,mCurrentPosition=" + curPosition + "ItemCount=" + adapter.getItemCount());
                int nextPosition = curPosition + 1;
                // With 5 rows, current 3 scrolls to 4, while current 4 gives 5, which is not below
                // 5, so replay is shown.
                if (nextPosition < mImersiveWindow.getRecycleViewFixedList().size()) {
                    if (useSpeedScroller) {
                        speedScroller.setTargetPosition(nextPosition);
                        // Requires the RecyclerView to have a layout manager.
                        mImersiveWindow.getCurRecyclerView().getLayoutManager().startSmoothScroll(speedScroller);
                    } else {
                        mImersiveWindow.getCurRecyclerView().smoothScrollToPosition(nextPosition);
                    }
                    // Marked only when a scroll actually starts.
                    mImersiveWindow.setAutoScroll(true);
                } else {
                    mImersiveWindow.showReplay();
                }

            } else {
                mImersiveWindow.showReplay();
            }


        }

        //单个循环
        else if (loopMode == 1) {
            //需要重新播放
            mImersiveWindow.replay(curPosition);
        }
        // True is returned on every path.
        return true;
    }
}
