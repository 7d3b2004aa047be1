/*
 * Shows the permission pre-tip dialog in a form that depends on the activity type, using a
 * replaceable style that starts as PermissionPreTipsDialogStyleImpl. showPermissionPreTipDialog
 * turns the permission keys into a fragment tag. If a fragment with that tag already exists in the
 * matching fragment manager, it logs a warning and shows nothing new. Otherwise it builds the
 * support DialogFragment for a FragmentActivity, or the platform-fragment variant for any other
 * activity, marks it cancelable and shows it under that tag.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.manager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.dialog.impl.PermissionPreTipsDialogStyleForActivityImpl;
import com.calteno.open.permission.pre.tips.sdk.dialog.impl.PermissionPreTipsDialogStyleForFragmentActivityImpl;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.IPermissionPreTipsDialogStyle;
import com.calteno.open.permission.pre.tips.sdk.dialog.style.PermissionPreTipsDialogStyleImpl;
import com.calteno.open.permission.pre.tips.sdk.util.LoggerUtil;
import com.calteno.open.permission.pre.tips.sdk.util.PermissionUtil;

import java.util.List;

/**
 * 权限预提示对话框管理器默认实现
 */
public final class PermissionPreTipsDialogManagerImpl implements IPermissionPreTipsDialogManager {

    // Dialog的样式
    private IPermissionPreTipsDialogStyle dialogStyle;

    public PermissionPreTipsDialogManagerImpl() {
        this.dialogStyle = new PermissionPreTipsDialogStyleImpl();
    }

    @NonNull
    public IPermissionPreTipsDialogStyle getDialogStyle() {
        return dialogStyle;
    }

    /**
     * Each dialog takes the style reference when it is built, so a new style only affects dialogs
     * created after this call.
     */
    public void setDialogStyle(@NonNull IPermissionPreTipsDialogStyle dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    @Override
    public boolean showPermissionPreTipDialog(@NonNull Activity activity,
                                              @NonNull String[] permissions,
                                              int requestCode,
                                              @NonNull List<PermissionPreTipDescriptionBean> descriptions,
                                              @NonNull IPermissionPreTipsDialogListener listener) {

        // The tag is the duplicate check: while a dialog shown under this tag is still in the
        // fragment manager, a later call that yields the same tag shows nothing new.
        String permissionTag = PermissionUtil.getPermissionTag(permissions);

        // 弹框展示
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            // 如果弹框已经展示，则直接返回
            if (null != fragmentActivity.getSupportFragmentManager().findFragmentByTag(permissionTag)) {
                LoggerUtil.w("showPermissionPreTipDialog", "The pop-up window has been displayed");
                return true;
            }

            // 创建展示对话框
            PermissionPreTipsDialogStyleForFragmentActivityImpl dialogFragment =
                    new PermissionPreTipsDialogStyleForFragmentActivityImpl(
                            activity,
                            descriptions,
                            listener,
                            getDialogStyle());

            // 设置属性
            dialogFragment.setCancelable(true);

            // 展示弹框
            dialogFragment.show(fragmentActivity.getSupportFragmentManager(), permissionTag);
        } else {
            // 如果弹框已经展示，则直接返回
            if (null != activity.getFragmentManager().findFragmentByTag(permissionTag)) {
                LoggerUtil.w("showPermissionPreTipDialog", "The pop-up window has been displayed");
                return true;
            }

            // 创建展示对话框
            PermissionPreTipsDialogStyleForActivityImpl dialogFragment =
                    new PermissionPreTipsDialogStyleForActivityImpl(
                            activity,
                            descriptions,
                            listener,
                            getDialogStyle());

            // 设置属性
            dialogFragment.setCancelable(true);

            // 展示弹框
            dialogFragment.show(activity.getFragmentManager(), permissionTag);
        }

        // Every path returns true, including the already-shown case, so the caller cannot tell a
        // new dialog from an existing one; requestCode is never read.
        return true;
    }
}
