/*
 * Pairs an integer notice type with raw content bytes, both set through decode. The bytes are kept
 * exactly as passed in, and nothing here parses them.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class NoticeModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public byte[] content;

    /**
     * The content field keeps the same array reference it is given, so later changes to that array
     * by the caller are visible here. Positions other than 1 and 2 do nothing.
     */
    @Override
    public void decode(int pos, Object value) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37687")) {
            ipChange.ipc$dispatch("37687", new Object[]{this, Integer.valueOf(pos), value});
            return;
        }
        if (pos == 1) {
            this.type = (Integer) value;
        } else if (pos == 2) {
            this.content = (byte[]) value;
        }
    }
}
