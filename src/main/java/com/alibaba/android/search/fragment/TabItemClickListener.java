/*
 * Handles a tap on the search tab list. The tapped position is turned into a tab type and a click
 * log is committed; only then does it ask the tab controller to switch tabs.
 */
package com.alibaba.android.search.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.GlobalSearchTabModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class TabItemClickListener implements AdapterView.OnItemClickListener {
    final GlobalSearchFragment.TabController owner;
    final List tabModels;

    TabItemClickListener(GlobalSearchFragment.TabController owner, List list) {
        this.owner = owner;
        this.tabModels = list;
    }

    private static transient IpChange $ipChange;

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38277")) {
            // When a replacement implementation is registered, the click is forwarded with all its
            // arguments and the body is skipped.
            ipChange.ipc$dispatch("38277", new Object[]{this, adapterView, view, Integer.valueOf(i), Long.valueOf(j)});
            return;
        }
        // The position indexes tabModels directly, so the list must match the adapter's order. The
        // model id must be a SearchGroupType constant name, or valueOf throws
        // IllegalArgumentException.
        SearchGroupType tabType = SearchGroupType.valueOf(((GlobalSearchTabModel) this.tabModels.get(i)).getId());
        SearchClickLogModel searchClickLogModel = new SearchClickLogModel();
        // UUID and entry come from the current query log only when one exists. Type and position
        // type are always set, with the position marked as the tab strip.
        if (this.owner.fragment.queryLog != null) {
            searchClickLogModel.setUUID(this.owner.fragment.queryLog.getUUID());
            searchClickLogModel.setEntry(this.owner.fragment.queryLog.getEntry());
        }
        searchClickLogModel.setType(SearchLogConsts.getSearchTypeCode(tabType).getValue());
        searchClickLogModel.setPositionType(SearchLogConsts.SearchPositionType.TAB.getValue());
        SearchStatisticUtils.commitClickLog(searchClickLogModel);
        // The switch runs after the log is committed, on the controller that built this listener.
        this.owner.switchTab(tabType);
    }
}
