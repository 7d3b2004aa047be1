/*
 * Holds the next reminding time returned after a repeat reminder; fromIdl returns null for a null
 * model and otherwise reads nextRemindTime with 0 as the fallback.
 */
package com.alibaba.android.ding.data.object;

import java.io.Serializable;

import unnamed.RemindAgainResultModel;
import unnamed.MessageUtil;

public class RemindAgainResultObject implements Serializable {

    private static final long serialVersionUID = 6527953109705113668L;

    public long nextRemindTime;

    public static RemindAgainResultObject fromIdl(RemindAgainResultModel model) {
        RemindAgainResultObject object = null;
        if (model != null) {
            object = new RemindAgainResultObject();
            object.nextRemindTime = MessageUtil.longValue(model.nextRemindTime, 0L);
        }
        return object;
    }


}
