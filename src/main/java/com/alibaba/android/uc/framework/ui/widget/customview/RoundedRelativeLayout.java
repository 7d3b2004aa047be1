/*
 * RelativeLayout counterpart with the same rounded-corner drawing. A RoundedLayoutAgent created in
 * the three-argument constructor holds the four radii and the enable flag, and each setter
 * forwards to it. In dispatchDraw the children are drawn either directly or inside the agent's
 * layer, whose corners the agent erases afterwards. The view's own background is drawn before
 * dispatchDraw and so is not rounded.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 圆角的RelativeLayout，可以设置不同角的圆角
 */
public class RoundedRelativeLayout extends RelativeLayout {
    private static transient IpChange $ipChange;

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    private RoundedLayoutAgent agent;

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so agent exists before the first draw or setter call.
     */
    public RoundedRelativeLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        agent = new RoundedLayoutAgent(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93388")) {
            change.ipc$dispatch("93388", new Object[]{this, canvas});
            return;
        }
        // needReturn is true when rounding is disabled or every radius is zero, so no layer is
        // needed. The three calls in the else branch must keep their order: open the layer, draw
        // the children into it, then erase the corners and restore the layer.
        if (agent.needReturn()) {
            super.dispatchDraw(canvas);
        } else {
            agent.saveLayer(canvas);
            super.dispatchDraw(canvas);
            agent.dispatchDraw(canvas);
        }
    }

    /**
     * @return the topLeftRadius, topRightRadius, bottomLeftRadius,
     * bottomRightRadius
     */
    public int[] getRadius() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93389")) {
            return (int[]) change.ipc$dispatch("93389", new Object[]{this});
        }
        // Returns a fresh array from the agent, ordered top-left, top-right, bottom-left,
        // bottom-right.
        return agent.getRadius();
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(int radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93390")) {
            change.ipc$dispatch("93390", new Object[]{this, radius});
            return;
        }
        setRadius(radius, radius, radius, radius);
    }

    public void setRadiusEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93393")) {
            change.ipc$dispatch("93393", new Object[]{this, enable});
            return;
        }
        // Takes effect at the next draw; this call does not invalidate.
        agent.setRadiusEnable(enable);
    }

    public void setRadius(float radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93391")) {
            change.ipc$dispatch("93391", new Object[]{this, radius});
            return;
        }
        // Rounds half up, so 7.5f becomes 8, then sets all four corners through the agent, which
        // invalidates.
        setRadius((int) (radius + 0.5));
    }

    public void setRadius(int topLeftRadius, int topRightRadius,
                          int bottomLeftRadius, int bottomRightRadius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93392")) {
            change.ipc$dispatch("93392", new Object[]{this, topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius});
            return;
        }
        agent.setRadius(topLeftRadius, topRightRadius, bottomLeftRadius,
                bottomRightRadius);
    }
}
