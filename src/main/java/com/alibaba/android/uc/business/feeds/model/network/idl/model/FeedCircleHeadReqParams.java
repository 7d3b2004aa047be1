/*
 * Request parameters naming a circle by its Long id (field 1) with an extra string map (field 2),
 * both filled by decode.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCircleHeadReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public Long circleId;
    @FieldId(2)
    public Map<String, String> paramMap;

    /**
     * Id 1 must carry a Long or the cast throws; id 2 is stored through an unchecked Map cast, and
     * other ids are ignored.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86734")) {
            $ipChange.ipc$dispatch("86734", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.circleId = (Long) obj;
        } else if (i == 2) {
            this.paramMap = (Map) obj;
        }
    }
}
