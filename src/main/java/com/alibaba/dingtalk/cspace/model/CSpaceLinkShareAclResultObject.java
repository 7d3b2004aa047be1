package com.alibaba.dingtalk.cspace.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;

import java.io.Serializable;

/**
 * The share-link setting of a folder as the server answers it: its acl ("1" link closed, "2" to
 * "4" link open) and whether it is inherited from a parent folder.
 */
public class CSpaceLinkShareAclResultObject implements Serializable {
    public String acl;
    public boolean inherit;

    public static CSpaceLinkShareAclResultObject fromIdl(CSpaceLinkShareAclResultModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        CSpaceLinkShareAclResultObject object = new CSpaceLinkShareAclResultObject();
        object.acl = idlModel.acl;
        object.inherit = ConvertVoUtil.convertBoolean(idlModel.inherit);
        return object;
    }
}
