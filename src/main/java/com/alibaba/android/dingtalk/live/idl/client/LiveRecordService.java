/*
 * Declares remote calls over past live records: listing, sharing, fetching one, bulk deletion, and
 * reading or changing their public type. Results arrive asynchronously through Callback2.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ListLiveRecordsRequest;
import unnamed.ListLiveRecordsResponse;
import unnamed.CommonResult;
import unnamed.ShareToRequest;
import unnamed.ShareToResponse;
import unnamed.Callback2;
import unnamed.LwpService;

/**
 * 直播记录接口服务，包括记录列表、转发、删除、公开类型控制等
 */
@AppName("DD")
public interface LiveRecordService extends LwpService {
    void listLiveRecords(ListLiveRecordsRequest param, Callback2<ListLiveRecordsResponse> callback);

    void shareTo(ShareToRequest param, Callback2<ShareToResponse> callback);

    void getLiveRecord(String param, String param2, Callback2<CommonResult> callback);

    /**
     * Deletes a whole list of string ids in one call and reports only completion, through a Void
     * result.
     */
    void delLiveRecord(String param, List<String> param2, Callback2<Void> callback);

    void getPublicTypeInfo(String param, String param2, Callback2<CommonResult> callback);

    /**
     * The new public type is a boxed Integer, so null can be passed as well as a number.
     */
    void updatePublicType(String param, String param2, Integer param3, Callback2<CommonResult> callback);

}
