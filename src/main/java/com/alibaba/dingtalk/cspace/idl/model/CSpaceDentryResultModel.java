/*
 * Holds one page of entry query results: the next-page cursor, a total count, the returned and
 * failed entries, and a flag for whether more data remains. decode sets these one field number at
 * a time.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceDentryResultModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 加载更多ID
     */
    @FieldId(1)
    public String loadMoreId;
    /**
     * 总数量
     */
    @FieldId(2)
    public Long total;
    /**
     * 数据对象
     */
    @FieldId(3)
    public List<CSpaceDentryModel> items;
    /**
     * 失败的项
     */
    @FieldId(4)
    public List<CSpaceDentryModel> failItems;
    /**
     * 是否仍有更多数据
     */
    @FieldId(5)
    public Boolean hasMore;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56559")) {
            ipChange.ipc$dispatch("56559", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.loadMoreId = (String) value; break;
            case 2: this.total = (Long) value; break;
            // Both lists use unchecked casts, so elements are not verified as CSpaceDentryModel
            // until they are read. Either list stays null if its field never arrives, so callers
            // cannot assume an empty list.
            case 3: this.items = (List<CSpaceDentryModel>) value; break;
            case 4: this.failItems = (List<CSpaceDentryModel>) value; break;
            // hasMore is a boxed Boolean, so it is null when field 5 is absent. A caller that
            // unboxes it directly would throw NullPointerException.
            case 5: this.hasMore = (Boolean) value; break;
        }
    }
}
