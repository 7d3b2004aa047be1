/*
 * Animation view for the immersive like effect; it names its animation data file and keeps drawing
 * exceptions from escaping. It holds no state of its own, and each override either forwards to the
 * instant runtime dispatcher or runs its own short body.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class ImmersiveLikeLottieView extends BaseLottieAnimationView {
    private static transient IpChange $ipChange;

    public ImmersiveLikeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An exception thrown while drawing is caught, reported through AssertUtil.fail and printed,
     * so it does not leave the draw pass; that frame may be only partly drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69227")) {
            ipChange.ipc$dispatch("69227", new Object[]{this, canvas});
            return;
        }
        try {
            super.draw(canvas);
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the fixed asset name of the animation data through the base class's getJson hook.
     */
    @Override
    protected String getJson() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69228")) {
            return (String) ipChange.ipc$dispatch("69228", new Object[]{this});
        }
        return "immersive_like_data.json";
    }

    /**
     * Only delegates to the base init when no dispatcher takes the call.
     */
    @Override
    protected void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69229")) {
            ipChange.ipc$dispatch("69229", new Object[]{this, context});
        } else {
            super.init(context);
        }
    }

    public ImmersiveLikeLottieView(Context context) {
        super(context);
    }
}
