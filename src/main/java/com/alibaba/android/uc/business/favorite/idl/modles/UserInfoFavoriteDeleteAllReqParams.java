/*
 * Holds a single string-to-string parameter map under field id 1, filled by decode when that id
 * arrives.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoFavoriteDeleteAllReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Map<String, String> param_map;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80745")) {
            ipChange.ipc$dispatch("80745", new Object[]{this, i, obj});
        } else if (i == 1) {
            this.param_map = (Map) obj;
        }
    }
}
