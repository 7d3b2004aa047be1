/*
 * Base fragment for feeds pages. It gives no-op or false defaults for the IFeedsPage hooks and the
 * bottom-tab click hooks. It also holds one immersive-switch listener that subclasses may call
 * with a mode and a scroll percent.
 */
package com.alibaba.android.ucfeeds.base;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class FeedsFragment extends DingtalkBaseFragment implements IFeedsPage {

    public static enum ImmersiveMode {
        NORMAL,
        IMMERSIVE
    }

    public interface OnImmersiveSwitchCallback {

        void onImmersiveSwitch(ImmersiveMode mode, float scrollPercent);
    }
    /**
     * Only one listener is kept, so a second setter call replaces the first; the field stays null
     * until it is set.
     */
    protected OnImmersiveSwitchCallback mOnImmersiveSwitchCallback;

    public void setOnImmersiveSwitchCallback(OnImmersiveSwitchCallback onImmersiveSwitchCallback) {
        this.mOnImmersiveSwitchCallback = onImmersiveSwitchCallback;
    }

    public void freeMemory() {
        // do nothing
    }

    @Override
    protected int getLayoutId() {
        // A layout id of 0 means no layout resource, so subclasses that inflate a layout must
        // override this.
        return 0;
    }

    @Override
    public void onPageSelected(boolean isSelected) {
    }

    /**
     * doubletab之后回调
     */
    public void onBottomTabDoubleClick() {
    }

    /**
     * click tab回调
     */
    public void onBottomTabClick() {
    }

    public void onBottomTabLongClick() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
