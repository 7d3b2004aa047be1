/*
 * Wraps one pushed group change: the syncType and dataType strings plus the group entry converted
 * by GroupIntimacyPushObject.fromIdl. fromIdlList maps a PushGroupModel list through fromIdl, and
 * PushGroupResultObject.fromIdl calls it to fill its objectList. Each method first hands off to a
 * runtime replacement in $ipChange when AndroidInstantRuntime.support reports one.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.search.model.idl.models.PushGroupModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushGroupObject implements Serializable {

    private static transient IpChange $ipChange;

    /**
     * 同步类型：add或delete
     */
    public String syncType;

    /**
     * 数据类型：Contact
     */
    public String dataType;

    /**
     * 群数据实体
     */
    public GroupIntimacyPushObject object;

    /**
     * A null model gives null. A model without a nested model still yields an object, but its
     * object field is null.
     */
    public static PushGroupObject fromIdl(PushGroupModel idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48615")) {
            return (PushGroupObject) $ipChange.ipc$dispatch("48615", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }
        PushGroupObject object = new PushGroupObject();
        object.syncType = idlModel.syncType;
        object.dataType = idlModel.dataType;
        object.object = GroupIntimacyPushObject.fromIdl(idlModel.model);
        return object;
    }

    public static List<PushGroupObject> fromIdlList(List<PushGroupModel> idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48620")) {
            return (List) $ipChange.ipc$dispatch("48620", new Object[]{idlModel});
        }
        // Both null and empty input give null, not an empty list. Null items are skipped, so [a,
        // null] yields a one-entry list.
        if (idlModel == null || idlModel.isEmpty()) {
            return null;
        } else {
            List<PushGroupObject> list = new ArrayList<>();
            for (PushGroupModel item : idlModel) {
                PushGroupObject pushGroupObject = PushGroupObject.fromIdl(item);
                if (pushGroupObject != null) {
                    list.add(pushGroupObject);
                }
            }
            return list;
        }
    }

    private static final long serialVersionUID = -676774127267284744L;
}
