/*
 * Storage contract for station visit records keyed by channel: read all of a channel's records
 * through a callback, insert or replace one, and delete one by item id.
 */
package com.alibaba.android.uc.service.dataservice.tvbrecord.dao;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface ITVBStationRecordDao {
    public void queryAll(long channelId, DataCallback<List<STTVBStation>> dataCallback);

    public void updateRecord(long channelId, STTVBStation stTVBStation);

    public void removeRecord(long channelId, String itemId);

}
