/*
 * Request body for one behaviour-log upload, pairing a single DataPlatStaticParams with the parsed
 * entries of a batch. ModelHelper.transform builds it, and SeerLwpRequestService.upload sends it.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.models;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class DataPlatParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public List<DataPlatLogsParams> logs;
    @FieldId(1)
    public DataPlatStaticParams staticParams;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13072")) {
            change.ipc$dispatch("13072", new Object[]{this, fieldId, value});
            return;
        }
        // Ids other than 1 and 2 are ignored. The list is stored as given, without checking its
        // element type.
        if (fieldId == 1) {
            this.staticParams = (DataPlatStaticParams) value;
        } else if (fieldId == 2) {
            this.logs = (List) value;
        }
    }
}
