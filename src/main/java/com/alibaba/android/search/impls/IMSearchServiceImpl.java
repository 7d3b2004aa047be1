/*
 * Runs two kinds of local full-text search, group conversations by name and chat messages, through
 * the shared SearchEngineAPI instance. Each method builds a SearchTask with FTSSearchHelper,
 * records a start time and submits the keyword with an anonymous SearchEngineListener. That
 * adapter passes canLoadMore and onAllDataCome straight on to the caller's V1 callbacks. On every
 * onNewDataCome it first reports the elapsed time to the IIMMonitor service as a successful track
 * point, then forwards the results. Every method, including the adapters' callbacks, first checks
 * the $ipChange patch hook; when a replacement is registered for its id it dispatches there and
 * skips its own body.
 */
package com.alibaba.android.search.impls;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.search.engine.FTSSearchHelper;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.listener.SearchEngineListener;
import com.alibaba.android.searchengine.models.SearchTask;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.interfaces.search.IMSearchService;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class IMSearchServiceImpl implements IMSearchService {
    /**
     * Static patch hook read by each method's guard, with a per-method id string passed alongside
     * it.
     */
    private static transient IpChange $ipChange;

    @Override
    public void searchGroupByName(@NotNull String keyword, long iconv, int countInAPage, final SearchGroupListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "43341")) {
            $ipChange.ipc$dispatch("43341", new Object[]{this, keyword, iconv, countInAPage, listener});
            return;
        }
        // Captured by the listener below, so the reported cost runs from submission to each
        // batch's arrival; a second onNewDataCome reports the total time since this point, not the
        // time since the previous batch.
        long startTime = SystemClock.elapsedRealtime();
        // Offset 0 with countInAPage as the page size, so this method always asks for the first
        // page; iconv goes into the task as given.
        SearchEngineAPI.getInstance().search(keyword, FTSSearchHelper.createGroupConversationSearchTask(0, countInAPage, null, iconv, null), new SearchEngineListener() {
            @Override
            public void onNewDataCome(String keyword, List<Map<String, String>> resultList) {
                if (AndroidInstantRuntime.support($ipChange, "43330")) {
                    $ipChange.ipc$dispatch("43330", new Object[]{this, keyword, resultList});
                    return;
                }
                long searchCost = SystemClock.elapsedRealtime()-startTime;
                // Tagged conv_search so group searches can be told apart from the chat_search
                // timing below; the success flag is the literal true because this only runs when
                // results arrive.
                IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("search", "1.0.0", "conv_search", searchCost, true, new MonitorInfo());
                listener.onNewDataComeV1(keyword, resultList);
            }

            @Override
            public void canLoadMore(boolean canLoadMore) {
                if (AndroidInstantRuntime.support($ipChange, "43281")) {
                    $ipChange.ipc$dispatch("43281", new Object[]{this, canLoadMore});
                    return;
                }
                listener.canLoadMoreV1(canLoadMore);
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> allDataMap) {
                if (AndroidInstantRuntime.support($ipChange, "43290")) {
                    $ipChange.ipc$dispatch("43290", new Object[]{this, allDataMap});
                    return;
                }
                listener.onAllDataComeV1(allDataMap);
            }
        });
    }

    @Override
    public void searchLocalTxtMsg(String keyword, final List<String> senderOpenIdList, final List<Long> conversationIds, long startTime,
        String senderName, int offset, int size,int altoffset, int altsize,boolean needUnion , final SearchLocalTxtMsgListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "43367")) {
            $ipChange.ipc$dispatch("43367", new Object[]{this, keyword, senderOpenIdList, conversationIds, startTime, senderName, offset, size, altoffset, altsize, needUnion, listener});
            return;
        }
        SearchTask searchTask = null;
        // needUnion picks the result window: false uses offset and size, true uses altoffset and
        // altsize. Example: offset 0, size 20, altoffset 40, altsize 10 with needUnion true gives
        // a task starting at 40 for 10 results. A null or empty senderName becomes "", and
        // needUnion itself is also passed into the task.
        if(!needUnion) {
            searchTask = FTSSearchHelper.createChatMsgSearchTask(offset, size, TextUtils.isEmpty(senderName) ? "" : senderName,
                    null, 0,needUnion, senderOpenIdList, conversationIds, startTime);
        }else{
            searchTask = FTSSearchHelper.createChatMsgSearchTask(altoffset, altsize, TextUtils.isEmpty(senderName) ? "" : senderName,
                    null, 0,needUnion, senderOpenIdList, conversationIds, startTime);
        }
        // Taken after the task is built, so the chat_search cost excludes task creation; it needs
        // its own name because the startTime parameter is already a value handed to the task.
        long perTime = SystemClock.elapsedRealtime();
        SearchEngineAPI.getInstance().search(keyword, searchTask, new SearchEngineListener() {
            @Override
            public void onNewDataCome(String keyword, List<Map<String, String>> resultList) {
                if (AndroidInstantRuntime.support($ipChange, "43258")) {
                    $ipChange.ipc$dispatch("43258", new Object[]{this, keyword, resultList});
                    return;
                }
                long searchCost = SystemClock.elapsedRealtime()-perTime;
                IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("search", "1.0.0", "chat_search", searchCost, true, new MonitorInfo());
                listener.onNewDataComeV1(keyword, resultList);
            }

            @Override
            public void canLoadMore(boolean canLoadMore) {
                if (AndroidInstantRuntime.support($ipChange, "43240")) {
                    $ipChange.ipc$dispatch("43240", new Object[]{this, canLoadMore});
                    return;
                }
                listener.canLoadMoreV1(canLoadMore);
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> allDataMap) {
                if (AndroidInstantRuntime.support($ipChange, "43252")) {
                    $ipChange.ipc$dispatch("43252", new Object[]{this, allDataMap});
                    return;
                }
                listener.onAllDataComeV1(allDataMap);
            }
        });
    }

}
