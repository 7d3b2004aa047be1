/*
 * Wraps one list of OpenIdExObject values converted from a UserTagListModel, with fromIdlList
 * mapping many models and skipping null results.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.UserTagListModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class UserTagListObject {
    private static transient IpChange $ipChange;
    public List<OpenIdExObject> openIdExList;

    public static UserTagListObject fromIdl(UserTagListModel model) {
        if (AndroidInstantRuntime.support($ipChange, "15516")) {
            return (UserTagListObject) $ipChange.ipc$dispatch("15516", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            UserTagListObject userTag = new UserTagListObject();
            // openIdExList becomes null when the model's list is null or empty, because
            // OpenIdExObject.fromIdlList returns null in those cases.
            userTag.openIdExList = OpenIdExObject.fromIdlList(model.openIdExList);
            return userTag;
        }
    }

    public static List<UserTagListObject> fromIdlList(List<UserTagListModel> modelList) {
        if (AndroidInstantRuntime.support($ipChange, "15535")) {
            return (List) $ipChange.ipc$dispatch("15535", new Object[]{modelList});
        } else if (modelList != null && !modelList.isEmpty()) {
            // The list is presized to the input size; null models are dropped, and a null or empty
            // input returns null.
            List<UserTagListObject> objectList = new ArrayList<>(modelList.size());

            for (UserTagListModel model : modelList) {
                UserTagListObject object = fromIdl(model);
                if (object != null) {
                    objectList.add(object);
                }
            }
            return objectList;
        } else {
            return null;
        }
    }
}
