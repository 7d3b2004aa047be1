/*
 * Switches the global search screen to one tab when run, then starts whatever search or page load
 * that tab needs. The task holds the tab controller and the target tab. run first checks that the
 * activity is still active. It then moves the highlight, child fragment, scroll position and
 * selected-tab state in both adapter and presenter, and branches on the tab type: ALL redraws
 * cached message results and refreshes assure results, MSG allows server-merged messages and may
 * search, and NEWS and GENERAL create or reload their child fragments. It ends by refreshing the
 * message narrow guide.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class SwitchTabTask implements Runnable {
    final GlobalSearchFragment.TabController owner;
    final SearchGroupType tabType;

    SwitchTabTask(GlobalSearchFragment.TabController owner, SearchGroupType searchGroupType) {
        this.owner = owner;
        this.tabType = searchGroupType;
    }

    /**
     * When a replacement implementation is registered here, run forwards the call to it and skips
     * its own body.
     */
    private static transient IpChange $ipChange;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38301")) {
            ipChange.ipc$dispatch("38301", new Object[]{this});
            return;
        }
        SearchTraceUtils.traceNews("switchTab " + this.tabType.getValue());
        // Nothing is changed when the fragment's activity is not active, so no views or presenters
        // are touched in that case.
        if (AndTools.isActivityActive(this.owner.fragment.getActivity())) {
            // Static state shared through GlobalSearchFragment, set before any view changes.
            GlobalSearchFragment.currentGroupType = this.tabType;
            // The old selection must be read here, before the presenter is updated below;
            // otherwise it would already equal tabType. Its result count is passed so the old
            // tab's label can show the count again.
            SearchGroupType currentSelectedTab = this.owner.fragment.tabPresenter.getCurrentSelectedTab();
            GlobalSearchFragment.TabController controller = this.owner;
            controller.unhighlightTab(currentSelectedTab, controller.fragment.tabPresenter.getTabResultCount(currentSelectedTab));
            this.owner.highlightTab(this.tabType);
            this.owner.switchFragment(this.tabType, true);
            this.owner.tabScrollView.scrollTo(this.owner.fragment.tabPresenter.getTabPosition(this.tabType));
            this.owner.tabAdapter.setCurrentSelectedTab(this.tabType);
            this.owner.fragment.tabPresenter.setCurrentSelectedTab(this.tabType);
            // The message filter view is collapsed only while the filter-optimize feature is off.
            if (!SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this.owner.fragment.getActivity())) {
                this.owner.fragment.msgFilterView.collapse();
            }
            if (this.owner.fragment.msgPresenter != null) {
                // On switching to ALL with message results already loaded, a MSG render entry with
                // renderState 2 is added if none exists. The message view is then redrawn from the
                // existing list without a new search.
                if (!Lists.isNullOrEmpty(this.owner.fragment.msgPresenter.getDataList()) && this.tabType == SearchGroupType.ALL) {
                    Map renderMap = this.owner.fragment.renderMap;
                    SearchGroupType searchGroupType = SearchGroupType.MSG;
                    if (!renderMap.containsKey(searchGroupType)) {
                        GlobalSearchFragment globalSearchFragment = this.owner.fragment;
                        GlobalSearchFragment.SearchResultRender searchResultRender = globalSearchFragment.new SearchResultRender(searchGroupType, globalSearchFragment.msgPresenter);
                        searchResultRender.renderState = 2;
                        this.owner.fragment.renderMap.put(searchGroupType, searchResultRender);
                    }
                    this.owner.fragment.msgView.update(this.owner.fragment.msgPresenter.getDataList());
                }
                // Only the MSG tab allows server-merged messages; it searches only when the
                // presenter says so, using the enum name as the table name.
                if (this.tabType == SearchGroupType.MSG) {
                    this.owner.fragment.msgPresenter.setAllowServerMergedMsg(true);
                    if (this.owner.fragment.msgPresenter.shouldSearch()) {
                        this.owner.fragment.msgPresenter.setTableName(this.tabType.name());
                        this.owner.fragment.msgPresenter.onSearch(null, true);
                    }
                } else {
                    if (this.tabType == SearchGroupType.NEWS) {
                        // A missing or detached news fragment is created by the controller;
                        // otherwise it reloads with the current keyword and suggest flag.
                        if (this.owner.fragment.newsSearchFragment == null || !this.owner.fragment.newsSearchFragment.isAdded()) {
                            this.owner.switchToNewsFragment();
                        } else {
                            SearchKeyWordsType currentSearchType = this.owner.fragment.getTabPresenter().getCurrentSearchType();
                            this.owner.fragment.newsSearchFragment.loadPageWithSuggest(this.owner.fragment.mKeyword, this.owner.fragment.isShowSuggest(currentSearchType), currentSearchType);
                            // The search type is cleared after use, so it applies to this one load
                            // only.
                            this.owner.fragment.getTabPresenter().setCurrentSearchType(null);
                        }
                    }
                    if (this.tabType == SearchGroupType.GENERAL) {
                        if (this.owner.fragment.generalSearchFragment == null || !this.owner.fragment.generalSearchFragment.isAdded()) {
                            this.owner.switchToGeneralFragment();
                        } else {
                            this.owner.fragment.generalSearchFragment.search(this.owner.fragment.mKeyword, false);
                        }
                    }
                    // Every tab other than MSG turns server-merged messages off, including ALL.
                    this.owner.fragment.msgPresenter.setAllowServerMergedMsg(false);
                }
            }
            // Assure results are refreshed only for ALL and only when that presenter exists.
            if (this.tabType == SearchGroupType.ALL && this.owner.fragment.assurePresenter != null) {
                this.owner.fragment.assurePresenter.searchAssure();
            }
            this.owner.fragment.updateMsgNarrowGuide();
        }
    }
}
