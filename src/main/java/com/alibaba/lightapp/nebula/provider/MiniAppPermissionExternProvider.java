/*
 * Gives the mini-app container its native permission checks and its own permission dialog. The
 * constructor turns the helper's permission config map into the list that
 * loadPermissionCheckConfig returns, and shouldHandlePermissionDialog returns true.
 * showPermissionDialog looks up the app's info, builds an auth dialog through the helper, and maps
 * the user's reject, accept or error to deny or accept on the callback. When the app info, context
 * or app id is missing, it traces each missing piece and denies.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.auth.AuthViewHolder;
import com.alibaba.lightapp.auth.MiniLocationAuthDialog;
import com.alibaba.lightapp.nebula.utils.MiniAppNativePermissionHelper;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.TinyAppPermissionExternProvider;
import com.mpaas.nebula.adapter.api.MPaaSNebula;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiniAppPermissionExternProvider extends TinyAppPermissionExternProvider {
    /**
     * Filled once in the constructor; loadPermissionCheckConfig hands out this same list object on
     * every call.
     */
    private List<PermissionConfig> permissionConfigs = new ArrayList<>();

    public MiniAppPermissionExternProvider() {
        Map<String, MiniAppNativePermissionHelper.PermissionConfig> configMap = MiniAppNativePermissionHelper.getPermissionConfigMap();
        for (String key : configMap.keySet()) {
            MiniAppNativePermissionHelper.PermissionConfig config = configMap.get(key);
            // Null map entries are skipped.
            if (config != null) {
                // The helper's action is passed as both the action and the description, so the
                // desc traced later equals the action.
                permissionConfigs.add(createPermissionConfig(config.getKey(), config.getAction(), config.getAction()));
            }
        }
    }

    private TinyAppPermissionExternProvider.PermissionConfig createPermissionConfig(String key, String action, String desc) {
        final TinyAppPermissionExternProvider.PermissionConfig permissionConfig = new TinyAppPermissionExternProvider.PermissionConfig();
        permissionConfig.action = action;
        permissionConfig.key = key;
        permissionConfig.desc = desc;
        return permissionConfig;
    }

    @Override
    public List<TinyAppPermissionExternProvider.PermissionConfig> loadPermissionCheckConfig() {
        return this.permissionConfigs;
    }

    @Override
    public boolean shouldHandlePermissionDialog() {
        return true;
    }

    @Override
    public void showPermissionDialog(Context context, final String appId, TinyAppPermissionExternProvider.PermissionConfig config,
                                     final TinyAppPermissionExternProvider.PermissionCheckCallback permissionCheckCallback) {

        // The description is traced before the null check; a null config returns without calling
        // the callback, so the request gets no answer from this method.
        MiniAppTrace.traceInfo("DevicePopupDialog", config == null ? "permission is empty" : config.desc);
        if (config == null) {
            return;
        }

        // With no callback there is nowhere to send a result, so only the error is traced.
        if (permissionCheckCallback == null) {
            MiniAppTrace.traceError("DevicePopupDialog", "permissionCheckCallback null, appid:" + appId);
            return;
        }

        AppInfo appInfo = MPaaSNebula.getInstance().getH5AppProvider().getAppInfo(appId);
        // App info, context and a non-empty app id are all needed to build the dialog; otherwise
        // the request is denied below.
        if (appInfo != null && context != null && !TextUtils.isEmpty(appId)) {
            // Final so the listener methods below can reach it and dismiss it.
            final MiniLocationAuthDialog authDialog = new MiniLocationAuthDialog(context);
            // The dialog is given the app's name, icon URL and the requested action; showing it is
            // left to the helper.
            MiniAppNativePermissionHelper.initMiniLocationAuthDialog(context, appId, appInfo.name, appInfo.icon_url, config.action, authDialog,
                    new AuthViewHolder.Listener() {
                        @Override
                        public void onReject() {
                            permissionCheckCallback.deny();
                            MiniAppTrace.traceInfo("DevicePopupDialog", "reject");
                            // Each handler answers the callback first, then dismisses the dialog
                            // only if it is still showing.
                            if (authDialog != null && authDialog.isShowing()) {
                                authDialog.dismiss();
                            }

                        }

                        @Override
                        public void onAccept() {
                            permissionCheckCallback.accept();
                            MiniAppTrace.traceInfo("DevicePopupDialog", "accept");
                            if (authDialog != null && authDialog.isShowing()) {
                                authDialog.dismiss();
                            }

                        }

                        // An error is treated as a denial.
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            MiniAppTrace.traceError("DevicePopupDialog", "popup dialog error, code:" + errorCode + ", " + errorMsg);
                            permissionCheckCallback.deny();
                            if (authDialog != null && authDialog.isShowing()) {
                                authDialog.dismiss();
                            }

                        }
                    });
        } else {
            // Each missing item is traced on its own, so one call can log up to three errors
            // before the single deny.
            if (context == null) {
                MiniAppTrace.traceError("DevicePopupDialog", "context null, appid:" + appId);
            }

            if (appInfo == null) {
                MiniAppTrace.traceError("DevicePopupDialog", "get appInfo fail, appid:" + appId);
            }

            if (TextUtils.isEmpty(appId)) {
                MiniAppTrace.traceError("DevicePopupDialog", "appId null");
            }

            permissionCheckCallback.deny();
        }

    }
}
