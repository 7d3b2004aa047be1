/*
 * Wraps the external contact service for editing, adding and removing contacts, reading scopes and
 * reading paged lists. Each public method first asks service() for the service. When the service
 * is missing, service() reports an error to the callback and yields null. Otherwise the call goes
 * out with a callback that either converts the reply and forwards it, or forwards the error code
 * and reason. The throwable of a failure is never passed on.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.user.idl.services.ExternalContactIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads of an org's external contacts through the external contact service, with the
 * results turned into the app's objects. Answers come on the main thread; a missing service
 * answers with an error.
 */
public final class EmployeeUpdateService {

    /**
     * Holds no state, so one instance is shared.
     */
    private static final EmployeeUpdateService INSTANCE = new EmployeeUpdateService();

    private EmployeeUpdateService() {
    }

    public static EmployeeUpdateService getInstance() {
        return INSTANCE;
    }

    /**
     * When the service is missing, the error is reported here and null is returned, so each caller
     * only has to stop; with a null callback, the failure goes unreported.
     */
    private static ExternalContactIService service(DataCallback<?> callback) {
        ExternalContactIService service = ServiceLocator.getService(ExternalContactIService.class);
        if (service == null && callback != null) {
            callback.onException("err_service", "external contact service unavailable");
        }
        return service;
    }

    /** Saves the changed contact (fields, followers, sharing); the callback gets the stored contact. */
    public void updateEmployeeExtension(OrgEmployeeExtensionObject employee, DataCallback callback) {
        // Takes the same path as updateContact; the stored contact comes back through
        // EmployeeCallback.
        updateContact(employee, callback);
    }

    public void updateContact(OrgEmployeeExtensionObject employee, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service != null) {
            // The object is turned into the IDL model before sending, and EmployeeCallback turns
            // the reply back into the app's object.
            service.updateContact(OrgEmployeeExtensionObject.toIDLModel(employee), new EmployeeCallback(callback));
        }
    }

    public void addContact(OrgEmployeeExtensionObject employee, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service != null) {
            // Same conversion and reply path as updateContact, but the service creates the
            // contact.
            service.addContact(OrgEmployeeExtensionObject.toIDLModel(employee), new EmployeeCallback(callback));
        }
    }

    /** Adds several contacts to the org at once; the callback gets null when done. */
    @SuppressWarnings("unchecked")
    public void addExternalContacts(long orgId, List<OrgEmployeeExtensionObject> employees, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service == null) {
            return;
        }
        List<OrgEmployeeExtensionModel> models = new ArrayList<>();
        // A null list or null entries are skipped, so the service may receive an empty list.
        if (employees != null) {
            for (OrgEmployeeExtensionObject employee : employees) {
                if (employee != null) {
                    models.add(OrgEmployeeExtensionObject.toIDLModel(employee));
                }
            }
        }
        service.addContacts(orgId, models, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                if (callback != null) {
                    // The service returns nothing on success, so null signals that the add went
                    // through.
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    // Only the code and reason reach the caller; the throwable is dropped.
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Removes the contact (identified by the key the org uses for it) from the org. */
    @SuppressWarnings("unchecked")
    public void deleteContact(long orgId, String contactKey, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service == null) {
            return;
        }
        // The key is passed on as given, without checks.
        service.removeContact(orgId, contactKey, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** The contact list scopes the user may see in the org; the callback gets a List of Integer. */
    @SuppressWarnings("unchecked")
    public void fetchExternalScopes(long orgId, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service == null) {
            return;
        }
        service.listVisibleScopes(orgId, new LoadCallback<List<Integer>>() {
            @Override
            public void onLoadSuccess(List<Integer> result) {
                if (callback != null) {
                    // The list is handed on unchanged, whatever the service answered.
                    callback.onDataReceived(result);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** One page of the org's external contacts; the callback gets an OrgNodeItemWrapperObject. */
    @SuppressWarnings("unchecked")
    public void queryExternalContacts(long orgId, ContactQueryIdl query, final DataCallback callback) {
        ExternalContactIService service = service(callback);
        if (service == null) {
            return;
        }
        service.listContacts(orgId, query, new LoadCallback<OrgNodeItemModelList>() {
            @Override
            public void onLoadSuccess(OrgNodeItemModelList result) {
                if (callback != null) {
                    // The page is wrapped into the app's object before it is handed on.
                    callback.onDataReceived(OrgNodeItemWrapperObject.fromIDLModel(result));
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Hands a contact reply on as an OrgEmployeeExtensionObject. */
    static final class EmployeeCallback extends LoadCallback<OrgEmployeeExtensionModel> {
        /**
         * May be null; each answer checks it before calling.
         */
        private final DataCallback callback;

        EmployeeCallback(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadSuccess(OrgEmployeeExtensionModel result) {
            if (callback != null) {
                // The reply model is converted into the app's contact object before it is handed
                // on.
                callback.onDataReceived(OrgEmployeeExtensionObject.fromIDLModel(result));
            }
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            if (callback != null) {
                callback.onException(code, reason);
            }
        }
    }
}
