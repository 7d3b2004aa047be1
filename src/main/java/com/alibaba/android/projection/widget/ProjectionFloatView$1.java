/*
 * A repeating main-thread tick for the floating view. Each run nudges the view's alpha and, once
 * five seconds pass without a touch, collapses it from a rectangle to a 44 dp circle. It then
 * reposts itself 200 ms later while the view's blinking flag stays true, so clearing that flag
 * ends the loop after the current run.
 */
package com.alibaba.android.projection.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ProjectionR;

public final class ProjectionFloatView$1 implements Runnable {
    final ProjectionFloatView val$view;

    public ProjectionFloatView$1(ProjectionFloatView projectionFloatView) {
        this.val$view = projectionFloatView;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        if(this.val$view.floatView != null) {
            // Alternates alpha between 1.0 and 0.99, so every tick changes a drawing property of
            // the view.
            this.val$view.floatView.setAlpha((this.val$view.floatView.getAlpha() == 1.0f ? 0.99f : 1.0f));
        }
        long now = System.currentTimeMillis();
        // 超过5s未点击，收缩为圆形
        if(now - this.val$view.lastTouchTime > 5000L && ProjectionFloatView.FloatShowShape.RECTANGLE == this.val$view.showShape && this.val$view.floatView != null) {
            ViewGroup.LayoutParams layoutParams = this.val$view.floatView.getLayoutParams();
            layoutParams.height = DisplayUtils.dp2px(this.val$view.context, 44.0f);
            layoutParams.width = DisplayUtils.dp2px(this.val$view.context, 44.0f);
            this.val$view.floatView.setLayoutParams(layoutParams);
            this.val$view.floatView.setBackgroundResource(ProjectionR.drawable.focus_bg_white_oval_shape);
            this.val$view.contentView.setVisibility(View.GONE);
            this.val$view.statusView.setVisibility(View.GONE);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)this.val$view.iconView.getLayoutParams();
            iconParams.setMargins(0, 0, 0, 0);
            this.val$view.iconView.setLayoutParams(iconParams);
            this.val$view.showShape = ProjectionFloatView.FloatShowShape.OVAL;
        }
        if(this.val$view.blinking) {
            MainHandler.getHandler().postDelayed(this, 200L);
        }
    }
}
