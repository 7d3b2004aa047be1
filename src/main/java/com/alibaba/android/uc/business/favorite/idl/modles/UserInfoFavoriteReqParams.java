/*
 * Request taken by listUserInfoFavorite, with an Integer size (id 1), a Long last_id (id 2) and a
 * string parameter map (id 3), each filled by decode.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoFavoriteReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public Long last_id;
    @FieldId(3)
    public Map<String, String> param_map;
    @FieldId(1)
    public Integer size;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80751")) {
            ipChange.ipc$dispatch("80751", new Object[]{this, i, obj});
        } else if (i == 1) {
            this.size = (Integer) obj;
        } else if (i == 2) {
            this.last_id = (Long) obj;
        } else if (i == 3) {
            this.param_map = (Map) obj;
        }
    }
}
