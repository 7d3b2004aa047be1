/*
 * Request parameters for a page of replies under one comment: item_id, comment_id, page, page_size
 * and paramMap carry ids 1 to 5, and decode(i, obj) stores obj in the field with id i.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedReplyListReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(2)
    public String comment_id;
    @FieldId(1)
    public String item_id;
    /**
     * page is a Long and page_size an Integer; decode casts to exactly these, so decode(3, 2) with
     * a boxed Integer throws ClassCastException.
     */
    @FieldId(3)
    public Long page;
    @FieldId(4)
    public Integer page_size;
    @FieldId(5)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94821")) {
            ipChange.ipc$dispatch("94821", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // For example decode(5, map) reaches the innermost branch and sets paramMap;
                    // decode(6, x) matches nothing.
                    if (i != 4) {
                        if (i == 5) {
                            this.paramMap = (Map) obj;
                        }
                    } else {
                        this.page_size = (Integer) obj;
                    }
                } else {
                    this.page = (Long) obj;
                }
            } else {
                this.comment_id = (String) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
