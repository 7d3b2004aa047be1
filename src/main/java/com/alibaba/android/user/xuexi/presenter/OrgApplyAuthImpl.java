/*
 * Wraps the organization-authorization remote service behind one shared object. Each request
 * method builds an RPCRequsetHandlerExt around the caller's ApiEventListener, checks its
 * arguments, looks up AuthOrgIService through ServiceFactory and passes the handler to the
 * matching service call. The handler's convertDo turns the service reply into the type the
 * listener expects, either returning it unchanged or mapping a list element by element. When a
 * check fails or the lookup returns null, no request is sent; postException reports err_parameter
 * to the listener instead. The two state-changing calls attach an access token before sending and
 * report their outcome to OrgMonitorUtil.
 */
package com.alibaba.android.user.xuexi.presenter;

import com.alibaba.android.dingtalk.userbase.idl.OrgAuthChangeModel;
import com.alibaba.android.dingtalk.userbase.model.OrgAuthChangeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.login.trust.AccessTokenHelp;
import com.alibaba.android.user.utils.seer.OrgMonitorUtil;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.model.OrgApplyListStatusResultModel;
import com.alibaba.android.user.xuexi.model.OrgAuthInfoModel;
import com.alibaba.android.user.xuexi.model.OrgPendingApplyModel;
import com.alibaba.android.user.xuexi.model.PartyOrg;
import com.alibaba.android.user.xuexi.serviceinterface.AuthOrgIService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request state, so one instance can serve every caller; each call creates its own
 * handler and does its own service lookup.
 */
