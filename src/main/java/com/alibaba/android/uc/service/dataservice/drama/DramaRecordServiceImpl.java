/*
 * Caller-facing entry for drama record operations that routes each call through
 * DataServiceProxy.async to an IDramaRecordManager. Which implementation runs, and on which
 * thread, is left to the proxy. Nothing is returned, so delete and upsert outcomes are not
 * reported to callers, and lookups arrive only through the callback.
 */
package com.alibaba.android.uc.service.dataservice.drama;

import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class DramaRecordServiceImpl implements IDramaRecordService {

    private static transient IpChange $ipChange;
    private DataServiceProxy proxy;

    public DramaRecordServiceImpl(DataServiceProxy dataServiceProxy) {
        // AssertUtil checks the proxy after it is stored; every method below dereferences it.
        this.proxy = dataServiceProxy;
        AssertUtil.mustNotNull(dataServiceProxy);
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordService
    public void deleteRecord(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95191")) {
            ipChange.ipc$dispatch("95191", new Object[]{this, str});
            return;
        }
        this.proxy.async(IDramaRecordManager.class).deleteRecord(str);
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordService
    public void getDramaRecord(String str, DataCallback<DramaRecord> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95192")) {
            ipChange.ipc$dispatch("95192", new Object[]{this, str, dataCallback});
            return;
        }
        // dataCallback is passed through unchanged; when the proxied manager is
        // DramaRecordManager, it receives the stored record or null.
        this.proxy.async(IDramaRecordManager.class).getDramaRecord(str, dataCallback);
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordService
    public void upsert(DramaRecord dramaRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95193")) {
            ipChange.ipc$dispatch("95193", new Object[]{this, dramaRecord});
            return;
        }
        this.proxy.async(IDramaRecordManager.class).upsert(dramaRecord);
    }
}
