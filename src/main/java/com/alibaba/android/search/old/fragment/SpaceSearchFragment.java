/*
 * Searches cloud-space files for the current keyword and fills the old search result list with
 * them, in one of two modes. In preview mode a single request for 4 items is made. In detail mode,
 * reached through the "more" click, pages of 20 are requested and a search log is reported per
 * page. loadSpaceData sends an asynchronous request guarded by isLoading. Its callback turns
 * response items into list items, stores the cursor for paging, and either fills an empty adapter
 * or appends to it. onLoadMore continues from that cursor until a response ends paging.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.ClickLogSender;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LightAppResultData;
import unnamed.LightAppSearchResponse;
import unnamed.PagerController;
import unnamed.SearchAdapter;
import unnamed.SearchLogRecord;
import unnamed.SearchLogTracker;
import unnamed.SearchResultItem;
import unnamed.SpaceAdapter;
import unnamed.SpaceSearchItem;
import unnamed.StringUtils2;

public class SpaceSearchFragment extends OldBaseSearchFragment {
    /**
     * Cursor from the last accepted response; onLoadMore requests another page only while it is
     * above zero.
     */
    private long nextCursor;
    /**
     * Starts true and is set false by the first null, stale-keyword, wrong-type or empty response;
     * nothing in this class sets it back, so paging stays stopped.
     */
    private boolean hasMore = true;
    /**
     * Set just before a request and cleared in both onDataReceived and onException, so at most one
     * request is outstanding.
     */
    private boolean isLoading;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowFooter(false);
        // Preview mode asks for 4 items; detail mode first opens a new log record with the "more"
        // entry code and server source, then asks for 20.
        if (!showDetail) {
            loadSpaceData(0, 4);
        } else {
            searchLog = new SearchLogRecord(keyWord, OldSearchLogConsts.SearchEntryCode.HP_MORE_SPACE.getValue(), OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            loadSpaceData(0, 20);
        }
    }

    private void loadSpaceData(long cursor, int size) {
        // A request still in flight or an empty keyword makes this a no-op; only the callback
        // clears isLoading.
        if (isLoading || TextUtils.isEmpty(keyWord)) {
            return;
        }
        isLoading = true;
        setLoadingFooter(true);
        DataCallback listener = new DataCallback() {

            @Override
            public final void onDataReceived(Object data) {
                LightAppSearchResponse response = (LightAppSearchResponse) data;
                List<SearchResultItem> items = new ArrayList<>();
                // 16 is the data type of cloud space results
                if (response != null && keyWord.equals(response.keyWord) && 16 == response.dataType
                        && response.items != null && !response.items.isEmpty()) {
                    // Results that fromResult cannot map are dropped; each kept item gets the log
                    // UUID and entry when a log record exists, plus a log value joined from its
                    // id, "_" and its key.
                    for (LightAppResultData resultData : response.items) {
                        SpaceSearchItem item = SpaceSearchItem.fromResult(resultData);
                        if (item != null) {
                            if (searchLog != null) {
                                item.setLogUUID(searchLog.uuid);
                                item.setLogEntry(searchLog.entry);
                            }
                            item.setLogSearchType(OldSearchLogConsts.SearchTypeCode.SPACE.getValue());
                            item.setLogValue(StringUtils2.join(new String[]{String.valueOf(item.id), "_", item.key}));
                            items.add(item);
                        }
                    }
                    // The cursor is only taken from an accepted response, so a failed page leaves
                    // the previous one in place.
                    nextCursor = response.cursor;
                } else {
                    hasMore = false;
                }
                setLoadingFooter(false);
                isLoading = false;
                if (!items.isEmpty()) {
                    // The first non-empty batch goes through showResults; later batches are
                    // appended to the adapter.
                    if (adapter.isEmpty()) {
                        showResults(getActivity(), keyWord, items, showDetail);
                        // In preview mode the "more" footer is turned on only when the returned
                        // cursor exceeds 3.
                        if (!showDetail && response.cursor > 3) {
                            setShowFooter(true);
                        }
                    } else {
                        adapter.addItems(items);
                    }
                } else {
                    PagerController controller = pagerController;
                }
                if (showDetail && searchLog != null) {
                    // The raw response count, taken before unmappable items are dropped, is added
                    // to the running total, and cost is measured from startTime.
                    int count = response == null || response.items == null ? 0 : response.items.size();
                    searchLog.resultCount = searchLog.resultCount + count;
                    searchLog.logResult(OldSearchLogConsts.SearchTypeCode.SPACE.getValue(), count, System.currentTimeMillis() - searchLog.startTime);
                    searchLog.costTime = System.currentTimeMillis() - searchLog.startTime;
                    SearchLogRecord record = searchLog;
                    SearchLogTracker.trackSearchResult();
                    searchLog.report();
                }
            }

            @Override
            public final void onProgress(Object data, int progress) {

            }

            @Override
            public final void onException(String code, String reason) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13503);
                setLoadingFooter(false);
                isLoading = false;
                PagerController controller = pagerController;
            }
        };
        // With a host activity the listener is wrapped through EventButler bound to that activity;
        // without one the plain listener is passed.
        if (getActivity() != null) {
            listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener,
                    DataCallback.class, getActivity());
        }
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        // The long cursor is narrowed to int for the space search call.
        spaceInterface.searchSpace(getActivity(), keyWord, (int) cursor, size, listener);
    }

    @Override
    protected final SearchAdapter createAdapter(Activity activity) {
        SpaceAdapter adapter = new SpaceAdapter(activity);
        adapter.setKeyWord(keyWord);
        return adapter;
    }

    @Override
    protected final int getTitleRes() {
        return AppResources3.strings.search_cloud;
    }

    @Override
    protected final int getMoreLabelRes() {
        return AppResources3.strings.search_cloud_file;
    }

    @Override
    protected final void onMoreClick(View v) {
        super.onMoreClick(v);
        DisplayUtils.hideKeyboard(getActivity(), v);
        // Sets up a detail-mode fragment with the same keyword and load-more enabled, opens the
        // detail sub-page, and sends a click log with the MORE position type.
        SpaceSearchFragment fragment = new SpaceSearchFragment();
        fragment.setKeyWord(keyWord);
        fragment.setShowDetail(true);
        fragment.canLoadMore = true;
        SubPager subPager = SubPager.PAGE_DETAIL;
        listener.openPage(subPager, true);
        SearchClickLogModel model = new SearchClickLogModel();
        if (searchLog != null) {
            model.setUUID(searchLog.uuid);
            model.setEntry(searchLog.entry);
        }
        model.setType(OldSearchLogConsts.SearchTypeCode.SPACE.getValue());
        model.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.trackClick();
        ClickLogSender.send(model);
    }

    @Override
    protected final void onLoadMore() {
        // startTime is set only while still 0, so the cost logged in the callback is measured from
        // the first paged load.
        if (searchLog.startTime == 0) {
            searchLog.startTime = System.currentTimeMillis();
        }
        super.onLoadMore();
        // Paging needs both a positive cursor and no earlier ending response.
        if (nextCursor > 0 && hasMore) {
            loadSpaceData(nextCursor, 20);
        }
    }
}
