/*
 * Decides whether a feeds channel tab shows its content in immersive mode and tells a callback
 * which mode to use, together with a progress value between 0 and 1. It also measures the channel
 * bar's height by building a throwaway tab view, and works out the bar's top margin from a header
 * view or from the action bar. All three switchImmersiveMode overloads end in the five-argument
 * version, which decides each case through needContentImmersive. HOME_HEADER_VIEW_ID has to be set
 * before getChannelBarTopMargin can read the header view's height.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsCommonTabView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Feeds频道页沉浸式切换
 */
public class FeedsImmersiveHelper {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's key, that method
     * hands its arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Stays null until set elsewhere, and while it is null getChannelBarTopMargin skips the header
     * lookup and goes straight to the fallback.
     */
    @IdRes
    public static Integer HOME_HEADER_VIEW_ID = null;

    /**
     * Feeds频道页沉浸式模式切换回调
     */
    public interface OnImmersiveSwitchCallbackExtension extends FeedsFragment.OnImmersiveSwitchCallback {
        /**
         * Extends the switch callback with a hook for tab changes, though nothing in this class
         * calls it.
         */
        void onSwitchTab(ChannelItem oldTab, ChannelItem newTab);
    }

    /**
     * Builds a detached tab view with 16dp size and the channel tab's top and bottom padding,
     * measures it, and returns its measured height in pixels.
     */
    public static int getChannelBarHeight(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83591")) {
            return ((Integer) ipChange.ipc$dispatch("83591", new Object[]{context})).intValue();
        }
        // The view is only measured and never shown, so the theme hook does nothing apart from the
        // dispatch check.
        STFeedsCommonTabView channelContainer = new STFeedsCommonTabView(context) {
            private static transient IpChange $ipChange;

            @Override
            public void onThemeChanged() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "83590")) {
                    ipChange.ipc$dispatch("83590", new Object[]{this});
                }
            }
        };
        channelContainer.setSize(ResHelper.dpToPxI(16.0f));
        int channelBarPaddingTop = ResHelper.getDimenInt(R.dimen.infoflow_channel_tab_padding_top);
        int channelBarPaddingBottom = ResHelper.getDimenInt(R.dimen.infoflow_channel_tab_padding_bottom);
        channelContainer.setPadding(0, channelBarPaddingTop, 0, channelBarPaddingBottom);
        int maxSize = ResHelper.dpToPxI(1000.0f);
        // Mode 0 is View.MeasureSpec.UNSPECIFIED, so the view reports its natural size and the
        // 1000dp value is only a hint.
        channelContainer.measure(View.MeasureSpec.makeMeasureSpec(maxSize, 0), View.MeasureSpec.makeMeasureSpec(maxSize, 0));
        return channelContainer.getMeasuredHeight();
    }

    /**
     * Returns the header view's height when it can be found, and otherwise falls back to the
     * action bar size. Example: with no header, an action bar of 48px and a status bar of 24px
     * give 72. The result is 0 for a plain Context.
     */
    public static int getChannelBarTopMargin(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83592")) {
            return ((Integer) ipChange.ipc$dispatch("83592", new Object[]{context})).intValue();
        }
        View topView = null;
        if ((context instanceof Activity) && HOME_HEADER_VIEW_ID != null) {
            topView = ((Activity) context).findViewById(HOME_HEADER_VIEW_ID.intValue());
        }
        int topMargin = 0;
        if (topView != null) {
            topMargin = topView.getHeight();
        }
        // A value of 0 covers both a missing header and a header that has not been laid out yet,
        // because getHeight is 0 before layout.
        if (topMargin == 0 && (context instanceof DingtalkBaseActivity)) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) context;
            int actionBarSize = FeedsImmersiveHeadThemeHandler.getActionBarSize(activity);
            if (activity.isImmersiveStatusBarInitSuccess()) {
                actionBarSize += activity.getStatusBarHeight();
            }
            topMargin = actionBarSize;
            // If the immersive status bar failed to start, the margin holds only the action bar
            // size and the failure is reported as an assertion.
            if (!activity.isImmersiveStatusBarInitSuccess()) {
                AssertUtil.fail("FeedsImmersiveHelper isImmersiveStatusBarInitSuccess is fail !");
            }
        }
        return topMargin;
    }

    /**
     * Returns true only for a non-null tab whose style_type equals the string "40005", and false
     * for a null tab.
     */
    public static boolean needContentImmersive(ChannelItem tab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83593")) {
            return ((Boolean) ipChange.ipc$dispatch("83593", new Object[]{tab})).booleanValue();
        } else if (tab == null || !String.valueOf(40005).equals(tab.style_type)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes no old tab, so the transition branch is skipped and activeIndex has no effect. The
     * result is always IMMERSIVE with 0 or NORMAL with 1.
     */
    public static void switchImmersiveMode(ChannelItem newTab, FeedsFragment.OnImmersiveSwitchCallback callback, float activeIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83594")) {
            ipChange.ipc$dispatch("83594", new Object[]{newTab, callback, Float.valueOf(activeIndex)});
            return;
        }
        switchImmersiveMode(SwitchOrientation.NONE, null, newTab, callback, activeIndex);
    }

    /**
     * This variant is for a direct tab change rather than a swipe, so it passes NONE with an
     * activeIndex of 0.
     */
    public static void switchImmersiveMode(ChannelItem oldTab, ChannelItem newTab, FeedsFragment.OnImmersiveSwitchCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83595")) {
            ipChange.ipc$dispatch("83595", new Object[]{oldTab, newTab, callback});
            return;
        }
        switchImmersiveMode(SwitchOrientation.NONE, oldTab, newTab, callback, 0.0f);
    }

    /**
     * Switches between immersive and normal mode when moving from oldTab to newTab
     * and returns the progress passed to the callback, or -1 if nothing was switched.
     */
    public static float switchImmersiveMode(SwitchOrientation switchOrientation, ChannelItem oldTab, ChannelItem newTab, FeedsFragment.OnImmersiveSwitchCallback callback, float activeIndex) {
        // Returns -1 only when callback or newTab is null. In every other case the callback is
        // called exactly once and the value passed to it is returned.
        float switchIndex = -1.0f;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83596")) {
            return ((Float) ipChange.ipc$dispatch("83596", new Object[]{switchOrientation, oldTab, newTab, callback, Float.valueOf(activeIndex)})).floatValue();
        } else if (callback == null || newTab == null) {
            return -1.0f;
        } else {
            // A missing old tab, or the same channel id on both tabs, skips straight to the
            // steady-state result below.
            if (!(oldTab == null || oldTab.id == newTab.id)) {
                // Together with the next check, needJudge becomes true exactly when the old and
                // new tabs differ in their immersive state.
                boolean needJudge = needContentImmersive(oldTab) && !needContentImmersive(newTab);
                if (!(needContentImmersive(oldTab) || !needContentImmersive(newTab))) {
                    needJudge = true;
                }
                if (needJudge) {
                    // Entering immersive mode gives NONE→0, LEFT→activeIndex and
                    // RIGHT→1−activeIndex; leaving it gives NONE→1, RIGHT→activeIndex and
                    // LEFT→1−activeIndex. Example: swiping LEFT into an immersive tab with
                    // activeIndex 0.3 gives 0.3, and swiping RIGHT gives 0.7.
                    boolean needInfoflow = needContentImmersive(newTab);
                    if (needInfoflow) {
                        if (switchOrientation == SwitchOrientation.NONE) {
                            switchIndex = 0.0f;
                        } else if (switchOrientation == SwitchOrientation.LEFT) {
                            switchIndex = activeIndex;
                        } else {
                            switchIndex = 1.0f - activeIndex;
                        }
                    } else if (switchOrientation == SwitchOrientation.NONE) {
                        switchIndex = 1.0f;
                    } else if (switchOrientation == SwitchOrientation.RIGHT) {
                        switchIndex = activeIndex;
                    } else {
                        switchIndex = 1.0f - activeIndex;
                    }
                    // The mode passed here is IMMERSIVE in both directions, so only switchIndex
                    // tells them apart.
                    callback.onImmersiveSwitch(FeedsFragment.ImmersiveMode.IMMERSIVE, switchIndex);
                    return switchIndex;
                }
            }
            // No change of immersive state: the result depends only on the new tab, with 0 for
            // immersive and 1 for normal.
            if (needContentImmersive(newTab)) {
                callback.onImmersiveSwitch(FeedsFragment.ImmersiveMode.IMMERSIVE, 0.0f);
                return 0.0f;
            }
            callback.onImmersiveSwitch(FeedsFragment.ImmersiveMode.NORMAL, 1.0f);
            return 1.0f;
        }
    }

    /**
     * The swipe direction used to pick the progress formula, where NONE means no swipe.
     */
    public enum SwitchOrientation {
        LEFT,
        RIGHT,
        NONE
    }
}
