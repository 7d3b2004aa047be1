/*
 * A FrameLayout page, built on the Activity of an STActivityContext, that also acts as a window.
 * It stores the last state handed to it and holds an immersive-switch callback for subclasses to
 * use. onBottomTabClick is an empty hook that subclasses can override.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.pager;

import android.widget.FrameLayout;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindow;
import com.alibaba.android.ucfeeds.base.FeedsFragment;

public class AbsPager extends FrameLayout implements IWindow {

    /**
     * Starts at 7, the same value PagerManager assigns to a pager that is not current.
     */
    private int windowState = 7;
    protected FeedsFragment.OnImmersiveSwitchCallback mOnImmersiveSwitchCallback;

    public AbsPager(STActivityContext context) {
        super(context.getActivity());
    }

    public int getWindowState() {
        return windowState;
    }

    @Override
    public void onWindowStateChange(byte newState) {
        this.windowState = newState;
    }

    public void setOnImmersiveSwitchCallback(FeedsFragment.OnImmersiveSwitchCallback onImmersiveSwitchCallback) {
        mOnImmersiveSwitchCallback = onImmersiveSwitchCallback;
    }

    /**
     * 底部Tab被点击
     */
    public void onBottomTabClick(){

    }
}
