/*
 * Request parameters for listing live comments, passed to LiveInteractionIService.listLiveComment;
 * paramMap is the only field, with @FieldId 1, and decode(i, obj) sets it when i is 1 and ignores
 * every other id.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.live;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class LiveCommentListParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94812")) {
            ipChange.ipc$dispatch("94812", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.paramMap = (Map) obj;
        }
    }
}
