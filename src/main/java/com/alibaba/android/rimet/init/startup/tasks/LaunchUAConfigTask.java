/*
 * Reads four user-agent and version-name switches from Agua synchronously, after the agua task,
 * and writes them into the launch gray SharedPreferences. The public key constants serve both as
 * Agua dict keys and as preference keys, so both sides use identical names.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.SharedPreferences;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 从Agua读取UA相关开关，写入启动灰度配置
 */
@STInitDesc(
        name = "launch_ua_config",
        stages = InitStage.MAIN_CREATE,
        depends = {"agua"}
)
public class LaunchUAConfigTask extends STInitTask {

    public static final String EXECUTE_USE_UA = "use_ua_v2";

    // 默认开启
    public static final boolean DEFAULT_USE_UA = true;

    public static final String EXECUTE_LWP_USE_UA = "lwp_ua_v2";

    public static final String EXECUTE_LWP_USE_APP_4515 = "use_app_4515";
    // 默认为false
    public static final boolean LWP_USE_APP_4515 = false;

    public static final String VERSION_NAME_USE_BUILD_CONFIG = "vn_use_bc";

    @Override
    public void runTask() {

        // Both UA switches default to true through DEFAULT_USE_UA; use_app_4515 defaults to false
        // and vn_use_bc to true when the config lacks them.
        boolean useUa = AguaEntry.getInstance().getDictValue("app_launcher_config_ua", EXECUTE_USE_UA, DEFAULT_USE_UA);
        boolean useLwpUa = AguaEntry.getInstance().getDictValue("app_launcher_config_lwp_ua", EXECUTE_LWP_USE_UA, DEFAULT_USE_UA);
        // useLwpUa and useApp4515 come from the same Agua dict, app_launcher_config_lwp_ua.
        boolean useApp4515 = AguaEntry.getInstance().getDictValue("app_launcher_config_lwp_ua", EXECUTE_LWP_USE_APP_4515, LWP_USE_APP_4515);
        boolean versionNameFromBCString = AguaEntry.getInstance().getDictValue("app_launcher_config_version",
                VERSION_NAME_USE_BUILD_CONFIG, true);
        SharedPreferences sharedPreferences = LaunchOptGrayHelper.getSharedPreferences();
        // Null preferences skip the write entirely, and the four values are applied together in
        // one edit.
        if (sharedPreferences != null) {
            sharedPreferences.edit()
                    .putBoolean(EXECUTE_USE_UA, useUa)
                    .putBoolean(EXECUTE_LWP_USE_UA, useLwpUa)
                    .putBoolean(EXECUTE_LWP_USE_APP_4515, useApp4515)
                    .putBoolean(VERSION_NAME_USE_BUILD_CONFIG, versionNameFromBCString)
                    .apply();
        }
    }
}
