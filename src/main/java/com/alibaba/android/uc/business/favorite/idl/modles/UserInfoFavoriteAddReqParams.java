/*
 * Request for adding an entry: the UserInfoFavorite to store sits under id 1 and a string map of
 * extra parameters under id 2. Both addFavorite and addMooc take it.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserInfoFavoriteAddReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public UserInfoFavorite fav;
    @FieldId(2)
    public Map<String, String> param_map;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80738")) {
            ipChange.ipc$dispatch("80738", new Object[]{this, i, obj});
        } else if (i == 1) {
            this.fav = (UserInfoFavorite) obj;
        } else if (i == 2) {
            this.param_map = (Map) obj;
        }
    }
}
