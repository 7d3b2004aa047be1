/*
 * Holds the three exposed strings of an organization OA entry and copies them field by field to
 * and from the OrganiztionOAModel IDL type. Both converters build a new object before looking at
 * their argument, so a null input gives an empty instance instead of null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganiztionOAModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgOAObject implements Serializable {

    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 8319896249344610930L;

    @Expose
    public String iconMediaId;
    @Expose
    public String title;
    @Expose
    public String url;

    /**
     * Only references are assigned, so the same String values are shared with the IDL model, and a
     * round trip through toIDLModel gives back the same three values.
     */
    public static OrgOAObject fromIDLModel(OrganiztionOAModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34301")) {
            return (OrgOAObject) change.ipc$dispatch("34301", new Object[]{model});
        }
        OrgOAObject vo = new OrgOAObject();
        if (model != null) {
            vo.iconMediaId = model.iconMediaId;
            vo.title = model.title;
            vo.url = model.url;
        }

        return vo;
    }

    /**
     * Works the same way in the other direction: a null argument still produces an
     * OrganiztionOAModel, and its three fields are left unassigned.
     */
    public static OrganiztionOAModel toIDLModel(OrgOAObject model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34309")) {
            return (OrganiztionOAModel) change.ipc$dispatch("34309", new Object[]{model});
        }
        OrganiztionOAModel idlModel = new OrganiztionOAModel();
        if (model != null) {
            idlModel.iconMediaId = model.iconMediaId;
            idlModel.title = model.title;
            idlModel.url = model.url;
        }

        return idlModel;
    }
}
