/*
 * On success the model goes to the cache, whose updateContacts ignores null models and versions
 * older than the cached one. A failure only logs the code and the reason under the "tele_conf"
 * tag.
 */
package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;

/**
 * Puts the result of a cloud contact query into the contact cache.
 */
public class ContactQueryCallback {
    private static final String TAG = "ContactQueryCallback";

    private final ContactCache cache;

    public ContactQueryCallback(ContactCache cache) {
        this.cache = cache;
    }

    public void onResult(CloudContactModel model) {
        // A callback built without a cache drops its results.
        if (cache != null) {
            cache.updateContacts(model);
        }
    }

    public void onError(String code, String reason) {
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("query cloud contacts failed: ", code, " ", reason));
    }
}
