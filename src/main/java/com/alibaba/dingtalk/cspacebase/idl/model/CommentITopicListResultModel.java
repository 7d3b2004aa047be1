/*
 * Holds one page of CommentITopicModel items with a loadMoreId and a total count. It is laid out
 * like CommentIContentListResultModel, with ids 1 to 3 mapped the same way.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CommentITopicListResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(3)
    public List<CommentITopicModel> items;
    @FieldId(1)
    public String loadMoreId;
    @FieldId(2)
    public Long total;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3715")) {
            ipChange.ipc$dispatch("3715", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.loadMoreId = (String) obj;
                return;
            case 2:
                this.total = (Long) obj;
                return;
            case 3:
                this.items = (List) obj;
                return;
            default:
                return;
        }
    }
}
