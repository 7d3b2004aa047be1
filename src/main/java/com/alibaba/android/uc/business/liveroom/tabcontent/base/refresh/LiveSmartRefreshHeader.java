/*
 * Pull-to-refresh header that places a TransformProgressView, 28dp high, at the bottom center of a
 * FrameLayout. onMoving passes the drag percent to it as progress. onStateChanged resets it to the
 * pull-down look or starts its refreshing animation on release. onFinish stops its animations and
 * switches it to a finish state that is told whether the refresh succeeded. The view's style
 * provider reads tipTextBackgroundColor from this header on every call, so changes take effect
 * without rebuilding the view. The other callbacks are passed to RefreshHeaderDefaults.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.DefaultStyleProvider;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.StyleProvider;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.TransformProgressView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.RefreshHeaderDefaults;

public class LiveSmartRefreshHeader extends FrameLayout implements RefreshHeaderAdapter {
    private static transient IpChange $ipChange;

    /**
     * Created once in the constructor and never reassigned.
     */
    private TransformProgressView progressView;
    /**
     * null means no color has been set, and the style provider falls back to color_222222.
     */
    private Integer tipTextBackgroundColor = null;

    public LiveSmartRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public LiveSmartRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSmartRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(28));
        // Bottom gravity keeps the indicator on the header's lower edge, the side next to the
        // content as the header is pulled down.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Events from the view go to handleProgressEvent. The anonymous subclass overrides only
        // createStyleProvider, so it can hand the view a provider bound to this header.
        progressView = new TransformProgressView(context, LiveSmartRefreshHeader::handleProgressEvent) {
            private static transient IpChange $ipChange;

            @Override
            protected StyleProvider createStyleProvider() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "88509")) {
                    return (StyleProvider)ipChange.ipc$dispatch("88509", new Object[]{this});
                } else {
                    return new DefaultStyleProvider(getContext()) {
                        private static transient IpChange $ipChange;

                        @Override
                        public int getTipTextBackgroundColor() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "88508")) {
                                return (Integer) ipChange.ipc$dispatch("88508", new Object[]{this});
                            }

                            // The field is read on each call rather than captured when the
                            // provider is created, so a color set later through
                            // setTipTextBackgroundColor still applies.
                            if (LiveSmartRefreshHeader.this.tipTextBackgroundColor == null) {
                                return ResHelper.getColor(R.color.color_222222);
                            } else {
                                return LiveSmartRefreshHeader.this.tipTextBackgroundColor;
                            }
                        }
                    };
                }
            }
        };
        progressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
        addView(progressView, params);
    }

    /**
     * Returns false for every type and pair of params; no event is acted on here.
     */
    private static boolean handleProgressEvent(int type, EventParams first, EventParams second) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88511")) {
            return (Boolean)ipChange.ipc$dispatch("88511", new Object[]{Integer.valueOf(type), first, second});
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return RefreshHeaderDefaults.getSpinnerStyle(this);
    }

    @NonNull
    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88510")) {
            return (View) ipChange.ipc$dispatch("88510", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return RefreshHeaderDefaults.isSupportHorizontalDrag(this);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88512")) {
            return (Integer)ipChange.ipc$dispatch("88512", new Object[]{this, refreshLayout, success});
        } else {
            // Progress drops to 0.1 and all animations stop before switchState(6, success), so the
            // finish state starts from a still, nearly empty indicator. Returning 700 makes the
            // layout wait 700 ms before it closes the header.
            setProgress(0.1f);
            progressView.stopAllAnim();
            progressView.switchState(6, Boolean.valueOf(success));
            return 700;
        }
    }

    @Override
    public void onHorizontalDrag(float offset, int offsetPixel, int maxDragHeight) {
        RefreshHeaderDefaults.onHorizontalDrag(this, offset, offsetPixel, maxDragHeight);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        RefreshHeaderDefaults.onInitialized(this, kernel, height, extendHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offsetPixel, int headerHeight, int maxDragHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88513")) {
            ipChange.ipc$dispatch("88513", new Object[]{this, isDragging, percent, offsetPixel, headerHeight, maxDragHeight});
        } else {
            // percent goes past 1 when the header is pulled beyond its own height. Capping it
            // keeps progress within 0..1; for example, a pull of 1.4 times the height still gives
            // 1.
            setProgress(Math.min(percent, 1f));
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
        RefreshHeaderDefaults.onReleased(this, refreshLayout, height, extendHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        RefreshHeaderDefaults.onStartAnimator(this, layout, height, extendHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88514")) {
            ipChange.ipc$dispatch("88514", new Object[]{this, refreshLayout, oldState, newState});
        } else {
            // None and PullDownToRefresh both reset the view: the PULL_DOWN type is restored,
            // state 0 is set, progress goes to 0 and the view is made visible. RefreshReleased
            // switches to state 1 and starts the refreshing animation. Every other state leaves
            // the view untouched.
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    progressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
                    progressView.switchState(0);
                    setProgress(0);
                    progressView.setVisibility(VISIBLE);
                    break;
                case RefreshReleased:
                    progressView.switchState(1);
                    progressView.startRefreshingAnim();
                    break;
            }
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        RefreshHeaderDefaults.setPrimaryColors(this, colors);
    }

    /**
     * All three progress changes in this class go through here, which keeps the view's manual and
     * raw progress equal.
     */
    private void setProgress(float progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88515")) {
            ipChange.ipc$dispatch("88515", new Object[]{this, Float.valueOf(progress)});
        } else {
            progressView.setManualProgress(progress);
            progressView.setRawProgress(progress);
        }
    }

    public void setRefreshCompletePaintColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88516")) {
            ipChange.ipc$dispatch("88516", new Object[]{this, Integer.valueOf(color)});
        } else {
            if (progressView != null) {
                progressView.setRefreshCompletePaintColor(color);
            }
        }
    }

    public void setTipTextBackgroundColor(int tipTextBackgroundColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88517")) {
            ipChange.ipc$dispatch("88517", new Object[]{this, Integer.valueOf(tipTextBackgroundColor)});
        } else {
            // Only stored here; the style provider picks it up the next time it is asked.
            this.tipTextBackgroundColor = tipTextBackgroundColor;
        }
    }
}
