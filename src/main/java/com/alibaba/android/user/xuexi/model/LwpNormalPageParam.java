/*
 * Paging parameters made of a page number, a page size and an extend string; decode assigns the
 * value for field ids 1 to 3 and ignores any other id.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpNormalPageParam implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer pageNo;

    @FieldId(2)
    public Integer pageSize;

    @FieldId(3)
    public String extend;

    /**
     * A value whose runtime type differs from the target field throws ClassCastException, while a
     * null value just clears that field.
     */
    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80866")) {
            ipcSwitcher.ipc$dispatch("80866", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.pageNo = (Integer) value;
        } else if (fieldId == 2) {
            this.pageSize = (Integer) value;
        } else if (fieldId == 3) {
            this.extend = (String) value;
        }
    }
}
