/*
 * Shows the ding section of the search results. Raw result records become models that carry
 * search-log fields. Each loaded model is asked to fetch extra data and triggers a list refresh
 * when it reports a change. The "more" action swaps in the detail fragment for the same keyword
 * and sends a click log. The search log record is only read here, so its uuid and entry are copied
 * only when it exists.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.DingModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppResources3;
import com.alibaba.android.search.model.DataChangeListener;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.ModelFactory;
import unnamed.ClickLogSender;
import unnamed.SearchLogTracker;

/**
 * 群Ding
 */
public class DingSearchFragment extends BaseSearchFragment {
    public static final String TAG = DingSearchFragment.class.getSimpleName();
    /**
     * Static, so every instance reports the same sub-page from getPager().
     */
    private static SubPager pager = SubPager.PAGER_DING;
    /**
     * Shared by all models given to onDataLoaded; any model reporting changed data causes a
     * refresh of the whole list.
     */
    private DataChangeListener reloadListener = new DataChangeListener() {
        @Override
        public final void onDataChanged() {
            DingSearchFragment.this.refreshList();
        }
    };

    @Override
    public final void onDataLoaded(List<BaseModel> loadedModels) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The base class handles the list first. Then each non-null model gets the listener before
        // its extra-data request, so the model already has something to call when that data comes
        // in.
        super.onDataLoaded(loadedModels);
        if (loadedModels != null && loadedModels.size() > 0) {
            for (BaseModel item : loadedModels) {
                if (item != null) {
                    item.setDataChangeListener(reloadListener);
                    item.requestExtraData(getActivity());
                }
            }
        }
    }

    protected final List<BaseModel> buildModels(List<Map<String, String>> records, String keyword) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        BaseModel dingModel;
        List<BaseModel> modelList;
        // Null or empty input yields null rather than an empty list, so callers must handle null.
        if (records == null || records.size() <= 0) {
            modelList = null;
        } else {
            List<BaseModel> modelList2 = new ArrayList<>();
            for (Map<String, String> data : records) {
                ModelFactory modelFactory = ModelFactory.Holder.INSTANCE;
                dingModel = ModelFactory.createModel(BaseModel.ModelType.Ding, data, keyword);
                // Models the factory could not build, and models with an empty name, are dropped.
                // For example, three records with one nameless ding give a list of two.
                if (dingModel != null && !TextUtils.isEmpty(dingModel.getName())) {
                    modelList2.add(dingModel);
                    if (searchLog != null) {
                        dingModel.setLogUUID(searchLog.uuid);
                        dingModel.setLogEntry(searchLog.entry);
                    }
                    dingModel.setLogSearchType(OldSearchLogConsts.SearchTypeCode.DING.getValue());
                    // Only a real DingModel carries its id as the log value; any other model type
                    // keeps none.
                    if (dingModel instanceof DingModel) {
                        dingModel.setLogValue(dingModel.getId());
                    }
                }
            }
            modelList = modelList2;
        }
        return modelList;
    }

    @Override
    protected final void onMoreClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        EventLogger.logEvent("search_more_click_type", "type=%s", "dingmsg");
        DisplayUtils.hideKeyboard(getActivity(), view);
        // The fragment starts out with this fragment's args, but setArguments below replaces them,
        // so the detail search receives only the keyword.
        DingDetailSearchFragment dingDetailSearchFragment = (DingDetailSearchFragment) instantiate(getActivity(), DingDetailSearchFragment.class.getName(), args);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        dingDetailSearchFragment.setArguments(bundle);
        // The detail list takes this summary's place; back returns to the summary.
        getFragmentManager().beginTransaction().replace(getId(), dingDetailSearchFragment).addToBackStack(null).commitAllowingStateLoss();
        SearchClickLogModel searchClickLogModel = new SearchClickLogModel();
        if (searchLog != null) {
            searchClickLogModel.setUUID(searchLog.uuid);
            searchClickLogModel.setEntry(searchLog.entry);
        }
        searchClickLogModel.setType(OldSearchLogConsts.SearchTypeCode.DING.getValue());
        searchClickLogModel.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.commitClickLog();
        ClickLogSender.send(searchClickLogModel);
    }

    @Override
    protected int getLabelStringResId() {
        return AppResources3.string.search_ding;
    }

    @Override
    protected boolean isDetailMode() {
        // False marks this as the summary section; the full list is DingDetailSearchFragment.
        return false;
    }

    @Override
    protected SubPager getPager() {
        return pager;
    }
}
