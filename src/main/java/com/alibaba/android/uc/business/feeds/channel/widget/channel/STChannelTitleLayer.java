/*
 * Wraps a channel title view and keeps its look in step with an immersive background mode. The
 * constructor builds the title view, fills it with channel items using the normal colour set, and
 * prepares its add container. Callers then forward button, edit and pager hooks through this
 * class. Both immersive entry points funnel into one private method, which sets the background and
 * extra-view alpha and then picks the tab bar theme: all white, normal, or a blend of the two by
 * alpha. As a swipe target it reports neither a left nor a top edge.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsScrollableTabBar;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.List;

public class STChannelTitleLayer implements WindowSwipeHelper.IScrollable {
    /**
     * Colour set for the fully opaque title: selected text, normal text and indicator line colours
     * taken from the skin.
     */
    private static final STFeedsScrollableTabBar.ColorConfig selectedColorConfig = new STFeedsScrollableTabBar.ColorConfig(R.color.skin_home_channel_title_select,
            R.color.skin_home_channel_title_normal, R.color.skin_home_channel_select_line);
    /**
     * All-white colour set, used when the title sits directly over an immersive background.
     */
    private static final STFeedsScrollableTabBar.ColorConfig whiteColorConfig = new STFeedsScrollableTabBar.ColorConfig(R.color.common_default_white_color,
            R.color.common_default_white_color, R.color.common_default_white_color);
    private Context context;
    private STChannelTitleView titleView;

    public STChannelTitleLayer(Context context, List<ChannelItem> channelItems, int defaultChannelIndex, IObserver observer) {
        this.context = context;
        titleView = new STChannelTitleView(context, observer);
        titleView.setBackgroundResource(R.color.skin_home_channel_background);
        titleView.setChannelItems(channelItems, defaultChannelIndex, selectedColorConfig);
        titleView.initAddContainer();
    }

    public void addChannelButton(STChannelTitleView.IChannelButtonAddition addition) {
        titleView.addChannelButton(addition);
    }

    /**
     * 切换大背景
     */
    public void forceSwitchImmersiveMode(FeedsFragment.ImmersiveMode bigBgIsBlank) {
        // Forced switch: alpha is 0 for IMMERSIVE, giving the white theme, and 1 otherwise. The
        // background is always updated and the tab bar theme is reset.
        applyImmersiveMode(bigBgIsBlank, bigBgIsBlank == FeedsFragment.ImmersiveMode.IMMERSIVE ? 0f : 1f, true, true);
    }

    public STChannelTitleView getChannelTabView() {
        // Builds a fresh title view with no observer if none exists; no channel items are set on
        // that view.
        if (titleView == null) {
            titleView = new STChannelTitleView(this.context, null);
        }
        return titleView;
    }

    /**
     * @param enable 是否是频道编辑
     */
    public void setChannelEditEnable(boolean enable) {
        titleView.setChannelEditEnable(enable);
    }

    public void setTabViewPager(ITabViewPagerListener listener) {
        if (titleView != null) {
            titleView.setTabViewPager(listener);
        }
    }

    /**
     * 是否启用大背景图
     */
    public void switchImmersiveMode(FeedsFragment.ImmersiveMode enable, float alpha, boolean hasBg) {
        // Unlike the forced switch, the caller's alpha is used and the tabs are not reset.
        applyImmersiveMode(enable, alpha, hasBg, false);
    }

    private void applyImmersiveMode(FeedsFragment.ImmersiveMode enable, float alpha, boolean hasBg, boolean restTab) {
        if (titleView == null || titleView.getTabBar() == null) {
            return;
        }
        if (hasBg) {
            titleView.setBackgroundResource(enable == FeedsFragment.ImmersiveMode.IMMERSIVE ? R.color.common_default_translate : R.color.skin_home_channel_background);
            titleView.setExtViewAlpha(enable == FeedsFragment.ImmersiveMode.IMMERSIVE ? 0f : 1f);
        }

        STFeedsScrollableTabBar tabBar = titleView.getTabBar();
        if (tabBar == null) {
            return;
        }
        // Values within 0.01 of either end snap to a pure theme. For example, alpha 0.5 blends
        // halfway from the white colours to the normal ones, and the same 0.5 is passed to the
        // extra views.
        if (alpha <= 0.01) {
            tabBar.changeTheme(whiteColorConfig, restTab);
            titleView.setExtViewThemeOuter(0);
        } else if (alpha >= 0.99) {
            tabBar.changeTheme(selectedColorConfig, restTab);
            titleView.setExtViewThemeOuter(1);
        } else {
            tabBar.changeThemeTo(alpha, whiteColorConfig, selectedColorConfig);
            titleView.setExtViewThemeOuter(alpha);
        }
    }


    /**
     * Both edge checks return false whatever the coordinates.
     */
    @Override
    public boolean isLeftEdge(int currentX, int currentY) {
        return false;
    }

    @Override
    public boolean isTopEdge(int currentX, int currentY) {
        return false;
    }
}
