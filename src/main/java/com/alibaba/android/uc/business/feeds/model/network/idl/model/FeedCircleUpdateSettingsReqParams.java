/*
 * Request parameters for updating a circle's settings: a Long circle id at field 1 and a string
 * map at field 2, both set through decode.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCircleUpdateSettingsReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public Long circleId;
    @FieldId(2)
    public Map<String, String> paramMap;

    /**
     * A value for id 1 that is not a Long makes the cast throw ClassCastException; ids other than
     * 1 and 2 are ignored.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86738")) {
            $ipChange.ipc$dispatch("86738", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.circleId = (Long) obj;
        } else if (i == 2) {
            this.paramMap = (Map) obj;
        }
    }
}
