/*
 * Holds the current configuration, rebuilt from JSON at init or on updateConfig. Each new value is
 * pushed to SeerEnvironment and then to every registered observer. When the JSON is empty or
 * parses to null, the existing item, or a new default one, is reused instead. monitorEnable is
 * recomputed on every update, so observers always receive a non-null item with a fresh sampling
 * decision.
 */
package com.calteno.open.seer.config;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.config.util.MonitorSampleHelper;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.service.IModule;

import java.util.ArrayList;
import java.util.List;

public class ConfigModule implements IModule {
    private ConfigItem configItem;

    /**
     * Guarded by this object's monitor: registration, removal and snapshot copying all lock it.
     */
    private List<IConfigObserver> observers = new ArrayList<>();

    private void notifyObservers() {
        SeerEnvironment.onConfigChange(configItem);
        // Copying under the lock lets observers register or unregister during a callback without
        // breaking the iteration, and callbacks run without holding the lock.
        List<IConfigObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (IConfigObserver observer : snapshot) {
            observer.onConfigChange(configItem);
        }
    }

    public ConfigItem getConfigItem() {
        if (configItem == null) {
            configItem = new ConfigItem();
        }
        return configItem;
    }

    @Override
    public void init(Context context, SeerConfig seerConfig) {
        updateConfig(seerConfig.getConfigItemJson());
    }

    public synchronized void registerConfigObserver(IConfigObserver observer) {
        observers.add(observer);
    }

    public synchronized void unregisterConfigObserver(IConfigObserver observer) {
        observers.remove(observer);
    }

    private void updateMonitorEnable(ConfigItem configItem) {
        ConfigItem.MonitorBean monitorBean = configItem.monitor;
        // A missing monitor section uses the default sample of 0.001, and the sampling result is
        // stored on the item itself.
        double sample = monitorBean == null ? ConfigItem.MonitorBean.DEFAULT_SAMPLE : monitorBean.sample;
        configItem.monitorEnable = MonitorSampleHelper.computeMonitorEnable(sample);
    }

    public void updateConfig(String configJson) {
        ConfigItem configItem = null;
        if (!TextUtils.isEmpty(configJson)) {
            configItem = ConfigItem.parse(configJson);
        }
        // Empty JSON or a null parse keeps the current item, or creates a default one, so even an
        // unusable update still re-samples monitoring and notifies observers.
        if (configItem == null) {
            configItem = getConfigItem();
        }
        // update monitor enable state
        updateMonitorEnable(configItem);
        this.configItem = configItem;
        notifyObservers();
    }

    public interface IConfigObserver {
        void onConfigChange(ConfigItem configItem);
    }
}
