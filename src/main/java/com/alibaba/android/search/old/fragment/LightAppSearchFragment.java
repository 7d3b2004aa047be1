/*
 * Searches light apps for the current keyword through the light-app API and adds matching entries
 * to the result list. In summary mode it asks for the first 3 results and shows a footer when the
 * server reports a further cursor. In detail mode it asks for pages of 20 and records the result
 * count and timing in the search log. The loading flag allows one request in flight at a time, and
 * nextCursor carries the server cursor between pages for onLoadMore.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppResources3;
import unnamed.ApiFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LightAppApi;
import unnamed.LightAppResultAdapter;
import unnamed.LightAppResultData;
import unnamed.LightAppSearchResponse;
import unnamed.PagerController;
import unnamed.SearchAdapter;
import unnamed.SearchLogRecord;
import unnamed.ClickLogSender;
import unnamed.SearchLogTracker;
import unnamed.SearchResultEntry;
import unnamed.SearchResultItem;
import unnamed.StringUtils2;

/**
 * 轻应用
 */
public class LightAppSearchFragment extends OldBaseSearchFragment {

    private LightAppApi api = ApiFactory.getLightAppApi();
    /**
     * True from the start of a request until its data or exception callback runs; it blocks
     * overlapping fetches.
     */
    private boolean loading;
    /**
     * Cursor from the last accepted response. A value of 0 or less stops onLoadMore from fetching.
     */
    private long     nextCursor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer stays hidden until the first results show that there are more.
        setShowFooter(false);
        if (!showDetail) {
            fetchResults(0, 3);
        } else {
            // In detail mode the log record exists before the first fetch, so the callbacks can
            // stamp uuid and entry and measure time from it.
            searchLog = new SearchLogRecord(
                    keyWord,
                    OldSearchLogConsts.SearchEntryCode.HP_MORE_OA.getValue(),
                    OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue()
            );
            fetchResults(0, 20);
        }
    }

    private void fetchResults(long cursor, int pageSize) {
        // A request already in flight or an empty keyword drops the call without any callback.
        if (!loading && !TextUtils.isEmpty(keyWord)) {
            loading = true;
            long uid = AppContextHolder.get().getUser().getCurrentUid();
            setLoadingFooter(true);
            DataCallback listener = new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                    LightAppSearchResponse response = (LightAppSearchResponse) data;
                    List<SearchResultItem> list = new ArrayList<>();
                    // A response counts only if its keyword matches the current keyWord, so
                    // replies for an older keyword are dropped. It also needs status 1 and
                    // non-empty results. Otherwise the list stays empty and nextCursor keeps its
                    // old value.
                    if (response != null && keyWord.equals(response.keyWord) && 1 == response.status
                            && response.results != null && !response.results.isEmpty()) {
                        for (LightAppResultData result : response.results) {
                            SearchResultEntry entry = SearchResultEntry.fromLightAppResult(result);
                            if (entry != null) {
                                if (searchLog != null) {
                                    entry.setUuid(searchLog.uuid);
                                    entry.setEntry(searchLog.entry);
                                }
                                entry.setType(OldSearchLogConsts.SearchTypeCode.LIGHT_APP.getValue());
                                // The id is built from itemId, an underscore and itemType.
                                entry.setId(StringUtils2.join(new String[]{String.valueOf(entry.itemId), "_", entry.itemType}));
                                list.add(entry);
                            }
                        }
                        nextCursor = response.cursor;
                    }
                    // The footer and the flag are reset before any UI update, whether or not
                    // results arrived.
                    setLoadingFooter(false);
                    loading = false;
                    if (!list.isEmpty()) {
                        // Update UI
                        if (adapter.isEmpty()) {
                            showResults(getActivity(), keyWord, list, showDetail);
                            if (!showDetail) {
                                // response is non-null here, because a non-empty list needs an
                                // accepted response. Summary mode shows the footer only when a
                                // further cursor exists.
                                if (response.cursor > 0) {
                                    setShowFooter(true);
                                }
                            }
                        } else {
                            adapter.addItems(list);
                        }
                    } else {
                        PagerController listener = LightAppSearchFragment.this.listener;
                    }
                    if (showDetail) {
                        if (searchLog != null) {
                            // The count accumulates across pages. The record call receives this
                            // page's size and the time elapsed since startTime.
                            searchLog.count += response != null && response.results != null ? response.results.size() : 0;
                            searchLog.record(
                                    OldSearchLogConsts.SearchTypeCode.LIGHT_APP.getValue(),
                                    response != null && response.results != null ? response.results.size() : 0,
                                    System.currentTimeMillis() - searchLog.startTime
                            );
                            searchLog.duration = System.currentTimeMillis() - searchLog.startTime;
                            SearchLogRecord record = searchLog;
                            SearchLogTracker.trackResults();
                            searchLog.submit();
                        }
                    }
                }

                @Override
                public final void onProgress(Object key, int process) {

                }

                @Override
                public final void onException(String errorCode, String errorMessage) {
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13503);
                    setLoadingFooter(false);
                    loading = false;
                    PagerController listener = LightAppSearchFragment.this.listener;
                }
            };
            // The callback is wrapped with the activity only while one is attached.
            if (getActivity() != null) {
                listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                        listener,
                        DataCallback.class,
                        getActivity()
                );
            }
            api.search(1, uid, keyWord, cursor, pageSize, listener);
        }
    }

    @Override
    protected final SearchAdapter createAdapter(Activity activity) {
        LightAppResultAdapter adapter = new LightAppResultAdapter(activity);
        adapter.setKeyWord(keyWord);
        return adapter;
    }

    @Override
    protected final int getTitleRes() {
        return AppResources3.string.search_light_app;
    }

    @Override
    protected final void onMoreClick(View v) {
        super.onMoreClick(v);
        DisplayUtils.hideSoftKeyboard(getActivity(), v);
        LightAppSearchFragment page = new LightAppSearchFragment();
        page.setKeyWord(keyWord);
        page.setShowDetail(true);
        page.canLoadMore = true;
        listener.showPage(SubPager.PAGE_DETAIL, true);
        SearchClickLogModel clickLog = new SearchClickLogModel();
        if (searchLog != null) {
            clickLog.setUUID(searchLog.uuid);
            clickLog.setEntry(searchLog.entry);
        }
        clickLog.setType(OldSearchLogConsts.SearchTypeCode.LIGHT_APP.getValue());
        clickLog.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.trackDetail();
        ClickLogSender.send(clickLog);
    }

    @Override
    protected final void onLoadMore() {
        // startTime is set only while it is still zero, so an earlier start time is kept.
        if (searchLog.startTime == 0) {
            searchLog.startTime = System.currentTimeMillis();
        }
        super.onLoadMore();
        // A cursor of 0 means no further page was reported, so no request is made.
        if (nextCursor > 0) {
            fetchResults(nextCursor, 20);
        }
    }
}
