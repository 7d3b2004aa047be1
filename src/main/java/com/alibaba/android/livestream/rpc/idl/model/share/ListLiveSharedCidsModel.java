/*
 * Carries a list of cids together with a maxSharedGroupSize integer. decode sets cids for id 1 and
 * maxSharedGroupSize for id 2, and ignores other ids.
 */
package com.alibaba.android.livestream.rpc.idl.model.share;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class ListLiveSharedCidsModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<String> cids;

    @FieldId(2)
    public Integer maxSharedGroupSize;

    @Override
    public void decode(int id, Object object) {
        IpChange change = $ipChange;
        // A set hook that supports this key handles the call, and the switch is skipped.
        if (AndroidInstantRuntime.support(change, "27368")) {
            change.ipc$dispatch("27368", new Object[]{this, id, object});
            return;
        }
        switch (id) {
            case 1:
                // This is an unchecked cast, so non-String elements are not detected at this
                // point.
                cids = (List<String>)object;
                break;
            case 2:
                maxSharedGroupSize = (Integer)object;
                break;
        }
    }
}
