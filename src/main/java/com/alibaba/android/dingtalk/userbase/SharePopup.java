/*
 * Base for share popups: keeps the Activity given at construction, and subclasses implement
 * show(View).
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.view.View;

public abstract class SharePopup {
    public Activity mContext;

    public SharePopup(Activity context) {
        mContext = context;
    }

    public abstract void show(View view);
}
