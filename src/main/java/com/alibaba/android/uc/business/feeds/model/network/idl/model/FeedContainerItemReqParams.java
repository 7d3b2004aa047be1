/*
 * Request parameters for the items of a container: a String container id, method, recoid and an
 * extra string map. The layout matches FeedCircleItemsReqParams except that the id here is a
 * String.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedContainerItemReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public String containerId;
    @FieldId(2)
    public String method;
    @FieldId(4)
    public Map<String, String> paramMap;
    @FieldId(3)
    public String recoid;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86740")) {
            $ipChange.ipc$dispatch("86740", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Id mapping: 1 containerId, 2 method, 3 recoid and 4 paramMap. Any other id returns with
        // nothing changed, and a value of the wrong type for its field throws ClassCastException.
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
            this.containerId = (String) obj;
        }
    }
}
