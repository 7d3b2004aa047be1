/*
 * Passes a tap on a tab to the bar's tab-change listener, with the tab's position and its model,
 * unless that tab is already the selected one; it never changes the selection itself.
 */
package com.taobao.windmill.bundle.container.frame;

import android.view.View;

import com.pnf.dex2jar1;

public final class TabClickListener implements View.OnClickListener {
    final WMLTabbarView tabbarView;

    public TabClickListener(WMLTabbarView tabbarView) {
        this.tabbarView = tabbarView;
    }

    @Override
    public final void onClick(View v) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (tabbarView.selectedTab != null && v == tabbarView.selectedTab) {
            return;
        }
        // The tag is the position that setData stored, so it indexes the same tabs list that the
        // views were built from.
        int index = (int) v.getTag();
        if (tabbarView.tabChangeListener != null) {
            tabbarView.tabChangeListener.onTabChange(index, tabbarView.tabConfig.tabs.get(index));
        }
    }
}
