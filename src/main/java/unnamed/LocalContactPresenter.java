/*
 * Loads the phone-contact list off the main thread. loadContacts reads the local contact table and
 * uploads every entry that has a number. Whether the upload succeeds or fails, it then re-reads
 * the table. show posts the result to the main thread, where contacts and haveUids are rebuilt and
 * the view is told of data or emptiness.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.user.datasource.LocalContactDataSource;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.idl.services.PhonebookIService;
import com.alibaba.android.user.model.PhonebookObjectList;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phone-contact page: copies the phone's address book into the local contact table,
 * uploads the numbers to the server (PhonebookIService.uploadPhonebookList), which answers the
 * numbers that belong to accounts, stores those uids, and hands the list to the view.
 */
public class LocalContactPresenter {

    public LocalContactCallback view;
    /** The contacts that belong to an account (uid > 0). */
    public List<LocalContactObject> haveUids = new ArrayList<>();
    /** True once the server has matched the numbers to accounts. */
    public boolean flag;
    private List<LocalContactObject> contacts = new ArrayList<>();

    public List<LocalContactObject> getContacts() {
        return contacts;
    }

    public void loadContacts(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only the application context goes into the worker thread, so the Activity can finish
        // while the load runs.
        final Context context = activity.getApplicationContext();
        DisplayUtils.getThread(LocalContactPresenter.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                ContactUidHelper.prepare(context);
                final LocalContactDataSource source = UserDataSourceFactory.getInstance().getLocalContactDataSource();
                List<LocalContactObject> all = source.queryAll();
                // When the table is empty or null, nothing is uploaded. show turns null into an
                // empty list, so the view gets the empty state.
                if (all == null || all.isEmpty()) {
                    show(all);
                    return;
                }
                List<UpPhonebookIdl> upload = new ArrayList<>();
                for (LocalContactObject contact : all) {
                    // Entries without a number are left out. If no entry has a number, an empty
                    // list is still uploaded.
                    if (contact == null || TextUtils.isEmpty(contact.phoneNumber)) {
                        continue;
                    }
                    UpPhonebookIdl idl = new UpPhonebookIdl();
                    idl.name = contact.name;
                    idl.mobile = contact.phoneNumber;
                    idl.isDelete = Boolean.FALSE;
                    upload.add(idl);
                }
                ServiceFactory.get(PhonebookIService.class).uploadPhonebookList(upload, new LoadCallback<PhonebookListIdl>() {
                    @Override
                    public void onLoadSuccess(PhonebookListIdl result) {
                        PhonebookObjectList matched = PhonebookObjectList.fromIdl(result);
                        if (matched != null && matched.mPhonebookObjectList != null) {
                            // The matched entries are written to the table before the re-query, so
                            // the list read next reflects them.
                            source.update(matched.mPhonebookObjectList);
                        }
                        // flag is set on any successful upload, even when the answer carried no
                        // matched list.
                        flag = true;
                        show(source.queryAll());
                    }

                    @Override
                    public void onException(String code, String reason, Throwable t) {
                        // A failed upload still shows the table as it stands, and flag is left
                        // unchanged.
                        show(source.queryAll());
                    }
                });
            }
        });
    }

    private void show(final List<LocalContactObject> loaded) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // contacts and haveUids are replaced by new lists rather than cleared, so a list
                // taken earlier through getContacts keeps its old contents.
                contacts = loaded == null ? new ArrayList<LocalContactObject>() : loaded;
                haveUids = new ArrayList<>();
                for (LocalContactObject contact : contacts) {
                    if (contact != null && contact.uid > 0) {
                        haveUids.add(contact);
                    }
                }
                // The lists are refreshed even when no view is attached, so a view set later can
                // read them.
                if (view == null) {
                    return;
                }
                if (contacts.isEmpty()) {
                    view.showEmptyState();
                } else {
                    // hasMore is always false, because the whole table is loaded in one pass.
                    view.onDataLoaded(false, contacts.size());
                }
            }
        });
    }
}
