/*
 * Declares remote calls for live statistics, viewer lists and broadcast timing, each answering
 * through a Callback2. Timing has two forms: startTiming and endTiming take two strings and report
 * only completion, while the V2 forms exchange dedicated request and response types. The four
 * viewer-listing calls all share the same request and response types.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.EndTimingRequest;
import unnamed.EndTimingResponse;
import unnamed.LiveStatisticsResult;
import unnamed.ListLiveViewersRequest;
import unnamed.ListLiveViewersResponse;
import unnamed.StartTimingRequest;
import unnamed.StartTimingResponse;
import unnamed.Callback2;
import unnamed.LwpService;

@AppName("DD")
public interface LiveStatisticsService extends LwpService {
    /**
     * Takes two strings and returns a LiveStatisticsResult directly rather than a response
     * wrapper.
     */
    void getLiveStatistics(String param, String param2, Callback2<LiveStatisticsResult> callback);

    /**
     * 开始直播计时
     */
    void startTiming(String param, String param2, Callback2<Void> callback);

    /**
     * 结束直播计时
     */
    void endTiming(String param, String param2, Callback2<Void> callback);

    /**
     * 列出观看者
     */
    void listLiveViewers(ListLiveViewersRequest param, Callback2<ListLiveViewersResponse> callback);

    /**
     * 列出所有观看者
     */
    void listLiveViewersAll(ListLiveViewersRequest param, Callback2<ListLiveViewersResponse> callback);

    /**
     * 列出观看者
     */
    void listLiveViewersV2(ListLiveViewersRequest param, Callback2<ListLiveViewersResponse> callback);

    /**
     * 列出所有观看者
     */
    void listLiveViewersAllV2(ListLiveViewersRequest param, Callback2<ListLiveViewersResponse> callback);

    /**
     * The V1 and V2 timing calls are separate methods, and nothing here ties a start in one form
     * to an end in the other.
     */
    void startTimingV2(StartTimingRequest param, Callback2<StartTimingResponse> callback);

    void endTimingV2(EndTimingRequest param, Callback2<EndTimingResponse> callback);

}
