/*
 * Builds a DeviceEvaluationConfig from the library defaults plus the cache interval read from the
 * Agua key "device_evaluation_config", and pushes a rebuilt config to one callback whenever that
 * key changes. getDeviceEvaluationConfig reads the current value, registers the change listener
 * and returns the merged config, so updates reach the callback only after it has been called.
 * Setting the callback replaces any earlier one.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.calteno.open.device.config.DeviceEvaluationConfig;
import com.calteno.open.foundation.utils.codec.GsonUtil;

/**
 * 端侧算法执行config管理
 */

public class DeviceEvaluationConfigManager {

    public interface ConfigUpdateCallBack {
        void configUpdate(@NonNull DeviceEvaluationConfig config);
    }

    private DeviceEvaluationConfigManager() {

    }

    /**
     * Created on the first getInstance call through class initialization of this holder, so only
     * one manager exists.
     */
    private static class InstanceHolder {
        private static final DeviceEvaluationConfigManager instance = new DeviceEvaluationConfigManager();
    }

    public static DeviceEvaluationConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private ConfigUpdateCallBack callBack;

    private IDataCallback<AguaInfo> configListener = new IDataCallback<AguaInfo>() {
        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            // Null or invalid updates are ignored; otherwise the parse result, even null, goes to
            // buildConfig, which falls back to the default interval for null.
            if (aguaInfo != null && aguaInfo.isValid()) {
                // Agua配置变化时回调最新配置
                DeviceEvaluationAguaConfig aguaConfig = GsonUtil.parse(aguaInfo.getData(), DeviceEvaluationAguaConfig.class);
                // With no callback set, the update is dropped, not kept for later.
                if (callBack != null) {
                    DeviceEvaluationConfig lcs = buildConfig(aguaConfig);
                    callBack.configUpdate(lcs);
                }
            }
        }
    };

    public DeviceEvaluationConfig getDeviceEvaluationConfig() {
        // 读取端侧监听配置
        DeviceEvaluationAguaConfig aguaConfig = GsonUtil.parse(AguaEntry.getInstance().getValue("device_evaluation_config"), DeviceEvaluationAguaConfig.class);
        // 后续如果有更新则会回调更新操作
        AguaEntry.getInstance().registerListener(configListener, "device_evaluation_config");
        return buildConfig(aguaConfig);
    }


    // 基于默认配置合入Agua下发的参数
    @NonNull
    private DeviceEvaluationConfig buildConfig(DeviceEvaluationAguaConfig aguaConfig) {
        DeviceEvaluationConfig config = DeviceEvaluationConfig.Companion.getDefault();

        // A parsed JSON object without cache_time_interval leaves the int at 0, so the interval
        // becomes 0 rather than 172800 (60 * 60 * 24 * 2).
        if (aguaConfig != null) {
            config.setCacheTimeInterval(aguaConfig.cacheTimeInterval);
        } else {
            // 没读取到采用默认值
            config.setCacheTimeInterval(60 * 60 * 24 * 2);
        }

        return config;
    }

    public void setConfigUpdateCallBack(ConfigUpdateCallBack callBack) {
        this.callBack = callBack;
    }

}
