/*
 * Answers whether the necessary-permission switch is on by reading the "permission" configuration
 * namespace through AguaEntry into a PermissionAguaBean. Callers reach one shared instance through
 * getInstance, and each query fetches the configuration again instead of reusing an earlier read.
 * In every method, when the static $ipChange field holds an IpChange, the call goes to its
 * ipc$dispatch with the method descriptor and arguments instead of running the local body.
 */
package com.alibaba.android.rimet.biz.switcher;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.switcher.bean.PermissionAguaBean;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 权限相关的开关控制
 */
public class PermissionAguaSwitcher {
    public static transient volatile IpChange $ipChange;
    private final String NECESSARY_PERMISSION_CONFIG_NAME_SPACE = "permission";
    private PermissionAguaBean mPermissionAguaBean;

    public static class SwitcherHolder {
        public static transient volatile IpChange $ipChange;
        /**
         * The JVM builds this the first time getInstance touches SwitcherHolder, so creation is
         * lazy and happens once, under class initialization.
         */
        private static final PermissionAguaSwitcher INSTANCE = new PermissionAguaSwitcher();

        private SwitcherHolder() {
        }
    }

    public static PermissionAguaSwitcher getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return SwitcherHolder.INSTANCE;
        }
        return (PermissionAguaSwitcher) ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/biz/switcher/PermissionAguaSwitcher;", new Object[0]);
    }

    public PermissionAguaSwitcher() {
    }

    private PermissionAguaBean getPermissionAguaData() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return AguaEntry.getInstance().getValue("permission", PermissionAguaBean.class);
        }
        return (PermissionAguaBean) ipChange.ipc$dispatch("getPermissionAguaData.()Lcom/alibaba/android/rimet/biz/switcher/bean/PermissionAguaBean;", new Object[]{this});
    }

    public boolean isNecessaryPermissionEnable() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Each call overwrites the field with a fresh read, so a configuration change shows on
            // the next call; a null read gives false.
            this.mPermissionAguaBean = getPermissionAguaData();
            PermissionAguaBean permissionAguaBean = this.mPermissionAguaBean;
            return permissionAguaBean != null && permissionAguaBean.necessaryEnable;
        }
        return ((Boolean) ipChange.ipc$dispatch("isNecessaryPermissionEnable.()Z", new Object[]{this})).booleanValue();
    }
}
