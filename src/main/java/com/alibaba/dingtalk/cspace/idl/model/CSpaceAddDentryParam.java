/*
 * Request body for adding a dentry, with eighteen fields covering the space, path or folder, store
 * and download locations, encryption detail, and ids of related dentries. handle is a
 * CSpaceConflictHandler and encryptDetail a CSpaceDentryEncryptDetail, nested objects rather than
 * scalars. decode maps each @FieldId number to its field, so a new field needs both the annotation
 * and a matching case.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceAddDentryParam implements Marshal {

    @FieldId(1)
    public CSpaceConflictHandler handle;

    @FieldId(2)
    public Long spaceId;

    @FieldId(3)
    public String path;

    @FieldId(4)
    public String folderId;

    @FieldId(5)
    public String name;

    @FieldId(6)
    public String storeUrl;

    @FieldId(7)
    public Integer storeType;

    @FieldId(8)
    public String downloadUrl;

    @FieldId(9)
    public Boolean notify;

    @FieldId(10)
    public CSpaceDentryEncryptDetail encryptDetail;

    @FieldId(11)
    public String stoken;

    @FieldId(12)
    public String authType;

    @FieldId(13)
    public String dentryId;

    @FieldId(14)
    public String version;

    @FieldId(15)
    public String historyDentryId;

    @FieldId(16)
    public String cid;

    @FieldId(17)
    public String sourceDentryId;

    @FieldId(18)
    public Long sourceSpaceId;

    @Override
    public void decode(int n, Object object) {
        switch (n) {
        default:
            break;
        case 1:
            this.handle = (CSpaceConflictHandler) object;
            break;
        case 2:
            this.spaceId = (Long) object;
            break;
        case 3:
            this.path = (String) object;
            break;
        case 4:
            this.folderId = (String) object;
            break;
        case 5:
            this.name = (String) object;
            break;
        case 6:
            this.storeUrl = (String) object;
            break;
        case 7:
            this.storeType = (Integer) object;
            break;
        case 8:
            this.downloadUrl = (String) object;
            break;
        case 9:
            this.notify = (Boolean) object;
            break;
        case 10:
            this.encryptDetail = (CSpaceDentryEncryptDetail) object;
            break;
        case 11:
            this.stoken = (String) object;
            break;
        case 12:
            this.authType = (String) object;
            break;
        case 13:
            this.dentryId = (String) object;
            break;
        case 14:
            this.version = (String) object;
            break;
        case 15:
            this.historyDentryId = (String) object;
            break;
        case 16:
            this.cid = (String) object;
            break;
        case 17:
            this.sourceDentryId = (String) object;
            break;
        case 18:
            this.sourceSpaceId = (Long) object;
            break;
        }
    }
}
