/*
 * Names the entries to remove: item_ids (id 1) lists item id strings and param_map (id 2) carries
 * extra string parameters. deleteFavoriteByIds and deleteMoocByIds both take it.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class UserInfoFavoriteDeleteReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<String> item_ids;
    @FieldId(2)
    public Map<String, String> param_map;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80748")) {
            ipChange.ipc$dispatch("80748", new Object[]{this, i, obj});
        } else if (i == 1) {
            this.item_ids = (List) obj;
        } else if (i == 2) {
            this.param_map = (Map) obj;
        }
    }
}
