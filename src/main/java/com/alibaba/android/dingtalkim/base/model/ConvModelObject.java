/*
 * Wraps ConvModel in a Serializable object with a primitive member count. fromIdl copies the four
 * fields, and fromListIdl converts a whole list while dropping null entries.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IDL的ConvModel包装模型
 */
public class ConvModelObject implements Serializable {
    private static transient IpChange $ipChange;

    public String cid;
    public String name;
    public String icon;
    public int memberCount;

    /**
     * A null input returns null. A missing memberCount becomes 0, so an unknown count and a count
     * of zero look the same afterwards.
     */
    public static ConvModelObject fromIdl(ConvModel idl) {
        if (AndroidInstantRuntime.support($ipChange, "16104")) {
            return (ConvModelObject) $ipChange.ipc$dispatch("16104", new Object[]{idl});
        } else {
            if (idl == null) {
                return null;
            } else {
                ConvModelObject object = new ConvModelObject();
                object.cid = idl.cid;
                object.name = idl.name;
                object.icon = idl.icon;
                object.memberCount = idl.memberCount != null ? idl.memberCount : 0;
                return object;
            }
        }
    }

    /**
     * A null list returns null, and an empty list returns a new empty list. Since fromIdl returns
     * null only for a null element, the output keeps the input order with the null entries
     * removed: [a, null] gives [a].
     */
    public static List<ConvModelObject> fromListIdl(List<ConvModel> listIdl) {
        if (AndroidInstantRuntime.support($ipChange, "16153")) {
            return (List<ConvModelObject>) $ipChange.ipc$dispatch("16153", new Object[]{listIdl});
        } else if (listIdl == null) {
            return null;
        } else {
            List<ConvModelObject> list = new ArrayList<ConvModelObject>();
            for (ConvModel idl : listIdl) {
                ConvModelObject object = fromIdl(idl);
                if (object != null) {
                    list.add(object);
                }
            }
            return list;
        }
    }

}
