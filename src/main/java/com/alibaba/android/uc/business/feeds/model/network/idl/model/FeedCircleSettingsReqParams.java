/*
 * Request parameters for reading a circle's settings: the circle id (field 1) and an extra string
 * map (field 2), both set by decode.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCircleSettingsReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public String circleId;
    @FieldId(2)
    public Map<String, String> paramMap;

    /**
     * Here the circle id is cast to String, whereas FeedCircleHeadReqParams and
     * FeedCircleUpdateSettingsReqParams expect a Long under the same id.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86737")) {
            $ipChange.ipc$dispatch("86737", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.circleId = (String) obj;
        } else if (i == 2) {
            this.paramMap = (Map) obj;
        }
    }
}
