/*
 * Holds the read state of one secret message, built from SecretMsgReadStatusModel by fromIdl or
 * fromIdlList, with hasRead testing readStatus against the read value. Each method defers to
 * $ipChange when AndroidInstantRuntime supports its key.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.SecretMsgReadStatusModel;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecretMsgReadStatusObject implements Serializable {
    private static transient IpChange $ipChange;
    /**
     * The readStatus value that hasRead treats as read; no other value counts as read.
     */
    public static final int STATUS_READ = 2;
    private static final long serialVersionUID = 5154202975955527066L;
    public long msgId;
    public int readStatus;

    public static SecretMsgReadStatusObject fromIdl(SecretMsgReadStatusModel model) {
        if (AndroidInstantRuntime.support($ipChange, "14825")) {
            return (SecretMsgReadStatusObject) $ipChange.ipc$dispatch("14825", new Object[]{model});
        } else if (model != null && model.msgId > 0) {
            SecretMsgReadStatusObject object = new SecretMsgReadStatusObject();
            object.msgId = Utils.longValue(model.msgId);
            object.readStatus = Utils.intValue(model.readStatus);
            return object;
        } else {
            return null;
        }
    }

    /**
     * Skips entries that fromIdl rejects. A null or empty list returns null, while a list whose
     * entries are all rejected returns an empty list.
     */
    public static List<SecretMsgReadStatusObject> fromIdlList(List<SecretMsgReadStatusModel> modelList) {
        if (AndroidInstantRuntime.support($ipChange, "14841")) {
            return (List) $ipChange.ipc$dispatch("14841", new Object[]{modelList});
        } else if (modelList != null && !modelList.isEmpty()) {
            List<SecretMsgReadStatusObject> objectList = new ArrayList<>();

            for (SecretMsgReadStatusModel model : modelList) {
                SecretMsgReadStatusObject object = fromIdl(model);
                if (object != null) {
                    objectList.add(object);
                }
            }
            return objectList;
        } else {
            return null;
        }
    }

    /**
     * Compares against the literal 2, the same value as STATUS_READ, so changing the constant
     * alone would not change this result.
     */
    public boolean hasRead() {
        return AndroidInstantRuntime.support($ipChange, "14878")
                ? (Boolean) $ipChange.ipc$dispatch("14878", new Object[]{this})
                : this.readStatus == 2;
    }

    @Override
    public String toString() {
        return AndroidInstantRuntime.support($ipChange, "14886")
                ? (String) $ipChange.ipc$dispatch("14886", new Object[]{this})
                : "SecretMsgReadStatusObject{msgId=" + this.msgId + ", readStatus=" + this.readStatus + '}';
    }
}
