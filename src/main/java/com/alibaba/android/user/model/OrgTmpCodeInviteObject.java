/*
 * Holds an organisation invitation link and code, and copies both strings one-to-one to and from
 * OrgTmpCodeInviteModel; fromIDLModel returns null for a null model.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import com.alibaba.android.user.idl.models.OrgTmpCodeInviteModel;

/**
 * 企业邀请链接和邀请码
 */
public class OrgTmpCodeInviteObject implements Serializable {

    private static final long serialVersionUID = 2998676467368014786L;

    @Expose public String url;
    @Expose public String code;


    public static OrgTmpCodeInviteObject fromIDLModel(OrgTmpCodeInviteModel inviteIdl) {
        if (inviteIdl == null) {
            return null;
        }

        OrgTmpCodeInviteObject object = new OrgTmpCodeInviteObject();
        object.url = inviteIdl.url;
        object.code = inviteIdl.code;

        return object;
    }

    /**
     * Copies the references as they are, so a null url or code stays null in the model.
     */
    public OrgTmpCodeInviteModel toIDLModel() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        OrgTmpCodeInviteModel objectIdl = new OrgTmpCodeInviteModel();
        objectIdl.url = url;
        objectIdl.code = code;

        return objectIdl;
    }
}
