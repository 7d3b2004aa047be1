/*
 * Shows a pull-to-refresh header holding one TransformProgressView, 28dp tall and pinned to the
 * top centre. The pull container drives it in two ways. setState routes to reset, refreshing or
 * completeRefresh. onPull turns the scroll offset into a fraction of getHeightSize and passes it
 * to updateProgress. The isRefreshing flag, set by refreshing and cleared by reset, decides
 * whether a pull starts the refreshing animation or shows a manual progress value.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IHeaderLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.TransformProgressView;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class FeedsImmersiveRefreshHeader extends FrameLayout implements IHeaderLoadingLayout, IObserver {
    /**
     * Sets the progress view's height and the refresh area; half of it minus 2 gives the 12dp
     * minimum pull before the view appears.
     */
    public static final int PROGRESS_LAYOUT_HEIGHT_UNIT_DIP = 28;

    private TransformProgressView transformProgressView;
    /**
     * True only when refreshing was entered through AUTO_REFRESHING, because a manual REFRESHING
     * stores false; reset clears it.
     */
    private boolean isRefreshing = false;

    public FeedsImmersiveRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        transformProgressView = new TransformProgressView(context, this);
        LayoutParams lp = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            ResHelper.dpToPxI(PROGRESS_LAYOUT_HEIGHT_UNIT_DIP)
        );
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        transformProgressView.setLayoutParams(lp);
        transformProgressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
        transformProgressView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts hidden; the view becomes visible only through refreshing or updateProgress.
        transformProgressView.setVisibility(View.INVISIBLE);
        this.addView(transformProgressView);
    }

    @Override
    public float getRefreshProgress() {
        return 0.3f;
    }

    public void completeRefresh(boolean result) {
        transformProgressView.switchState(6, result);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getHeightSize() {
        // Used as the divisor in onPull and as the multiplier in updateProgress, so the two
        // roughly cancel and updateProgress works on the absolute scroll offset in pixels.
        return transformProgressView.getStyleProvider().getTotalHeight();
    }

    @Override
    public ViewParent getParentView() {
        return this.getParent();
    }

    /**
     * 下拉高度达到该高度时，下拉进度为满
     */
    @Override
    public int getRefreshAreaHeight() {
        return ResHelper.dpToPxI(PROGRESS_LAYOUT_HEIGHT_UNIT_DIP);
    }

    @Override
    public void onPull(int scrollYValue) {
        updateProgress((float) Math.abs(scrollYValue) / getHeightSize());
    }

    public void refreshing(boolean isLocalRefresh) {
        isRefreshing = isLocalRefresh;
        // A manual refresh shows the view and starts the animation from zero unless it is already
        // playing. An auto refresh leaves this to updateProgress, which starts the animation once
        // the pull passes the minimum height.
        if (!isLocalRefresh && !transformProgressView.isRefreshAnimAnimating()) {
            transformProgressView.setVisibility(View.VISIBLE);
            transformProgressView.setProgress(0);
            transformProgressView.startRefreshingAnim();
        }

        // Runs for both kinds of refresh, after any animation start above.
        transformProgressView.switchState(1);
    }

    public void reset() {
        isRefreshing = false;
        // The current state can be null, in which case reset only clears the flag.
        if (transformProgressView.getCurrentState() != null) {
            transformProgressView.getCurrentState().handleEvent(0);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        transformProgressView.setReleaseTip(label);
    }

    @Override
    public void setState(AbsPullToRefreshView.State state, boolean... params) {
        switch (state) {
            case RESET:
                reset();
                break;
            case REFRESHING:
            case AUTO_REFRESHING:
                refreshing(state == AbsPullToRefreshView.State.AUTO_REFRESHING);
                break;
            case REFRESHING_COMPLETE:
                // REFRESHING_COMPLETE needs at least one boolean in params, or this indexing
                // throws.
                completeRefresh(params[0]);
                break;
        }
    }

    public void updateProgress(float realProgress) {
        // 展示区域高度
        int showHeightPx = Math.round(getHeightSize() * realProgress);
        // 进度条控件展示的最小像素  12
        int minDisplayHeight = ResHelper.dpToPxI(PROGRESS_LAYOUT_HEIGHT_UNIT_DIP * 0.5f - 2);

        //  下拉高度 < 最小展示高度，不展示进度条
        if (showHeightPx < minDisplayHeight) {
            transformProgressView.setVisibility(View.INVISIBLE);
        } else {
            // 刷新状态下，刷新动画未播放时启动刷新动画
            if (isRefreshing) {
                if (!transformProgressView.isRefreshAnimAnimating()) {
                    transformProgressView.setVisibility(View.VISIBLE);
                    transformProgressView.startRefreshingAnim();
                }
            } else { // 非刷新状态，下拉后进入
                // Example at density 2: the refresh area is 56px and the minimum is 24px, so a
                // 40px pull shows 40/56 ≈ 0.71, and any pull of 56px or more shows 1.
                float showProgress = showHeightPx >= getRefreshAreaHeight() ? 1 : (float) showHeightPx / getRefreshAreaHeight();
                transformProgressView.setVisibility(View.VISIBLE);
                transformProgressView.setManualProgress(showProgress);
            }
        }
        // The raw fraction is passed on in every branch, even while the view stays hidden.
        transformProgressView.setRawProgress(realProgress);
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventArgs, EventParams returnValue) {
        // No event or command is handled; both methods return false.
        return false;
    }

    @Override
    public boolean processCommand(int commandId, EventParams commandParams, EventParams returnValue) {
        return false;
    }
}
