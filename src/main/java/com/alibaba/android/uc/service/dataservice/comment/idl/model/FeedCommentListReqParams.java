/*
 * Request parameters for a page of comments on one item: item_id, page, page_size and paramMap
 * take @FieldId 1 to 4 in declaration order, and decode(i, obj) sets the field whose id is i.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedCommentListReqParams implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String item_id;
    @FieldId(2)
    public Long page;
    /**
     * Boxed page and page_size stay null until set, unlike primitives that would read as 0.
     */
    @FieldId(3)
    public Integer page_size;
    @FieldId(4)
    public Map<String, String> paramMap;

    @Override
    public void decode(int i, Object obj) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94816")) {
            ipChange.ipc$dispatch("94816", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            // For example decode(3, 20) passes a boxed Integer 20 and sets page_size, while
            // decode(5, x) changes nothing.
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.paramMap = (Map) obj;
                    }
                } else {
                    this.page_size = (Integer) obj;
                }
            } else {
                this.page = (Long) obj;
            }
        } else {
            this.item_id = (String) obj;
        }
    }
}
