package com.alibaba.android.dingtalk.permission.compat.page;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 权限页查找器
 */
public interface PermissionPage {
    /**
     * 通过上下文取权限页{@link Intent}
     *
     * @param context 上下文
     * @return 权限页{@link Intent}
     */
    Intent permissionPage(@NonNull Context context);
}
