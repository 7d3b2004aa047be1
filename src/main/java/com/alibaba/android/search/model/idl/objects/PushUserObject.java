/*
 * Wraps one pushed user change: the synType and dataType strings plus the user entry converted by
 * UserIntimacyPushObject.fromIdl. fromIdlList maps a PushUserModel list through fromIdl, and
 * PushUserResultObject.fromIdl calls it to fill its objectList. Each method first hands off to a
 * runtime replacement in $ipChange when AndroidInstantRuntime.support reports one.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.search.model.idl.models.PushUserModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushUserObject implements Serializable {

    private static transient IpChange $ipChange;

    /**
     * add, delete
     */
    public String synType;

    /**
     * Contact
     */
    public String dataType;

    /**
     * Filled by UserIntimacyPushObject.fromIdl, so it is null when the model carries no obj.
     */
    public UserIntimacyPushObject obj;

    /**
     * A null model gives null; only the nested obj is converted, and the two strings are copied by
     * reference.
     */
    public static PushUserObject fromIdl(PushUserModel idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48644")) {
            return (PushUserObject) $ipChange.ipc$dispatch("48644", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }
        PushUserObject object = new PushUserObject();
        object.synType = idlModel.synType;
        object.dataType = idlModel.dataType;
        object.obj = UserIntimacyPushObject.fromIdl(idlModel.obj);
        return object;
    }

    /**
     * Null or empty input gives null rather than an empty list. Items that convert to null are
     * dropped, so two models with one null give a one-entry list.
     */
    public static List<PushUserObject> fromIdlList(List<PushUserModel> idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48651")) {
            return (List) $ipChange.ipc$dispatch("48651", new Object[]{idlModel});
        }
        if (idlModel == null || idlModel.isEmpty()) {
            return null;
        } else {
            List<PushUserObject> list = new ArrayList<>();
            for (PushUserModel item : idlModel) {
                PushUserObject pushUserObject = PushUserObject.fromIdl(item);
                if (pushUserObject != null) {
                    list.add(pushUserObject);
                }
            }
            return list;
        }
    }

    private static final long serialVersionUID = 3365287692142903863L;
}
