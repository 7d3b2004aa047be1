/*
 * Request parameters for the items within a circle: a Long circle id, method, recoid and an extra
 * string map, each set by decode from its @FieldId.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCircleItemsReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public Long circleId;
    @FieldId(2)
    public String method;
    @FieldId(4)
    public Map<String, String> paramMap;
    @FieldId(3)
    public String recoid;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86735")) {
            $ipChange.ipc$dispatch("86735", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // A switch on the id, written as nested branches: 1 circleId as a Long, 2 method, 3 recoid
        // and 4 paramMap; other ids leave the object unchanged. paramMap has id 4 here but id 5 in
        // FeedChannelReqParams.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.paramMap = (Map) obj;
                        return;
                    }
                    return;
                }
                this.recoid = (String) obj;
            } else {
                this.method = (String) obj;
            }
        } else {
            this.circleId = (Long) obj;
        }
    }
}
