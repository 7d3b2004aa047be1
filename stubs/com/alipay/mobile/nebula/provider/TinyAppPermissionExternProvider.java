/*
 * Stand-in for com.alipay.mobile.nebula.provider.TinyAppPermissionExternProvider (Nebula container,
 * the maker's SDK; not served): native permissions (location, Bluetooth...) a mini-app must be
 * granted by the user, and the app's own consent dialog for them.
 */
package com.alipay.mobile.nebula.provider;

import android.content.Context;

import java.util.List;

public abstract class TinyAppPermissionExternProvider {

    /**
     * One guarded JS action: the permission key, the action name and the text shown to the user.
     */
    public static class PermissionConfig {
        public String key;
        public String action;
        public String desc;
    }

    public interface PermissionCheckCallback {
        void accept();

        void deny();
    }

    public abstract List<PermissionConfig> loadPermissionCheckConfig();

    /**
     * Whether the app shows its own dialog (showPermissionDialog) instead of the container's.
     */
    public boolean shouldHandlePermissionDialog() {
        return false;
    }

    public abstract void showPermissionDialog(Context context, String appId, PermissionConfig config,
                                              PermissionCheckCallback callback);
}
