/*
 * Completion callback for one raw page of detail search results. Success and failure both end in
 * processResult; failure logs the code and reason first and then passes null. processResult
 * advances the fragment's offset by the raw page size and counts pages and converted models. It
 * then either asks for another page or finishes the round: it removes the footer spinner, sorts
 * body results by creation time, refreshes the adapter and clears loading.
 */
package com.alibaba.android.search.fragment;

import android.view.View;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.model.DingSearchResultModel;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar6;

import java.util.Collections;
import java.util.List;

import unnamed.SearchErrorLogger;
import unnamed.StringUtils2;

final class DingSearchResultDetailFragment$5 implements Callback {
    final DingSearchResultDetailFragment fragment;
    /**
     * The raw rows of this page; their count, not the number of converted models, drives the
     * offset and the end-of-data test.
     */
    final List sourceList;

    DingSearchResultDetailFragment$5(DingSearchResultDetailFragment fragment, List list) {
        this.fragment = fragment;
        sourceList = list;
    }

    @Override
    public final void onProgress(Object object, int i) {
    }

    @Override
    public final void onSuccess(Object object) {
        processResult((List) object);
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        SearchErrorLogger.error("search", StringUtils2.concat("[DingSearchResultDetail]processResult failed, code:", code, ", reason:", reason), new Object[0]);
        // Even after a failure, the offset still moves past this page, so the next request does
        // not fetch the same rows again.
        processResult(null);
    }

    private void processResult(List<DingSearchResultModel> list) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        DingSearchResultDetailFragment dingsearchresultdetailfragment = fragment;
        int size;
        if (sourceList == null) {
            size = 0;
        } else {
            size = sourceList.size();
        }
        // e.g. offset 20 with a 20-row page becomes 40; a null page adds 0.
        dingsearchresultdetailfragment.offset = size + fragment.offset;
        fragment.pageCount = fragment.pageCount + 1;
        if (list != null) {
            fragment.results.addAll(list);
            fragment.loadedCount = fragment.loadedCount + list.size();
        }
        size = 0;
        if (sourceList != null) {
            size = sourceList.size();
        }
        // 本页有结果但展现数据不足时继续拉取下一页
        if (size != 0 && fragment.loadedCount < 15 && fragment.pageCount <= 10) {
            fragment.doSearch(20, fragment.query, fragment.searchType, fragment.searchListener);
            return;
        }
        if (fragment.isAdded() && fragment.footerLoadingView != null && fragment.footerContainer != null && fragment.footerLoadingView.getParent() == fragment.footerContainer) {
            fragment.footerContainer.removeAllViews();
        }
        // An empty raw page marks the end, and after that the fling callback no longer loads.
        if (size == 0) {
            fragment.hasMore = false;
        }
        if (fragment.isAdded()) {
            // Only body results are sorted, and the sort covers the whole list, so rows from
            // earlier pages can change position.
            if (fragment.searchType == SearchConsts.DING_SEARCH_RESULT_TYPE.BODY) {
                Collections.sort(fragment.results, new DingSearchResultModel.CreatedAtComparator());
            }
            fragment.adapter.setResults(fragment.results);
        }
        if (fragment.isAdded() && fragment.loadingLayout != null) {
            fragment.loadingLayout.setVisibility(View.GONE);
        }
        // Cleared last, after the views are updated, so the next fling can start a new round.
        fragment.loading = false;
    }
}
