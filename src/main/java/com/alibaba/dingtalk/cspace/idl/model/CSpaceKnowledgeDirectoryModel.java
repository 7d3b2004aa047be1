/*
 * Describes one knowledge directory entry: its id, space, linked entry, name and link. decode
 * fills these fields one field number at a time.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceKnowledgeDirectoryModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 知识目录ID
     */
    @FieldId(1)
    public Long id;
    /**
     * 空间ID
     */
    @FieldId(2)
    public Long spaceId;
    /**
     * 钉盘文件ID
     */
    @FieldId(3)
    public Long dentryId;
    /**
     * 知识目录名称
     */
    @FieldId(4)
    public String name;
    /**
     * 知识目录链接
     */
    @FieldId(5)
    public String link;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56833")) {
            ipChange.ipc$dispatch("56833", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.id = (Long) value; break;
            case 2: this.spaceId = (Long) value; break;
            // dentryId here is a Long, whereas entry ids elsewhere in this package are String. A
            // String id passed to field 3 throws ClassCastException.
            case 3: this.dentryId = (Long) value; break;
            case 4: this.name = (String) value; break;
            case 5: this.link = (String) value; break;
        }
    }
}
