/*
 * Notification title, content and url, plus extras keyed by int; a new object starts with an
 * empty, non-null extras map.
 */
package com.alibaba.dingtalk.runtimebase.object;

import android.util.SparseArray;

public class LightAppNotificationObject{
    public SparseArray<Object> mExtras;

    public String mTitle;
    public String mContent;
    public String mUrl;

    public LightAppNotificationObject() {
        mExtras = new SparseArray<>();
    }
}
