/*
 * Converts a TopNotifyModel into a serializable notification with title, content, icon URL,
 * actions, an interval and a late title, and isValid decides whether the required fields are set.
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.TopNotifyModel;
import unnamed.ValueUtils;

public class FCTopNotifyPushObject implements Serializable {

    private static final long serialVersionUID = 593663398268415801L;

    public String title;

    public String content;

    public String iconUrl;

    public FCActionsObject actionsObject;

    public int interval;

    public String lateTitle;

    public static FCTopNotifyPushObject from(TopNotifyModel model) {
        FCTopNotifyPushObject object = null;
        if (model != null) {
            object = new FCTopNotifyPushObject();
            object.title = model.title;
            object.content = model.content;
            object.iconUrl = model.iconUrl;
            object.actionsObject = FCActionsObject.from(model.actions);
            object.interval = ValueUtils.toIntOrDefault(model.interval, 0);
            object.lateTitle = model.lateTitle;
        }
        return object;
    }

    /**
     * Needs a non-empty title, content and icon URL plus at least one action; interval and
     * lateTitle are not checked, so an interval of 0 still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(iconUrl)
                && actionsObject != null && actionsObject.size() > 0;
    }

}
