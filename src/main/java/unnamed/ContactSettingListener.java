/*
 * Copies into the contact cache the value of each changed cloud setting whose module and key match
 * ContactCache's constants. A null list or cache does nothing, null entries and other settings are
 * skipped, and repeated matches are applied in list order.
 */
package unnamed;

import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingListener;

import java.util.List;

/**
 * Keeps the contact cache's "user_contact_info" setting current when the cloud setting changes.
 */
public class ContactSettingListener implements CloudSettingListener {

    private final ContactCache cache;

    public ContactSettingListener(ContactCache cache) {
        this.cache = cache;
    }

    @Override
    public void onChanged(List<CloudSetting> settings) {
        if (settings == null || cache == null) {
            return;
        }
        for (CloudSetting setting : settings) {
            if (setting != null && ContactCache.SETTING_MODULE.equals(setting.getModuleName())
                    && ContactCache.SETTING_KEY.equals(setting.getKey())) {
                cache.updateSetting(setting.getValue());
            }
        }
    }
}
