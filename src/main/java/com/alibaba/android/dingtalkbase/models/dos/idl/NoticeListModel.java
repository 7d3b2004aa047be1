/*
 * Groups a list of NoticeModel entries with a push type integer, which decode sets at positions 1
 * and 2. The list is stored as given, without copying.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class NoticeListModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<NoticeModel> noticeModels;
    @FieldId(2)
    public Integer pushType;

    /**
     * The raw List cast checks no element types, so a wrong element only fails when it is read as
     * a NoticeModel. Other positions are ignored.
     */
    @Override
    public void decode(int pos, Object value) {
        final IpChange ipChange = $ipChange;
        // If support accepts the handler for this key, the call is forwarded and neither field is
        // assigned.
        if (AndroidInstantRuntime.support(ipChange, "37669")) {
            ipChange.ipc$dispatch("37669", new Object[]{this, Integer.valueOf(pos), value});
            return;
        }
        if (pos == 1) {
            this.noticeModels = (List) value;
        } else if (pos == 2) {
            this.pushType = (Integer) value;
        }
    }
}
