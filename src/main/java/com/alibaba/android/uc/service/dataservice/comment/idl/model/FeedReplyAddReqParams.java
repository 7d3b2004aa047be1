/*
 * Request parameters for replying to a comment: item_id, comment_id, message and paramMap carry
 * ids 1 to 4, and decode(i, obj) writes obj to the field with id i.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedReplyAddReqParams implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * Declaration order differs from id order: comment_id is written first but is id 2, after
     * item_id.
     */
    @FieldId(2)
    public String comment_id;
    @FieldId(1)
    public String item_id;
    @FieldId(3)
    public String message;
    @FieldId(4)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94819")) {
            ipChange.ipc$dispatch("94819", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                // Any id above 4 or below 1 leaves every field unchanged.
                if (i != 3) {
                    if (i == 4) {
                        this.paramMap = (Map) obj;
                    }
                } else {
                    this.message = (String) obj;
                }
            } else {
                this.comment_id = (String) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
