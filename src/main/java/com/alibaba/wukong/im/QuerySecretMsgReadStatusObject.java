/*
 * Holds a msgId/openId pair used to ask about a secret message's read state, and converts it to
 * QuerySecretMsgReadStatusModel, either singly or as a list. Each method defers to $ipChange when
 * AndroidInstantRuntime supports its key.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.QuerySecretMsgReadStatusModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySecretMsgReadStatusObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 5154202975955527066L;
    public long msgId;
    public long openId;

    public static QuerySecretMsgReadStatusModel toModel(QuerySecretMsgReadStatusObject object) {
        if (AndroidInstantRuntime.support($ipChange, "14659")) {
            return (QuerySecretMsgReadStatusModel) $ipChange.ipc$dispatch("14659", new Object[]{object});
        } else if (object != null && object.msgId > 0 && object.openId > 0) {
            QuerySecretMsgReadStatusModel model = new QuerySecretMsgReadStatusModel();
            model.msgId = object.msgId;
            model.openId = object.openId;
            return model;
        } else {
            return null;
        }
    }

    /**
     * Entries that toModel rejects are dropped, so [valid, {msgId=0}] yields one model. A null or
     * empty input returns null, but a list whose entries all fail returns an empty list.
     */
    public static List<QuerySecretMsgReadStatusModel> toModelList(List<QuerySecretMsgReadStatusObject> objectList) {
        if (AndroidInstantRuntime.support($ipChange, "14686")) {
            return (List) $ipChange.ipc$dispatch("14686", new Object[]{objectList});
        } else if (objectList != null && !objectList.isEmpty()) {
            List<QuerySecretMsgReadStatusModel> modelList = new ArrayList<>();

            for (QuerySecretMsgReadStatusObject object : objectList) {
                QuerySecretMsgReadStatusModel model = toModel(object);
                if (model != null) {
                    modelList.add(model);
                }
            }
            return modelList;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "14742")) {
            return (String) $ipChange.ipc$dispatch("14742", new Object[]{this});
        } else {
            return "QuerySecretMsgReadStatusObject{msgId=" + this.msgId + ", openId=" + this.openId + '}';
        }
    }
}
