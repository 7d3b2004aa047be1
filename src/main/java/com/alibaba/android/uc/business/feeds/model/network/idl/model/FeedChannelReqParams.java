/*
 * Request parameters for one channel: a Long channel id, method, recoid, tab and an extra string
 * map, each filled by decode from the @FieldId it carries.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedChannelReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public Long channelId;
    @FieldId(2)
    public String method;
    @FieldId(5)
    public Map<String, String> paramMap;
    @FieldId(3)
    public String recoid;
    @FieldId(4)
    public String tab;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86731")) {
            $ipChange.ipc$dispatch("86731", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Works as a switch on the id: 1 channelId (must arrive as a Long, or the cast throws), 2
        // method, 3 recoid, 4 tab and 5 paramMap; other ids are ignored. The Map cast is
        // unchecked, so key and value types are not verified.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            this.paramMap = (Map) obj;
                            return;
                        }
                        return;
                    }
                    this.tab = (String) obj;
                    return;
                }
                this.recoid = (String) obj;
            } else {
                this.method = (String) obj;
            }
        } else {
            this.channelId = (Long) obj;
        }
    }
}
