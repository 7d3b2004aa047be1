/*
 * Request parameters for liking a reply, naming the item (id 1), the comment (id 2) and the reply
 * (id 3), plus paramMap as id 4; decode(i, obj) fills the field whose id is i.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedReplyLikeReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public String comment_id;
    @FieldId(1)
    public String item_id;
    /**
     * paramMap is declared before reply_id yet has the higher id, 4; decode follows the ids.
     */
    @FieldId(4)
    public Map<String, String> paramMap;
    @FieldId(3)
    public String reply_id;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94820")) {
            ipChange.ipc$dispatch("94820", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // Ids outside 1 to 4 are dropped without effect.
                    if (i == 4) {
                        this.paramMap = (Map) obj;
                    }
                } else {
                    this.reply_id = (String) obj;
                }
            } else {
                this.comment_id = (String) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
