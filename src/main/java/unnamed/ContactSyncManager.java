package unnamed;

import com.alibaba.android.teleconf.sdk.idl.service.CloudContactIService;

/**
 * Refreshes the cloud contacts: a change of any "dt_cloud_contact" cloud setting runs the query
 * again into the contact cache.
 */
public final class ContactSyncManager {

    private static final ContactSyncManager INSTANCE = new ContactSyncManager();

    /** Registered once with the cloud setting service; kept so it is never added twice. */
    public SettingChangeListener settingListener;

    private ContactSyncManager() {
    }

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    /** Queries the cloud contacts again unless a query is running. */
    public void requestSync() {
        ContactQueryHelper helper = ContactQueryHelper.getInstance();
        if (helper.isQuerying()) {
            return;
        }
        CloudContactIService service = ServiceLocator2.get(CloudContactIService.class);
        if (service != null) {
            service.queryContacts(new ContactQueryListener(helper, new ContactQueryCallback(ContactCache.getInstance())));
        }
    }
}
