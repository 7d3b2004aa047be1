/*
 * Links a space to an industry code under a sort name, with creation and modification times and an
 * update mode. decode fills these fields one field number at a time.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceIndustryOperationRelationModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 创建时间
     */
    @FieldId(1)
    public Long createTime;
    /**
     * 修改时间
     */
    @FieldId(2)
    public Long modifiedTime;
    /**
     * 空间ID
     */
    @FieldId(3)
    public Long spaceId;
    /**
     * 分类名称
     */
    @FieldId(4)
    public String sortName;
    /**
     * 产业运营码
     */
    @FieldId(5)
    public String industryCode;
    /**
     * 更新方式
     */
    @FieldId(6)
    public Integer toUpdate;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56806")) {
            ipChange.ipc$dispatch("56806", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            // Both times are stored as the raw Long given, with no unit conversion or ordering
            // check between createTime and modifiedTime.
            case 1: this.createTime = (Long) value; break;
            case 2: this.modifiedTime = (Long) value; break;
            case 3: this.spaceId = (Long) value; break;
            case 4: this.sortName = (String) value; break;
            case 5: this.industryCode = (String) value; break;
            // toUpdate accepts any Integer without range checking. A Long or Boolean value throws
            // ClassCastException instead.
            case 6: this.toUpdate = (Integer) value; break;
        }
    }
}
