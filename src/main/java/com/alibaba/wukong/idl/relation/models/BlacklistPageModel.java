/*
 * Holds one page of blacklist entries with the cursors that bracket it. decode sets models,
 * nextCursor or previousCursor from ids 1, 2 and 3 and returns unchanged on any other id.
 */
package com.alibaba.wukong.idl.relation.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class BlacklistPageModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<BlacklistModel> models;

    @FieldId(2)
    public Long nextCursor;

    @FieldId(3)
    public Long previousCursor;

    public BlacklistPageModel() {
    }

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object fieldValue) {
        // When support reports true, the whole call is forwarded to $ipChange.ipc$dispatch with
        // this, the id and the value.
        if (!AndroidInstantRuntime.support($ipChange, "8712")) {
            switch (i) {
                case 1:
                    // Raw List cast: only the List type is checked, so an element that is not a
                    // BlacklistModel fails only when it is read as one.
                    this.models = (List) fieldValue;
                    return;
                case 2:
                    this.nextCursor = (Long) fieldValue;
                    return;
                case 3:
                    this.previousCursor = (Long) fieldValue;
                    return;
                default:
                    return;
            }
        } else {
            $ipChange.ipc$dispatch("8712", new Object[]{this, i, fieldValue});
        }
    }
}
