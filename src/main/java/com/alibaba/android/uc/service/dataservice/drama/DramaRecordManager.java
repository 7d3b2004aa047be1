/*
 * Forwards drama record operations straight to DramaRecordDao on the calling thread. Delete and
 * upsert drop the DAO's result, and a lookup hands the DAO's record, or null when none is found,
 * to the callback before returning.
 */
package com.alibaba.android.uc.service.dataservice.drama;

import com.alibaba.android.uc.service.dataservice.drama.dao.DramaRecordDao;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public class DramaRecordManager implements IDramaRecordManager {

    private static transient IpChange $ipChange;
    /**
     * Set once by the constructor; every method dereferences it, so it must be non-null.
     */
    private DramaRecordDao dao = null;

    public DramaRecordManager(DramaRecordDao dramaRecordDao) {
        this.dao = dramaRecordDao;
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordManager
    public void deleteRecord(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95188")) {
            ipChange.ipc$dispatch("95188", new Object[]{this, str});
            return;
        }
        this.dao.deleteRecord(str);
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordManager
    public void getDramaRecord(String str, DataCallback<DramaRecord> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95189")) {
            ipChange.ipc$dispatch("95189", new Object[]{this, str, dataCallback});
            return;
        }
        // The callback runs synchronously here, so dataCallback must be non-null; it receives null
        // when no row matches set_id str or when the query fails.
        dataCallback.onDataCallback(this.dao.getDramaRecord(str));
    }

    @Override // com.alibaba.android.uc.service.dataservice.drama.IDramaRecordManager
    public void upsert(DramaRecord dramaRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95190")) {
            ipChange.ipc$dispatch("95190", new Object[]{this, dramaRecord});
            return;
        }
        this.dao.upsert(dramaRecord);
    }
}
