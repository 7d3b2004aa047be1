/*
 * Contract for a channel's recently visited station records: reading the newest ones up to a limit
 * through a callback, and storing or refreshing one record.
 */
package com.alibaba.android.uc.service.dataservice.tvbrecord;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface ISTTVBStationRecordDataService {
    /**
     * 查询最近的媒体记录
     */
    public void queryLatestStationRecords(long channelId, int limit, DataCallback<List<STTVBStation>> dataCallback);

    /**
     * 更新媒体记录
     */
    public void updateStationRecord(long channelId, STTVBStation stTVBStation);


}
