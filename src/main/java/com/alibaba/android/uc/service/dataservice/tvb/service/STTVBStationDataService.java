/*
 * Service wrapper that hands each channel-data query straight to one STTVBStationModel, so all
 * queries made through an instance share that model and whatever it keeps between calls.
 */
package com.alibaba.android.uc.service.dataservice.tvb.service;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.model.STTVBStationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public class STTVBStationDataService extends BaseSTServiceWrapper implements ISTTvbStationDataService {
    private static transient IpChange $ipChange;
    private STTVBStationModel stationModel;

    public STTVBStationDataService() {
        // Created once per service instance and reused by every query.
        this.stationModel = new STTVBStationModel();
    }

    @Override
    public void queryTVBChannelData(long channelId, boolean firstPage, DataCallback<STTVBChannelData> dataCallback) {
        // If the runtime has a replacement for this method id, the call is forwarded to it and the
        // model is never asked.
        if (AndroidInstantRuntime.support($ipChange, "95577")) {
            $ipChange.ipc$dispatch("95577", new Object[]{this, channelId, firstPage,
                dataCallback});
            return;
        }
        stationModel.queryTVBChannelData(channelId, firstPage, dataCallback);
    }
}
