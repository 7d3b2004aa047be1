package unnamed;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * Reads one cloud setting asynchronously, module first: the callback gets the setting's value
 * (null when the setting is not set) from the synced local copy.
 */
public final class CloudSettingReader {

    private CloudSettingReader() {
    }

    @SuppressWarnings("unchecked")
    public static void getSetting(String module, String key, Callback callback) {
        if (callback == null) {
            return;
        }
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            callback.onException("err_service", "cloud setting service unavailable");
            return;
        }
        CloudSetting setting = service.getSetting(key, module);
        callback.onSuccess(setting != null ? setting.getValue() : null);
    }
}
