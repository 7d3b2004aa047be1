/*
 * Shows a host view as a bottom overlay inside a given FrameLayout and hides it again after five
 * seconds or when asked. showView adds the host with margins and posts a hide runnable on it.
 * hideView cancels that runnable, hides the host, and detaches it from its parent.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * Description: 悬浮view的帮助 <br>
 */
public class FeedsFloatingHelper {
    private View hostView;
    private Runnable hideRunnable;

    public FeedsFloatingHelper(View hostView) {
        this.hostView = hostView;
    }

    /**
     * The runnable is created once and reused, so the same instance that was posted can be removed
     * from the host's queue.
     */
    private Runnable getHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideView();
                }
            };
        }
        return hideRunnable;
    }

    public void hideView() {
        if (hostView != null) {
            // Cancels any pending auto-hide before hiding by hand.
            hostView.removeCallbacks(hideRunnable);
            hostView.setVisibility(View.GONE);
            // Detaching lets a later showView add the host again. FrameLayout.addView throws if
            // the host still has a parent.
            ViewUtils.removeViewFromParent(hostView);
        }
    }

    public void showView(FrameLayout topView) {
        if (hostView == null) {
            return;
        }
        // The host fills the FrameLayout, anchored at the bottom, with 12 dp side margins and a
        // bottom margin taken from a dimension resource.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(ResHelper.getDimenInt(R.dimen.dp12), 0, ResHelper.getDimenInt(R.dimen.dp12),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84));
        topView.addView(hostView, params);
        hostView.setVisibility(View.VISIBLE);
        // The auto-hide runs 5000 ms after each show, on the host's message queue.
        hostView.postDelayed(getHideRunnable(), 5000L);
    }

}
