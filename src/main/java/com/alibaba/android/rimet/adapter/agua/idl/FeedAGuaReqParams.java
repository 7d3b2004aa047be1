/*
 * Request body for FeedAguaService.getConfig that holds a single string map; decode stores the
 * value tagged with field id 1 into paramMap and ignores every other id.
 */
package com.alibaba.android.rimet.adapter.agua.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedAGuaReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Map<String, String> paramMap;

    @Override  // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37997")) {
            ipChange.ipc$dispatch("37997", new Object[]{this, i, obj});
        } else if (i == 1) {
            // The raw Map is cast unchecked, so its keys and values are not verified to be
            // strings.
            this.paramMap = (Map) obj;
        }
    }
}
