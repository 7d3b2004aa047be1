/*
 * Drives an immersive video feed from RecyclerView scroll events. onScrolled stores each vertical
 * delta on the window. When the list comes to rest, onScrollStateChanged uses that delta and the
 * layout manager's visible positions to report the item switch, settle the window's current
 * position, update footer and paging state, and decide which item plays. A drag start marks the
 * window as dragging, so the settle step can choose the item by direction. All position, playback
 * and footer state lives in the window, and the presenter is only asked to load more or refresh.
 */
package com.alibaba.android.uc.business.bailing.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

public class ImmersiveScrollListener extends RecyclerView.OnScrollListener {
    /**
     * When AndroidInstantRuntime.support reports a method's key, that method passes its arguments
     * to this field's ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * When true, each idle state skips the presenter's onPullDownToRefresh call; the two-argument
     * constructor leaves it false.
     */
    private final boolean pullDownDisabled;
    private final ImmersiveWindowContract.IImersiveWindowPresenter presenter;
    /**
     * Holds the scroll, position, playback and footer state that this listener reads and writes.
     */
    private final ImmersiveWindowContract.AbstractImmersiveWindow window;

    public ImmersiveScrollListener(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window) {
        this(presenter, window, false);
    }

    public ImmersiveScrollListener(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, boolean pullDownDisabled) {
        this.presenter = presenter;
        this.window = window;
        this.pullDownDisabled = pullDownDisabled;
    }

    // The current item is settled but idle and a next item exists
    private boolean shouldAutoPlay(int lastVisibleItem) {
        if (AndroidInstantRuntime.support($ipChange, "61492")) {
            return ((Boolean) $ipChange.ipc$dispatch("61492", new Object[]{this, Integer.valueOf(lastVisibleItem)})).booleanValue();
        } else if (this.window.getPlayingPosition() == this.window.getCurrentPosition() && lastVisibleItem == this.window.getPlayingPosition() && !this.window.checkVideoIsPlaying(lastVisibleItem) && !this.window.checkVideoIsPause(lastVisibleItem) && hasNextItem()) {
            return true;
        } else {
            return false;
        }
    }

    private void handleAutoScrollEnd() {
        if (AndroidInstantRuntime.support($ipChange, "61495")) {
            $ipChange.ipc$dispatch("61495", new Object[]{this});
            return;
        }
        // An automatic scroll is always recorded as an "up" move with 0 as the second argument,
        // where a manual scroll records 1.
        ImmersiveVideoStatHelper.setStatData("up", 0, true);
        // -1 means no item is fully on screen, so nothing is reported until the list rests on a
        // whole item; the true argument marks the switch as automatic.
        if (this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition() > -1) {
            BailingTracker.reportGestureOrAutoNextClick(this.window.getCurrentPosition(), this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition(), true, this.window);
        }
        // Clearing the flag sends the next idle state through handleManualScroll unless the window
        // sets it again.
        this.window.setAutoScroll(false);
    }

    private void handleManualScroll() {
        if (AndroidInstantRuntime.support($ipChange, "61497")) {
            $ipChange.ipc$dispatch("61497", new Object[]{this});
        } else if (this.window.getCurLayoutManager().findFirstVisibleItemPosition() < this.window.getCurrentPosition()) {
            if (this.window.getCurLayoutManager().findFirstCompletelyVisibleItemPosition() > -1) {
                String str = "down";
                ImmersiveVideoStatHelper.setStatData(this.window.getCurScrollY() > 0 ? "up" : str, 1, true);
                int switchPos = this.window.getCurLayoutManager().findFirstCompletelyVisibleItemPosition();
                int oldPos = this.window.getCurrentPosition();
                // Read status is updated for both the newly shown item and the item left behind,
                // before the switch is reported with false for a gesture.
                this.window.getAdapter().handleReadStatus(switchPos);
                this.window.getAdapter().handleReadStatus(oldPos);
                BailingTracker.reportGestureOrAutoNextClick(oldPos, switchPos, false, this.window);
            }
        } else if (this.window.getCurLayoutManager().findLastVisibleItemPosition() > this.window.getCurrentPosition()) {
            ImmersiveVideoStatHelper.setStatData(this.window.getCurScrollY() > 0 ? "up" : "down", 1, true);
            if (this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition() > -1) {
                BailingTracker.reportGestureOrAutoNextClick(this.window.getCurrentPosition(), this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition(), false, this.window);
            }
        }
    }

