/*
 * Click listener that clears the search history for the fragment's current tab. It reads the tab's
 * bit mask from the fragment, removes the matching histories, asks the fragment to refresh, then
 * logs a homepage history-clear click.
 */
package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

public class GlobalSearchHomepageFragment$4 implements View.OnClickListener{
        GlobalSearchHomepageFragment fragment;
        @Override
        public void onClick(View view) {
            // A negative mask means the tab has no history group, so nothing is removed or logged.
            int maskCode = fragment.getGroupTypeMask();
            if(maskCode<0){

            }else {
                SearchHistoryManager.getInstance().removeHistories(maskCode);
                fragment.refreshHistoryIfActive();
                SearchClickLogModel msearchCLicklogModel = new SearchClickLogModel();
                msearchCLicklogModel.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                // A null tab is logged as -1.
                msearchCLicklogModel.setTab(fragment.currentTab == null ? -1 : fragment.currentTab.getValue());
                msearchCLicklogModel.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SERACH_HISTORY_CLEAR.getValue());
                SearchStatisticUtils.commitClickLog(msearchCLicklogModel);
            }
        }
    }
