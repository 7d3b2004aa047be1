/*
 * Request body for ThemisAppBizConfigService.getConfigById, carrying a namespace id and a string
 * map; decode fills a field from the numeric id in its FieldId annotation.
 */
package com.alibaba.android.rimet.adapter.agua.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AguaReqConfigByIdParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String namespaceId;
    @FieldId(2)
    public Map<String, String> paramMap;

    @Override  // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37974")) {
            ipChange.ipc$dispatch("37974", new Object[]{this, i, obj});
        } else if (i != 1) {
            if (i == 2) {
                this.paramMap = (Map) obj;
            }
        } else {
            this.namespaceId = (String) obj;
        }
    }
}
