/*
 * An immersive list with over-scroll effects off (2 is View.OVER_SCROLL_NEVER) and a null item
 * animator, so data changes apply without animation.
 */
package com.alibaba.android.uc.business.bailing.widget.list;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 描述：听单列表，关闭越界回弹与条目动画
 */
public class ImmersiveRecyclerView extends ImmersiveBaseRecycleView {
    public ImmersiveRecyclerView(@NonNull Context context) {
        super(context);
        setOverScrollMode(2);
        setItemAnimator(null);
    }
}
