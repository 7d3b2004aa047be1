/*
 * Interface over the library's RefreshHeader that restates its horizontal-drag, initialization,
 * release, animator, spinner-style, horizontal-drag-support and color callbacks as abstract
 * methods an implementer must supply. It gives autoOpen a default of false, so headers such as
 * LiveSmartRefreshHeader need no autoOpen of their own.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public interface RefreshHeaderAdapter extends RefreshHeader {
    @Override
    public void onHorizontalDrag(float f, int i, int i2);

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int i, int i2);

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int i, int i2);

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int i, int i2);

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle();

    @Override
    boolean isSupportHorizontalDrag();

    @Override
    void setPrimaryColors(@ColorInt int... iArr);

    /**
     * The header cannot open itself: like the library's SimpleComponent it answers false, so the
     * layout runs its own open animation.
     */
    @Override
    default boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
