/*
 * Wraps a LabelObject for a selectable list. It copies the id, name and color, and adds a checked
 * flag that starts false and is read and written through isChecked and setIsChecked.
 */
package com.alibaba.android.user.label;

import android.annotation.SuppressLint;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Label Extension Object
 */
@SuppressLint("ParcelCreator")
public class LabelExtensionObject extends LabelObject {
    public static transient volatile IpChange $ipChange;

    /**
     * 是否为当前选择项
     */
    private boolean mIsChecked;

    /**
     * Only id, name and color are copied from the source label. A null argument throws
     * NullPointerException.
     */
    public LabelExtensionObject(LabelObject labelObject) {
        id = labelObject.id;
        name = labelObject.name;
        color = labelObject.color;
    }

    public boolean isChecked() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isChecked.()Z", new Object[]{this})).booleanValue();
        }
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIsChecked.(Z)V", new Object[]{this, isChecked});
            return;
        }
        mIsChecked = isChecked;
    }
}
