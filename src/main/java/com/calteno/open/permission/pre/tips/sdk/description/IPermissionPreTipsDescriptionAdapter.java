/*
 * Declares the lookup that turns a request's permission names and request code into the
 * description beans to display.
 */
package com.calteno.open.permission.pre.tips.sdk.description;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;

import java.util.List;

/**
 * 权限描述适配器
 */
public interface IPermissionPreTipsDescriptionAdapter {
    List<PermissionPreTipDescriptionBean> getDescription(@NonNull String[] permissions, int requestCode);
}
