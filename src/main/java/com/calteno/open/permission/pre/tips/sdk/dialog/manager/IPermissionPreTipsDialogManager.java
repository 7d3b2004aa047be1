package com.calteno.open.permission.pre.tips.sdk.dialog.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;

import java.util.List;

/**
 * 权限预提示弹框管理器
 */
public interface IPermissionPreTipsDialogManager {
    /**
     * 展示权限预提示对话框
     *
     * @param activity 目标 Activity
     * @param permissions 请求权限Key数组
     * @param requestCode 请求权限编号
     * @param descriptions 对应于各个请求权限的描述信息
     * @param listener 展示回调
     * @return 是否展示弹框成功
     */
    boolean showPermissionPreTipDialog(@NonNull Activity activity, @NonNull String[] permissions,
                                 int requestCode, @NonNull List<PermissionPreTipDescriptionBean> descriptions,
                                 IPermissionPreTipsDialogListener listener);
}
