/*
 * Request parameters for the channel list, carrying only a string map of parameters under @FieldId
 * 1.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedChannelsReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public Map<String, String> paramMap;

    /**
     * Only id 1 is stored, through an unchecked Map cast; every other id is ignored.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86733")) {
            $ipChange.ipc$dispatch("86733", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.paramMap = (Map) obj;
        }
    }
}
