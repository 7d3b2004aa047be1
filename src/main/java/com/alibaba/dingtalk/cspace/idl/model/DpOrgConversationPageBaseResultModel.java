/*
 * Decodes the outer layer of a paged conversation response. It holds resultCode under id 1,
 * resultMsg under id 2 and the page itself, as a DpOrgConversationPageResultModel, under id 3.
 * Other ids are ignored.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DpOrgConversationPageBaseResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(3)
    public DpOrgConversationPageResultModel data;
    @FieldId(1)
    public Integer resultCode;
    @FieldId(2)
    public String resultMsg;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57108");
        if (!patched) {
            // The nested ifs pick the field by id. decode(3, page) stores the page object as it
            // is, so its total and content come from that object's own decode calls.
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        this.data = (DpOrgConversationPageResultModel) obj;
                        return;
                    }
                    return;
                }
                this.resultMsg = (String) obj;
                return;
            }
            this.resultCode = (Integer) obj;
            return;
        }
        ipChange.ipc$dispatch("57108", new Object[]{this, Integer.valueOf(i), obj});
    }
}
