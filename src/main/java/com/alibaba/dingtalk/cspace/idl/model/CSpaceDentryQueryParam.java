/*
 * Carries the parameters of an entry query: paging cursor and page length, sort order, space,
 * folder, pinned-item selection, a token, a single entry id and extra feature bits. decode fills
 * these fields by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceDentryQueryParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * This is a value for extFeatureTag at field 9. decode never compares against it, so nothing
     * here ties the tag to this constant.
     */
    public static final int DENTRY_EXT_TAG_LOCK_INFO = 1;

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
     * 置顶数据
     */
    @FieldId(6)
    public Integer topType;
    @FieldId(7)
    public String stoken;
    @FieldId(8)
    public String dentryId;

    /**
     * 扩展特性标记，DENTRY_EXT_TAG_LOCK_INFO 表示拉取文件锁定信息
     */
    @FieldId(9)
    public Integer extFeatureTag;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56552")) {
            ipChange.ipc$dispatch("56552", new Object[]{this, fieldId, value});
            return;
        }
        // Field numbers outside 1 to 9 are ignored. length at field 2 is stored as given, with no
        // check that it is positive.
        switch(fieldId) {
            case 1: this.loadMoreId = (String) value; break;
            case 2: this.length = (Integer) value; break;
            case 3: this.sortType = (Integer) value; break;
            case 4: this.spaceId = (Long) value; break;
            case 5: this.folderId = (String) value; break;
            case 6: this.topType = (Integer) value; break;
            case 7: this.stoken = (String) value; break;
            case 8: this.dentryId = (String) value; break;
            // Any Integer is accepted here, including values other than DENTRY_EXT_TAG_LOCK_INFO,
            // and there is no range or bit check.
            case 9: this.extFeatureTag = (Integer) value; break;
        }
    }
}
