/*
 * Describes one friend entry: a uid, an Integer status, two Boolean flags and a nested
 * UserProfileModel, each set by decode from ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * These fields are declared ahead of ids 1 to 3, so declaration order does not follow id
     * order. decode matches on the id only.
     */
    @FieldId(4)
    public Boolean initiator;
    @FieldId(5)
    public Boolean isShowMobile;
    /**
     * 用户Id
     */
    @FieldId(1)
    public Long uid;
    /**
     * 好友状态
     */
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public UserProfileModel userProfileModel;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26697")) {
            $ipChange.ipc$dispatch("26697", new Object[]{this, seq, val});
            return;
        }
        switch (seq) {
            case 4:
                this.initiator = (Boolean)val;
                break;
            case 5:
                this.isShowMobile = (Boolean)val;
                break;
            case 1:
                this.uid = (Long)val;
                break;
            case 2:
                this.status = (Integer)val;
                break;
            case 3:
                // Expects an already built UserProfileModel, because decode does not construct
                // nested models.
                this.userProfileModel = (UserProfileModel)val;
                break;
        }

    }

}
