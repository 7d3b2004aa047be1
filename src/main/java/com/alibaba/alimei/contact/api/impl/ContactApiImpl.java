/*
 * Every query wraps its work in an InnerRunnable passed to executeInAnAsyncTask, which either
 * fills ApiResult.result or sets ApiResult.exception, with the caller's callback handed along. The
 * data comes from the ContactStore looked up from the account name on each call. Sync, black list
 * and own-card updates build a command and call executeCommand on the calling thread, with no
 * callback. Fetching the own card from the server and updating self info run tasks inside the
 * async runnable. Directory and department calls all go through notSupported.
 */
package com.alibaba.alimei.contact.api.impl;

import android.text.TextUtils;

import com.alibaba.alimei.contact.api.ContactApi;
import com.alibaba.alimei.contact.command.SyncContactsCommand;
import com.alibaba.alimei.contact.command.UpdateBlackContactCommand;
import com.alibaba.alimei.contact.command.UpdateUserSelfContactCommand;
import com.alibaba.alimei.contact.command.UploadAvatarCommand;
import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.db.entry.CallLog;
import com.alibaba.alimei.contact.model.BlackContactModel;
import com.alibaba.alimei.contact.model.CompanyContactModel;
import com.alibaba.alimei.contact.model.ContactModel;
import com.alibaba.alimei.contact.model.DepartmentGroupModel;
import com.alibaba.alimei.contact.model.SearchContactModel;
import com.alibaba.alimei.contact.model.SearchContactResultModel;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.InnerRunnable;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiCallback;
import unnamed.SyncUserSelfTask;
import unnamed.UpdateBlackContactTask;
import unnamed.UpdateSelfInfoTask;

/**
 * The address book API of one mail account: the local contacts, black list, own card and calls
 * are read and written in the account's {@link ContactStore} off the caller's thread; syncs and
 * updates run as the contact commands. The mail server's items sync serves the account's contact
 * folders; it has no call for searching the organisation's directory, so those calls report
 * {@link SDKError#STDProtocolNotSupportAction}.
 */
public class ContactApiImpl extends AbsApiImpl implements ContactApi {

    /**
     * AbsApiImpl keeps the account name; getAccountName supplies it to the store lookup and to
     * most commands.
     */
    public ContactApiImpl(String accountName) {
        super(accountName);
    }

    /**
     * Not cached here: each call asks ContactStore.of, which returns the instance currently mapped
     * to the account's preferences file.
     */
    private ContactStore store() {
        return ContactStore.of(getAccountName());
    }

    @Override
    public void queryAllLocalContacts(ApiCallback<List<ContactModel>> callback) {
        executeInAnAsyncTask(new InnerRunnable<List<ContactModel>>() {
            @Override
            public void handleExecuteResult(ApiResult<List<ContactModel>> apiResult) {
                // The store never returns null here; when nothing is stored, the result is an
                // empty list.
                apiResult.result = store().queryContacts();
            }
        }, callback);
    }

    @Override
    public void queryAllLocalBlackContacts(ApiCallback<List<BlackContactModel>> callback) {
        executeInAnAsyncTask(new InnerRunnable<List<BlackContactModel>>() {
            @Override
            public void handleExecuteResult(ApiResult<List<BlackContactModel>> apiResult) {
                apiResult.result = store().queryBlackContacts();
            }
        }, callback);
    }

    @Override
    public void queryAllEmailContacts(ApiCallback<List<ContactModel>> callback) {
        executeInAnAsyncTask(new InnerRunnable<List<ContactModel>>() {
            @Override
            public void handleExecuteResult(ApiResult<List<ContactModel>> apiResult) {
                // Filtered in memory, keeping the stored order; contacts whose email is null or
                // empty are left out.
                List<ContactModel> withEmail = new ArrayList<>();
                for (ContactModel contact : store().queryContacts()) {
                    if (!TextUtils.isEmpty(contact.email)) {
                        withEmail.add(contact);
                    }
                }
                apiResult.result = withEmail;
            }
        }, callback);
    }

