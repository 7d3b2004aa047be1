/*
 * One page of business items: the item list plus totalCount, a cursor and hasMore, each filled by
 * decode from the matching FieldId case.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class BusinessItemModelList implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer totalCount;
    @FieldId(2)
    public Long cursor;
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(4)
    public List<BusinessItemModel> businessItems;

    public BusinessItemModelList() {
    }

    /**
     * Boxed fields stay null until decoded, so a hasMore that never arrives reads as null rather
     * than false, and unboxing it directly would throw NullPointerException. Ids other than 1 to 4
     * are ignored.
     */
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support(BusinessItemModelList.$ipChange, "78321")) {
            BusinessItemModelList.$ipChange.ipc$dispatch("78321", new Object[]{this, index, value});
            return;
        }
        switch (index) {
        case 1:
            this.totalCount = (Integer) value;
            break;
        case 2:
            this.cursor = (Long) value;
            break;
        case 3:
            this.hasMore = (Boolean) value;
            break;
        case 4:
            this.businessItems = (List<BusinessItemModel>) value;
            break;
        default:
            break;
        }
    }
}
