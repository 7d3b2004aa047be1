/*
 * Request parameters for one page of comment history: page (Long, id 1), page_size (Integer, id 2)
 * and paramMap (id 3); decode(i, obj) assigns obj to the field with id i and ignores other ids.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCommentHistoryReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long page;
    @FieldId(2)
    public Integer page_size;
    @FieldId(3)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94814")) {
            ipChange.ipc$dispatch("94814", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.paramMap = (Map) obj;
                }
            } else {
                // The casts are to boxed types, so an Integer given for id 1 or a Long for id 2
                // throws ClassCastException rather than converting.
                this.page_size = (Integer) obj;
            }
        } else {
            this.page = (Long) obj;
        }
    }
}
