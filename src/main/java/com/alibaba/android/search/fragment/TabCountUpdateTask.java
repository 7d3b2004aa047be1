/*
 * Updates the result-count badge on one tab of the search tab strip when run. It finds the tab's
 * view by the tab value and takes the view holder from its tag, stopping quietly if either is
 * missing. The badge is hidden or filled in depending on the count and the current selection.
 */
package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.adapter.GlobalSearchTabAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TabCountUpdateTask implements Runnable {
    final int count;
    final GlobalSearchFragment.TabController owner;
    final SearchGroupType tabType;

    TabCountUpdateTask(GlobalSearchFragment.TabController owner, SearchGroupType searchGroupType, int i) {
        this.owner = owner;
        this.tabType = searchGroupType;
        this.count = i;
    }

    private static transient IpChange $ipChange;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        // When a replacement implementation is registered, the call is forwarded and the body is
        // skipped.
        if (AndroidInstantRuntime.support(ipChange, "38317")) {
            ipChange.ipc$dispatch("38317", new Object[]{this});
            return;
        }
        View view = this.owner.tabScrollView.getView(this.tabType.getValue());
        if (view == null) {
            return;
        }
        GlobalSearchTabAdapter.TabViewHolder tabViewHolder = (GlobalSearchTabAdapter.TabViewHolder) view.getTag();
        if (tabViewHolder == null) {
            return;
        }
        // The badge is hidden for zero or negative counts and for the selected tab, which shows no
        // count.
        if (this.count <= 0 || this.tabType == this.owner.fragment.tabPresenter.getCurrentSelectedTab()) {
            tabViewHolder.countTv.setVisibility(8);
            return;
        }
        int i = this.count;
        // Counts are shown in parentheses and capped: 5 gives "(5)", 99 gives "(99)", 150 gives
        // "(99+)".
        String appendString = StringUtils.getAppendString(i > 99 ? StringUtils.getAppendString("(", "99+") : StringUtils.getAppendString("(", String.valueOf(i)), ")");
        tabViewHolder.countTv.setText(appendString);
        tabViewHolder.countTv.setVisibility(0);
    }
}
