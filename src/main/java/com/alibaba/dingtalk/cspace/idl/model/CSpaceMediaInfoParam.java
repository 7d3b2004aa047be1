/*
 * Names one entry's media by space id and file id, for a media-info request. decode fills the two
 * fields by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceMediaInfoParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 对应dentry的spaceId
     */
    @FieldId(1)
    public Long spaceId;
    /**
     * 对应dentry的fileId
     */
    @FieldId(2)
    public String fileId;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56848")) {
            ipChange.ipc$dispatch("56848", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.spaceId = (Long) value; break;
            // fileId here is a String, but CSpaceMediaInfoResultModel stores fileId as a Long, so
            // the value cannot be passed between them without conversion.
            case 2: this.fileId = (String) value; break;
        }
    }
}
