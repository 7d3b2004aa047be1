/*
 * Implements the contact API as one process-wide instance that turns each call into a request on a
 * remote service and converts the returned IDL models into the app's object models. Most methods
 * follow one pattern: build an RPCRequsetHandlerExt whose convertDo maps the response, check the
 * arguments and the service lookup, then hand the handler to the service so the listener hears
 * back through it. Employee-name lookups work differently. They read the shared OrgUserNameCache
 * first, then its database, then the server, and post cache answers to the main thread.
 * Single-employee network fetches go through a lazily created RPCEfficiencyManager that is guarded
 * by the instance lock.
 */
package com.alibaba.android.user.api.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.aether.api.Aether;
import com.alibaba.aether.rpc.merge.IRPCTask;
import com.alibaba.aether.rpc.merge.RPCEfficiencyManager;
import com.alibaba.aether.rpc.merge.RPCRequestCallback;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.XuexiUserModel;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObjectList;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.api.IContactAPI;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgInviteV2Model;
import com.alibaba.android.user.idl.models.OrgLeaveModel;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.idl.services.PartyOrgWriteIService;
import com.alibaba.android.user.model.OrgAttachObject;
import com.alibaba.android.user.model.OrgDeptExtensionObject;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.seer.OrgMonitorUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact API implementation.
 */
public class ContactAPIImpl implements IContactAPI {

    /**
     * Tag passed to the contact trace when getOrgEmpInfoByStaffIds receives an oversized id list.
     */
    private static final String TAG = "ContactAPIImpl";
    /**
     * Bound to the main looper so that deliverOnMainThread can hand batch results to listeners on
     * the UI thread, whichever worker thread produced them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set lazily by getInstance; because that static method is synchronized, two threads cannot
     * create separate instances.
     */
    private static ContactAPIImpl instance;
    /**
     * Created on the first cache miss in getUserEmployeeInfo and reused after that. Every read and
     * write happens inside synchronized(this), so all worker threads share one manager and
     * identical in-flight requests can be merged.
     */
    private RPCEfficiencyManager efficiencyManager;


    /**
     * Resolves uids from the in-memory name cache only. Each hit becomes a UserEmployeeInfoModel
     * carrying just the base name fields. Each miss is appended to the caller-supplied
     * uncachedUids, which serves as a second output. Example: uids [1, 2, 3] with only 2 cached
     * returns [model for 2] and leaves uncachedUids as [1, 3]. Hits keep the order of uids.
     */
    private List<UserEmployeeInfoModel> getEmployeesFromCache(List<Long> uids, long oid, List<Long> uncachedUids) {
        List<UserEmployeeInfoModel> res = new ArrayList<>();
        for (Long uid : uids) {
            // A null result is the only miss signal; any cached object found is used as is.
            OrgUserNameObject nameObject = OrgUserNameCache.getFromCache(oid, uid);
            if (nameObject == null) {
                uncachedUids.add(uid);
                continue;
            }
            UserEmployeeInfoModel infoModel = new UserEmployeeInfoModel();
            infoModel.employeeBaseModel = new OrgEmployeeBaseModel();
            // Only uid, orgId, name, nick and the two pinyin fields are copied, so every other
            // base-model field stays unset for cached results.
            infoModel.employeeBaseModel.uid = nameObject.uid;
            infoModel.employeeBaseModel.orgId = nameObject.oid;
            infoModel.employeeBaseModel.namePinyin = nameObject.pinyin;
            infoModel.employeeBaseModel.name = nameObject.username;
            infoModel.employeeBaseModel.nick = nameObject.nick;
            infoModel.employeeBaseModel.nickPinyin = nameObject.nickPinyin;
            res.add(infoModel);
        }
        return res;
    }

    /**
     * Requests from the server whatever result did not cover, then merges the two. requestUids is
     * changed in place, so callers must pass their own copy, as getUserEmployeeInfos does.
     */
    private void fetchUncachedEmployees(List<Long> requestUids, long oid, final List<UserEmployeeInfoModel> result, ApiEventListener<List<UserEmployeeInfoModel>> eventListener) {
        // Removal is by value and drops one occurrence per resolved model. With uids [1, 2, 3] and
        // cached models for 1 and 2, only [3] is sent.
        for (UserEmployeeInfoModel infoModel : result) {
            requestUids.remove(infoModel.employeeBaseModel.uid);
        }
        // Uses the direct four-argument lookup with subordinateToo false, so the remaining uids
        // skip every cache layer.
        getUserEmployeeInfos(requestUids, oid, false, new ApiEventListenerWrapper<List<UserEmployeeInfoModel>>(eventListener) {
            @Override
            protected void onDataReceivedInner(List<UserEmployeeInfoModel> userEmployeeInfoModels) {
                // If the server list is null, it is left as is and the locally resolved models are
                // not added. Otherwise they are inserted in place at index 0, ahead of the fetched
                // ones.
                if (null != userEmployeeInfoModels) {
                    userEmployeeInfoModels.addAll(0, result);
                }
            }
        });
    }

    /**
     * Lazy singleton; it returns the interface type, so callers depend only on IContactAPI.
     */
    public static synchronized IContactAPI getInstance() {
        if (null == instance) {
            instance = new ContactAPIImpl();
        }
        return instance;
    }

