package com.alibaba.android.livestream.ui.presenters;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.livestream.utils.LogUtils;

public class CameraPermissionListener implements PermissionCheckUtil.OnPermissionCheckListener {
    final WatchPresenterV3 presenter;
    final Context context;

    CameraPermissionListener(WatchPresenterV3 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onPermissionGranted(boolean granted) {
        if (!granted) {
            LogUtils.logD("WatchPresenterV3", "没有相机权限！");
            return;
        }

        // The context is cast to Activity, so this chain must be built with an Activity context. A
        // denial only logs, and the audio check is never started.
        com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission((Activity) context, true, new AudioPermissionListener(this));
    }
}
