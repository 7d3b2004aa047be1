/*
 * Wraps five calls of the contact service: creating an org, fetching department info, the caller's
 * own departments, employee entries by uid, and managing an org. Each of these methods looks up
 * the service first. When the service is missing, it reports "err_service" to the callback and
 * returns without calling the server. Otherwise it builds a LoadCallback that maps the server's
 * answer and forwards it, or forwards code and reason on failure. With a null callback, results
 * and errors are dropped. toMemberObjects is a separate static mapping from member models to
 * display objects that never touches the service.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.user.model.OrgAttachObject;
import com.alibaba.android.user.idl.services.ContactIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Org write calls of the contact service used by the org screens. Answers come on the main thread.
 */
public final class OrgDataLoader {

    /**
     * Created eagerly and shared by all callers; the class has no other fields, so no state is
     * carried from one call to the next.
     */
    private static final OrgDataLoader INSTANCE = new OrgDataLoader();

    private OrgDataLoader() {
    }

    public static OrgDataLoader getInstance() {
        return INSTANCE;
    }

    /** Creates the org with its first members; the callback gets the created OrganizationModel. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createOrg(OrganizationModel org, List<OrgMemberModel> members, final DataCallback callback) {
        // Looks up the service inline instead of through service(callback), with the same error
        // report and early return.
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        // The handler is held as the raw IdlCallback type, which is what the rawtypes and
        // unchecked suppressions on the method cover.
        IdlCallback handler = new LoadCallback<OrganizationModel>() {
            @Override
            public void onLoadSuccess(OrganizationModel result) {
                if (callback != null) {
                    callback.onDataReceived(result);
                }
            }

            // The Throwable is not passed on, because DataCallback only receives a code and a
            // reason.
            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        // A null member list is replaced by an empty ArrayList, so the service is never handed
        // null for members.
        service.createOrg(org, members != null ? members : new ArrayList<OrgMemberModel>(), handler);
    }

    /** Departments with their names and member counts; the callback gets a List of OrgDeptObject. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fetchDeptInfo(List<OrgDeptModel> depts, final DataCallback callback) {
        // service() has already reported the missing service to the callback, so a null here only
        // needs a return.
        ContactIService service = service(callback);
        if (service == null) {
            return;
        }
        IdlCallback handler = new LoadCallback<List<OrgDeptModel>>() {
            @Override
            public void onLoadSuccess(List<OrgDeptModel> result) {
                // Converts each non-null model into an OrgDeptObject and skips null entries. A
                // null result yields an empty list, so the callback never receives null; for
                // example, an answer of [a, null, b] delivers two objects.
                List<OrgDeptObject> list = new ArrayList<>();
                if (result != null) {
                    for (OrgDeptModel model : result) {
                        if (model != null) {
                            list.add(new OrgDeptObject().fromIDLModel(model));
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        // The caller's department list is passed to the server as given, including null.
        service.getDeptInfoList(depts, handler);
    }

    /** The caller's own departments in the organisation; the callback gets a List of OrgDeptObject. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadDepts(long orgId, final DataCallback callback) {
        ContactIService service = service(callback);
        if (service == null) {
            return;
        }
        IdlCallback handler = new LoadCallback<List<OrgDeptModel>>() {
            @Override
            public void onLoadSuccess(List<OrgDeptModel> result) {
                // Same conversion as in fetchDeptInfo: nulls are dropped and a null answer becomes
                // an empty list.
                List<OrgDeptObject> list = new ArrayList<>();
                if (result != null) {
                    for (OrgDeptModel model : result) {
                        if (model != null) {
                            list.add(new OrgDeptObject().fromIDLModel(model));
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        service.getSelfDepts(orgId, handler);
    }

    /** The organisation's employee entries of these users; the callback gets a List of OrgEmployeeModel. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getOrgEmpInfoByUids(long orgId, List<Long> uids, final DataCallback callback) {
        ContactIService service = service(callback);
        if (service == null) {
            return;
        }
        IdlCallback handler = new LoadCallback<List<OrgEmployeeModel>>() {
            @Override
            public void onLoadSuccess(List<OrgEmployeeModel> result) {
                // Unlike the department methods, the server's list is passed through unconverted
                // and may be null.
                if (callback != null) {
                    callback.onDataReceived(result);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        service.getOrgEmpInfoByUids(orgId, uids, handler);
    }

    /** Adds the departments' members to the organisation; the callback gets the OrganizationModel. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void manageOrg(OrganizationModel org, List<OrgDeptNodeObject> depts, OrgAttachObject attach, final DataCallback callback) {
        ContactIService service = service(callback);
        if (service == null) {
            return;
        }
        IdlCallback handler = new LoadCallback<OrganizationModel>() {
            @Override
            public void onLoadSuccess(OrganizationModel result) {
                if (callback != null) {
                    callback.onDataReceived(result);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        // Department nodes and the attach object are converted to their IDL forms here, so callers
        // only deal with the model-layer objects.
        service.manageOrg(org, OrgDeptNodeObject.toIDLModelList(depts), OrgAttachObject.toIDLModel(attach), handler);
    }

    /**
     * Shared lookup for the four methods after createOrg. It returns the service or null, and in
     * the null case reports "err_service" to a non-null callback, so callers only need to return.
     */
    private static ContactIService service(DataCallback callback) {
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null && callback != null) {
            callback.onException("err_service", "contact service unavailable");
        }
        return service;
    }

    /** Member objects for the shown list, from the member models sent to the server. */
    public static List<OrgMemberObject> toMemberObjects(List<OrgMemberModel> models) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (models == null || models.isEmpty()) {
            return null;
        }
        List<OrgMemberObject> list = new ArrayList<>();
        for (OrgMemberModel model : models) {
            // Null entries are skipped, so the output can be shorter than the input.
            if (model == null) {
                continue;
            }
            OrgMemberObject object = new OrgMemberObject();
            object.name = model.name;
            object.mobile = model.mobile;
            // A missing uid becomes 0L instead of failing on unboxing.
            object.uid = model.uid == null ? 0L : model.uid;
            // The member is admin when either flag is Boolean.TRUE; null or false in both gives
            // false. For example, admin=null and isAdmin=true gives true.
            object.isAdmin = Boolean.TRUE.equals(model.admin) || Boolean.TRUE.equals(model.isAdmin);
            object.jobDesc = model.jobDesc;
            list.add(object);
        }
        return list;
    }
}
