/*
 * Has the same shape as FriendModelList but holds FriendRequestModel entries. decode sets a list,
 * a Long cursor and a hasMore flag from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendRequestModelList implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<FriendRequestModel> friendList;
    @FieldId(2)
    public Long cursor;
    @FieldId(3)
    public Boolean hasMore;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26920")) {
            $ipChange.ipc$dispatch("26920", new Object[]{this, seq, val});
            return;
        }
        // Ids other than 1 to 3 are ignored. The list cast is unchecked, so wrong element types
        // surface only when an entry is read.
        if (seq == 1)
            this.friendList = (List<FriendRequestModel>)val;
        else if (seq == 2)
            this.cursor = (Long)val;
        else if (seq == 3)
            this.hasMore = (Boolean)val;
    }

}
