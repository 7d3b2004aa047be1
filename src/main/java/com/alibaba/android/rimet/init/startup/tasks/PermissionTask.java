/*
 * Startup task for the main process, run in the main-create stage after "agua", that sets up
 * permission pre-tips from remote configuration read through AguaEntry. The pre-tips config JSON
 * is parsed, falling back to a default with both switches on, and the SDK is built and initialized
 * from it. When the SDK switch is on, a listener re-runs initialization whenever a re-read
 * config's hashCode differs from the static PRE_CONFIG_HASH_CODE. Separately, a string blacklist
 * from a dictionary entry is handed to PermissionCompat.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.rimet.permission.PermissionPreTipsConfig;
import com.alibaba.android.rimet.permission.PermissionPreTipsDialogStyle;
import com.alibaba.android.rimet.permission.PermissionPreTipsStateListener;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.permission.pre.tips.sdk.PermissionPreTipsFacade;
import com.calteno.open.permission.pre.tips.sdk.controller.PermissionPreTipsControllerImpl;

import java.util.List;

import cn.alrebex.android.R;

@STInitDesc(name = "permission_pre_tips",
        depends = {"agua"},
        process = {InitProcess.MAIN},
        stages = {InitStage.MAIN_CREATE})
public class PermissionTask extends STInitTask {

    public static final String TAG = "PermissionTask";

    /**
     * 权限预提示配置 Hash Code
     * 用来判断前台权限预提示管控配置是否发生变化，发生变化则重新初始化前台权限
     */
    public static int PRE_CONFIG_HASH_CODE = -1;

    @Override
    public void runTask() {
        // loadBlackList runs whether or not the SDK switch is on.
        initPermissionSdk();
        loadBlackList();
    }

    /**
     * 初始化权限预提示 Sdk
     */
    private void initPermissionSdk() {
        PermissionPreTipsConfig config = loadPreTipsConfig();
        // The hash is recorded before the switch is checked. When the switch is off no listener is
        // registered, so config changes are not applied during this run.
        PRE_CONFIG_HASH_CODE = config.hashCode();
        // initSdkSwitch is a Boolean that may be null, and null is treated as off.
        if (config.initSdkSwitch != null && config.initSdkSwitch) {
            initPermissionPreTips(config);
            //注册 权限预提示 Sdk 的配置监听
            registerConfigListener();
        } else {
            Logger.i(TAG, "runTask  initSdkSwitch is false");
        }
    }

    /**
     * 加载 SQL配置
     */
    @NonNull
    private PermissionPreTipsConfig loadPreTipsConfig() {
        // 获取全量的SQL配置数据
        String configJsonStr = AguaEntry.getInstance().getValue("permission_pre_tip_config", "");
        Logger.i(TAG, "runTask configJsonStr = " + configJsonStr);
        PermissionPreTipsConfig config = null;
        if (!TextUtils.isEmpty(configJsonStr)) {
            // Empty or unparseable JSON leaves config null, which leads to the default below.
            config = GsonUtil.parse(configJsonStr, PermissionPreTipsConfig.class);
        }
        if (config == null) {
            config = new PermissionPreTipsConfig();
            // The default turns on both switches and leaves the other fields null, so the builder
            // falls back to one display per permission and the local description resource.
            config.functionSwitch = config.initSdkSwitch = Boolean.TRUE;
        }
        Logger.i(TAG, "runTask  config hashCode = " + config.hashCode());
        Logger.i(TAG, "runTask  config = " + config.toString());

        return config;
    }

    /**
     * 初始化权限预提示 Sdk
     */
    private void initPermissionPreTips(@NonNull PermissionPreTipsConfig config) {
        PermissionPreTipsControllerImpl.Builder builder = new PermissionPreTipsControllerImpl.Builder(mApplication);

        //置权限预提示功能属否开启、开启后，权限预提示功能和权限管控拦截功能全面接管权限流程。
        if (config.functionSwitch != null && config.functionSwitch) {
            // Exactly one side is enabled: when the pre-tips SDK is on, PermissionCompat's
            // rationale handling is turned off, and the reverse.
            builder.setEnable(true);
            PermissionCompat.setRationEnable(false);
        } else {
            builder.setEnable(false);
            PermissionCompat.setRationEnable(true);
        }

        //设置单个权限的最大弹窗次数，默认1次
        if (config.maximumDisplayTimes != null) {
            builder.setShowMaxNumber(config.maximumDisplayTimes);
        } else {
            builder.setShowMaxNumber(1);
        }

        //获取权限描述的后台配置数据
        if (config.permissionDescriptions != null) {
            // Descriptions from remote config replace the bundled raw resource entirely.
            builder.setDescriptionMap(config.permissionDescriptions);
        } else {
            //获取权限描述的本地配置数据
            builder.setDescriptionMap(R.raw.permission_description);
        }
        //权限黑名单
        if (config.blackList != null) {
            // This list goes to the SDK builder; the separate black_list dictionary value goes to
            // PermissionCompat instead.
            builder.addBlackList(config.blackList);
        }
        //自定义dialog相关样式
        builder.setDialogStyle(new PermissionPreTipsDialogStyle());
        //设置状态监听
        builder.setStateListener(new PermissionPreTipsStateListener());

        Logger.i(TAG, "runTask  initPermissionPreTips ");
        //设置配置信息，启动权限预提示
        PermissionPreTipsFacade.init(builder.build());
    }

    /**
     * 加载 黑名单 配置
     */
    private void loadBlackList() {
        // An empty value leaves PermissionCompat's blacklist untouched.
        String blackListStr = AguaEntry.getInstance().getDictValue("permission_config", "black_list", "");
        Logger.i(TAG, "permission sdk  config blackListStr = " + blackListStr);
        if (!TextUtils.isEmpty(blackListStr)) {
            // If parsing yields null, that null is still passed to setBlackList and logged as
            // "null".
            List<String> blackList = (List<String>) GsonUtil.parse(blackListStr, new TypeToken<List<String>>() {
            }.getType());
            PermissionCompat.setBlackList(blackList);
            Logger.i(TAG, "permission sdk  config blackList = " + (blackList == null ? "null" : blackList.toString()));
        }
    }

    /**
     * 注册权限预提示 Sdk 的配置监听
     */
    private void registerConfigListener() {
        // Listens only for the "permission_pre_tip_config" key, which is the same key
        // loadPreTipsConfig reads.
        AguaEntry.getInstance().registerListener(this::onPreTipsConfigChanged, "permission_pre_tip_config");
    }

    /**
     * 前台权限预提示管控配置变化时重新初始化前台权限
     */
    private void onPreTipsConfigChanged(AguaInfo aguaInfo) {
        // The config is re-read from AguaEntry rather than taken from aguaInfo. Re-initialization
        // then depends only on a hashCode difference, and initSdkSwitch is not checked again.
        PermissionPreTipsConfig config = loadPreTipsConfig();
        Logger.i(TAG, "runTask config is change  = " + (PRE_CONFIG_HASH_CODE != config.hashCode())
                + " old configHashCode = " + PRE_CONFIG_HASH_CODE
                + "  new configHashCode = " + config.hashCode());
        //配置自上次初始化后发生变化
        if (config.hashCode() != PRE_CONFIG_HASH_CODE) {
            PRE_CONFIG_HASH_CODE = config.hashCode();
            initPermissionPreTips(config);
        }
    }

}
