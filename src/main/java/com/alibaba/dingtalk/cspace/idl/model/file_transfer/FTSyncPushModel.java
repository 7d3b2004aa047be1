/*
 * Sync push payload with seven numbered fields: command, space id, operator uid, operation time,
 * extension string, action and a list of ids. decode assigns each value to its field by FieldId
 * number. Boxed types leave absent fields null.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FTSyncPushModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer command;
    @FieldId(2)
    public Long spaceId;
    @FieldId(3)
    public Long opUid;
    @FieldId(4)
    public Long opTime;
    @FieldId(5)
    public String extension;
    @FieldId(6)
    public Integer action;
    @FieldId(7)
    public List<String> ids;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59717")) {
            $ipChange.ipc$dispatch("59717", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        switch (fieldNumber) {
            case 1:
                this.command = (Integer) value;
                break;
            case 2:
                this.spaceId = (Long) value;
                break;
            case 3:
                this.opUid = (Long) value;
                break;
            case 4:
                this.opTime = (Long) value;
                break;
            case 5:
                this.extension = (String) value;
                break;
            case 6:
                this.action = (Integer) value;
                break;
            case 7:
                // The cast to List<String> is unchecked: at run time only List is verified, so a
                // non-String element fails later, when it is read as a String.
                this.ids = (List<String>) value;
                break;
        }
    }
}
