/*
 * Wraps a list of FriendModel entries with a Long cursor and a hasMore flag, each set by decode
 * from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendModelList implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public List<FriendModel> friendList;
    @FieldId(2)
    public Long cursor;
    @FieldId(3)
    public Boolean hasMore;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26744")) {
            $ipChange.ipc$dispatch("26744", new Object[]{this, seq, val});
            return;
        }
        // The list cast is unchecked, so non-FriendModel elements are stored without error. decode
        // also does not check hasMore against the list or the cursor.
        if (seq == 1)
            this.friendList = (List<FriendModel>)val;
        else if (seq == 2)
            this.cursor = (Long)val;
        else if (seq == 3)
            this.hasMore = (Boolean)val;
    }

}
