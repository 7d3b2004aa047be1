/*
 * Request parameters for removing a feed comment, with item_id as id 1, comment_id as id 2 and
 * paramMap as id 3; decode(i, obj) fills the matching field.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCommentRemoveReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public String comment_id;
    @FieldId(1)
    public String item_id;
    @FieldId(3)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime supports the call, the arguments go to ipc$dispatch and no
        // field is set here.
        if (AndroidInstantRuntime.support(ipChange, "94817")) {
            ipChange.ipc$dispatch("94817", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.paramMap = (Map) obj;
                }
            } else {
                // decode(2, "c1") sets comment_id to "c1" even though comment_id is declared
                // before item_id.
                this.comment_id = (String) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
