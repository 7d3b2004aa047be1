/*
 * Carries a Long uid and a String mobile, which decode sets from id 1 and id 2 to match their
 * @FieldId tags; any other id is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SearchKeywordResultModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String mobile;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        // A supported $ipChange handler takes over the whole call, and the early return keeps the
        // assignments below from also running.
        if (AndroidInstantRuntime.support($ipChange, "29056")) {
            $ipChange.ipc$dispatch("29056", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        if (i == 1) {
            this.uid = (Long) obj;
        } else if (i == 2) {
            this.mobile = (String) obj;
        }
    }
}
