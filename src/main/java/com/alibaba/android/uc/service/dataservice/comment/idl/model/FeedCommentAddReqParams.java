/*
 * Request parameters for adding a feed comment: item_id, message and paramMap carry @FieldId 1, 2
 * and 3, and decode(i, obj) writes obj into the field whose id matches i and ignores any other id.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCommentAddReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String item_id;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94813")) {
            ipChange.ipc$dispatch("94813", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.paramMap = (Map) obj;
                }
            } else {
                this.message = (String) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
