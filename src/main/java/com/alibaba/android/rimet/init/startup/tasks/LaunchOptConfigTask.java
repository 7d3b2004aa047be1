/*
 * Reads launch-related settings from Agua during main-process creation, after the agua and auto_pv
 * tasks. It sets the safe-host switch for URL connections immediately. It then registers three
 * callbacks; when Agua delivers data, they copy the launcher switches into the launch gray
 * SharedPreferences, save the startup-detect switch, and save the enable_rlog switch. Finally it
 * passes the user_group_config type to UserEngine as the user tag.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.Const;
import com.alibaba.android.rimet.utils.startup.StartupGrayUtils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

import org.json.JSONObject;

@STInitDesc(name = "launch_opt_config",
        stages = InitStage.MAIN_CREATE,
        depends = {"agua", "auto_pv"})
public class LaunchOptConfigTask extends STInitTask {

    @Override
    public void runTask() {

        //url connection是否使用安全域名
        URLUtil.setEnableUseSafeHost(AguaEntry.getInstance().getDictValue("st_jsapi_control", "use_safe_host", Foundation.isDebug()).booleanValue());

        // The callback ignores its argument and rereads app_launcher_config as a string; an empty
        // value leaves the stored switches unchanged.
        AguaEntry.getInstance().getInfo("app_launcher_config",
                new IDataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        String value = AguaEntry.getInstance().getValue("app_launcher_config");
                        if (TextUtils.isEmpty(value)) {
                            return;
                        }

                        // A null parse result falls back to LaunchOptConfig.DEFAULT, so the eight
                        // switches are then written from the defaults.
                        Const.LaunchOptConfig config = GsonUtil.parse(value, Const.LaunchOptConfig.class);
                        if (config == null) {
                            config = Const.LaunchOptConfig.DEFAULT;
                        }
                        SharedPreferences sharedPreferences = LaunchOptGrayHelper.getSharedPreferences();
                        // Null preferences skip the write; apply() updates the in-memory values at
                        // once and writes to disk asynchronously.
                        if (sharedPreferences != null) {
                            sharedPreferences.edit()
                                    .putBoolean("open_launch_opt", config.open_launch_opt)
                                    .putBoolean("execute_thread_monitor", config.execute_thread_monitor)
                                    .putBoolean("execute_set_light_listener", config.execute_set_light_listener)
                                    .putBoolean("execute_http_dns", config.execute_http_dns)
                                    .putBoolean("execute_no_use_func", config.execute_no_use_func)
                                    .putBoolean("idle_after_first_activity", config.idle_after_first_activity)
                                    .putBoolean("boot_finish_new_schedule", config.boot_finish_new_schedule)
                                    .putBoolean("player_so_init_in_biz_task", config.player_so_init_in_biz_task)
                                    .apply();
                        }
                    }
                });

        AguaEntry.getInstance().getInfo("startup_detect", new IDataCallback() {
            @Override
            public void onDataReceived(Object o) {
                JSONObject startupDetect = AguaEntry.getInstance().getValue("startup_detect",
                        JSONObject.class);
                // Starts from DEFAULT_OPEN_DETECT and overrides it only when the JSON has
                // open_detect; for example, {} keeps the default and {"open_detect":false} saves
                // false.
                boolean isOpen = StartupGrayUtils.DEFAULT_OPEN_DETECT;

                if (startupDetect != null) {
                    isOpen = startupDetect.optBoolean("open_detect", isOpen);
                }

                StartupGrayUtils.saveFuncOpenValue(isOpen);
            }
        });


        AguaEntry.getInstance().getInfo("trace_config", new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // Missing or invalid info leaves the stored enable_rlog untouched. When the info
                // is valid, a missing key saves true, and any parse error is passed to
                // AssertUtil.fail.
                if (aguaInfo == null || !aguaInfo.isValid()) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(aguaInfo.getData());
                    LaunchOptGrayHelper.saveSwitchConfig("enable_rlog", object.optBoolean("enable_rlog", true));
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                }
            }
        });
        
        // 同步隐私数据配置，供下次启动使用
        PrivacySourceManager.getInstance().syncPrivacySourceFromAguaForNextLaunch();
        // Without a configured type, the default "" is passed to UserEngine as the tag.
        String type = AguaEntry.getInstance().getDictValue("user_group_config","type","");
        UserEngine.getInstance().setUserTag (type);
    }
}
