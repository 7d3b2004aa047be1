/*
 * Switches a live room's central area between three states: a spinner, a network error prompt and
 * an offline hint. initViews builds all three once from the constructor and adds each one centered
 * and gone. showLoading, showError and showOffLine each make one state visible and hide the other
 * two, so the last call decides what shows. No method here hides all three again. The retry action
 * is registered through setOnErrorViewClickListener.
 */
package com.alibaba.android.uc.bizwidget.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Status overlay stacking the loading, network error and offline views in the center. Each starts
 * gone, and each show method sets which one is visible.
 */
public class PortraitLiveRoomEmptyView extends FrameLayout {
    // Set by the hot-patch runtime; when it supports a method, the call is forwarded to it.
    private static transient IpChange $ipChange;
    /**
     * These three are assigned only in initViews. The show methods use them without null checks,
     * so they depend on initViews having run locally.
     */
    protected PortraitLiveRoomNetErrorView mErrorView;
    protected PortraitLoadingLayout mLoadingView;
    protected PortraitLiveRoomCommonHintView mOffLineView;

    public PortraitLiveRoomEmptyView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public PortraitLiveRoomEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLiveRoomEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47819")) {
            change.ipc$dispatch("47819", new Object[]{this});
            return;
        }
        this.mLoadingView = new PortraitLoadingLayout(getContext());
        // The loading slot gets a fixed size in both directions from the infoflow_common_dimen_30
        // dimen. The other two views wrap their content.
        LayoutParams params0 = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        params0.gravity = Gravity.CENTER;
        addView(this.mLoadingView, params0);
        // PortraitLoadingLayout overrides setVisibility, so this GONE also hides its inner
        // spinner.
        this.mLoadingView.setVisibility(View.GONE);
        this.mErrorView = new PortraitLiveRoomNetErrorView(getContext());
        this.mErrorView.setVisibility(View.GONE);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        addView(this.mErrorView, params2);
        // Keeps the default offline headline and sub-hint unless a caller changes them through
        // mOffLineView.
        this.mOffLineView = new PortraitLiveRoomCommonHintView(getContext());
        this.mOffLineView.setVisibility(View.GONE);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER;
        addView(this.mOffLineView, params4);
    }

    /**
     * The listener goes on the whole error view, so a tap on the hint or on the retry label
     * triggers it. Passing null clears it.
     */
    public void setOnErrorViewClickListener(View.OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47822")) {
            change.ipc$dispatch("47822", new Object[]{this, listener});
            return;
        }
        this.mErrorView.setOnClickListener(listener);
    }

    /**
     * Shows the error view with whatever hint text it last had. That is the network error default
     * unless showError(int) changed it.
     */
    public void showError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47825")) {
            change.ipc$dispatch("47825", new Object[]{this});
            return;
        }
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mLoadingView.setVisibility(View.GONE);
        this.mOffLineView.setVisibility(View.GONE);
    }

    /**
     * Sets the hint before showing the view. The new text stays for later calls to showError()
     * without an argument.
     */
    public void showError(@StringRes int strRes) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47827")) {
            change.ipc$dispatch("47827", new Object[]{this, strRes});
            return;
        }
        this.mErrorView.setHintText(strRes);
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mLoadingView.setVisibility(View.GONE);
        this.mOffLineView.setVisibility(View.GONE);
    }

    /**
     * Making the loading layout visible also shows its spinner, through
     * PortraitLoadingLayout.setVisibility.
     */
    public void showLoading() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47828")) {
            change.ipc$dispatch("47828", new Object[]{this});
            return;
        }
        this.mLoadingView.setVisibility(View.VISIBLE);
        this.mErrorView.setVisibility(View.GONE);
        this.mOffLineView.setVisibility(View.GONE);
    }

    /**
     * Shows the offline hint with its current texts and hides the spinner and the error view.
     */
    public void showOffLine() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47829")) {
            change.ipc$dispatch("47829", new Object[]{this});
            return;
        }
        this.mOffLineView.setVisibility(View.VISIBLE);
        this.mErrorView.setVisibility(View.GONE);
        this.mLoadingView.setVisibility(View.GONE);
    }
}
