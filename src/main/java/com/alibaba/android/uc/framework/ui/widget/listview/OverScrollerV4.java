package com.alibaba.android.uc.framework.ui.widget.listview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * An OverScroller without edge bounce, with the fling "flywheel" (successive flings adding up)
 * chosen by the caller. Used for the horizontal fling of the channel tab bar.
 */
public class OverScrollerV4 extends OverScroller {

    public OverScrollerV4(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, 0f, 0f, flywheel);
    }
}
