/*
 * Wraps the PartyUserRoleObject list converted from a PartyUserRoleResultModel's data list.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleModel;
import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleResultModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartyUserRoleResultObject implements Serializable {
    private static transient IpChange $ipChange = null;
    private static final long serialVersionUID = 2750800989928590649L;
    /**
     * Left null, not empty, when the model's data is null or empty, so callers must check for null
     * before iterating.
     */
    @Expose
    public List<PartyUserRoleObject> objectLists;

    /**
     * A null model gives null; otherwise a new result object is returned, even when there is
     * nothing to convert.
     */
    public static PartyUserRoleResultObject fromIdl(PartyUserRoleResultModel partyUserRoleResultModel) {
        if (AndroidInstantRuntime.support($ipChange, "34654")) {
            return (PartyUserRoleResultObject) $ipChange.ipc$dispatch("34654", new Object[]{partyUserRoleResultModel});
        } else if (partyUserRoleResultModel == null) {
            return null;
        } else {
            PartyUserRoleResultObject partyUserRoleResultObject = new PartyUserRoleResultObject();
            // Each element is converted in order with PartyUserRoleObject.fromIdl; a null element
            // becomes a null entry, because fromIdl returns null for it.
            if (!(partyUserRoleResultModel.data == null || partyUserRoleResultModel.data.size() <= 0)) {
                partyUserRoleResultObject.objectLists = new ArrayList();
                for (PartyUserRoleModel partyUserRoleModel : partyUserRoleResultModel.data) {
                    new PartyUserRoleObject();
                    partyUserRoleResultObject.objectLists.add(PartyUserRoleObject.fromIdl(partyUserRoleModel));
                }
            }
            return partyUserRoleResultObject;
        }
    }
}
