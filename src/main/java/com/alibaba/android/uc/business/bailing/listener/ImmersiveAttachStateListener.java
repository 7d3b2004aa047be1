/*
 * Stops immersive player widgets when the RecyclerView detaches them, unless the detach is only a
 * side effect of scrolling between pages. On each detach of an ImmersiveBasePlayerWidget, it
 * records stat data with the scroll direction and current play type. It then asks the window
 * whether the view is an adjacent page with nothing fully visible, or whether data is being
 * merged. In either case it logs an invalid slide and leaves the widget bound; otherwise it calls
 * unbind.
 */
package com.alibaba.android.uc.business.bailing.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class ImmersiveAttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Source of the scroll offset, layout manager, current position and merge flag that every
     * detach decision reads.
     */
    private ImmersiveWindowContract.AbstractImmersiveWindow window;

    public ImmersiveAttachStateListener(ImmersiveWindowContract.IImersiveWindowPresenter iPresenter, ImmersiveWindowContract.AbstractImmersiveWindow window) {
        this.window = window;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {

    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // 通知播放器， 让播放器不播放
        if (view instanceof ImmersiveBasePlayerWidget) {
            // A scroll offset above zero counts as "up"; zero or below counts as "down".
            ImmersiveVideoStatHelper.setStatData(
                    window.getCurScrollY() > 0
                            ? "up"
                            : "down",
                    ImmersiveVideoStatHelper.getPlayType(), true);
            // 如果是相邻的，或者正在合并数据， 就不销毁
            if (isAdjacentOffScreen(window.getCurLayoutManager().getPosition(view), window.getCurrentPosition()) ||
                    window.isMergingData()) {
                // 滚动到下一个视频时，在详情页会先销毁当前的播放器，此时还未能判断用户是否切换视频，通过isMergingData标识符避免
                STFeedsTraceUtils.info("ImmersiveAttachStateListener", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("无效滑动").build());
            } else {
                ((ImmersiveBasePlayerWidget) view).unbind();
            }
        }
    }

    /**
     * 判断移除视图是否相邻
     */
    private boolean isAdjacentOffScreen(int removedPosition, int currentPosition) {
        // True only when the removed item sits right next to the current one and no item is fully
        // visible, because both find calls return -1. For example, with current position 5 in
        // mid-scroll, removing 4 or 6 gives true; removing 3 gives false, so that widget is
        // unbound.
        return Math.abs(removedPosition - currentPosition) == 1 &&
                window.getCurLayoutManager().findLastCompletelyVisibleItemPosition() == -1
                && window.getCurLayoutManager().findFirstCompletelyVisibleItemPosition() == -1;
    }

}
