/*
 * Holds the parameters of a paged file listing: cursor, page length, sort order, space, folder and
 * an allowed list of content types. decode fills these fields by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceFileQueryParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 加载下一页ID
     */
    @FieldId(1)
    public String loadMoreId;
    /**
     * 单页加载数量
     */
    @FieldId(2)
    public Integer length;
    /**
     * 排序方式
     */
    @FieldId(3)
    public Integer sortType;
    /**
     * 空间ID
     */
    @FieldId(4)
    public Long spaceId;
    /**
     * 文件夹ID
     */
    @FieldId(5)
    public String folderId;
    /**
     * 查询类型范围
     */
    @FieldId(6)
    public List<String> contentTypes;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56795")) {
            ipChange.ipc$dispatch("56795", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.loadMoreId = (String) value; break;
            // length and sortType are stored without validation, so zero or negative values pass
            // through unchanged.
            case 2: this.length = (Integer) value; break;
            case 3: this.sortType = (Integer) value; break;
            case 4: this.spaceId = (Long) value; break;
            case 5: this.folderId = (String) value; break;
            // This is an unchecked cast to List of String. A list holding non-string elements is
            // stored and fails only when an element is read as String. A null list differs from an
            // empty one and is kept as null.
            case 6: this.contentTypes = (List<String>) value; break;
        }
    }
}
