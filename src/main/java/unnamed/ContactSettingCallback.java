package unnamed;

import com.alibaba.wukong.Callback;

/**
 * Receives the "user_contact_info" cloud setting and keeps it in the contact cache.
 */
public class ContactSettingCallback implements Callback<String> {

    private final ContactCache cache;

    public ContactSettingCallback(ContactCache cache) {
        this.cache = cache;
    }

    @Override
    public void onSuccess(String value) {
        if (cache != null && value != null) {
            cache.updateSetting(value);
        }
    }

    @Override
    public void onException(String code, String reason) {
    }

    @Override
    public void onProgress(String data, int progress) {
    }
}
