/*
 * Holds an organisation's authentication data and converts it to and from the AuthOrgModel wire
 * type. fromIdl maps one model into a new object, unwrapping numbers and booleans into primitives
 * and rewriting a media-id logo URI into an HTTP URL. toIdl maps back field by field and does not
 * undo that rewrite. The list variants apply these per element and return null for a null or empty
 * list.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.AuthOrgModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthOrgObject implements Serializable {
    private static transient IpChange $ipChange = null;
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 6446666412014803901L;
    @Expose
    public boolean authFromB2b;
    @Expose
    public int authLevel;
    @Expose
    public String corpId;
    @Expose
    public String logoMediaId;
    @Expose
    public String orgId;
    @Expose
    public String orgName;
    @Expose
    public long originalOrgId;
    @Expose
    public boolean thirdPartyEncrypt;
    @Expose
    public String token;
    @Expose
    public int vipLevel;

    public static AuthOrgObject fromIdl(AuthOrgModel idl) {
        if (AndroidInstantRuntime.support($ipChange, "30355")) {
            return (AuthOrgObject) $ipChange.ipc$dispatch("30355", new Object[]{idl});
        }
        // A null model still yields a non-null object, with fields left at false, 0 or null.
        AuthOrgObject vo = new AuthOrgObject();
        if (idl != null) {
            // orgId takes the model's encryptedOrgId, while the model's own orgId is stored in
            // originalOrgId further down; toIdl reverses exactly this pairing.
            vo.orgId = idl.encryptedOrgId;
            vo.orgName = idl.orgName;
            vo.logoMediaId = idl.logoMediaId;
            vo.vipLevel = ConvertVoUtil.convertInteger(idl.vipLevel);
            vo.authFromB2b = ConvertVoUtil.convertBoolean(idl.authFromB2b);
            vo.authLevel = ConvertVoUtil.convertInteger(idl.authLevel);
            vo.corpId = idl.corpId;
            vo.thirdPartyEncrypt = ConvertVoUtil.convertBoolean(idl.thirdPartyEncrypt);
            // Only a non-empty id that MediaIdManager recognises as a media-id URI is converted.
            // If conversion throws MediaIdEncodingException, the trace is printed and the original
            // id is kept.
            if (!TextUtils.isEmpty(vo.logoMediaId) && MediaIdManager.isMediaIdUri(vo.logoMediaId)) {
                try {
                    vo.logoMediaId = MediaIdManager.transferToHttpUrl(vo.logoMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            vo.token = idl.token;
            vo.originalOrgId = ConvertVoUtil.convertLong(idl.orgId);
        }
        return vo;
    }

    public static List<AuthOrgObject> fromIdlList(List<AuthOrgModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "30373")) {
            return (List) $ipChange.ipc$dispatch("30373", new Object[]{list});
        } else if (list == null || list.size() <= 0) {
            return null;
        } else {
            List<AuthOrgObject> ret = new ArrayList<>();
            for (AuthOrgModel idl : list) {
                ret.add(fromIdl(idl));
            }
            return ret;
        }
    }

    public static AuthOrgModel toIdl(AuthOrgObject vo) {
        if (AndroidInstantRuntime.support($ipChange, "30402")) {
            return (AuthOrgModel) $ipChange.ipc$dispatch("30402", new Object[]{vo});
        }
        AuthOrgModel idl = new AuthOrgModel();
        // As in fromIdl, a null vo gives an empty model. logoMediaId is copied as is, so a URL
        // produced by fromIdl goes back as a URL, not as the original media id.
        if (vo != null) {
            idl.encryptedOrgId = vo.orgId;
            idl.orgName = vo.orgName;
            idl.logoMediaId = vo.logoMediaId;
            idl.vipLevel = vo.vipLevel;
            idl.authFromB2b = vo.authFromB2b;
            idl.authLevel = vo.authLevel;
            idl.corpId = vo.corpId;
            idl.thirdPartyEncrypt = vo.thirdPartyEncrypt;
            idl.token = vo.token;
            idl.orgId = vo.originalOrgId;
        }
        return idl;
    }

    public static List<AuthOrgModel> toIdlList(List<AuthOrgObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "30427")) {
            return (List) $ipChange.ipc$dispatch("30427", new Object[]{list});
        } else if (list == null || list.size() <= 0) {
            return null;
        } else {
            List<AuthOrgModel> ret = new ArrayList<>();
            for (AuthOrgObject vo : list) {
                ret.add(toIdl(vo));
            }
            return ret;
        }
    }
}
