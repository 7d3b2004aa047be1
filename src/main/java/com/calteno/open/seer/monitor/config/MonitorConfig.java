/*
 * Receives ConfigModule change callbacks, but its handler takes no action on the ConfigItem it is
 * given.
 */
package com.calteno.open.seer.monitor.config;

import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;

public class MonitorConfig implements ConfigModule.IConfigObserver {
    @Override
    public void onConfigChange(ConfigItem configItem) {
    }
}
