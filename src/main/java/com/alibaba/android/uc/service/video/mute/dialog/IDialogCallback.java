package com.alibaba.android.uc.service.video.mute.dialog;

import android.content.DialogInterface;

/**
 * 视频静音弹窗回调接口.
 */
public interface IDialogCallback {

    /** 点击确认按钮. */
    void onCancel(DialogInterface dialog);

    /** 点击转设置页面按钮. */
    void onConfirm(DialogInterface dialog);

}
