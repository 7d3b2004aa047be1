/*
 * Wraps the service's read-only result: fromIdl copies readOnly into isEnable along with the group
 * id, and returns null for null input.
 */
package com.alibaba.dingtalk.cspace.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyResultModel;

public class AclSafeResultModel {
    public long groupId;
    public boolean isEnable;

    public static AclSafeResultModel fromIdl(CSpaceReadOnlyResultModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        AclSafeResultModel retModel = new AclSafeResultModel();
        retModel.isEnable = ConvertVoUtil.convertBoolean(idlModel.readOnly);
        retModel.groupId = ConvertVoUtil.convertLong(idlModel.groupId);
        return retModel;
    }
}
