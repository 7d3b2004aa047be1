/*
 * Operations on drama records keyed by set id: delete, callback lookup, and insert-or-update,
 * implemented over the DAO by DramaRecordManager.
 */
package com.alibaba.android.uc.service.dataservice.drama;

import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IDramaRecordManager {
    void deleteRecord(String str);

    void getDramaRecord(String str, DataCallback<DramaRecord> dataCallback);

    void upsert(DramaRecord dramaRecord);
}
