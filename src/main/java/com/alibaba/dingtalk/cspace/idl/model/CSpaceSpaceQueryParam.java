/*
 * Query for spaces: a flag for querying by domain and the list of space ids for organization
 * spaces, set by decode from tags 1 and 2.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceSpaceQueryParam implements Marshal {

    private static transient IpChange $ipChange;

    // 是否按域查询空间
    @FieldId(1)
    public Boolean byDomain;

    // 查询组织空间时需要传递的空间ID列表
    @FieldId(2)
    public List<Long> spaceIds;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57009")) {
            change.ipc$dispatch("57009", new Object[]{this, tag, object});
            return;
        }

        // byDomain is a boxed Boolean, so it stays null, not false, until tag 1 is decoded.
        switch (tag) {
            case 1:
                byDomain = (Boolean) object;
                break;

            case 2:
                spaceIds = (List<Long>) object;
                break;
        }
    }
}
