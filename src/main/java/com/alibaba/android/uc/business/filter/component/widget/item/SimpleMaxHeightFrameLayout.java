/*
 * A FrameLayout that limits its own height to a share of the screen height: 0.9 unless setMaxRatio
 * changes it. The limit works by lowering the height measure spec's size before FrameLayout
 * measures normally, and the spec's mode is kept.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DisplayUtil;

public class SimpleMaxHeightFrameLayout extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Share of the screen height, read again on every measure, so a new value takes effect on the
     * next layout pass.
     */
    private float maxRatio = 0.9f;

    public SimpleMaxHeightFrameLayout(Context context) {
        super(context);
    }

    public SimpleMaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Caps the measured height at maxRatio of the screen height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86961")) {
            change.ipc$dispatch("86961", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        float maxHeight = this.maxRatio * ((float) DisplayUtil.getScreenHeight(getContext()));
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // For example, on a 2000 px screen the cap is 1800; an offered 2200 becomes 1800, while
        // 1500 is kept. In UNSPECIFIED mode the size is only a hint, so the cap does not bind
        // there.
        if (!(((float) height) <= maxHeight)) {
            // The float cap is truncated toward zero, so 1799.6 becomes 1799.
            height = (int) maxHeight;
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, mode));
    }

    public void setMaxRatio(float ratio) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86962")) {
            change.ipc$dispatch("86962", new Object[]{this, ratio});
        } else {
            this.maxRatio = ratio;
        }
    }
}
