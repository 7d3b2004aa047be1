/*
 * Handles the positive button of the location-services dialog by registering a
 * SettingReturnListener on the app lifecycle and then opening the system location settings,
 * casting the context to Activity, which promptOpenLocationService has already checked. The tag,
 * callback and context it holds are read back by SettingReturnListener to resume locating.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class OpenLocationSettingListener implements DialogInterface.OnClickListener {
    private static transient IpChange $ipChange;
    final CommentLocateHelper.LocateCallback callback;
    final Context context;
    final String locationTag;

    OpenLocationSettingListener(String tag, CommentLocateHelper.LocateCallback callback, Context context) {
        this.locationTag = tag;
        this.callback = callback;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93250")) {
            ipChange.ipc$dispatch("93250", new Object[]{this, dialog, Integer.valueOf(which)});
            return;
        }
        AppLifeCycleMonitor.registerAppStateListener(new SettingReturnListener(this));
        AndTools.openLocationSetting((Activity) this.context);
    }
}
