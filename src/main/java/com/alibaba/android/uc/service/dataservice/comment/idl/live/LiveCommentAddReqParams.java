/*
 * Request parameters for adding a live comment, passed to LiveInteractionIService.addLiveComment.
 * Each field carries a @FieldId number, and decode(i, obj) stores obj in the field whose id equals
 * i.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.live;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LiveCommentAddReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String item_id;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public Map<String, String> paramMap;
    @FieldId(4)
    public Integer type;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94811")) {
            ipChange.ipc$dispatch("94811", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.type = (Integer) obj;
                    }
                } else {
                    // The raw Map cast checks only that obj is a Map, not its key or value types.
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
