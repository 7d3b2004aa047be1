/*
 * Turns at-me status records from the IDL model into serializable objects holding an openId and a
 * read status. fromIdlList converts a whole list by calling fromIdl on each entry.
 */
package com.alibaba.wukong.im;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.idl.im.models.AtMsgStatusModel;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * At-Me's 已读/未读 状态对象
 *
 */
public class AtMeStatusObject implements Serializable {

    private static transient IpChange $ipChange;

    private static final long serialVersionUID = -8612725864619152727L;

    /**
     * Expected values for readStatus; fromIdl copies model.status unchecked, so other numbers pass
     * through unchanged.
     */
    public static final int UNREAD = 1;

    public static final int READ = 2;

    @JSONField(name = "openId")
    public long openId;

    @JSONField(name = "readStatus")
    public int readStatus;

    public static AtMeStatusObject fromIdl(AtMsgStatusModel model) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9502")) {
            return (AtMeStatusObject)ipChange.ipc$dispatch("9502", new Object[]{model});
        }

        if (null == model) {
            return null;
        }

        AtMeStatusObject r = new AtMeStatusObject();
        // Utils converts the boxed model fields into the primitive fields of this object.
        r.openId = Utils.longValue(model.openId);
        r.readStatus = Utils.intValue(model.status);
        return r;
    }

    public static List<AtMeStatusObject> fromIdlList(List<AtMsgStatusModel> models) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9578")) {
            return (List<AtMeStatusObject>)ipChange.ipc$dispatch("9578", new Object[]{models});
        }

        // Both null and empty input return null rather than an empty list, so callers must check
        // for null.
        if (null == models || models.isEmpty()) {
            return null;
        }

        List<AtMeStatusObject> r = new ArrayList<AtMeStatusObject>();
        for (AtMsgStatusModel model : models) {
            AtMeStatusObject object = AtMeStatusObject.fromIdl(model);
            // fromIdl turns a null entry into null, which is skipped here; a list holding only
            // nulls therefore yields an empty list, not null.
            if (null != object) {
                r.add(object);
            }
        }
        return r;
    }
}
