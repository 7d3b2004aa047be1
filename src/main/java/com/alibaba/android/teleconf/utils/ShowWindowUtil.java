/*
 * Runs a floating-window permission check for a fragment. If the fragment is not attached, it
 * returns without telling the listener anything. If permission is already held, it calls
 * onPermissionGranted(true) directly; otherwise it hands the listener to TelePermissionCheckUtil's
 * permission check.
 */
package com.alibaba.android.teleconf.utils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;

/**
 * 显示小窗或检查权限的工具
 */
public class ShowWindowUtil {

    public static void showMiniWindowWaringDialogV2(Fragment fragment, PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener){
        if(!AndTools.isFragmentAttached(fragment)){
            return;
        }

        boolean hasPermission = TelePermissionCheckUtil.hasFloatingWindowPermission(fragment.getContext());
        if(!hasPermission){
            TelePermissionCheckUtil.checkFloatingWindowPermission(fragment, onPermissionCheckListener);
        } else {
            if(onPermissionCheckListener != null) {
                onPermissionCheckListener.onPermissionGranted(hasPermission);
            }
        }
    }
}