    @Override
    public void queryLocalContact(final long localContactId, ApiCallback<ContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<ContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<ContactModel> apiResult) {
                // The result is null when no stored contact has that local id.
                apiResult.result = store().queryContact(localContactId);
            }
        }, callback);
    }

    @Override
    public void queryLocalContact(final String contactEmail, ApiCallback<ContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<ContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<ContactModel> apiResult) {
                // The first contact in stored order that hasEmail accepts is returned, or null
                // when none does.
                apiResult.result = store().queryContact(contactEmail);
            }
        }, callback);
    }

    @Override
    public void saveContact(final ContactModel localContact, ApiCallback<ContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<ContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<ContactModel> apiResult) {
                // A null contact is reported through the result as SDKError.Unknown instead of
                // being passed to the store, which would dereference it.
                if (localContact == null) {
                    apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.Unknown,
                            new IllegalArgumentException("contact is null"));
                    return;
                }
                // The store saves and returns a copy, so the callback's model carries any newly
                // assigned id while the caller's object keeps its old one.
                apiResult.result = store().saveContact(localContact);
            }
        }, callback);
    }

    @Override
    public void deleteContact(final long localId, ApiCallback<Boolean> callback) {
        executeInAnAsyncTask(new InnerRunnable<Boolean>() {
            @Override
            public void handleExecuteResult(ApiResult<Boolean> apiResult) {
                // The result is false when no contact had that id; the store removes every entry
                // with that id.
                apiResult.result = store().deleteContact(localId);
            }
        }, callback);
    }

    @Override
    public void getUserSelfContact(ApiCallback<UserSelfContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<UserSelfContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<UserSelfContactModel> apiResult) {
                // The local card comes first; only when none is stored does it ask the server, and
                // whatever fetch returns is passed on unchanged.
                UserSelfContactModel self = store().queryUserSelf();
                apiResult.result = self != null ? self : new SyncUserSelfTask(getAccountName()).fetch();
            }
        }, callback);
    }

    @Override
    public void getUserSelfContactFromServer(ApiCallback<UserSelfContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<UserSelfContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<UserSelfContactModel> apiResult) {
                // Always goes to the server, unlike getUserSelfContact; a null answer becomes a
                // NetworkError exception.
                UserSelfContactModel self = new SyncUserSelfTask(getAccountName()).fetch();
                if (self == null) {
                    apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.NetworkError);
                    return;
                }
                apiResult.result = self;
            }
        }, callback);
    }

    @Override
    public void getUserSelfContactFromLocal(ApiCallback<UserSelfContactModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<UserSelfContactModel>() {
            @Override
            public void handleExecuteResult(ApiResult<UserSelfContactModel> apiResult) {
                // The result is null when no own card has been stored.
                apiResult.result = store().queryUserSelf();
            }
        }, callback);
    }

    @Override
    public void updateUserSelf(String name) {
        // Started directly, with no callback, so its outcome is not reported to the caller.
        new UpdateUserSelfContactCommand(getAccountName(), name).executeCommand();
    }

    @Override
    public void updateUserAvatar(String avatarUrl, int avatarSize) {
        // This is the one command here built without the account name.
        new UploadAvatarCommand(avatarUrl, avatarSize).executeCommand();
    }

    @Override
    public void updateSelfInfo(final String name, final String email, ApiCallback<Boolean> callback) {
        executeInAnAsyncTask(new InnerRunnable<Boolean>() {
            @Override
            public void handleExecuteResult(ApiResult<Boolean> apiResult) {
                // The result is whatever UpdateSelfInfoTask.apply returns for the account.
                apiResult.result = UpdateSelfInfoTask.apply(getAccountName(), name, email);
            }
        }, callback);
    }

    @Override
    public void updateBlackContacts(int action, List<String> names) {
        // The action is passed through unchecked; deleteBlackUser and addBlackUser supply
        // UpdateBlackContactTask's action constants.
        new UpdateBlackContactCommand(action, names).executeCommand();
    }

    @Override
    public void deleteBlackUser(List<String> emails) {
        updateBlackContacts(UpdateBlackContactTask.ACTION_DELETE, emails);
    }

    @Override
    public void addBlackUser(List<String> emails) {
        updateBlackContacts(UpdateBlackContactTask.ACTION_ADD, emails);
    }

    @Override
    public void searchContactsOnLocal(final String key, ApiCallback<List<SearchContactModel>> callback) {
        executeInAnAsyncTask(new InnerRunnable<List<SearchContactModel>>() {
            @Override
            public void handleExecuteResult(ApiResult<List<SearchContactModel>> apiResult) {
                List<SearchContactModel> found = new ArrayList<>();
                // A null or empty key yields an empty list, not every contact. Matching is a
                // case-insensitive substring test on name or email: key "Li" becomes "li", which
                // matches the name "Alice". Each hit carries only name and email, marked as a
                // local, email-type result.
                if (!TextUtils.isEmpty(key)) {
                    String k = key.toLowerCase(Locale.ROOT);
                    for (ContactModel contact : store().queryContacts()) {
                        if (contains(contact.name, k) || contains(contact.email, k)) {
                            SearchContactModel model = new SearchContactModel();
                            model.name = contact.name;
                            model.email = contact.email;
                            model.type = SearchContactModel.TYPE_EMAIL;
                            model.searchType = SearchContactModel.SEARCH_TYPE_LOCAL;
                            found.add(model);
                        }
                    }
                }
                apiResult.result = found;
            }
        }, callback);
    }

    /**
     * Both sides are lowercased with Locale.ROOT, so matching does not depend on the device
     * language; a null value never matches.
     */
    private static boolean contains(String value, String lowerKey) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    @Override
    public void isBlackUser(final List<String> emails, ApiCallback<Boolean> callback) {
        executeInAnAsyncTask(new InnerRunnable<Boolean>() {
            @Override
            public void handleExecuteResult(ApiResult<Boolean> apiResult) {
                // True as soon as any listed address is on the black list; a null or empty list
                // gives false. Each store.isBlack call parses the black list again.
                boolean black = false;
                if (emails != null) {
                    ContactStore store = store();
                    for (String email : emails) {
                        if (store.isBlack(email)) {
                            black = true;
                            break;
                        }
                    }
                }
                apiResult.result = black;
            }
        }, callback);
    }

    @Override
    public void startSyncContacts(boolean isFullSync) {
        // The three sync starters differ only in their SYNC_TYPE_ constant; only the contacts sync
        // can be full.
        new SyncContactsCommand(SyncContactsCommand.SYNC_TYPE_CONTACTS, getAccountName(), isFullSync).executeCommand();
    }

    @Override
    public void startSyncBlackContacts() {
        new SyncContactsCommand(SyncContactsCommand.SYNC_TYPE_BLACK, getAccountName(), false).executeCommand();
    }

    @Override
    public void startSyncUserSelf() {
        new SyncContactsCommand(SyncContactsCommand.SYNC_TYPE_SELF, getAccountName(), false).executeCommand();
    }

    @Override
    public void searchContactsFromServer(String key, int cursor, int direction, ApiCallback<SearchContactResultModel> callback) {
        // Every argument is ignored; the callback always receives STDProtocolNotSupportAction.
        notSupported(callback);
    }

    @Override
    public void saveCallLog(final CallLog callLog) {
        // A null log is dropped on the calling thread before anything is scheduled. The callback
        // is null, so the caller learns neither the result nor a failure.
        if (callLog == null) {
            return;
        }
        executeInAnAsyncTask(new InnerRunnable<Boolean>() {
            @Override
            public void handleExecuteResult(ApiResult<Boolean> apiResult) {
                // The store gives the passed log an id in place when it has none, and puts it at
                // the front of the list.
                store().saveCallLog(callLog);
                apiResult.result = Boolean.TRUE;
            }
        }, null);
    }

    @Override
    public void getDepartmentChildrenFromServer(String departmentId, int cursor, int limit, ApiCallback<DepartmentGroupModel> callback) {
        // This overload, the one without a limit and getCompanyInfoFromServer all answer through
        // notSupported.
        notSupported(callback);
    }

    @Override
    public void getDepartmentChildrenFromServer(String departmentId, int cursor, ApiCallback<DepartmentGroupModel> callback) {
        notSupported(callback);
    }

    @Override
    public void getCompanyInfoFromServer(String departmentId, ApiCallback<CompanyContactModel> callback) {
        notSupported(callback);
    }

    /** The mail server has no directory call; reported through the callback off the caller's thread. */
    private <T> void notSupported(ApiCallback<T> callback) {
        // Going through executeInAnAsyncTask makes the error reach the callback the same way real
        // results do.
        executeInAnAsyncTask(new InnerRunnable<T>() {
            @Override
            public void handleExecuteResult(ApiResult<T> apiResult) {
                apiResult.exception = AlimeiSdkException.buildSdkException(SDKError.STDProtocolNotSupportAction);
            }
        }, callback);
    }
}
