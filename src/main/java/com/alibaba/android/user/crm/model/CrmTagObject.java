/*
 * Copies one tag group from the RPC model into a serializable object: its name, its tag strings
 * and its numeric type.
 */
package com.alibaba.android.user.crm.model;

import java.io.Serializable;
import java.util.List;

import unnamed.CrmTagGroupModel;
import unnamed.UnboxUtils;

public class CrmTagObject implements Serializable {
    public String groupName;
    public List<String> tags;
    public int type;

    public static CrmTagObject fromIdlModel(CrmTagGroupModel tagDlo) {
        CrmTagObject resultObject;

        // Null in gives null out, unlike the list converters, which return an empty instance.
        if (tagDlo == null) {
            resultObject = null;
        } else {
            resultObject = new CrmTagObject();
            resultObject.groupName = tagDlo.groupName;
            // The list is assigned, not copied, so both objects share it.
            resultObject.tags = tagDlo.tags;
            resultObject.type = UnboxUtils.unbox(tagDlo.type, 0);
        }

        return resultObject;
    }
}
