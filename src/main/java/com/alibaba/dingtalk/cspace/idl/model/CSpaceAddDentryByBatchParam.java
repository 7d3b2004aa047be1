/*
 * Request body for adding a dentry from a source space and file into a target space and folder.
 * All eleven fields are boxed, so any field never set stays null. decode fills the field whose
 * @FieldId equals n, so the case numbers must stay in step with the annotations.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceAddDentryByBatchParam implements Marshal {

    @FieldId(1)
    public Long spaceId;

    @FieldId(2)
    public String fileId;

    @FieldId(3)
    public Long targetSpaceId;

    @FieldId(4)
    public String targetFolderId;

    @FieldId(5)
    public String downloadUrl;

    @FieldId(6)
    public Integer storeType;

    @FieldId(7)
    public CSpaceDentryEncryptDetail encryptDetail;

    @FieldId(8)
    public String cid;

    @FieldId(9)
    public String targetFolderPath;

    @FieldId(10)
    public String name;

    @FieldId(11)
    public String stoken;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.spaceId = (Long) object;
            break;
        case 2:
            this.fileId = (String) object;
            break;
        case 3:
            this.targetSpaceId = (Long) object;
            break;
        case 4:
            this.targetFolderId = (String) object;
            break;
        case 5:
            this.downloadUrl = (String) object;
            break;
        case 6:
            this.storeType = (Integer) object;
            break;
        case 7:
            this.encryptDetail = (CSpaceDentryEncryptDetail) object;
            break;
        case 8:
            this.cid = (String) object;
            break;
        case 9:
            this.targetFolderPath = (String) object;
            break;
        case 10:
            this.name = (String) object;
            break;
        case 11:
            this.stoken = (String) object;
            break;


        }
    }
}
