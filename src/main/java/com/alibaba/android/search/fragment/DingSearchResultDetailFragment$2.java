/*
 * Search result listener for the detail fragment. Each group result named ding_sender, ding_body
 * or ding_attachment is converted through DingSearchResultModel.collectResults and passed, wrapped
 * for the activity, to a DingSearchResultDetailFragment$5 callback, which merges the page into the
 * fragment. Other group names and the other listener events are ignored.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.model.DingSearchResultModel;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar6;

import java.util.List;
import java.util.Map;

import unnamed.CallbackHelper;
import unnamed.SearchResultListener;

final class DingSearchResultDetailFragment$2 implements SearchResultListener {
    final DingSearchResultDetailFragment fragment;

    DingSearchResultDetailFragment$2(DingSearchResultDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupResult(String resultName, List<Map<String, String>> results) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // All three group names share one path; the fragment's searchType, not the group name, is
        // passed on to the conversion.
        switch (resultName) {
            case "ding_sender":
            case "ding_body":
            case "ding_attachment":
                // The raw group list also goes to the callback, so the offset can advance by the
                // raw row count even when conversion returns fewer models.
                DingSearchResultModel.collectResults(results, fragment.searchType, 0x7ffffffe, CallbackHelper.wrap(new DingSearchResultDetailFragment$5(fragment, results), Callback.class, fragment.getActivity()));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCanLoadChanged(boolean flag) {
    }

    @Override
    public final void onAllResults(Map<String, List<Map<String, String>>> map) {
    }
}
