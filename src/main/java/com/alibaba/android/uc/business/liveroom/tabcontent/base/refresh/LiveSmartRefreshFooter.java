/*
 * Load-more footer for a SmartRefreshLayout: a centered horizontal row with an 18dp loading
 * animation followed by a tip text. The layout drives it through the RefreshFooter callbacks.
 * Dragging, or entering PullUpToLoad, plays the animation and shows the loading tip. onFinish
 * calls switchToFinished, which pauses and hides the animation and picks a finish tip.
 * setNoMoreData flips the one shared flag that every animation path checks first. Tip strings come
 * from a replaceable IPullToRefreshTipsGenerator.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.view.refresh.tips.DefaultPullToRefreshTipsGenerator;
import com.alibaba.android.uc.base.view.refresh.tips.IPullToRefreshTipsGenerator;
import com.alibaba.android.uc.bizwidget.common.STProgressLoadingView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveSmartRefreshFooter extends LinearLayout implements RefreshFooter {
    private static transient IpChange $ipChange;

    private final TextView tipText;
    private final STProgressLoadingView loadingView;
    /**
     * Once true, none of the three playAnimation calls in this class runs and switchToLoading
     * returns at once, until setNoMoreData(false) clears it.
     */
    private boolean noMoreData = false;
    /**
     * A generator given to setTipsGenerator only affects later text updates; text already shown
     * stays until the next callback rewrites it.
     */
    @NonNull private IPullToRefreshTipsGenerator tipsGenerator = new DefaultPullToRefreshTipsGenerator();

    public LiveSmartRefreshFooter(Context context) {
        this(context, null);
    }

    public LiveSmartRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSmartRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        tipText = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Because the loading view is added before the text, this left margin is the gap between
        // the animation and the tip.
        layoutParams.leftMargin = ResHelper.dpToPxI(8);
        tipText.setLayoutParams(layoutParams);
        // getDimen returns pixels, so the size is applied in COMPLEX_UNIT_PX and not scaled a
        // second time.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.dp14));
        tipText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        tipText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        loadingView = new STProgressLoadingView(context);
        loadingView.setLayoutParams(new LayoutParams(ResHelper.getDimenInt(R.dimen.dp18), ResHelper.getDimenInt(R.dimen.dp18)));
        // Child order sets the row order: animation on the left, text on the right.
        addView(loadingView);
        addView(tipText);
    }

    @Override
    @NonNull
    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88493")) {
            return (View)ipChange.ipc$dispatch("88493", new Object[]{this});
        } else {
            return this;
        }
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88492")) {
            return (SpinnerStyle)ipChange.ipc$dispatch("88492", new Object[]{this});
        } else {
            // Translate makes the footer move along with the content as it is pulled, instead of
            // stretching.
            return SpinnerStyle.Translate;
        }
    }

    /**
     * The footer cannot open itself: like the library's SimpleComponent it answers false, so the
     * layout runs its own load-more animation.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88494")) {
            return (Boolean)ipChange.ipc$dispatch("88494", new Object[]{this});
        } else {
            // Horizontal drag is declined, so onHorizontalDrag has nothing of its own to do.
            return false;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88495")) {
            return (Integer)ipChange.ipc$dispatch("88495", new Object[]{this, refreshLayout, success});
        } else {
            // success is passed as hasMoreData. For example, success=false with noMoreData=false
            // shows the failure tip and returns 500, so the layout waits 500 ms before closing the
            // footer. success=true returns 0 and leaves the current tip as it is.
            switchToFinished(success);
            // In no-more state the footer always stays open 500 ms, whatever success is, so the
            // no-more tip can be read.
            if (noMoreData) {
                return 500;
            }
            return success ? 0 : 500;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88496")) {
            ipChange.ipc$dispatch("88496", new Object[]{this, percentX, offsetX, offsetMax});
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88497")) {
            ipChange.ipc$dispatch("88497", new Object[]{this, kernel, height, maxDragHeight});
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88498")) {
            ipChange.ipc$dispatch("88498", new Object[]{this, isDragging, percent, offset, height, maxDragHeight});
        } else {
            // Only user drags update the views; moves with isDragging false, such as the layout's
            // own animations, change nothing.
            if (isDragging) {
                if (!loadingView.isAnimating() && !noMoreData) {
                    loadingView.playAnimation();
                }
                // The loading tip is not written in no-more state, so the no-more tip survives a
                // drag, although the text is still made visible.
                if (!noMoreData) {
                    tipText.setText(tipsGenerator.generateLoading());
                }
                if (tipText.getVisibility() != VISIBLE) {
                    tipText.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88499")) {
            ipChange.ipc$dispatch("88499", new Object[]{this, refreshLayout, height, maxDragHeight});
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88500")) {
            ipChange.ipc$dispatch("88500", new Object[]{this, layout, height, maxDragHeight});
        } else {
            // Covers loads that start without a drag having played the animation first; in no-more
            // state it stays paused.
            if (!loadingView.isAnimating() && !noMoreData) {
                loadingView.playAnimation();
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88501")) {
            ipChange.ipc$dispatch("88501", new Object[]{this, refreshLayout, oldState, newState});
        } else {
            // Only PullUpToLoad is handled here; Loading and all other states leave the views as
            // they were.
            if (newState == RefreshState.PullUpToLoad) {
                switchToLoading();
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88502")) {
            return (Boolean)ipChange.ipc$dispatch("88502", new Object[]{this, Boolean.valueOf(noMoreData)});
        } else {
            // Views change only when the flag really changes, so repeated calls with the same
            // value do nothing. Setting true hides the animation and shows the no-more tip.
            // Setting false only rewrites the loading tip; the animation stays hidden until
            // switchToLoading shows it again.
            if (this.noMoreData != noMoreData) {
                this.noMoreData = noMoreData;
                if (noMoreData) {
                    loadingView.setVisibility(GONE);
                    tipText.setText(tipsGenerator.generateLoadNoMore());
                } else {
                    tipText.setText(tipsGenerator.generateLoading());
                }
            }
            // Answers true for both values.
            return true;
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88503")) {
            ipChange.ipc$dispatch("88503", new Object[]{this, colors});
        }
    }

    public void setTipTextColor(@ColorInt int tipColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88504")) {
            ipChange.ipc$dispatch("88504", new Object[]{this, Integer.valueOf(tipColor)});
        } else if (tipText != null) {
            tipText.setTextColor(tipColor);
        }
    }

    public void setTipsGenerator(@NonNull IPullToRefreshTipsGenerator tipsGenerator) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88505")) {
            ipChange.ipc$dispatch("88505", new Object[]{this, tipsGenerator});
        } else {
            // Swapping the generator does not refresh the current text.
            this.tipsGenerator = tipsGenerator;
        }
    }

    /**
     * The animation is paused and hidden in every case, so switchToLoading must run before it
     * appears again. Tip choice: in no-more state the no-more tip shows whatever the argument is.
     * hasMoreData=false without that flag shows the failure tip. hasMoreData=true keeps the
     * current text.
     */
    public void switchToFinished(boolean hasMoreData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88506")) {
            ipChange.ipc$dispatch("88506", new Object[]{this, Boolean.valueOf(hasMoreData)});
        } else {
            if (loadingView.isAnimating()) {
                loadingView.pauseAnimation();
            }
            if (noMoreData) {
                tipText.setText(tipsGenerator.generateLoadNoMore());
            } else if (!hasMoreData) {
                tipText.setText(tipsGenerator.generateLoadFailure());
            }

            if (loadingView.getVisibility() == VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void switchToLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88507")) {
            ipChange.ipc$dispatch("88507", new Object[]{this});
        } else {
            // In no-more state this returns at once, keeping the no-more tip and the hidden
            // animation.
            if (noMoreData) {
                return;
            }
            if (!loadingView.isAnimating()) {
                loadingView.playAnimation();
            }
            if (loadingView.getVisibility() != VISIBLE) {
                loadingView.setVisibility(VISIBLE);
            }
            if (tipText.getVisibility() != VISIBLE) {
                tipText.setVisibility(VISIBLE);
            }
            // The tip text is refreshed on every call that gets past the no-more check, even when
            // the views were already visible.
            tipText.setText(tipsGenerator.generateLoading());
        }
    }
}