public class OrgApplyAuthImpl implements IorgApplyAuth {
    /**
     * Replacement hook read at the top of every method: when AndroidInstantRuntime.support reports
     * an override for the method's id, the arguments are forwarded to it and the method's own body
     * is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static OrgApplyAuthImpl instance;

    /**
     * Synchronized on the class, so two threads calling this at the same time cannot each create
     * an instance.
     */
    public synchronized static IorgApplyAuth getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81074")) {
            return (IorgApplyAuth) ipChange.ipc$dispatch("81074", new Object[0]);
        }

        if (instance == null) {
            instance = new OrgApplyAuthImpl();
        }
        return instance;
    }

    /**
     * 查询申请状态和认证状态
     */
    @Override
    public void applyStatusInquireByIdV2(final long orgId, final int applyType, ApiEventListener<OrgApplyAuthStatusModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81069")) {
            ipChange.ipc$dispatch("81069", new Object[]{this, new Long(orgId), new Integer(applyType), api});
            return;
        }

        // The handler links the service reply to the listener. Here the reply type already matches
        // the listener type, so convertDo returns it unchanged.
        RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgApplyAuthStatusModel convertDo(OrgApplyAuthStatusModel orgAuthStatusModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81065")) {
                    return (OrgApplyAuthStatusModel) ipChange
                        .ipc$dispatch("81065", new Object[]{this, orgAuthStatusModel});
                }
                return orgAuthStatusModel;
            }
        };
        // The service is looked up again on every call rather than cached, so a null result
        // affects only this request.
        AuthOrgIService dtOrgBaseIdlService = ServiceFactory.get(AuthOrgIService.class);
        if (dtOrgBaseIdlService == null) {
            // Without a service no request is made; the listener receives the err_parameter error
            // through the handler instead.
            rpcRequsetHandlerExt.postException("err_parameter", "service is null");
        } else {
            dtOrgBaseIdlService.applyStatusInquireByIdV2(orgId, applyType, rpcRequsetHandlerExt);
        }
    }

    /**
     * 获取机构下所有的待认领或申请的机构子公司
     */
    @Override
    public void getAllPendingApplyOrgList(final long orgId, ApiEventListener<List<PartyOrg>> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81072")) {
            ipChange.ipc$dispatch("81072", new Object[]{this, new Long(orgId), api});
            return;
        }

        RPCRequsetHandlerExt<List<OrgPendingApplyModel>, List<PartyOrg>> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<List<OrgPendingApplyModel>, List<PartyOrg>>(api) {
            private static transient IpChange $ipChange;

            @Override
            public List<PartyOrg> convertDo(List<OrgPendingApplyModel> orgPendingApplyModels) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81027")) {
                    return (List) ipChange
                        .ipc$dispatch("81027", new Object[]{this, orgPendingApplyModels});
                }
                // Copies only the id, name and auth flag of each pending entry into a new
                // PartyOrg, keeping the reply's order. A null or empty reply gives an empty list,
                // never null. For example, a reply of two entries gives two PartyOrg objects.
                List<PartyOrg> organizationList = new ArrayList<>();
                if (orgPendingApplyModels != null && orgPendingApplyModels.size() > 0) {
                    for (OrgPendingApplyModel orgPendingApplyModel : orgPendingApplyModels) {
                        PartyOrg organization = new PartyOrg();
                        organization.setOrgId(orgPendingApplyModel.orgId);
                        organization.setOrgIdName(orgPendingApplyModel.orgName);
                        organization.setIsAuth(orgPendingApplyModel.isAuth);
                        organizationList.add(organization);
                    }
                }
                return organizationList;
            }
        };
        AuthOrgIService dtOrgBaseIdlService = ServiceFactory.get(AuthOrgIService.class);
        if (dtOrgBaseIdlService == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "service is null");
        } else {
            dtOrgBaseIdlService.getAllPendingApplyOrgList(orgId, rpcRequsetHandlerExt);
        }
    }

    /**
     * 获取机构审核申请
     */
    @Override
    public void getAppliesAudited(List<Long> orgId, ApiEventListener<List<OrgAuthChangeObject>> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81073")) {
            ipChange.ipc$dispatch("81073", new Object[]{this, orgId, api});
            return;
        }

        RPCRequsetHandlerExt<List<OrgAuthChangeModel>, List<OrgAuthChangeObject>> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<List<OrgAuthChangeModel>, List<OrgAuthChangeObject>>(api) {
            private static transient IpChange $ipChange;

            @Override
            public List<OrgAuthChangeObject> convertDo(List<OrgAuthChangeModel> orgAuthChangeModels) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81043")) {
                    return (List) ipChange
                        .ipc$dispatch("81043", new Object[]{this, orgAuthChangeModels});
                }
                // Builds the listener's list by converting each service model with
                // OrgAuthChangeObject.fromIdl, keeping the reply's order. A null or empty reply
                // gives an empty list.
                List<OrgAuthChangeObject> orgAuthChangeObjects = new ArrayList<OrgAuthChangeObject>();
                if (orgAuthChangeModels != null && orgAuthChangeModels.size() > 0) {
                    for (OrgAuthChangeModel model : orgAuthChangeModels) {
                        orgAuthChangeObjects.add(OrgAuthChangeObject.fromIdl(model));
                    }
                }
                return orgAuthChangeObjects;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        // A null id list and a missing service are reported with the same code and message, so the
        // listener cannot tell them apart. An empty id list passes this check and is sent.
        if (orgId == null || service == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.getAppliesAuditedV2(orgId, rpcRequsetHandlerExt);
        }
    }

    /**
     * 获取机构认证申请列表/机构待认领列表
     */
    @Override
    public void getOrgAuthApplyList(List<Long> orgIds, Integer status, Integer pageSize, ApiEventListener<OrgApplyListStatusResultModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81075")) {
            ipChange.ipc$dispatch("81075", new Object[]{this, orgIds, status, pageSize, api});
            return;
        }

        RPCRequsetHandlerExt<OrgApplyListStatusResultModel, OrgApplyListStatusResultModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyListStatusResultModel, OrgApplyListStatusResultModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgApplyListStatusResultModel convertDo(OrgApplyListStatusResultModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81048")) {
                    return (OrgApplyListStatusResultModel) ipChange
                        .ipc$dispatch("81048", new Object[]{this, model});
                }
                return model;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        // A status of -1 and a page size of 0 count as unset and are rejected. Both are Integer
        // values unboxed by these comparisons, so neither may be null.
        if (
            orgIds == null || service == null || status == -1 || pageSize == 0
        ) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.getOrgAuthApplyListV2(orgIds,status, pageSize,rpcRequsetHandlerExt);
        }
    }

    /**
     * Sends the decision isPass and the reason superiorReason for the given organization's
     * authorization application. An isPass of -1 counts as unset and is rejected before any
     * request is made.
     */
    @Override
    public void handleSuperiorResult(final Long orgId, final int isPass, String superiorReason, String accessToken, ApiEventListener<OrgApplyAuthStatusModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81077")) {
            ipChange.ipc$dispatch("81077", new Object[]{this, orgId, new Integer(isPass), superiorReason, accessToken, api});
            return;
        }

        RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel>(api) {
            private static transient IpChange $ipChange;

            // Lets the base class deliver the error to the listener first, then records the
            // failure code with OrgMonitorUtil.
            @Override
            public void onException(String code, String reason, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81055")) {
                    ipChange.ipc$dispatch("81055", new Object[]{this, code, reason, throwable});
                    return;
                }

                super.onException(code, reason, throwable);
                OrgMonitorUtil.failProcessOrgAuthApply(code);
            }

            // The listener is notified first and the success is recorded afterwards. A missing
            // service or a failed argument check goes through postException, which reaches neither
            // of these overrides unless the base class routes it there.
            @Override
            public void onLoadSuccess(OrgApplyAuthStatusModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81056")) {
                    ipChange.ipc$dispatch("81056", new Object[]{this, model});
                    return;
                }

                super.onLoadSuccess(model);
                OrgMonitorUtil.successProcessOrgAuthApply();
            }

            @Override
            public OrgApplyAuthStatusModel convertDo(OrgApplyAuthStatusModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81054")) {
                    return (OrgApplyAuthStatusModel) ipChange
                        .ipc$dispatch("81054", new Object[]{this, model});
                }
                return model;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (
            orgId == null || isPass == -1 || service == null
        ) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            // Attaches the caller's token to this handler before the request is issued. The token
            // itself is not checked in this method.
            AccessTokenHelp.setAccessToken(rpcRequsetHandlerExt, accessToken);
            service.procesOrgAuthApply(orgId, isPass, superiorReason, rpcRequsetHandlerExt);
        }
    }

    /**
     * Asks whether the given user has submitted an application for the given organization. Both
     * ids are unboxed by the -1 checks, so neither may be null, and -1 in either one counts as
     * unset.
     */
    @Override
    public void queryApplicationIsSubmit(final Long orgId, final Long userId, ApiEventListener<OrgApplyAuthResultModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81078")) {
            ipChange.ipc$dispatch("81078", new Object[]{this, orgId, userId, api});
            return;
        }

        RPCRequsetHandlerExt<OrgApplyAuthResultModel, OrgApplyAuthResultModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyAuthResultModel, OrgApplyAuthResultModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgApplyAuthResultModel convertDo(OrgApplyAuthResultModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81062")) {
                    return (OrgApplyAuthResultModel) ipChange
                        .ipc$dispatch("81062", new Object[]{this, model});
                }
                return model;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (
            orgId.longValue() == -1L || service == null || userId.longValue() == -1L
        ) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.applyStatusInquire(orgId, userId, rpcRequsetHandlerExt);
        }
    }

    /**
     * Returns the same reply type as applyStatusInquireByIdV2 above, but rejects a null or -1
     * orgId and always sends applyType 0.
     */
    @Override
    public void queryApplicationStatus(final Long orgId, ApiEventListener<OrgApplyAuthStatusModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81079")) {
            ipChange.ipc$dispatch("81079", new Object[]{this, orgId, api});
            return;
        }

        RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgApplyAuthStatusModel convertDo(OrgApplyAuthStatusModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81061")) {
                    return (OrgApplyAuthStatusModel) ipChange
                        .ipc$dispatch("81061", new Object[]{this, model});
                }
                return model;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (orgId == null || orgId.longValue() == -1L || service == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.applyStatusInquireByIdV2(orgId, 0, rpcRequsetHandlerExt);
        }
    }

    /**
     * Removes the organization's authorization through the service and passes on its Boolean reply
     * unchanged. orgId is unboxed by the -1 check, so it must be non-null.
     */
    @Override
    public void removeOrgParty(final Long orgId, String accessToken, ApiEventListener<Boolean> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81080")) {
            ipChange.ipc$dispatch("81080", new Object[]{this, orgId, accessToken, api});
            return;
        }

        RPCRequsetHandlerExt<Boolean, Boolean> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<Boolean, Boolean>(api) {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81031")) {
                    ipChange.ipc$dispatch("81031", new Object[]{this, code, reason, throwable});
                    return;
                }

                // As in handleSuperiorResult, the listener hears of the error first, and then the
                // code is recorded, here as a failed removal.
                super.onException(code, reason, throwable);
                OrgMonitorUtil.failRemoveOrgAuth(code);
            }

            @Override
            public void onLoadSuccess(Boolean aBoolean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81033")) {
                    ipChange.ipc$dispatch("81033", new Object[]{this, aBoolean});
                    return;
                }

                super.onLoadSuccess(aBoolean);
                OrgMonitorUtil.successRemoveOrgAuth();
            }

            @Override
            public Boolean convertDo(Boolean aBoolean) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81029")) {
                    return (Boolean) ipChange.ipc$dispatch("81029", new Object[]{this, aBoolean});
                }
                return aBoolean;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (orgId.longValue() == -1L || service == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            // The token must be set on the handler before removeOrgAuth is called, since the
            // handler is the object given to the service.
            AccessTokenHelp.setAccessToken(rpcRequsetHandlerExt, accessToken);
            service.removeOrgAuth(orgId, rpcRequsetHandlerExt);
        }
    }

    /**
     * Fetches a URL string for the organization from getOrgAuthApplyUrl and passes it on
     * unchanged. orgId must be non-null because of the -1 check.
     */
    @Override
    public void requestOrgQrCodeUrl(Long orgId, ApiEventListener<String> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81081")) {
            ipChange.ipc$dispatch("81081", new Object[]{this, orgId, api});
            return;
        }

        RPCRequsetHandlerExt<String, String> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<String, String>(api) {
            private static transient IpChange $ipChange;

            @Override
            public String convertDo(String s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81022")) {
                    return (String) ipChange.ipc$dispatch("81022", new Object[]{this, s});
                }
                return s;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (orgId.longValue() == -1L || service == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.getOrgAuthApplyUrl(orgId, rpcRequsetHandlerExt);
        }
    }

    /**
     * Only a null URL is rejected here; an empty string is sent to the service as it is.
     */
    @Override
    public void requestOrgQrInfoByUrl(String orgQrCodeUrl, ApiEventListener<OrgAuthInfoModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81082")) {
            ipChange.ipc$dispatch("81082", new Object[]{this, orgQrCodeUrl, api});
            return;
        }

        RPCRequsetHandlerExt<OrgAuthInfoModel, OrgAuthInfoModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgAuthInfoModel, OrgAuthInfoModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgAuthInfoModel convertDo(OrgAuthInfoModel orgAuthInfoModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81038")) {
                    return (OrgAuthInfoModel) ipChange
                        .ipc$dispatch("81038", new Object[]{this, orgAuthInfoModel});
                }
                return orgAuthInfoModel;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (orgQrCodeUrl == null || service == null) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.getOrgAuthInfoByUrl(orgQrCodeUrl, rpcRequsetHandlerExt);
        }
    }

    /**
     * Sends the application through subordinateApplyAuth. The -1 checks unbox both ids, so both
     * must be non-null.
     */
    @Override
    public void submitApplication(final Long orgId, final Long userId, ApiEventListener<OrgApplyAuthStatusModel> api) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81083")) {
            ipChange.ipc$dispatch("81083", new Object[]{this, orgId, userId, api});
            return;
        }

        RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel> rpcRequsetHandlerExt = new RPCRequsetHandlerExt<OrgApplyAuthStatusModel, OrgApplyAuthStatusModel>(api) {
            private static transient IpChange $ipChange;

            @Override
            public OrgApplyAuthStatusModel convertDo(OrgApplyAuthStatusModel model) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81058")) {
                    return (OrgApplyAuthStatusModel) ipChange
                        .ipc$dispatch("81058", new Object[]{this, model});
                }
                return model;
            }
        };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        if (orgId.longValue() == -1L || service == null || userId.longValue() == -1L) {
            rpcRequsetHandlerExt.postException("err_parameter", "oid is null");
        } else {
            service.subordinateApplyAuth(orgId, userId, rpcRequsetHandlerExt);
        }
    }

}
