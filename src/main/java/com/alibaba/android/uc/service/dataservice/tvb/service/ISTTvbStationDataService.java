/*
 * Contract for loading one channel's data by id. firstPage tells whether the first page is wanted,
 * and the result arrives through the callback.
 */
package com.alibaba.android.uc.service.dataservice.tvb.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface ISTTvbStationDataService extends ISTService {
    public void queryTVBChannelData(long channelId, boolean firstPage, DataCallback<STTVBChannelData> dataCallback);
}