    /**
     * Posts instead of calling directly, so delivery happens on the main thread after the current
     * worker task. The listener must be non-null, because the posted runnable dereferences it.
     */
    private <T> void deliverOnMainThread(final T t, final ApiEventListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(t);
            }
        });
    }

    /**
     * Rejects non-positive invite ids before touching the service; both error paths tolerate a
     * null listener.
     */
    @Override
    public void acceptJoinTeamInvite(long inviteId, ApiEventListener<Void> eventListener) {
        if (inviteId <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "service is null");
            }
            return;
        }
        // The call carries no payload, so convertDo maps the empty response to null and only the
        // callback itself signals success.
        service.acceptJoinTeamInvite(inviteId, new RPCRequsetHandlerExt<Void, Void>(eventListener) {
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        });
    }

    /**
     * Forwards orgId without any local check. The handler is an anonymous RPCRequestHandler with
     * no overrides, so conversion and delivery follow that base class.
     */
    @Override
    public void activeOrgCertification(Long orgId, ApiEventListener<Void> eventListener) {
        RPCRequestHandler handler = new RPCRequestHandler<Void>(eventListener) {};
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        service.activeOrgCertification(orgId, handler);
    }

    /**
     * Creates a department and records success or failure in the org monitor.
     */
    @Override
    public void addDept(long orgId, OrgDeptExtensionModel orgDeptExtensionModel, ApiEventListener<OrgDeptObject> listener) {
        RPCRequsetHandlerExt requsetHandlerExt = new RPCRequsetHandlerExt<OrgDeptModel, OrgDeptObject>(listener) {
            @Override
            public OrgDeptObject convertDo(OrgDeptModel deptModel) {
                return new OrgDeptObject().fromIDLModel(deptModel);
            }

            @Override
            public void onLoadSuccess(OrgDeptModel orgDeptModel) {
                // The metric is recorded after super.onLoadSuccess, so delivery through the
                // handler is unchanged and the metric is only added on top.
                super.onLoadSuccess(orgDeptModel);
                OrgMonitorUtil.successAddDept();
            }

            @Override
            public void onException(String error, String reason, Throwable exception) {
                super.onException(error, reason, exception);
                // failAddDept receives the error code the handler was given, so the monitor sees
                // the reported code rather than a fixed value.
                OrgMonitorUtil.failAddDept(error);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // These early failures go straight to the listener with empty code and reason and bypass
        // the handler, so failAddDept is not recorded for them. The listener must be non-null
        // here.
        if (orgId <= 0 || null == service) {
            listener.onException("", "");
            return;
        }

        service.addDept(orgId, orgDeptExtensionModel, requsetHandlerExt);
    }

    /**
     * Adds an employee and records the outcome in the org monitor.
     */
    @Override
    public void addEmployee(OrgEmployeeExtensionObject employee, ApiEventListener<OrgEmployeeExtensionObject> listener) {
        RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject> handler =
                new RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject>(listener){
                    @Override
                    public OrgEmployeeExtensionObject convertDo(OrgEmployeeExtensionModel orgEmployeeExtensionModel) {
                        new OrgEmployeeExtensionObject();
                        return OrgEmployeeExtensionObject.fromIDLModel(orgEmployeeExtensionModel);
                    }

                    @Override
                    public void onLoadSuccess(OrgEmployeeExtensionModel result) {
                        super.onLoadSuccess(result);
                        OrgMonitorUtil.successAddMember();
                    }

                    @Override
                    public void onException(String error, String reason, Throwable exception) {
                        super.onException(error, reason, exception);
                        OrgMonitorUtil.failAddMember(error);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        new OrgEmployeeExtensionObject();
        // Conversion happens before the service check, so employee must be non-null even when the
        // call is then dropped.
        final OrgEmployeeExtensionModel param = OrgEmployeeExtensionObject.toIDLModel(employee);
        // The nested orgEmployeeModel is replaced with the object's own toIDLFromObject result,
        // overriding whatever toIDLModel placed there.
        param.orgEmployeeModel = employee.toIDLFromObject(employee);
        // Without a service the method returns silently, and the listener receives neither data
        // nor an exception.
        if (null == service) {
            return;
        }
        service.addEmployee(param, handler);
    }

    /**
     * Asks the server whether the invite switch allows this employee; the request model is built
     * the same way as in addEmployee.
     */
    @Override
    public void checkUserInviteSwitch(OrgEmployeeExtensionObject employeeExtension,
                                      ApiEventListener<Boolean> eventListener) {
        RPCRequsetHandlerExt<Boolean, Boolean> handler =
                new RPCRequsetHandlerExt<Boolean, Boolean>(eventListener){
                    @Override
                    public Boolean convertDo(Boolean result) {
                        return ConvertVoUtil.convertBoolean(result);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        new OrgEmployeeExtensionObject();
        final OrgEmployeeExtensionModel param = OrgEmployeeExtensionObject.toIDLModel(employeeExtension);
        param.orgEmployeeModel = employeeExtension.toIDLFromObject(employeeExtension);
        // As in addEmployee, a missing service ends the call without notifying the listener.
        if (null == service) {
            return;
        }
        service.checkUserInviteSwitch(param, handler);
    }

    /**
     * Fetches the org's active invite; orgId is final because the converter captures it.
     */
    @Override
    public void getActiveInviteInfo(final long orgId, ApiEventListener<OrgInviteObject> eventListener) {
        RPCRequsetHandlerExt requsetHandlerExt = new RPCRequsetHandlerExt<OrgInviteV2Model, OrgInviteObject>(eventListener) {
            @Override
            public OrgInviteObject convertDo(OrgInviteV2Model model) {
                OrgInviteObject object = OrgInviteObject.fromIDLModel(model);
                // Stamps the requested orgId onto the converted object, so the listener sees the
                // id it asked about whatever the model holds. For example, getActiveInviteInfo(88,
                // l) yields an object with orgId 88.
                object.orgId = orgId;
                return object;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Invalid ids and a missing service are reported straight to the listener with empty code
        // and reason, so the listener must be non-null.
        if (null == service || orgId <= 0) {
            eventListener.onException("", "");
            return;
        }

        service.getActiveInviteInfo(orgId, requsetHandlerExt);
    }

    /**
     * Lists Xuexi nodes or members for a CCP org; queryType selects which of three service calls
     * runs.
     */
    @Override
    public void getCCPOrgNodeList(Integer queryType, Long oid, Long xuexiDeptId, Integer offset, Integer count, ApiEventListener<OrgNodeItemWrapperObject> eventListener) {

        RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject>(eventListener) {

            @Override
            public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
                return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Only oid and the service are checked. Failures go through the handler's postException
        // with code err_parameter, for example the message "CCP orgId is: null".
        if (null == oid || null == service) {
            String error = "CCP orgId is: " + oid;
            rpcRequsetHandlerExt.postException("err_parameter", error);
            return;
        }
        // 11 fetches parent-org Xuexi dept members, 12 fetches child-org Xuexi nodes and 13
        // fetches child-org Xuexi dept members. All three share the same handler and paging
        // arguments.
        switch (queryType) {
            case 11:

                service.getParentOrgXuexiDeptMemberList(oid, xuexiDeptId, offset, count, rpcRequsetHandlerExt);
                break;
            case 12:
                service.getChildrenOrgXuexiNodeList(oid, xuexiDeptId, offset, count, rpcRequsetHandlerExt);
                break;
            case 13:
                service.getChildrenOrgXuexiDeptMemberList(oid, xuexiDeptId, offset, count, rpcRequsetHandlerExt);
                break;
            // Any other queryType sends nothing and never notifies the listener.
            default:
                break;
        }
    }

    @Override
    public void getDeptExtensionInfo(long orgId, long deptId, ApiEventListener<OrgDeptExtensionObject> eventListener) {
        // Both ids must be positive. This check tolerates a null listener, but the later service
        // check does not.
        if (orgId <= 0 || deptId <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<OrgDeptExtensionModel, OrgDeptExtensionObject> handler =
                new RPCRequsetHandlerExt<OrgDeptExtensionModel, OrgDeptExtensionObject>(eventListener){
                    @Override
                    public OrgDeptExtensionObject convertDo(OrgDeptExtensionModel orgDeptExtensionModel) {
                        return OrgDeptExtensionObject.fromIdlModel(orgDeptExtensionModel);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.getDeptExtensionInfo(orgId, deptId, handler);
    }

    /**
     * Resolves full department info for the given department models.
     */
    @Override
    public void getDeptInfoList(List<OrgDeptModel> orgDeptModels, ApiEventListener<List<OrgDeptObject>> eventListener) {
        RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>> handler =
                new RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>>(eventListener){
                    @Override
                    public List<OrgDeptObject> convertDo(List<OrgDeptModel> orgDeptModels) {
                        List<OrgDeptObject> simpleDepts = new ArrayList<>();
                        // A null response gives an empty list, never null, unlike getDeptInfos.
                        if (orgDeptModels != null) {
                            for (OrgDeptModel departmentModel: orgDeptModels) {
                                simpleDepts.add((new OrgDeptObject()).fromIDLModel(departmentModel));
                            }
                        }
                        return simpleDepts;
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("", "");
            return;
        }
        service.getDeptInfoList(orgDeptModels, handler);

    }

    /**
     * Looks up departments of one org by id.
     */
    @Override
    public void getDeptInfos(long orgId, List<Long> deptIds, ApiEventListener<List<OrgDeptObject>> eventListener) {
        RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>> handler =
                new RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>>(eventListener){
                    @Override
                    public List<OrgDeptObject> convertDo(List<OrgDeptModel> orgDeptModels) {
                        // A null response stays null for the listener. A non-null one gives a list
                        // presized to its size, with one converted object per model.
                        List<OrgDeptObject> res = null;
                        if (orgDeptModels != null) {
                            res = new ArrayList<OrgDeptObject>(orgDeptModels.size());

                            for (OrgDeptModel model: orgDeptModels) {
                                res.add((new OrgDeptObject()).fromIDLModel(model));
                            }

                        }
                        return res;
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("", "");
            return;
        }
        service.getDeptInfos(orgId, deptIds, handler);
    }

    /**
     * Pages inactive employees of a department; deptId, offset and count go to the service
     * unchecked.
     */
    @Override
    public void getInactiveEmpsInDept(long orgId, long deptId, int offset, int count, ApiEventListener<OrgEmployeeWrapperObject> listener) {
        final RPCRequsetHandlerExt<OrgEmployeeModelList, OrgEmployeeWrapperObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgEmployeeModelList, OrgEmployeeWrapperObject>(listener) {
            @Override
            public OrgEmployeeWrapperObject convertDo(OrgEmployeeModelList orgEmployeeModelList) {
                return (new OrgEmployeeWrapperObject()).fromIDLModel(orgEmployeeModelList);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // A non-positive orgId or a missing service is reported directly with empty code and
        // reason, so the listener must be non-null.
        if (orgId <= 0 || null == service) {
            listener.onException("", "");
            return;
        }
        service.getInactiveEmpsInDept(orgId, deptId, offset, count, requsetHandlerExt);
    }

    /**
     * Fetches apply records for an org and user type; neither argument is checked locally.
     */
    @Override
    public void getOrgApplyList(long orgId, int userType, ApiEventListener<OrgApplyObjectList> eventListener) {
        RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList> requsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList>(eventListener) {
            @Override
            public OrgApplyObjectList convertDo(OrgApplyModelList orgApplyModelList) {
                return OrgApplyObjectList.fromIdl(orgApplyModelList);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("", "");
            return;
        }
        service.getOrgApplyList(orgId, userType, requsetHandlerExt);
    }

    /**
     * Same conversion as getOrgApplyList, but keyed by org and template. Only orgId is checked;
     * templateId and count pass through.
     */
    @Override
    public void getOrgApplyListByOrgId(long orgId, long templateId,int count, ApiEventListener<OrgApplyObjectList> listener) {
        if (orgId <= 0) {
            if (null != listener) {
                listener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList> requsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList>(listener) {
            @Override
            public OrgApplyObjectList convertDo(OrgApplyModelList orgApplyModelList) {
                return OrgApplyObjectList.fromIdl(orgApplyModelList);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != listener) {
                listener.onException("err_parameter", "service is null");
            }
            return;
        }
        service.getOrgApplyListByOrgId(orgId,templateId,count, requsetHandlerExt);
    }

    /**
     * Pages child departments under parentDeptId.
     */
    @Override
    public void getOrgDeptRelations(long orgId, long parentDeptId, int offset, int count,
            ApiEventListener<OrgNodeItemWrapperObject> listener) {

        RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject>(listener){
            @Override
            public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModeList) {
                return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModeList);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // A non-positive parentDeptId or a missing service returns silently, and the listener is
        // never called. orgId is not checked.
        if (parentDeptId <= 0 || null == service) {
            return;
        }
        service.getOrgDeptRelations(orgId, parentDeptId, offset, count, requsetHandlerExt);
    }

    /**
     * Pages employee nodes of a department.
     */
    @Override
    public void getOrgEmpRelations(long orgId, long deptId, int offset, int count,
            ApiEventListener<OrgNodeItemWrapperObject> listener) {
        RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject>(listener){
            @Override
            public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModeList) {
                return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModeList);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Only negative deptIds are rejected, so deptId 0 is sent to the service;
        // getOrgDeptRelations rejects 0 as well. The error goes through postException, for example
        // "deptId is: -1".
        if (deptId < 0 || null == service) {
            requsetHandlerExt.postException("err_parameter", "deptId is: " + deptId);
            return;
        }
        service.getOrgEmpRelations(orgId, deptId, offset, count, requsetHandlerExt);
    }

    /**
     * Loads an employee's extended profile in an org; both boxed ids must be non-null.
     */
    @Override
    public void getOrgEmployeeExtensionProfile(Long uid, Long oid, ApiEventListener<OrgEmployeeExtensionObject> eventListener) {

        RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject>(eventListener) {

            @Override
            public OrgEmployeeExtensionObject convertDo(OrgEmployeeExtensionModel orgEmployeeExtensionModel) {
                return OrgEmployeeExtensionObject.fromIDLModel(orgEmployeeExtensionModel);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == uid || null == oid || null == service) {
            // The message is built by plain concatenation without a separator, so uid null and oid
            // 7 give "oid is: 7uid :null". The same text is used when only the service is missing.
            String error = "oid is: " + oid +"uid :"+uid;
            rpcRequsetHandlerExt.postException("err_parameter", error);
            return;
        }
        service.getOrgEmployeeExtensionProfile(uid,oid,rpcRequsetHandlerExt);
    }

    /**
     * Same checks and conversion as getOrgEmployeeExtensionProfile, but calls the V2 service
     * method.
     */
    @Override
    public void getOrgEmployeeExtensionProfileV2(Long uid, Long oid, ApiEventListener<OrgEmployeeExtensionObject> eventListener) {

        RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject>(eventListener) {

            @Override
            public OrgEmployeeExtensionObject convertDo(OrgEmployeeExtensionModel orgEmployeeExtensionModel) {
                return OrgEmployeeExtensionObject.fromIDLModel(orgEmployeeExtensionModel);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == uid || null == oid || null == service) {
            // String.valueOf on a null boxed id yields "null", so the message has the same shape
            // as in the first version.
            String error = StringUtils.getAppendString("oid is: ", String.valueOf(oid), "uid :", String.valueOf(uid));
            rpcRequsetHandlerExt.postException("err_parameter", error);
            return;
        }
        service.getOrgEmployeeExtensionProfileV2(uid,oid,rpcRequsetHandlerExt);


    }

    /**
     * Finds an org employee by mobile number. Only nulls are rejected, so an empty mobile string
     * is still sent.
     */
    @Override
    public void getOrgEmployeeProfileByMobile(String mobile, Long oid, ApiEventListener<OrgEmployeeObject> eventListener) {
        RPCRequsetHandlerExt<OrgEmployeeModel, OrgEmployeeObject> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgEmployeeModel, OrgEmployeeObject>(eventListener) {

            @Override
            public OrgEmployeeObject convertDo(OrgEmployeeModel orgEmployeeModel) {
                return (new OrgEmployeeObject()).fromIDLModel(orgEmployeeModel);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == mobile || null == oid || null == service) {
            String error = "oid is: " + oid +"mobile :"+mobile;
            rpcRequsetHandlerExt.postException("err_parameter", error);
            return;
        }

        service.getOrgEmployeeProfileByMobile(mobile, oid,rpcRequsetHandlerExt);
    }

    @Override
    public void getOrgInfo(Long oid, ApiEventListener<OrgInfoObject> eventListener) {
        RPCRequsetHandlerExt<OrganizationModel, OrgInfoObject> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrganizationModel, OrgInfoObject>(eventListener) {
            @Override
            public OrgInfoObject convertDo(OrganizationModel organizationModel) {
                OrgInfoObject orgInfoObject = new OrgInfoObject();
                return orgInfoObject.fromIDLModel(organizationModel);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);

        // The message says oid is null even when the missing piece is the service.
        if(null == oid || null == service){
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
            return;
        }

        service.getOrgInfo(oid, rpcRequsetHandlerExt);
    }

    /**
     * Fetches the org's main admin; oid must be positive, while a null listener is tolerated only
     * on this first check.
     */
    @Override
    public void getOrgMainAdminInfo(long oid, ApiEventListener<OrgEmployeeBaseObject> eventListener) {
        if (oid <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<OrgEmployeeBaseModel, OrgEmployeeBaseObject> handler =
                new RPCRequsetHandlerExt<OrgEmployeeBaseModel, OrgEmployeeBaseObject>(eventListener){
                    @Override
                    public OrgEmployeeBaseObject convertDo(OrgEmployeeBaseModel baseModel) {
                        return OrgEmployeeBaseObject.fromIDLModel(baseModel);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.getOrgMainAdminInfo(oid, handler);
    }

    /**
     * Loads manage info for an org; fetchDept goes to the service unchanged.
     */
    @Override
    public void getOrgManageInfoV2(long oid, int fetchDept, final ApiEventListener<OrgManageInfoObject> listener) {
        RPCRequsetHandlerExt<OrgManageInfoModel, OrgManageInfoObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgManageInfoModel, OrgManageInfoObject> (listener){
            @Override
            public OrgManageInfoObject convertDo(OrgManageInfoModel orgManageInfoModel) {
                return OrgManageInfoObject.fromIDLModel(orgManageInfoModel);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Both guards return silently, so with no service or a non-positive oid the listener hears
        // nothing.
        if (null == service) {
            return;
        }
        if (oid <= 0) {
            return;
        }
        service.getOrgManageInfoV2(oid, fetchDept, requsetHandlerExt);
    }

    /**
     * Pages org nodes of the given type; queryType, offset and count go to the service unchecked.
     */
    @Override
    public void getOrgNodeList(String orgType, Integer queryType, Long oid, Integer offset, Integer count, FilterObject filterObject, ApiEventListener<OrgNodeItemWrapperObject> listener) {
        RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject>(listener){
            @Override
            public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
                return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == oid || null == service) {
            String error = "oid is: " + oid;
            requsetHandlerExt.postException("err_parameter", error);
            return;
        }
        // FilterObject.toIdl converts the filter into its IDL form just before sending.
        service.getOrgNodeList(orgType, queryType, oid, offset, count, FilterObject.toIdl(filterObject), requsetHandlerExt);
    }

    /**
     * Shorter form that passes resourceType 0 to the seven-argument getOrgRelations.
     */
    @Override
    public void getOrgRelations(String orgType, int queryType, Long parentDeptId, int offset, int count, ApiEventListener<OrgNodeItemWrapperObject> listener) {
        getOrgRelations(orgType, queryType, 0, parentDeptId, offset, count, listener);
    }

    /**
     * Lists the user's own departments in org oid.
     */
    @Override
    public void getSelfDepts(final long oid, final ApiEventListener<List<OrgDeptObject>> listener) {
        RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>> requsetHandlerExt = new RPCRequsetHandlerExt<List<OrgDeptModel>, List<OrgDeptObject>>(listener){
            @Override
            public List<OrgDeptObject> convertDo(List<OrgDeptModel> orgDeptModelList) {
                List<OrgDeptObject> orgDeptObjectList = new ArrayList<>();
                // Null and empty responses both give an empty list.
                if(null != orgDeptModelList && orgDeptModelList.size()>0){
                    for(OrgDeptModel departmentModel : orgDeptModelList){
                        orgDeptObjectList.add((new OrgDeptObject()).fromIDLModel(departmentModel));
                    }
                }
                return orgDeptObjectList;
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);

        // Unlike most validation failures here, this passes null code and reason rather than empty
        // strings.
        if(oid <= 0 || null == service){
            listener.onException(null, null);
            return;
        }
        service.getSelfDepts(oid, requsetHandlerExt);
    }

    /**
     * Resolves users in the included departments minus the excluded ones, capped at maxCount. The
     * response models are passed on without conversion.
     */
    @Override
    public void getUidsByDeptIds(List<OrgDeptObject> includeDepts,
                                 List<Long> includeDeptIds,
                                 List<OrgDeptObject> excludeDepts,
                                 List<Long> excludeDeptIds,
                                 int maxCount, FilterObject filterObject,
                                 ApiEventListener<List<UserEmployeeInfoModel>> listener) {

        RPCRequsetHandlerExt<List<UserEmployeeInfoModel>, List<UserEmployeeInfoModel>> requsetHandlerExt =
                new RPCRequsetHandlerExt<List<UserEmployeeInfoModel>, List<UserEmployeeInfoModel>>(listener) {
                    @Override
                    public List<UserEmployeeInfoModel> convertDo(List<UserEmployeeInfoModel> ids) {
                        return ids;
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            listener.onException("", "");
            return;
        }

        // Null or empty department object lists become empty lists, so the service always gets
        // list objects for the department models. The id lists are sent as given, null included.
        List<OrgDeptModel> includeDeptsIDL = new ArrayList<>();
        if (null != includeDepts && !includeDepts.isEmpty()) {
            for (OrgDeptObject object : includeDepts) {
                includeDeptsIDL.add(object.toSimpleIDLModel());
            }
        }

        List<OrgDeptModel> excludeDeptsIDL = new ArrayList<>();
        if (null != excludeDepts && !excludeDepts.isEmpty()) {
            for (OrgDeptObject object : excludeDepts) {
                excludeDeptsIDL.add(object.toSimpleIDLModel());
            }
        }
        service.getUsersByDeptIds(includeDeptsIDL, includeDeptIds, excludeDeptsIDL, excludeDeptIds, maxCount, FilterObject.toIdl(filterObject), requsetHandlerExt);
    }

    /**
     * Resolves one employee's names, answering from OrgUserNameCache when it can and otherwise
     * through a merged network request. Non-positive ids return without calling the listener.
     */
    @Override
    public void getUserEmployeeInfo(final long uid, final long oId, final boolean forceSync, final ApiEventListener<UserEmployeeInfoModel> listener) {
        if (uid <= 0 || oId <= 0) {
            return;
        }
        // The work runs on a dedicated thread named after this class, so the cache read never
        // blocks the caller.
        AndTools.createThread(ContactAPIImpl.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                // Uses OrgUserNameCache.get, unlike getEmployeesFromCache, which uses
                // getFromCache.
                OrgUserNameObject nameObject = OrgUserNameCache.get(oId, uid);
                if (null != nameObject) {
                    final UserEmployeeInfoModel infoModel = new UserEmployeeInfoModel();
                    OrgEmployeeBaseModel baseModel = new OrgEmployeeBaseModel();
                    // orgId and uid are taken from the arguments, not from the cached object.
                    baseModel.orgId = oId;
                    baseModel.uid = uid;
                    baseModel.name = nameObject.username;
                    baseModel.namePinyin = nameObject.pinyin;
                    baseModel.nick = nameObject.nick;
                    baseModel.nickPinyin = nameObject.nickPinyin;
                    infoModel.employeeBaseModel = baseModel;
                    // Posted to the main looper so the cached answer reaches the listener on the
                    // main thread rather than on this worker thread.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataReceived(infoModel);
                        }
                    });

                } else {
                    // identical requests are merged by the efficiency manager via the unique key
                    IRPCTask task = new IRPCTask() {
                        @Override
                        public ApiEventListener getAPIEventListener() {
                            return listener;
                        }

                        @Override
                        public RPCRequestCallback getRPCRequest() {
                            // Callback used for the network call; fromData passes the model
                            // through unchanged.
                            return new RPCRequestCallback<UserEmployeeInfoModel, UserEmployeeInfoModel>() {
                                @Override
                                protected UserEmployeeInfoModel fromData(UserEmployeeInfoModel data) {
                                    return data;
                                }

                                @Override
                                public void onSuccess(UserEmployeeInfoModel model) {

                                    // The fetched names are written to OrgUserNameCache before
                                    // super.onSuccess, so later lookups for this uid and org can
                                    // be answered from the cache.
                                    try {
                                        if (null != model
                                                && null != model.employeeBaseModel) {
                                            OrgUserNameCache.add(model.employeeBaseModel.orgId, model.employeeBaseModel.uid, model.employeeBaseModel.name
                                                    , model.employeeBaseModel.namePinyin, model.employeeBaseModel.nick, model.employeeBaseModel.nickPinyin, model.employeeBaseModel.ver.longValue());
                                        }
                                    } catch (Exception e) {

                                        // Any exception from the cache write, including a
                                        // NullPointerException when ver is null, is caught here so
                                        // that super.onSuccess still runs.
                                        e.printStackTrace();
                                    }
                                    super.onSuccess(model);
                                }
                            };
                        }

                        @Override
                        public void onExecute(RPCRequestCallback requestCallback) {
                            // forceSync is forwarded to the service unchanged.
                            ServiceFactory.get(PartyContactIService.class).getUserEmployeeInfo(uid, oId, forceSync, requestCallback);
                        }

                        @Override
                        public Object getUniKey() {
                            // The key is uid and oid joined by an underscore, so uid 42 in org 7
                            // gives "42_7". Requests for the same pair share a key.
                            return StringUtils.getAppendString(String.valueOf(uid), "_", String.valueOf(oId));
                        }
                    };

                    RPCEfficiencyManager manager;
                    // Both creation and read happen under the instance lock. The local copy lets
                    // onTaskCreated run outside the lock.
                    synchronized (ContactAPIImpl.this) {
                        if (null == efficiencyManager) {
                            efficiencyManager = new RPCEfficiencyManager();
                        }
                        manager = efficiencyManager;
                    }

                    manager.onTaskCreated(task);

                }

            }
        });


    }

    /**
     * Batch form: resolves names for many uids through up to three layers (memory cache, cache
     * database, server) and delivers one combined list.
     */
    @Override
    public void getUserEmployeeInfos(final List<Long> uids, final long oid, final boolean batchDuplicated,final boolean detailProfile,
                                     final ApiEventListener<List<UserEmployeeInfoModel>> eventListener) {
        // A null listener or a null or empty uid list ends the call. CODE001 is sent only when
        // there is a listener to receive it.
        if (null == uids || uids.isEmpty() || null == eventListener) {
            if (null != eventListener) {
                eventListener.onException("CODE001", "INVALID ARGUMENTS");
            }
            return;
        }
        // Copies uids because fetchUncachedEmployees removes entries from this list, which leaves
        // the caller's list unchanged.
        final List<Long> requestUids = new ArrayList<>();
        requestUids.addAll(uids);


        // The cache and database lookups run on the shared thread pool rather than on the caller's
        // thread.
        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                List<Long> uncachedUids = new ArrayList<>();
                List<UserEmployeeInfoModel> result = null;
                // With batchDuplicated false the caches are skipped. result starts empty and
                // uncachedUids stays empty, so control falls to the final branch, which fetches
                // every uid from the server.
                if (batchDuplicated) {
                    result = getEmployeesFromCache(requestUids, oid, uncachedUids);
                } else {
                    result = new ArrayList<>();
                }
                // Sizes are compared against requestUids, duplicates included. For example, [1, 1]
                // with 1 cached yields two models and counts as complete.
                if (result.size() == requestUids.size()) {
                    deliverOnMainThread(result, eventListener);
                } else if (uncachedUids.size() > 0) {
                    // Only the memory misses are looked up in the database.
                    List<OrgUserNameObject> objects = OrgUserNameCache.getFromDB(oid, uncachedUids);

                    if (null != objects) {
                        for (OrgUserNameObject objectItem : objects) {
                            // Null entries in the database answer are skipped and so remain
                            // counted as missing.
                            if (null == objectItem) {
                                continue;
                            }
                            UserEmployeeInfoModel infoModel = new UserEmployeeInfoModel();
                            infoModel.employeeBaseModel = new OrgEmployeeBaseModel();
                            infoModel.employeeBaseModel.uid = objectItem.uid;
                            infoModel.employeeBaseModel.orgId = objectItem.oid;
                            infoModel.employeeBaseModel.namePinyin = objectItem.pinyin;
                            infoModel.employeeBaseModel.name = objectItem.username;
                            infoModel.employeeBaseModel.nick = objectItem.nick;
                            infoModel.employeeBaseModel.nickPinyin = objectItem.nickPinyin;
                            result.add(infoModel);
                        }
                    }

                    // Example: uids [1, 2, 3], with 1 in memory, 2 in the database and 3 in
                    // neither. result becomes [m1, m2], size 2 against 3, so
                    // fetchUncachedEmployees requests only [3] and prepends m1 and m2 to the
                    // server list.
                    if (result.size() == requestUids.size()) {
                        deliverOnMainThread(result, eventListener);
                    } else {
                        fetchUncachedEmployees(requestUids, oid, result, wrapListener(eventListener));
                    }
                } else {
                    // Reached when no memory misses were recorded but the counts differ, as with
                    // batchDuplicated false; all uids then go to the server.
                    fetchUncachedEmployees(requestUids, oid, result, wrapListener(eventListener));
                }
            }

            // caches the names of the fetched employees before passing the data on
            private ApiEventListener<List<UserEmployeeInfoModel>> wrapListener(ApiEventListener<List<UserEmployeeInfoModel>> eventListener) {
                // Wraps the caller's listener so each server answer is written to the name cache.
                // Answers taken entirely from the caches skip this wrapper because they are
                // delivered directly.
                ApiEventListenerWrapper<List<UserEmployeeInfoModel>> wrapper = new ApiEventListenerWrapper<List<UserEmployeeInfoModel>>(eventListener){
                    @Override
                    protected void onDataReceivedInner(List<UserEmployeeInfoModel> userEmployeeInfoModels) {
                        List<OrgUserNameObject> nameObjectList = OrgUserNameObject.fromIdlList(userEmployeeInfoModels);
                        // Nothing is cached when the conversion yields null or an empty list.
                        if (null != nameObjectList && !nameObjectList.isEmpty()) {
                            OrgUserNameCache.add(nameObjectList);
                        }
                    }
                };
                return wrapper;
            }
        });
    }

    /**
     * Fetches the Xuexi user model for a uid and passes it on unconverted.
     */
    @Override
    public void getXuexiUserModel (long uid, ApiEventListener<XuexiUserModel> eventListener) {
        RPCRequsetHandlerExt<XuexiUserModel, XuexiUserModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<XuexiUserModel, XuexiUserModel>(eventListener) {

            @Override
            public XuexiUserModel convertDo(XuexiUserModel xuexiUserModel) {
                return xuexiUserModel;
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // A non-positive uid or a missing service goes through postException. The text has no
        // separator, so uid 0 gives "uid is0".
        if (uid <= 0 || null == service) {
            String error = "uid is"+uid;
            rpcRequsetHandlerExt.postException("err_parameter", error);
            return;
        }
        service.getXuexiUserModel(uid, rpcRequsetHandlerExt);
    }

    /**
     * Leaves an org through the V2 service call, with the request model built locally from the
     * arguments.
     */
    @Override
    public void leaveOrganization(long oid, int userType, String reason, ApiEventListener<UserProfileExtensionObject> eventListener) {
        RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject> handler =
                new RPCRequsetHandlerExt<UserProfileExtensionModel, UserProfileExtensionObject>(eventListener){
                    @Override
                    public UserProfileExtensionObject convertDo(UserProfileExtensionModel userProfileExtensionModel) {
                        return UserProfileExtensionObject.fromIDLModel(userProfileExtensionModel);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);

        OrgLeaveModel orgLeaveModel = new OrgLeaveModel();
        orgLeaveModel.orgId = oid;
        // userType is carried in the model's code field.
        orgLeaveModel.code = userType;
        orgLeaveModel.reason = reason;
        service.leaveOrganizationV2(orgLeaveModel, handler);
    }

    /**
     * Pages join-team invites starting at startId. A start of 0 is valid, while count must be at
     * least 1.
     */
    @Override
    public void listJoinTeamInvite(long startId, int count, ApiEventListener<OrgApplyObjectList> eventListener) {
        if (startId < 0 || count <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "service is null");
            }
            return;
        }
        service.listJoinTeamInvite(startId, count, new RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList>(eventListener) {
            @Override
            public OrgApplyObjectList convertDo(OrgApplyModelList orgApplyModelList) {
                // A null response maps to null rather than to an empty list object.
                if (null == orgApplyModelList) {
                    return null;
                }
                return OrgApplyObjectList.fromIdl(orgApplyModelList);
            }
        });
    }

    /**
     * Lists an org's team invites by template. templateId 0 is accepted, while oid and count must
     * be positive.
     */
    @Override
    public void listTeamInviteByOrgId(long oid, long templateId, int count, ApiEventListener<OrgApplyObjectList> eventListener) {
        if (oid <= 0 || templateId < 0 || count <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "service is null");
            }
            return;
        }
        service.listTeamInviteByOrgId(oid, templateId, count, new RPCRequsetHandlerExt<OrgApplyModelList, OrgApplyObjectList>(eventListener){
            @Override
            public OrgApplyObjectList convertDo(OrgApplyModelList orgApplyModelList) {
                if (null == orgApplyModelList) {
                    return null;
                }
                return OrgApplyObjectList.fromIdl(orgApplyModelList);
            }
        });
    }



    /**
     * Manages an org's department nodes and attachment, but only when a dictionary flag enables
     * this path.
     */
    @Override
    public void manageOrg(OrganizationModel organizationModel, List<OrgDeptNodeObject> orgDeptNodes,
                          OrgAttachObject orgAttachObject,
                          ApiEventListener<OrganizationModel> eventListener) {
        // The flag use_lwp_manage_org under st_contact_module defaults to false. Unless it is
        // true, the method fails an assertion and returns without calling the listener.
        if(!AguaEntry.getInstance().getDictValue("st_contact_module", "use_lwp_manage_org", Boolean.FALSE).booleanValue()){
            AssertUtil.fail("use PartyContactI/manageOrg!");
            return;
        }

        RPCRequsetHandlerExt<OrganizationModel, OrganizationModel> requsetHandlerExt = new RPCRequsetHandlerExt<OrganizationModel, OrganizationModel> (eventListener){
            @Override
            public OrganizationModel convertDo(OrganizationModel model) {
                return model;
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Requires a service, a model and at least one department node. Failures report empty code
        // and reason directly, so eventListener must be non-null.
        if(null == service || null == organizationModel || null == orgDeptNodes || orgDeptNodes.size() <= 0){
            eventListener.onException("", "");
            return;
        }
        // The department nodes and the attachment are converted to their IDL forms at send time.
        service.manageOrg(organizationModel, OrgDeptNodeObject.toIDLModelList(orgDeptNodes), OrgAttachObject.toIDLModel(orgAttachObject), requsetHandlerExt);
    }

    /**
     * Manages a party org through the org write service rather than the contact service, recording
     * create-org metrics.
     */
    @Override
    public void managePartyOrg(OrganizationModel organizationModel, List<OrgMemberModel> orgMemberModels,
                               ApiEventListener<OrganizationModel> eventListener) {
        RPCRequsetHandlerExt<OrganizationModel, OrganizationModel> requsetHandlerExt = new RPCRequsetHandlerExt<OrganizationModel, OrganizationModel> (eventListener){
            @Override
            public OrganizationModel convertDo(OrganizationModel model) {
                return model;
            }

            @Override
            public void onLoadSuccess(OrganizationModel organizationModel) {
                super.onLoadSuccess(organizationModel);
                OrgMonitorUtil.successCreateOrg();
            }

            @Override
            public void onException(String error, String reason, Throwable exception) {
                super.onException(error, reason, exception);
                OrgMonitorUtil.failCreateOrg(error);
            }
        };
        PartyOrgWriteIService service = ServiceFactory.get(PartyOrgWriteIService.class);
        // At least one member model is required, and failures go directly to the listener with
        // empty code and reason.
        if (null == service || null == organizationModel || orgMemberModels == null || orgMemberModels.isEmpty()) {
            eventListener.onException("", "");
            return;
        }
        service.managePartyOrg(organizationModel, orgMemberModels, requsetHandlerExt);



    }

    /**
     * Rejects a join-team invite; message is sent as given, with no local check.
     */
    @Override
    public void rejectJoinTeamInvite(long inviteId, String message, ApiEventListener<Void> eventListener) {
        if (inviteId <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "service is null");
            }
            return;
        }
        service.rejectJoinTeamInvite(inviteId, message, new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return null;
            }
        });

    }

    /**
     * Removes a department; both ids must be positive.
     */
    @Override
    public void removeDept(long oid, long deptId, ApiEventListener<Void> eventListener) {
        if (oid <= 0 || deptId <= 0) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.removeDept(oid, deptId, handler);
    }

    /**
     * Removes staff from a department. Only oid and a non-empty staff list are checked; deptId is
     * not checked locally.
     */
    @Override
    public void removeEmpDeptMap(long oid, long deptId, List<String> staffIds, ApiEventListener<Void> eventListener) {
        if (oid <= 0 || null == staffIds || staffIds.isEmpty()) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.removeEmpDeptMap(oid, deptId, staffIds, handler);
    }

    /**
     * Removes an employee from an org.
     */
    @Override
    public void removeEmployee(long oid, long uid, ApiEventListener<Void> eventListener) {

        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);

        // Invalid ids or a missing service return silently, and the listener gets no callback.
        if(oid <= 0 || uid <= 0 || null == service){
            return;
        }

        service.removeEmployee(oid, uid, handler);
    }

    /**
     * Removes an org through the V2 call, recording success or failure in the org monitor.
     */
    @Override
    public void removeOrg(OrgLeaveModel orgLeaveModel, ApiEventListener<Void> listener) {
        RPCRequsetHandlerExt<Void, Void> requsetHandlerExt = new RPCRequsetHandlerExt<Void, Void>(listener) {
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
                super.onLoadSuccess(aVoid);
                OrgMonitorUtil.successRemoveOrg();
            }

            @Override
            public void onException(String error, String reason, Throwable exception) {
                super.onException(error, reason, exception);
                OrgMonitorUtil.failRemoveOrg(error);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // A null model or missing service returns silently, and no metric is recorded.
        if(null == orgLeaveModel || null == service){
            return;
        }
        service.removeOrgV2(orgLeaveModel, requsetHandlerExt);
    }

    /**
     * Hands contact search to the search module.
     */
    @Override
    public void searchList(String key, Long oid, long offset, Integer searchType, Integer count, FilterObject filterObject, ApiEventListener<OrgNodeItemWrapperObject> listener) {
        // Each call gets a fresh UUID, and searchType is passed as text, so 3 becomes "3" and null
        // becomes "null".
        SearchInterface.getInterfaceImpl().searchContactUnionCompat(DigestUtils.getUUID(),key,oid,offset,String.valueOf(searchType),count,filterObject,listener);
    }

    /**
     * Sets one org setting switch, selected by type, and returns silently on a non-positive oid or
     * a missing service.
     */
    @Override
    public void setOrgSettingSwitch(long oid, boolean switchValue, int type, ApiEventListener<Void> eventListener) {
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (oid <= 0 || null == service) {
            return;
        }
        service.setOrgSettingSwitch(oid, switchValue, type, handler);
    }

    /**
     * Asks the server to validate org oId; the Boolean answer goes through
     * ConvertVoUtil.convertBoolean.
     */
    @Override
    public void uidOrgValidation(Long oId, ApiEventListener<Boolean> listener) {

        RPCRequsetHandlerExt<Boolean, Boolean> requsetHandlerExt = new RPCRequsetHandlerExt<Boolean, Boolean> (listener){
            @Override
            public Boolean convertDo(Boolean result) {
                return ConvertVoUtil.convertBoolean(result);
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Returns silently when this check fails, so the listener is not notified.
        if(oId <= 0 || null == service){
            return;
        }
        service.uidOrgValidation(oId, requsetHandlerExt);
    }

    /**
     * Updates a department and records update-dept metrics. The extension object is converted with
     * OrgDeptExtensionObject.toIdlModel at send time.
     */
    @Override
    public void updateDept(long oid, OrgDeptExtensionObject orgDeptExtensionModel, ApiEventListener<OrgDeptObject> eventListener) {
        if (oid <= 0 || null == orgDeptExtensionModel) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<OrgDeptModel, OrgDeptObject> handler =
                new RPCRequsetHandlerExt<OrgDeptModel, OrgDeptObject>(eventListener){
                    @Override
                    public OrgDeptObject convertDo(OrgDeptModel deptModel) {
                        return new OrgDeptObject().fromIDLModel(deptModel);
                    }

                    @Override
                    public void onLoadSuccess(OrgDeptModel orgDeptModel) {
                        super.onLoadSuccess(orgDeptModel);
                        OrgMonitorUtil.successUpdateDept();
                    }

                    @Override
                    public void onException(String error, String reason, Throwable exception) {
                        super.onException(error, reason, exception);
                        OrgMonitorUtil.failUpdateDept(error);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.updateDept(oid, OrgDeptExtensionObject.toIdlModel(orgDeptExtensionModel), handler);
    }

    /**
     * Moves staff from fromDeptId to the departments in destDeptIds; fromDeptId is not checked
     * locally.
     */
    @Override
    public void updateEmpDeptMap(long oid, List<String> staffIds, long fromDeptId, List<Long> destDeptIds,
                                 ApiEventListener<Void> eventListener) {
        if (oid <= 0 || null == staffIds || staffIds.isEmpty() || null == destDeptIds || destDeptIds.isEmpty()) {
            if (null != eventListener) {
                eventListener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(eventListener){
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            eventListener.onException("err_parameter", "service is null");
            return;
        }
        service.updateEmpDeptMap(oid, staffIds, fromDeptId, destDeptIds, handler);
    }

    /**
     * Updates an employee, recording update-member metrics.
     */
    @Override
    public void updateEmployee(OrgEmployeeExtensionObject employeeExtensionModel, ApiEventListener<OrgEmployeeExtensionObject> listener) {
        RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject> handler =
                new RPCRequsetHandlerExt<OrgEmployeeExtensionModel, OrgEmployeeExtensionObject>(listener){
                    @Override
                    public OrgEmployeeExtensionObject convertDo(OrgEmployeeExtensionModel orgEmployeeExtensionModel) {
                        new OrgEmployeeExtensionObject();
                        return OrgEmployeeExtensionObject.fromIDLModel(orgEmployeeExtensionModel);
                    }

                    @Override
                    public void onLoadSuccess(OrgEmployeeExtensionModel result) {
                        super.onLoadSuccess(result);
                        OrgMonitorUtil.successUpdateMember();
                    }

                    @Override
                    public void onException(String error, String reason, Throwable exception) {
                        super.onException(error, reason, exception);
                        OrgMonitorUtil.failUpdateMember(error);
                    }
                };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        new OrgEmployeeExtensionObject();
        // Only toIDLModel is used here; unlike in addEmployee, orgEmployeeModel is not replaced
        // afterwards.
        final OrgEmployeeExtensionModel param = OrgEmployeeExtensionObject.toIDLModel(employeeExtensionModel);
        if (null == service) {
            return;
        }
        service.updateEmployee(param, handler);
    }

    /**
     * Updates an org model. organizationModel must be non-null because its orgId is read.
     */
    @Override
    public void updateOrg(OrganizationModel organizationModel, ApiEventListener<Void> listener) {
        RPCRequsetHandlerExt<Void, Void> requsetHandlerExt = new RPCRequsetHandlerExt<Void, Void> (listener){
            @Override
            public Void convertDo(Void model) {
                return model;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);

        // A null or non-positive orgId, or a missing service, returns silently.
        if(null == organizationModel.orgId
                || organizationModel.orgId <=0 || null == service){
            return;
        }

        service.updateOrg(organizationModel, requsetHandlerExt);

    }

    /**
     * Same contract as updateOrg, but calls updateOrgInfo on the service.
     */
    @Override
    public void updateOrgInfo(OrganizationModel model, ApiEventListener<Void> listener) {
        RPCRequsetHandlerExt<Void, Void> requsetHandlerExt = new RPCRequsetHandlerExt<Void, Void>(listener) {
            @Override
            public Void convertDo(Void aVoid) {
                return aVoid;
            }
        };
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if(null == model.orgId || model.orgId <=0 || null == service){
            return;
        }
        service.updateOrgInfo(model, requsetHandlerExt);
    }

    /**
     * Sets disableCrashException to true, so in debug mode an oversized staff list throws.
     */
    @Override
    public void getOrgEmpInfoByStaffIds(long oid, List<String> staffIds, ApiEventListener<List<OrgEmployeeObject>> eventListener) {
        getOrgEmpInfoByStaffIds(oid, staffIds, eventListener, true);
    }

    @Override
    public void getOrgEmpInfoByStaffIds(long oid, List<String> staffIds, ApiEventListener<List<OrgEmployeeObject>> eventListener, boolean disableCrashException) {
        final RPCRequsetHandlerExt<List<OrgEmployeeModel>, List<OrgEmployeeObject>> requsetHandlerExt = new RPCRequsetHandlerExt<List<OrgEmployeeModel>, List<OrgEmployeeObject>> (eventListener){
            @Override
            public List<OrgEmployeeObject> convertDo(List<OrgEmployeeModel> orgEmployeeModels) {
                List<OrgEmployeeObject> orgEmployeeObjects = new ArrayList<>();
                if(null != orgEmployeeModels && orgEmployeeModels.size()>0){
                    for(OrgEmployeeModel orgEmployeeModel : orgEmployeeModels){
                        orgEmployeeObjects.add((new OrgEmployeeObject()).fromIDLModel(orgEmployeeModel) );
                    }
                }
                return orgEmployeeObjects;
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        // Null staffIds, a non-positive oid or a missing service report null code and reason
        // directly. An empty staffIds list is still sent to the service.
        if(oid <= 0 || null == staffIds || null == service){
            eventListener.onException(null, null);
            return;
        }
        // The limit is strict: 10000 ids pass silently, while 10001 trigger the check.
        if (staffIds.size() > 10000) {
            // Throws on the caller's thread only when the flag is set and the app runs in debug
            // mode. Otherwise the size is traced and the request is still sent.
            if (disableCrashException && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("too many staffIds");
            } else {
                UserTraceUtil.traceContact(TAG, StringUtils.getAppendString("getOrgEmpInfoByStaffIds too many staffIds ", String.valueOf(staffIds.size())));
            }
        }
        service.getOrgEmpInfoByStaffIds(oid, staffIds, requsetHandlerExt);
    }

    /**
     * Full form of getOrgRelations; resourceType goes to the service unchanged.
     */
    @Override
    public void getOrgRelations(String orgType, int queryType, int resourceType, Long parentDeptId, int offset, int count, ApiEventListener<OrgNodeItemWrapperObject> listener) {
        RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject> requsetHandlerExt = new RPCRequsetHandlerExt<OrgNodeItemModelList, OrgNodeItemWrapperObject>(listener) {
            @Override
            public OrgNodeItemWrapperObject convertDo(OrgNodeItemModelList orgNodeItemModelList) {
                return OrgNodeItemWrapperObject.fromIDLModel(orgNodeItemModelList);
            }
        };

        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == parentDeptId || null == service) {
            // The message labels parentDeptId as oid, giving for example "oid is: null".
            String error = "oid is: " + parentDeptId;
            requsetHandlerExt.postException("err_parameter", error);
            return;
        }
        service.getOrgRelations(orgType, queryType, resourceType, parentDeptId, offset, count, requsetHandlerExt);
    }

    /**
     * Direct server lookup with no cache layer; fetchUncachedEmployees calls it with
     * subordinateToo false. Validation failures tolerate a null listener.
     */
    @Override
    public void getUserEmployeeInfos(List<Long> userIdList, long oid, boolean subordinateToo, ApiEventListener<List<UserEmployeeInfoModel>> listener) {
        if (oid <= 0 || null == userIdList || userIdList.isEmpty()) {
            if (null != listener) {
                listener.onException("err_parameter", "Invalid params");
            }
            return;
        }
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (null == service) {
            if (null != listener) {
                listener.onException("err_parameter", "service is null");
            }
            return;
        }
        RPCRequsetHandlerExt<List<UserEmployeeInfoModel>, List<UserEmployeeInfoModel>> handler =
                new RPCRequsetHandlerExt<List<UserEmployeeInfoModel>, List<UserEmployeeInfoModel>>(listener){
                    @Override
                    public List<UserEmployeeInfoModel> convertDo(List<UserEmployeeInfoModel> employeeInfoModels) {
                        return employeeInfoModels;
                    }
                };

        service.getUserEmployeeInfos(userIdList, oid, subordinateToo, handler);
    }
}
