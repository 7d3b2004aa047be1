/*
 * Adapts the telebase contact interface to the app's own services. At application start it hooks
 * cloud-setting listeners and starts a cloud contact query; on demand it writes contacts into the
 * device address book or hands them to the system insert-or-edit screen. Both insert paths reject
 * a missing name or an empty number list before LocalContactWriter is reached, and call
 * LocalContactWriter.prepare() before insertContact.
 */
package com.alibaba.android.teleconf.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.service.CloudContactIService;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.dingtalk.telebase.models.TelLocalContactObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.ContactCache;
import unnamed.ContactObject;
import unnamed.ContactQueryCallback;
import unnamed.ContactQueryHelper;
import unnamed.ContactQueryListener;
import unnamed.ContactSettingCallback;
import unnamed.ContactSettingListener;
import unnamed.ContactSyncManager;
import unnamed.LocalContactWriter;
import unnamed.ServiceLocator2;
import unnamed.SettingChangeListener;
import unnamed.StringUtils2;
import unnamed.TelPhoneContactObject;

public class TelPhoneContactInterfaceImpl extends TelPhoneContactInterface {
    private static final String TAG = TelPhoneContactInterfaceImpl.class.getSimpleName();

    @Override
    public void init(Application application) {
    }

    @Override
    public void onApplicationCreate() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onApplicationCreate();
        // Step one: the sync manager's setting listener is created only once and kept on the
        // manager. On later calls the existing instance is passed to removeCloudSettingListener
        // before addCloudSettingListener, instead of a second listener object being made. Nothing
        // is hooked if the IM setting service is unavailable.
        ContactSyncManager instance = ContactSyncManager.getInstance();
        CloudSettingService imService = IMEngine.getIMService(CloudSettingService.class);
        if (imService != null) {
            if (instance.settingListener == null) {
                instance.settingListener = new SettingChangeListener(instance);
            } else {
                imService.removeCloudSettingListener(instance.settingListener);
            }
            imService.addCloudSettingListener(instance.settingListener);
        }
        // Step two: the cloud contact query starts only when ServiceLocator2 returns a service,
        // and its results go through ContactQueryListener to a ContactQueryCallback bound to the
        // ContactCache singleton.
        ContactCache contactCache = ContactCache.getInstance();
        ContactQueryHelper queryHelper = ContactQueryHelper.getInstance();
        ContactQueryCallback queryCallback = new ContactQueryCallback(contactCache);
        CloudContactIService service = ServiceLocator2.get(CloudContactIService.class);
        if (service != null) {
            service.queryContacts(new ContactQueryListener(queryHelper, queryCallback));
        }
        ContactCache contactCache2 = ContactCache.getInstance();
        CloudSettingService imService2 = IMEngine.getIMService(CloudSettingService.class);
        if (imService2 != null) {
            // Step three: the user_contact_info value under dt_cloud_contact is requested for the
            // cache.
            imService2.getString("dt_cloud_contact", "user_contact_info", new ContactSettingCallback(contactCache2));
            // The change listener is attached only the first time; unlike step one, a repeat call
            // does not remove and re-add it.
            if (contactCache2.settingListener == null) {
                contactCache2.settingListener = new ContactSettingListener(contactCache2);
                imService2.addCloudSettingListener(contactCache2.settingListener);
            }
        }
    }

    @Override
    public final boolean addContactWithPhoto(String contactName, byte[] photoData, String numberType, List<String> list, String email, String website, String remark) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (TextUtils.isEmpty(contactName)) {
            return false;
        }
        // Null and empty lists are rejected alike, so a name-only contact is never written.
        if (list == null || list.isEmpty()) {
            return false;
        }
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Add contact ", contactName, " with numbers: ", String.valueOf(list.size())));
        LocalContactWriter.prepare();
        long rawContactId = LocalContactWriter.insertContact(contactName, numberType, list, email, website, remark, null);
        // The photo is written only when the insert produced a positive raw contact id and there
        // are photo bytes. The return value depends on the insert alone. For example, an id of 42
        // returns true whatever the photo save does, while an id of 0 skips the photo and returns
        // false.
        if (rawContactId > 0L && photoData != null && photoData.length > 0) {
            LocalContactWriter.saveContactPhoto(rawContactId, photoData);
        }
        return rawContactId > 0L;
    }

    @Override
    public final boolean addContact(ContactObject contactObject) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (contactObject == null || TextUtils.isEmpty(contactObject.name)) {
            return false;
        }
        if (contactObject.numbers == null || contactObject.numbers.isEmpty()) {
            return false;
        }
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Add contact ", contactObject.name, " with numbers: ", String.valueOf(contactObject.numbers.size())));
        LocalContactWriter.prepare();
        // Only TelPhoneContactObject carries a company; any other ContactObject is inserted with a
        // null company. Number type, email, website and remark are null on this path.
        String company = contactObject instanceof TelPhoneContactObject ? ((TelPhoneContactObject) contactObject).company : null;
        return LocalContactWriter.insertContact(contactObject.name, null, contactObject.numbers, null, null, null, company) > 0L;
    }

    @Override
    public final void insertOrEditContact(Context context, TelLocalContactObject telLocalContactObject) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Nothing happens unless there is a context, an object, and at least a user name or a
        // phone number; an object with only a company or an email is ignored.
        if (context != null && telLocalContactObject != null && (!TextUtils.isEmpty(telLocalContactObject.mUserName) || !TextUtils.isEmpty(telLocalContactObject.mPhoneNumber))) {
            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
            intent.setType("vnd.android.cursor.item/contact");
            if (!TextUtils.isEmpty(telLocalContactObject.mUserName)) {
                intent.putExtra("name", telLocalContactObject.mUserName);
            }
            if (!TextUtils.isEmpty(telLocalContactObject.mPhoneNumber)) {
                intent.putExtra("phone", telLocalContactObject.mPhoneNumber);
                intent.putExtra("phone_type", 2);
            }
            if (!TextUtils.isEmpty(telLocalContactObject.mCompany)) {
                intent.putExtra("company", telLocalContactObject.mCompany);
            }
            if (!TextUtils.isEmpty(telLocalContactObject.mEmail)) {
                intent.putExtra("email", telLocalContactObject.mEmail);
                intent.putExtra("email_type", 2);
            }
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
            // is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
