/*
 * Holds the request to create an entry from a template. It carries the template id and type, the
 * target space and folder, the new name and a name-conflict handler, and decode fills these fields
 * by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceDentryTemplateParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 模板ID
     */
    @FieldId(1)
    public String templateId;
    /**
     * 模板类型
     */
    @FieldId(2)
    public String templateType;
    /**
     * 目标空间ID
     */
    @FieldId(3)
    public Long targetSpaceId;
    /**
     * 目标文件夹
     */
    @FieldId(4)
    public String folderId;
    /**
     * 名称
     */
    @FieldId(5)
    public String name;

    /**
     * 重名处理方式
     */
    @FieldId(6)
    public CSpaceConflictHandler handle;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56779")) {
            ipChange.ipc$dispatch("56779", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.templateId = (String) value; break;
            case 2: this.templateType = (String) value; break;
            // targetSpaceId must arrive as a Long; an Integer space id such as 42 throws
            // ClassCastException rather than widening.
            case 3: this.targetSpaceId = (Long) value; break;
            case 4: this.folderId = (String) value; break;
            case 5: this.name = (String) value; break;
            // The conflict handler must already be a CSpaceConflictHandler instance. A null value
            // leaves handle null, and no default is substituted.
            case 6: this.handle = (CSpaceConflictHandler) value; break;
        }
    }
}
