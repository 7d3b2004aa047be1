/*
 * Request parameters for a selector page, naming an article id (field 1) and a tab id (field 2),
 * plus a string map (field 3), all filled by decode.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedSelectorPageReqParams implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(1)
    public String articleId;
    @FieldId(3)
    public Map<String, String> param_map;
    @FieldId(2)
    public String tabId;

    /**
     * The map field here is named param_map rather than paramMap; ids outside 1 to 3 are ignored.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86741")) {
            $ipChange.ipc$dispatch("86741", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.articleId = (String) obj;
        } else if (i == 2) {
            this.tabId = (String) obj;
        } else if (i == 3) {
            this.param_map = (Map) obj;
        }
    }
}
