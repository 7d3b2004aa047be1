/*
 * Converts a PushGroupResult into the group half of a push sync result: the update time, a size
 * and the converted group list. SearchPushResultObject.fromIdl builds one per push result, after a
 * runtime replacement in $ipChange has had the chance to answer.
 */
package com.alibaba.android.search.model.idl.objects;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.model.idl.models.PushGroupResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class PushGroupResultObject implements Serializable {

    private static transient IpChange $ipChange;

    /**
     * 新增或修改的群列表
     */
    public List<PushGroupObject> objectList;

    /**
     * 数据长度
     */
    public int size;

    /**
     * 同步时间
     */
    public long updateTime;

    /**
     * size is copied from the model, not counted from objectList, so the two can differ.
     * objectList is null when modelList is null or empty, even if size is nonzero.
     */
    public static PushGroupResultObject fromIdl(PushGroupResult idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "48630")) {
            return (PushGroupResultObject) $ipChange.ipc$dispatch("48630", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }

        PushGroupResultObject object = new PushGroupResultObject();
        object.updateTime = ConvertVoUtil.convertLong(idlModel.updateTime);
        object.size = ConvertVoUtil.convertInteger(idlModel.size);
        object.objectList = PushGroupObject.fromIdlList(idlModel.modelList);
        return object;
    }

    private static final long serialVersionUID = 7250865973602090095L;
}
