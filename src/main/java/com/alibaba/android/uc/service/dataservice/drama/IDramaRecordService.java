/*
 * Caller-facing drama record operations with the same shape as IDramaRecordManager, implemented by
 * DramaRecordServiceImpl through DataServiceProxy.
 */
package com.alibaba.android.uc.service.dataservice.drama;

import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IDramaRecordService {
    void deleteRecord(String str);

    void getDramaRecord(String str, DataCallback<DramaRecord> dataCallback);

    void upsert(DramaRecord dramaRecord);
}
