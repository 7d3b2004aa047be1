/*
 * Wraps a list of PartyUserRoleModel entries under tag 1, the only tag decode handles.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 用户角色返回包装Model. 包含一个dataModel数组
 *
 */
public final class PartyUserRoleResultModel implements Marshal {
    @FieldId(1)
    public List<PartyUserRoleModel> data;

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28687")) {
            change.ipc$dispatch("28687", new Object[]{PartyUserRoleResultModel.this, tag, obj});
            return;
        }
        switch (tag) {
            case 1:
                // Stores the same list reference it receives, and null stays null. Element types
                // are not checked here, since the generic cast is erased at run time.
                this.data = (List<PartyUserRoleModel>) obj;
                break;
        }
    }

    
    private static transient IpChange $ipChange;
}
