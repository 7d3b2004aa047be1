/*
 * Holds one page of follow relations with the next and previous cursors. decode maps id 1 to
 * models, 2 to nextCursor and 3 to previousCursor, and leaves the object unchanged for any other
 * id.
 */
package com.alibaba.wukong.idl.relation.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FollowPageModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<FollowModel> models;

    @FieldId(2)
    public Long nextCursor;

    @FieldId(3)
    public Long previousCursor;

    public FollowPageModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // If support reports true, the switch is skipped and $ipChange.ipc$dispatch gets this, the
        // id and the value.
        if (!AndroidInstantRuntime.support($ipChange, "8860")) {
            switch (i) {
                case 1:
                    // Raw List cast: element types are not checked, so a non-FollowModel element
                    // fails only when it is used as one.
                    this.models = (List) fieldValue;
                    break;
                case 2:
                    this.nextCursor = (Long) fieldValue;
                    break;
                case 3:
                    this.previousCursor = (Long) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("8860", new Object[]{this, i, fieldValue});
        }
    }
}
