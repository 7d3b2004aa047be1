/*
 * Result pairing an attachment name with its file id, filled through decode by @FieldId number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceAttachmentResultModel implements Marshal {

    @FieldId(1)
    public String attachmentName;

    @FieldId(2)
    public String fileId;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.attachmentName = (String) object;
            break;
        case 2:
            this.fileId = (String) object;
            break;
        }
    }
}
