/*
 * Converts a PushUserResult into the user half of a push sync result: the update time, a size and
 * the converted user list. SearchPushResultObject.fromIdl builds one per push result, after a
 * runtime replacement in $ipChange has had the chance to answer.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.model.idl.models.PushUserResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class PushUserResultObject implements Serializable {

    private static transient IpChange $ipChange;

    /**
     * 最近一次经过服务端推送消息更新的用户列表
     */
    public List<PushUserObject> objectList;

    /**
     * 数据长度
     */
    public int size;

    /**
     * 同步时间
     */
    public long updateTime;

    /**
     * size is taken from the model, not counted, so it need not match objectList. objectList is
     * null whenever modelList is null or empty.
     */
    public static PushUserResultObject fromIdl(PushUserResult idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48664")) {
            return (PushUserResultObject) $ipChange.ipc$dispatch("48664", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }

        PushUserResultObject object = new PushUserResultObject();
        object.updateTime = ConvertVoUtil.convertLong(idlModel.updateTime);
        object.size = ConvertVoUtil.convertInteger(idlModel.size);
        object.objectList = PushUserObject.fromIdlList(idlModel.modelList);
        return object;
    }

    private static final long serialVersionUID = 2646994790159092493L;
}
