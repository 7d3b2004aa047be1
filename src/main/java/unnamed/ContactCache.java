package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.CloudContactItemModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cloud contacts of the user: the last list the server returned and the
 * "user_contact_info" cloud setting (module "dt_cloud_contact").
 */
public final class ContactCache {

    public static final String SETTING_MODULE = "dt_cloud_contact";
    public static final String SETTING_KEY = "user_contact_info";

    private static final ContactCache INSTANCE = new ContactCache();

    /** Registered once with the cloud setting service; kept so it is never added twice. */
    public ContactSettingListener settingListener;

    private CloudContactModel contacts;
    private String contactSetting;

    private ContactCache() {
    }

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    public synchronized void updateContacts(CloudContactModel model) {
        if (model == null) {
            return;
        }
        // An older version than the cached one is not taken.
        if (contacts != null && contacts.version != null && model.version != null
                && model.version < contacts.version) {
            return;
        }
        contacts = model;
    }

    public synchronized CloudContactModel getContacts() {
        return contacts;
    }

    /** Online contacts first, then offline ones. */
    public synchronized List<CloudContactItemModel> getAllItems() {
        List<CloudContactItemModel> items = new ArrayList<>();
        if (contacts != null) {
            if (contacts.onlineItems != null) {
                items.addAll(contacts.onlineItems);
            }
            if (contacts.offlineItems != null) {
                items.addAll(contacts.offlineItems);
            }
        }
        return items;
    }

    public synchronized void updateSetting(String value) {
        contactSetting = value;
    }

    public synchronized String getSetting() {
        return contactSetting;
    }
}
