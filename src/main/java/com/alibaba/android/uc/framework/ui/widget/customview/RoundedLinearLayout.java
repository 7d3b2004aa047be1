/*
 * LinearLayout whose children are drawn with rounded corners, and each corner can have its own
 * radius. Every radius call forwards to a RoundedLayoutAgent built in the constructor.
 * dispatchDraw wraps the children's drawing in the agent's layer only when the agent says rounding
 * applies. Only dispatchDraw is wrapped, so the background drawn before it stays square.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 圆角的linearLayout，可以设置不同角的圆角
 */
public class RoundedLinearLayout extends LinearLayout {
    private static transient IpChange $ipChange;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    private RoundedLayoutAgent agent;

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so agent is set before any draw or setter call.
     */
    public RoundedLinearLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        agent = new RoundedLayoutAgent(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93382")) {
            change.ipc$dispatch("93382", new Object[]{this, canvas});
            return;
        }
        // With rounding off or all radii zero, the children draw straight to the canvas without
        // the cost of a layer. Otherwise saveLayer must come first and agent.dispatchDraw last,
        // because the agent cuts the corners from that layer and then restores it.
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
        if (AndroidInstantRuntime.support(change, "93383")) {
            return (int[]) change.ipc$dispatch("93383", new Object[]{this});
        }
        // The order is top-left, top-right, bottom-left, bottom-right.
        return agent.getRadius();
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(int radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93384")) {
            change.ipc$dispatch("93384", new Object[]{this, radius});
            return;
        }
        setRadius(radius, radius, radius, radius);
    }

    public void setRadiusEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93387")) {
            change.ipc$dispatch("93387", new Object[]{this, enable});
            return;
        }
        // No redraw is requested; the flag applies at the next draw.
        agent.setRadiusEnable(enable);
    }

    public void setRadius(float radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93385")) {
            change.ipc$dispatch("93385", new Object[]{this, radius});
            return;
        }
        // Rounds to the nearest value (3.5f gives 4), then goes through the int overloads to the
        // agent, which invalidates the view.
        setRadius((int) (radius + 0.5));
    }

    public void setRadius(int topLeftRadius, int topRightRadius,
                          int bottomLeftRadius, int bottomRightRadius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93386")) {
            change.ipc$dispatch("93386", new Object[]{this, topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius});
            return;
        }
        agent.setRadius(topLeftRadius, topRightRadius, bottomLeftRadius,
                bottomRightRadius);
    }
}
