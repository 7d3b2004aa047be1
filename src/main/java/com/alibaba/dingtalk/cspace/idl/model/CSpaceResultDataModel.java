/*
 * Groups the payload models a result can carry: dentry, space, transfer, auth-download and
 * content-operation. Each payload is its own type, decoded into its own field by tag.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceResultDataModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public CSpaceDentryResultModel dentryModel;

    @FieldId(2)
    public CSpaceSpaceResultModel spaceModel;

    @FieldId(3)
    public CSpaceTransferResultModel transferModel;

    @FieldId(4)
    public CSpaceAuthDownloadResultModel authDownloadModel;

    @FieldId(5)
    public CSpaceContentOperationInfoModel contentOperationInfoModel;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56954")) {
            change.ipc$dispatch("56954", new Object[]{this, tag, object});
            return;
        }
        // Each value must already be the decoded nested model. Tags outside 1 to 5 are ignored
        // because there is no default branch. Fields whose tag never arrives stay null, so a
        // reader has to check the field it needs.
        switch (tag) {
            case 1:
                dentryModel = (CSpaceDentryResultModel) object;
                break;
            case 2:
                spaceModel = (CSpaceSpaceResultModel) object;
                break;
            case 3:
                transferModel = (CSpaceTransferResultModel) object;
                break;
            case 4:
                authDownloadModel = (CSpaceAuthDownloadResultModel) object;
                break;
            case 5:
                contentOperationInfoModel = (CSpaceContentOperationInfoModel) object;
                break;
        }
    }
}