    private void advanceToNextItem(int lastVisibleItem) {
        if (AndroidInstantRuntime.support($ipChange, "61500")) {
            $ipChange.ipc$dispatch("61500", new Object[]{this, Integer.valueOf(lastVisibleItem)});
        } else if (CollectionUtil.isEmpty(this.window.getAdapter().getFixedList())) {
            this.window.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        } else if (this.window.getCurrentPosition() < this.window.getAdapter().getFixedList().size()) {
            int currentPosition = this.window.getCurrentPosition();
            // Playback starts only when no replay view is showing and the current video is neither
            // playing nor paused.
            if (!this.window.getShowReplayStatus() && !this.window.checkVideoIsPlaying(currentPosition) && !this.window.checkVideoIsPause(currentPosition)) {
                ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.window;
                abstractImmersiveWindow.startPlay(abstractImmersiveWindow.getCurrentPosition(), false);
            }
            // The window picks the new current position; a negative result skips the smooth
            // scroll.
            this.window.updateCurrentPosition();
            if (this.window.getCurrentPosition() >= 0) {
                this.window.getCurRecyclerView().smoothScrollToPosition(this.window.getCurrentPosition());
            }
        }
    }

    private void onDragStarted() {
        if (AndroidInstantRuntime.support($ipChange, "61504")) {
            $ipChange.ipc$dispatch("61504", new Object[]{this});
            return;
        }
        // settleCurrentPosition reads this flag and clears it once the list rests.
        this.window.setDragging(true);
        // As soon as a drag begins, the footer shows LOADING if more data can come and
        // NO_MORE_DATA otherwise.
        this.window.switchFooterState(this.window.getHasMoreData() ? IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING : IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (AndroidInstantRuntime.support($ipChange, "61512")) {
            $ipChange.ipc$dispatch("61512", new Object[]{this, recyclerView, Integer.valueOf(newState)});
            return;
        }
        super.onScrollStateChanged(recyclerView, newState);
        // 1 and 0 are RecyclerView's SCROLL_STATE_DRAGGING and SCROLL_STATE_IDLE; settling is
        // ignored. The idle work runs only while the window is resumed and has an adapter and a
        // layout manager.
        if (newState == 1) {
            onDragStarted();
        } else if (this.window.getResumeStatus() && newState == 0 && this.window.getAdapter() != null && this.window.getCurLayoutManager() != null) {
            // Switch reporting runs before settleCurrentPosition because it compares visible
            // positions with the old current position; settling first would make the old and new
            // positions the same.
            if (this.window.getAutoScroll()) {
                handleAutoScrollEnd();
            } else {
                handleManualScroll();
            }
            // This is read before the current position is settled, so the episode data is cleared
            // while the current position still points at the item from before the scroll.
            int lastVisibleItem = this.window.getCurLayoutManager().findLastVisibleItemPosition();
            if (lastVisibleItem != this.window.getCurrentPosition()) {
                this.window.clearEpisodeExpendData(this.window.getCurrentCardData());
            }
            this.settleCurrentPosition();
            this.presenter.checkRequestMore();
            if (!this.pullDownDisabled) {
                this.presenter.onPullDownToRefresh();
            }
            // The item animator is removed on the first idle, and later idles find it already
            // null.
            if (!(this.window.getCurRecyclerView() == null || this.window.getCurRecyclerView().getItemAnimator() == null)) {
                this.window.getCurRecyclerView().setItemAnimator(null);
            }
            // E.g. 10 items, last visible 9 and no more data: 9 >= 9, so the footer switches to
            // NO_MORE_DATA.
            if (!this.window.getHasMoreData() && lastVisibleItem >= this.window.getAdapter().getItemCount() - 1) {
                this.showNoMoreData();
            }
            this.window.statExpose();
            if (!(this.window.getAdapter() == null || this.window.getCurrentPosition() >= this.window.getAdapter().getItemCount())) {
                this.window.getAdapter().preloadNextCardVideo(this.window.getCurrentPosition());
            }
            // Moving on to the next item automatically happens only when the feed has no more
            // pages to load.
            if (!this.window.getHasMoreData()) {
                this.advanceToNextItem(lastVisibleItem);
            }
            Logger.d("ImmersiveScrollListener", "onScrolled lastVisibleItem = " + lastVisibleItem + " count = " + this.window.getAdapter().getItemCount() + "mPlayingPosition = " + this.window.getPlayingPosition() + ", mCurrentPosition = " + this.window.getCurrentPosition());
            // A play starts whenever the settled current item is not the playing one; otherwise it
            // starts only if shouldAutoPlay allows it.
            if (this.window.getPlayingPosition() != this.window.getCurrentPosition()) {
                this.playCurrentItem();
            } else if (this.shouldAutoPlay(lastVisibleItem)) {
                this.playCurrentItem();
            }
            // This runs on every idle with the settled position, even when nothing new was played.
            this.window.onItemPushIn(this.window.getCurrentPosition());
        }
    }

    private boolean hasNextItem() {
        if (AndroidInstantRuntime.support($ipChange, "61509")) {
            return ((Boolean) $ipChange.ipc$dispatch("61509", new Object[]{this})).booleanValue();
        } else if (this.window.getAdapter() == null || this.window.getAdapter().getFixedList() == null || this.window.getAdapter().getFixedList().size() <= 1 || this.window.getCurrentPosition() >= this.window.getAdapter().getFixedList().size() - 1) {
            return false;
        } else {
            return true;
        }
    }

    private void playCurrentItem() {
        if (AndroidInstantRuntime.support($ipChange, "61526")) {
            $ipChange.ipc$dispatch("61526", new Object[]{this});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow = this.window;
        // The playing position is set to the current one after the play starts, so the two match
        // until a later settle moves the current position.
        abstractImmersiveWindow.startPlay(abstractImmersiveWindow.getCurrentPosition(), false);
        ImmersiveWindowContract.AbstractImmersiveWindow abstractImmersiveWindow2 = this.window;
        abstractImmersiveWindow2.setPlayingPosition(abstractImmersiveWindow2.getCurrentPosition());
    }

    private void settleCurrentPosition() {
        if (AndroidInstantRuntime.support($ipChange, "61527")) {
            $ipChange.ipc$dispatch("61527", new Object[]{this});
        } else if (this.window.getDragging() && this.window.getCurScrollY() <= 0) {
            if (this.window.getCurLayoutManager().findFirstCompletelyVisibleItemPosition() > -1 && this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition() > -1) {
                this.window.setCurPosition(this.window.getCurLayoutManager().findLastVisibleItemPosition());
            }
        } else if (this.window.getCurLayoutManager().findFirstCompletelyVisibleItemPosition() > -1 && this.window.getCurLayoutManager().findLastCompletelyVisibleItemPosition() > -1) {
            this.window.setCurPosition(this.window.getCurLayoutManager().findFirstVisibleItemPosition());
        }
        // Cleared on every idle, so a later settle without a new drag uses the first-visible rule.
        this.window.setDragging(false);
    }

    private void showNoMoreData() {
        if (AndroidInstantRuntime.support($ipChange, "61530")) {
            $ipChange.ipc$dispatch("61530", new Object[]{this});
        } else {
            this.window.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (AndroidInstantRuntime.support($ipChange, "61520")) {
            $ipChange.ipc$dispatch("61520", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest dy is kept, and the idle handling reads its sign to tell the direction.
        this.window.setCurScrollY(dy);
    }
}
