package unnamed;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * The user's chat settings kept in the cloud (custom emotions among them): sync() fetches what
 * changed on the server since the version held here, and reports the end to the callback, if any.
 */
public final class ChatSettingsManager {

    private static final ChatSettingsManager INSTANCE = new ChatSettingsManager();

    private ChatSettingsManager() {
    }

    public static ChatSettingsManager getInstance() {
        return INSTANCE;
    }

    public void sync(final DataCallback<Void> callback) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "cloud settings unavailable");
            }
            return;
        }
        service.getLatestSetting(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Void result, int progress) {
            }
        });
    }
}
