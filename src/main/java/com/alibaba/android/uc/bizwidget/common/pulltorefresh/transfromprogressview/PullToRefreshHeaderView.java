/*
 * A pull-to-refresh header that stacks a full-size banner image under a TransformProgressView
 * anchored at the bottom centre. The pull container drives it through setState and onPull. onPull
 * turns the pull distance into a fraction of the style's total height. updateProgress then either
 * hides the progress view, runs its refreshing animation, or sets its progress to follow the
 * finger. The isRefreshing flag is set by refreshing, cleared by reset and read by updateProgress,
 * so the refresh calls must come before the pull updates they are meant to affect. Banner URLs
 * arrive as ADD_BANNER events and are loaded into the image view.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IHeaderLoadingLayout;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PullToRefreshHeaderView extends FrameLayout implements IHeaderLoadingLayout, IObserver {
    private TransformProgressView progressView;
    private ImageView imageView;
    public static final int PROGRESS_LAYOUT_HEIGHT_UNIT_DIP = 28;
    /**
     * While true, updateProgress plays the refreshing animation instead of tracking the pull.
     */
    private boolean isRefreshing = false;

    public PullToRefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void initImageView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before the progress view, so the progress view is drawn on top of the banner.
        addView(imageView, params);
    }

    private void initProgressView(Context context) {
        progressView = new TransformProgressView(context, this);
        // 28 dp tall and pinned to the bottom with a 12 dp margin, so it sits just above the lower
        // edge of the header.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(PROGRESS_LAYOUT_HEIGHT_UNIT_DIP));
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        lp.bottomMargin = ResHelper.dpToPxI(12);
        progressView.setLayoutParams(lp);
        progressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
        progressView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(progressView);
    }

    private void init(Context context) {
        initImageView(context);
        initProgressView(context);
    }

    private void loadHeaderImage(String url) {
        // A null or empty URL clears the banner so an old image is not left showing.
        if (StringUtil.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(url).into(imageView)
                .registerFailListener(new IMusesListener<MusesEventFail>() {
                    @Override
                    public boolean onHappen(MusesEventFail event) {
                        // A failed load also clears the image instead of keeping the previous
                        // banner.
                        imageView.setImageDrawable(null);
                        return true;
                    }
                })
                .display();
    }

    public void completeRefresh(boolean show) {
        // The show flag is boxed and handed to the refresh-complete state as its entry parameter.
        progressView.switchState(State.STATE_REFRESH_COMPLETE, Boolean.valueOf(show));
    }

    @Override
    public int getHeightSize() {
        return progressView.getStyleProvider().getTotalHeight();
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public int getRefreshAreaHeight() {
        return progressView.getRefreshAreaHeight();
    }

    @Override
    public float getRefreshProgress() {
        // A fixed fraction that does not depend on the header or style heights.
        return 0.3f;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean handleEvent(int event, EventParams param, EventParams ret) {
        switch (event) {
            case HeaderState.ADD_BANNER:
                if (null != param) {
                    // The URL is read from key 2 of param and must be a String, or the cast
                    // throws.
                    String url = (String) param.get(2);
                    loadHeaderImage(url);
                }
                break;

            default:
                break;
        }
        // Returns true for every event, including the ones it ignores.
        return true;
    }

    @Override
    public void onPull(int progress) {
        // The sign is dropped, so pulls in either direction count the same; a pull of -58 px with
        // a total height of 116 gives 0.5.
        updateProgress(Math.abs(progress) / (float) getHeightSize());
    }

    @Override
    public boolean processCommand(int cmdId, EventParams param, EventParams ret) {
        TransformProgressView progressView = this.progressView;
        if (null != progressView) {
            return progressView.processCommand(cmdId, param, ret);
        }
        return false;
    }

    /**
     * by is true only for AUTO_REFRESHING. For a manual refresh with no refresh animation running,
     * the view is shown, reset to zero and animated at once; an auto refresh leaves starting the
     * animation to updateProgress. Either way the view then switches to STATE_REFRESH.
     */
    public void refreshing(boolean by) {
        isRefreshing = by;
        if (!isRefreshing && !progressView.isRefreshAnimAnimating()) {
            progressView.setVisibility(VISIBLE);
            progressView.setProgress(0);
            progressView.startRefreshingAnim();
        }
        progressView.switchState(State.STATE_REFRESH);
    }

    public void reset() {
        isRefreshing = false;
        // The current state may be null. When it is StateRefresh, ON_RESET sends the view back to
        // STATE_ENTER after 200 ms.
        if (null != progressView.getCurrentState()) {
            progressView.getCurrentState().handleEvent(State.Event.ON_RESET);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        progressView.setReleaseTip(label);
    }

    @Override
    public void setState(
            AbsPullToRefreshView.State state, boolean... flag) {
        switch (state) {
            case REFRESHING:
            case AUTO_REFRESHING:
                refreshing(state == AbsPullToRefreshView.State.AUTO_REFRESHING);
                break;
            case REFRESHING_COMPLETE:
                // REFRESHING_COMPLETE requires at least one flag; without one, flag[0] throws.
                completeRefresh(flag[0]);
                break;
            case RESET:
                reset();
                break;
            default:
                break;
        }
    }

    public void updateProgress(float progress) {
        // Converts the fraction back to pixels; 0.5 of a 116 px header gives 58.
        int heightSize = Math.round(getHeightSize() * progress);
        // Below 12 dp the view is hidden only if an animation is running; otherwise its visibility
        // is left as it is.
        if (heightSize < ResHelper.dpToPxI(12)) {
            if (progressView.isPullDownAnimAnimating() || progressView.isRefreshAnimAnimating()) {
                progressView.setVisibility(GONE);
            }
        } else {
            if (isRefreshing) {
                if (!progressView.isRefreshAnimAnimating()) {
                    progressView.setVisibility(VISIBLE);
                    progressView.startRefreshingAnim();
                }
            } else {
                // Fraction of the refresh area covered, capped at 1; with a refresh area of 110
                // px, 55 px gives 0.5 and anything from 110 px up gives 1.
                float progressW = heightSize < getRefreshAreaHeight() ? (float) heightSize / (float) getRefreshAreaHeight() : 1;
                progressView.setVisibility(VISIBLE);
                progressView.setManualProgress(progressW);
            }
        }
        // The uncapped raw fraction is passed on every call, even when the view was just hidden.
        progressView.setRawProgress(progress);
    }
}
