/*
 * Runs the detail ding search as two paged queries per request, one for dings and one for ding
 * attachments, both sharing one listener. The page advances only after both have answered. Typing
 * is debounced by 500 ms through delayedSearchRunnable, which resets paging and models and opens a
 * fresh log record before searching. The counters responseCount and hasFullPage are reset in
 * doSearch and tally the two answers, and each answer is also turned into models and loaded as it
 * arrives.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.List;
import java.util.Map;

import unnamed.SearchResultListener;
import unnamed.SearchResources;
import unnamed.SearchService;
import unnamed.SearchLogRecord;
import unnamed.SearchLogTracker;

public class DingDetailSearchFragment extends DingSearchFragment {
    public static final String TAG = DingDetailSearchFragment.class.getSimpleName();
    private static SubPager subPager = SubPager.PAGER_DING;
    private int responseCount = 0;
    private boolean hasFullPage = false;
    /**
     * Starts each debounced keyword from offset 0 with an empty list and a new log record, so
     * earlier pages and timings do not carry over.
     */
    private Runnable delayedSearchRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            DingDetailSearchFragment.this.offset = 0;
            DingDetailSearchFragment.this.hasMore = true;
            DingDetailSearchFragment.this.models.clear();
            DingDetailSearchFragment.this.logRecord = new SearchLogRecord(DingDetailSearchFragment.this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_DING.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
            DingDetailSearchFragment.this.doSearch();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // With no keyword the empty state is shown and no search runs.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.logRecord = new SearchLogRecord(this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_DING.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
            doSearch();
            return;
        }
        showEmptyState();
    }

    @Override
    protected final void doSearch() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A record is created if none exists, and startTime is stamped only while it is 0, so an
        // already started record keeps its first time.
        if (this.logRecord == null) {
            this.logRecord = new SearchLogRecord(this.keyword, OldSearchLogConsts.SearchEntryCode.HP_MORE_DING.getValue(), OldSearchLogConsts.SearchSource.SOURCE_LOCAL.getValue());
        }
        if (this.logRecord.startTime == 0) {
            this.logRecord.startTime = System.currentTimeMillis();
        }
        setState(0);
        // The keyword is captured at send time for building models, since this.keyword can change
        // before results return.
        final String searchingKey = this.keyword;
        this.responseCount = 0;
        this.hasFullPage = false;
        SearchResultListener searchTaskListener = new SearchResultListener() {
            @Override
            public final void onBatchResult(Map<String, List<Map<String, String>>> map) {
            }

            @Override
            public final void onResult(String group, List<Map<String, String>> list) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // Answers are dropped when the fragment is detached, while isLoading reports true,
                // or for any other group.
                if (!DingDetailSearchFragment.this.isDetached() && !DingDetailSearchFragment.this.isLoading() && ("ding".equals(group) || "ding_attachment".equals(group))) {
                    DingDetailSearchFragment.this.setState(8);
                    DingDetailSearchFragment.this.responseCount++;
                    // An answer of exactly 20, the page size, marks a full page, and either group
                    // being full keeps paging. Example: dings 20 and attachments 5 give offset +=
                    // 20 with hasMore kept; 12 and 5 give offset 0 and hasMore false.
                    if (list != null && list.size() == 20) {
                        DingDetailSearchFragment.this.hasFullPage = true;
                    }
                    int size = 0;
                    if (list != null) {
                        size = list.size();
                    }
                    DingDetailSearchFragment.this.logRecord.resultCount += size;
                    DingDetailSearchFragment.this.logRecord.addTypeCost(OldSearchLogConsts.SearchTypeCode.DING.getValue(), size, System.currentTimeMillis() - DingDetailSearchFragment.this.logRecord.startTime);
                    // both the ding and the attachment search have answered
                    if (DingDetailSearchFragment.this.responseCount == 2) {
                        if (DingDetailSearchFragment.this.hasFullPage) {
                            DingDetailSearchFragment.this.offset += 20;
                        } else {
                            DingDetailSearchFragment.this.offset = 0;
                            DingDetailSearchFragment.this.hasMore = false;
                        }
                        DingDetailSearchFragment.this.logRecord.duration = System.currentTimeMillis() - DingDetailSearchFragment.this.logRecord.startTime;
                        SearchLogRecord record = DingDetailSearchFragment.this.logRecord;
                        SearchLogTracker.trackSearch();
                        DingDetailSearchFragment.this.logRecord.reset();
                    }
                    List buildModels = DingDetailSearchFragment.this.buildModels(list, searchingKey);
                    DingDetailSearchFragment.this.onDataLoaded(buildModels);
                }
            }

            @Override
            public final void onCanLoad(boolean canLoad) {
            }
        };
        if (getActivity() != null) {
            searchTaskListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(searchTaskListener, SearchResultListener.class, getActivity());
        }
        // Both queries share the same offset and a size of 20, so advancing the offset by 20 moves
        // both to their next page.
        SearchService.searchDing(this.offset, 20, this.keyword, searchTaskListener);
        SearchService.searchDingAttachment(this.offset, 20, this.keyword, searchTaskListener);
    }

    @Override
    public final void onSearchTextChanged(String text) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Clearing the text cancels any pending search and empties the list at once.
        if (TextUtils.isEmpty(text)) {
            this.handler.removeCallbacks(this.delayedSearchRunnable);
            this.models.clear();
            showEmptyState();
            return;
        }
        this.keyword = text;
        // Each keystroke cancels the pending search, so only text left unchanged for 500 ms is
        // searched.
        this.handler.removeCallbacks(this.delayedSearchRunnable);
        if (!TextUtils.isEmpty(this.keyword)) {
            this.handler.postDelayed(this.delayedSearchRunnable, 500L);
        }
    }

    @Override
    protected final SubPager getSubPager() {
        return subPager;
    }

    @Override
    protected final boolean isDetailMode() {
        return true;
    }

    @Override
    protected final int getTitleRes() {
        return SearchResources.string.search_ding;
    }
}
