/*
 * Request for reminding a ding's users again, converted field by field into a RemindAgainModel by
 * toIdlModel.
 */
package com.alibaba.android.ding.data.object;

import java.io.Serializable;
import java.util.List;

import unnamed.RemindAgainModel;

public class RemindAgainObject implements Serializable {

    private static final long serialVersionUID = -6068789387179519641L;

    public long dingId;
    public List<Long> userIds;
    public int urgentLevel;
    public boolean ignorePrevent;
    public int type; // 提醒类型

    // 提醒类型
    public static final int REMIND_TYPE_AGAIN = 0; // 再次提醒
    /**
     * Values for urgentLevel, unlike REMIND_TYPE_AGAIN, which is a value for type.
     */
    public static final int URGENT_LEVEL_TASK_URGE = 1; // 任务催办
    public static final int URGENT_LEVEL_MEETING_ASK_COME = 2; // 会议请参会人到场


    /**
     * Null input gives null; the userIds list is shared with the model, not copied.
     */
    public static RemindAgainModel toIdlModel(RemindAgainObject obj){
        RemindAgainModel model = null;
        if(obj != null) {
            model = new RemindAgainModel();
            model.dingId = obj.dingId;
            model.userIds = obj.userIds;
            model.urgentLevel = obj.urgentLevel;
            model.ignorePrevent = obj.ignorePrevent;
            model.type = obj.type;
        }
        return model;
    }

}
