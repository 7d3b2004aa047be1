/*
 * Runs the detail page of the public-group search. fetchNextPage asks ApiFactory for 100 groups
 * from offset and appends them through appendResults, then keeps chaining requests while hasMore
 * holds and displayCount is at most 80, and then commits searchLog. Keyword changes arrive through
 * setKeyWord and are debounced by 500 ms. After the delay, reloadTask clears offset, counts, lists
 * and the log record and starts again. A response that no longer matches currentKeyword is dropped
 * and the reload is rescheduled, and the loading flag keeps requests from overlapping.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.search.model.idl.objects.ConversationSearchObjectList;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;

import unnamed.ApiFactory;
import unnamed.DataCallback;
import unnamed.R;
import unnamed.SearchLogRecord;

public class PublicGroupDetailSearchFragment extends PublicGroupSearchFragment {
    /**
     * True from the moment a request is sent until its callback runs; fetchNextPage sends nothing
     * while it is set.
     */
    boolean loading = false;

    /**
     * Runs on handler; callers always remove any pending copy before posting, so at most one
     * reload is queued.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // 清空所有变量和界面
            offset = 0;
            displayCount = 0;
            hasMore = true;
            adapter.clear();
            dataList.clear();
            searchLog = new SearchLogRecord(currentKeyword,
                    OldSearchLogConsts.SearchEntryCode.HP_MORE_PUBLIC_GROUP.getValue(),
                    OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            fetchNextPage();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no keyword there is nothing to fetch, so the base load-more path runs instead.
        if (!TextUtils.isEmpty(currentKeyword)) {
            searchLog = new SearchLogRecord(currentKeyword,
                    OldSearchLogConsts.SearchEntryCode.HP_MORE_PUBLIC_GROUP.getValue(),
                    OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
            fetchNextPage();
        } else {
            onLoadMore();
        }
    }

    @Override
    public void onDetach() {
        if (searchHelper != null) {
            searchHelper.callback = null;
            searchKeyword = null;
        }
        super.onDetach();
    }


    /**
     * fetch the next page
     */
    @Override
    protected final void fetchNextPage() {
        // A log record is created lazily, and its start time is set only once per record, so
        // chained pages share one cost time.
        if (searchLog == null) {
            searchLog = new SearchLogRecord(currentKeyword,
                    OldSearchLogConsts.SearchEntryCode.HP_MORE_PUBLIC_GROUP.getValue(),
                    OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue());
        }
        if (searchLog.startTime == 0) {
            searchLog.startTime = System.currentTimeMillis();
        }
        // While a request is in flight, a call only prepares the log record.
        if (!loading) {
            loading = true;
            showLoading(0);

            // Captured so the callback can tell whether the keyword changed while the request was
            // out.
            final String keyword = currentKeyword;
            DataCallback callback = new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    final ConversationSearchObjectList result = (ConversationSearchObjectList)data;
                    // If the fragment is gone, the callback only clears loading; if it is alive
                    // but the keyword changed, it queues reloadTask so results match the current
                    // keyword.
                    if (isDetached() || isFragmentDestroyed() || !SearchUtils.isSameKeyword(keyword, currentKeyword)) {
                        loading = false;
                        if (!isDetached() && !isFragmentDestroyed()) {
                            handler.removeCallbacks(reloadTask);
                            handler.post(reloadTask);
                        }
                        return;
                    }
                    int increment = 0;
                    try {
                        // 获取当前的offset
                        if (result == null || result.conversationList == null
                            || result.conversationList.size() < 100) {
                            offset = 0;
                            hasMore = false;
                        } else {
                            increment = 100;
                            offset += increment;
                        }
                        if (result != null) {
                            appendResults(result.conversationList, keyword, true);
                        }
                        int count = 0;
                        if (result != null && result.conversationList != null) {
                            count = result.conversationList.size();
                        }
                        searchLog.resultCount = searchLog.resultCount + count;
                        searchLog.addTypeResultLog(OldSearchLogConsts.SearchTypeCode.PUBLIC_GROUP.getValue(),
                                count, result == null ? null : result.logMap);
                    } finally {
                        loading = false;
                        if (hasMore && displayCount <= 80) {
                            fetchNextPage();
                        } else {
                            onSearchCleared();
                            displayCount = 0;
                            searchLog.costTime = System.currentTimeMillis() - searchLog.startTime;
                            searchLog.commit();
                            searchLog.reset();
                        }
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    // Errors after detach or destroy are ignored; otherwise the fault is recorded
                    // and the search is closed without changing hasMore or retrying.
                    if (isDetached() || isFragmentDestroyed()) {
                        return;
                    }
                    // 统计失败时的信息.
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13502);
                    onSearchCleared();
                    loading = false;
                }
            };

            if (getActivity() != null) {
                EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                callback = eventButler.newCallback(callback, DataCallback.class, getActivity());
            }

            // The log record's uuid goes with each request, and the page size is fixed at 100 to
            // match the check above.
            ApiFactory.getInstance().searchPublicGroups(searchLog.uuid, currentKeyword, offset, 100, callback);
        }

    }

    @Override
    public final void setKeyWord(String keyWord) {
        // 到更多页面中时，需要定制逻辑
        if (TextUtils.isEmpty(keyWord)) {
            // An empty keyword cancels any pending reload, clears all results and falls back to
            // onLoadMore.
            handler.removeCallbacks(reloadTask);
            adapter.clear();
            dataList.clear();
            onLoadMore();
        } else {
            // A non-empty keyword is stored at once, but the reload waits 500 ms, and each new
            // call restarts the wait.
            currentKeyword = keyWord;
            handler.removeCallbacks(reloadTask);
            if (!TextUtils.isEmpty(currentKeyword)) {
                handler.postDelayed(reloadTask, 500L);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.GroupBaseSearchFragment#getGroupTitleRes()
     */
    @Override
    protected final int getGroupTitleRes() {
        return R.string.dt_public_group_conversation;
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.GroupBaseSearchFragment#isDetailPage()
     */
    @Override
    protected final boolean isDetailPage() {
        // Returning true makes tryJoinGroup in the parent keep every joined group in the results
        // on this page.
        return true;
    }

}
