/*
 * Wraps the FavoriteModelV2 list passed to updateFavorites, and decode fills it from field id 1.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UpdateRequestModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<FavoriteModelV2> items;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4384")) {
            ipChange.ipc$dispatch("4384", new Object[]{this, new Integer(i), obj});
        } else if (i == 1) {
            this.items = (List) obj;
        }
    }
}
