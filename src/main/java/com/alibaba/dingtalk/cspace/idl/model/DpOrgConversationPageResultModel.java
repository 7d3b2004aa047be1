/*
 * Holds one page of conversations: total under id 1 and a content list of DpOrgConversationModel
 * under id 2. decode stores one of them per call and drops any other id.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class DpOrgConversationPageResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(2)
    public List<DpOrgConversationModel> content;
    @FieldId(1)
    public Long total;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57113");
        if (!patched) {
            if (i != 1) {
                if (i == 2) {
                    // This cast checks only the List type. Elements are assumed to be
                    // DpOrgConversationModel, and a mismatch fails only when an element is read.
                    this.content = (List) obj;
                    return;
                }
                return;
            }
            this.total = (Long) obj;
            return;
        }
        ipChange.ipc$dispatch("57113", new Object[]{this, Integer.valueOf(i), obj});
    }
}
