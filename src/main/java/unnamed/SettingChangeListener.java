/*
 * Reacts to cloud setting changes by asking the contact sync manager for a sync when any changed
 * setting belongs to the module ContactCache.SETTING_MODULE.
 */
package unnamed;

import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingListener;

import java.util.List;

/**
 * Starts a cloud contact refresh when a "dt_cloud_contact" cloud setting changes.
 */
public class SettingChangeListener implements CloudSettingListener {

    private final ContactSyncManager manager;

    public SettingChangeListener(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChanged(List<CloudSetting> settings) {
        if (settings == null || manager == null) {
            return;
        }
        for (CloudSetting setting : settings) {
            if (setting != null && ContactCache.SETTING_MODULE.equals(setting.getModuleName())) {
                manager.requestSync();
                // Returns after the first match, so a batch with several matching settings still
                // requests only one sync.
                return;
            }
        }
    }
}
