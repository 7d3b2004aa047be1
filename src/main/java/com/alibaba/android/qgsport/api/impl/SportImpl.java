/*
 * Implements the sport API by sending each request as an asynchronous call on a service interface
 * from LwpServiceProxy. An anonymous BaseCallbackProxy parses the JSON result and reports to the
 * caller's ApiEventListener. Most calls route parsing and failures through ResponseUtils, but
 * getDaysScoreByType parses with fastjson itself and getAccessInfo calls the listener directly.
 * Callbacks set their own timeouts, from 2000 ms for today's steps to 10000 ms for ranks, likes,
 * settings queries and uploads, while getAccessInfo sets none. queryOrg makes no remote call and
 * reads organisations from the current user profile instead.
 */
package com.alibaba.android.qgsport.api.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.securityapimanager.SecurityApiManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.idl.req.GetUserSettingsReq;
import com.alibaba.android.qgsport.api.idl.req.LikeReq;
import com.alibaba.android.qgsport.api.idl.req.LwpDaysScoreParam;
import com.alibaba.android.qgsport.api.idl.req.ModifyUserSettingsReq;
import com.alibaba.android.qgsport.api.idl.req.ThirdAuthReq;
import com.alibaba.android.qgsport.api.idl.req.UserStepReportReq;
import com.alibaba.android.qgsport.api.idl.service.BillboardService;
import com.alibaba.android.qgsport.api.idl.service.ScoreOuterLwpService;
import com.alibaba.android.qgsport.api.idl.service.SportLikeService;
import com.alibaba.android.qgsport.api.idl.service.SportUserService;
import com.alibaba.android.qgsport.api.idl.service.StepService;
import com.alibaba.android.qgsport.api.idl.service.ThirdAuthService;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.bean.ThirdAccessInfo;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.ResponseBean;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.bean.StepBean;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.ResponseUtils;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no instance fields; every call builds its own request and its own callback object.
 */
public class SportImpl implements ISportApi {
    /**
     * Hook checked at the top of each method: when AndroidInstantRuntime.support accepts that
     * method's id, the call and its arguments go to ipc$dispatch and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Millisecond durations; 5000, 2000 and 10000 are also the literal values the callbacks below
     * return as timeouts.
     */
    private static final int MAX_HALF_TIME = 5000;
    private static final int MAX_STEP_TIME = 2000;
    private static final int MAX_TIME = 10000;

    public SportImpl() {
    }

    /**
     * Collects the orgDetail of each employee record into a new list that is never null. A null
     * profile or a null or empty orgEmployees list gives an empty list, and null entries or
     * entries without orgDetail are skipped. Three records where one is null and one lacks
     * orgDetail therefore give a one-element list. Order follows orgEmployees and duplicates are
     * kept.
     */
    private List<OrgInfoObject> loadOrgInfo(UserProfileExtensionObject userProfileExtentionObject) {
        IpChange ipChange = $ipChange;
        // When the hook takes this id, its return value replaces the list built below; every other
        // method repeats this pattern with its own id.
        if (AndroidInstantRuntime.support(ipChange, "13910")) {
            return (List) ipChange.ipc$dispatch("13910", new Object[]{this, userProfileExtentionObject});
        }
        List<OrgEmployeeExtensionObject> list;
        ArrayList<OrgInfoObject> arrayList = new ArrayList<>();
        if (!(userProfileExtentionObject == null || (list = userProfileExtentionObject.orgEmployees) == null || CollectionUtil.isEmpty(list))) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : list) {
                if (!(orgEmployeeExtensionObject == null || orgEmployeeExtensionObject.orgDetail == null)) {
                    arrayList.add(orgEmployeeExtensionObject.orgDetail);
                }
            }
        }
        return arrayList;
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void changeSettingsApi(final SettingBean settingBean, final ApiEventListener<SettingBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13675")) {
            ipChange.ipc$dispatch("13675", new Object[]{this, settingBean, apiEventListener});
            return;
        }
        ModifyUserSettingsReq modifyUserSettingsReq = new ModifyUserSettingsReq();
        modifyUserSettingsReq.joinRank = settingBean.getJoinRank();
        modifyUserSettingsReq.receiveLikeNotice = settingBean.getRecevieLikeNotice();
        modifyUserSettingsReq.receiveRankNotice = settingBean.getReceiveRankNotice();
        // The callback captures settingBean and apiEventListener, which is why both parameters are
        // final.
        LwpServiceProxy.get(SportUserService.class).modifyUserSettings(modifyUserSettingsReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13181")) {
                    ipChange.ipc$dispatch("13181", new Object[]{this, response});
                    return;
                }
                Object onResponseObj = ResponseUtils.onResponseObj(response, ResponseBean.class);
                // Success needs both a parsed ResponseBean and a status of exactly 1. A null parse
                // or any other status, such as 0, is reported as failure with code "-100" and the
                // raw result text as its message.
                if (onResponseObj == null || ((ResponseBean) onResponseObj).status != 1) {
                    ResponseUtils.onLwpFail(Error.error("-100", response.getResult().toString()), apiEventListener);
                } else {
                    ResponseUtils.callSuccess(settingBean, apiEventListener);
                }
                // Runs after either branch, so rejected updates are logged with the same text as
                // accepted ones.
                LogDebugUtils.log("** changeSettingsApi ok" + response.getResult() + " bean =" + settingBean.toString());
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13153")) {
                    ipChange.ipc$dispatch("13153", new Object[]{this, error});
                    return;
                }
                // Transport errors go straight to ResponseUtils.onLwpFail with the original Error
                // object.
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** changeSettingsApi error " + error.toString());
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13146")) {
                    return ((Long) ipChange.ipc$dispatch("13146", new Object[]{this})).longValue();
                }
                return 5000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void getAccessInfo(ThirdAuthReq thirdAuthReq, final ApiEventListener<ThirdAccessInfo> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13714")) {
            ipChange.ipc$dispatch("13714", new Object[]{this, thirdAuthReq, apiEventListener});
            return;
        }
        LwpServiceProxy.get(ThirdAuthService.class).getAccessInfo(thirdAuthReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13645")) {
                    ipChange.ipc$dispatch("13645", new Object[]{this, response});
                    return;
                }
                // The parsed value reaches onDataReceived unchecked; changeSettingsApi treats a
                // null from onResponseObj as failure, but here a null would arrive as data.
                ThirdAccessInfo thirdAccessInfo = ResponseUtils.onResponseObj(response, ThirdAccessInfo.class);
                ApiEventListener listener = apiEventListener;
                if (listener != null) {
                    listener.onDataReceived(thirdAccessInfo);
                }
            }

            @Override
            public void onError(@NonNull Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13599")) {
                    ipChange.ipc$dispatch("13599", new Object[]{this, error});
                    return;
                }
                ApiEventListener listener = apiEventListener;
                if (listener != null) {
                    // Errors reach onException as a code and a message, not as the Error object
                    // that the ResponseUtils path receives.
                    listener.onException(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void getDaysScoreByType(final ApiEventListener<SportScore> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13770")) {
            ipChange.ipc$dispatch("13770", new Object[]{this, apiEventListener});
            return;
        }
        LwpDaysScoreParam lwpDaysScoreParam = new LwpDaysScoreParam();
        // Type 15 and an empty extend string are the only values this class sends for this call.
        lwpDaysScoreParam.type = 15;
        lwpDaysScoreParam.extend = "";
        LwpServiceProxy.get(ScoreOuterLwpService.class).getDaysScoreByType(lwpDaysScoreParam, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13532")) {
                    ipChange.ipc$dispatch("13532", new Object[]{this, response});
                    return;
                }
                LogDebugUtils.log("** getDaysScoreByType ok" + response.getResult());
                // Parses the result text with fastjson directly instead of ResponseUtils, so no
                // status field is inspected before delivery.
                apiEventListener.onDataReceived(JSON.parseObject(response.getResult().toString(), SportScore.class));
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13525")) {
                    ipChange.ipc$dispatch("13525", new Object[]{this, error});
                    return;
                }
                LogDebugUtils.log("** getDaysScoreByType error" + error.getMessage());
                // The error itself is not passed on; the listener sees only null and the message
                // goes only to the log.
                apiEventListener.onDataReceived(null);
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13488")) {
                    return ((Long) ipChange.ipc$dispatch("13488", new Object[]{this})).longValue();
                }
                // 5000 ms, the same as changeSettingsApi.
                return 5000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void likeApi(LikeReq likeReq, final ApiEventListener<ResponseBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13856")) {
            ipChange.ipc$dispatch("13856", new Object[]{this, likeReq, apiEventListener});
            return;
        }
        LwpServiceProxy.get(SportLikeService.class).like(likeReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13415")) {
                    ipChange.ipc$dispatch("13415", new Object[]{this, response});
                    return;
                }
                // This onResponseObj overload takes the listener and its return value is ignored,
                // so delivery happens inside ResponseUtils.
                ResponseUtils.onResponseObj(response, apiEventListener, ResponseBean.class);
                LogDebugUtils.log("** likeApi ok" + response.getResult());
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13388")) {
                    ipChange.ipc$dispatch("13388", new Object[]{this, error});
                    return;
                }
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** likeApi error");
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13349")) {
                    return ((Long) ipChange.ipc$dispatch("13349", new Object[]{this})).longValue();
                }
                return 10000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void queryOrg(ApiEventListener<List<OrgInfoObject>> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13927")) {
            ipChange.ipc$dispatch("13927", new Object[]{this, apiEventListener});
            return;
        }
        List<OrgInfoObject> loadOrgInfo = loadOrgInfo(UserEngine.getInstance().getCurrentUserProfileExtentionObject());
        // A null listener is allowed; the list is then built and dropped.
        if (apiEventListener != null) {
            apiEventListener.onDataReceived(loadOrgInfo);
        }
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void queryRankApi(BillboardDetailReq billboardDetailReq, final ApiEventListener<RankBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13967")) {
            ipChange.ipc$dispatch("13967", new Object[]{this, billboardDetailReq, apiEventListener});
            return;
        }
        LwpServiceProxy.get(BillboardService.class).getBillboardDetail(billboardDetailReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12672")) {
                    ipChange.ipc$dispatch("12672", new Object[]{this, response});
                    return;
                }
                // The raw result goes to the debug log before parsing, while logSport gets only a
                // short line afterwards and the full error text on failure.
                LogDebugUtils.log("** queryRankApi ok" + response.getResult());
                ResponseUtils.onResponseObj(response, apiEventListener, RankBean.class);
                LogDebugUtils.logSport("** queryRankApi ok");
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12652")) {
                    ipChange.ipc$dispatch("12652", new Object[]{this, error});
                    return;
                }
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** queryRankApi error " + error.toString());
                LogDebugUtils.logSport("** queryRankApi error " + error.toString());
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12609")) {
                    return ((Long) ipChange.ipc$dispatch("12609", new Object[]{this})).longValue();
                }
                return 10000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void querySettingsApi(final ApiEventListener<SettingBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14043")) {
            ipChange.ipc$dispatch("14043", new Object[]{this, apiEventListener});
            return;
        }
        GetUserSettingsReq getUserSettingsReq = new GetUserSettingsReq();
        LwpServiceProxy.get(SportUserService.class).queryUserSettings(getUserSettingsReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13328")) {
                    ipChange.ipc$dispatch("13328", new Object[]{this, response});
                    return;
                }
                ResponseUtils.onResponseObj(response, apiEventListener, SettingBean.class);
                LogDebugUtils.log("** querySettingsApi ok" + response.getResult());
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13292")) {
                    ipChange.ipc$dispatch("13292", new Object[]{this, error});
                    return;
                }
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** querySettingsApi error " + error.toString());
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13207")) {
                    return ((Long) ipChange.ipc$dispatch("13207", new Object[]{this})).longValue();
                }
                return 10000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void queryTodayStep(final ApiEventListener<StepBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14082")) {
            ipChange.ipc$dispatch("14082", new Object[]{this, apiEventListener});
            return;
        }
        LwpServiceProxy.get(BillboardService.class).getUserStep(null, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12864")) {
                    ipChange.ipc$dispatch("12864", new Object[]{this, response});
                    return;
                }
                ResponseUtils.onResponseObj(response, apiEventListener, StepBean.class);
                LogDebugUtils.log("** queryTodayStep ok" + response.getResult());
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12824")) {
                    ipChange.ipc$dispatch("12824", new Object[]{this, error});
                    return;
                }
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** queryTodayStep error " + error.toString());
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12735")) {
                    return ((Long) ipChange.ipc$dispatch("12735", new Object[]{this})).longValue();
                }
                // 2000 ms, the shortest timeout in this class.
                return 2000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void stepUploadApi(final int step, @Nullable Map<String, String> map, final ApiEventListener<ResponseBean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14138")) {
            ipChange.ipc$dispatch("14138", new Object[]{this, Integer.valueOf(step), map, apiEventListener});
            return;
        }
        UserStepReportReq userStepReportReq = new UserStepReportReq();
        userStepReportReq.step = step;
        Map<String, String> hashMap = new HashMap<>();
        // local_time is the device clock in epoch milliseconds, while lwp_time comes from
        // AndTools.getLwpOrSystemTime, so both clocks are sent side by side.
        hashMap.put("local_time", String.valueOf(System.currentTimeMillis()));
        hashMap.put("lwp_time", String.valueOf(AndTools.getLwpOrSystemTime()));
        // Sent as the string "1" or "0" from the latest permission flag held in SportViewModel.
        hashMap.put("sdk_permission", SportViewModel.sLatestPermission ? "1" : "0");
        // The step source last stored in SportLocalCache under KEY_SERVER_STEP_SOURCE, or an empty
        // string if none; the next key holds the source StepManager reports now.
        hashMap.put("last_update_step_source", SportLocalCache.getInstance().getString(SportLocalCache.KEY_SERVER_STEP_SOURCE, ""));
        hashMap.put("current_step_source", StepManager.getInstance().getStepSources().getSource());
        // "0" while the app is in the foreground and "2" otherwise; no other value is produced
        // here.
        hashMap.put("app_status", AppLifeCycleMonitor.isForeground() ? "0" : "2");
        // Caller extras are applied after the defaults, so a caller key equal to a default
        // replaces it; passing app_status "1" sends "1" instead of "0" or "2".
        if (!com.calteno.open.foundation.utils.collection.CollectionUtil.isEmpty(map)) {
            hashMap.putAll(map);
        }
        userStepReportReq.paramMap = hashMap;
        // Set when the request is sent, before any reply, so it records the latest attempt whether
        // or not the upload succeeds.
        SportTrace.sLatestUploadTime = System.currentTimeMillis();
        LwpServiceProxy.get(StepService.class).report(userStepReportReq, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13019")) {
                    ipChange.ipc$dispatch("13019", new Object[]{this, response});
                    return;
                }
                ResponseUtils.onResponseObj(response, apiEventListener, ResponseBean.class);
                LogDebugUtils.log("** stepUploadApi ok" + response.getResult() + " step=" + step);
            }

            @Override
            public void onError(Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12980")) {
                    ipChange.ipc$dispatch("12980", new Object[]{this, error});
                    return;
                }
                ResponseUtils.onLwpFail(error, apiEventListener);
                LogDebugUtils.log("** stepUploadApi error " + error.toString() + " step=" + step);
            }

            @Override
            protected long getTimeOutMillion() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12950")) {
                    return ((Long) ipChange.ipc$dispatch("12950", new Object[]{this})).longValue();
                }
                return 10000;
            }
        });
    }

    @Override // com.alibaba.android.qgsport.api.ISportApi
    public void stepUploadApi(int step, ApiEventListener<ResponseBean> apiEventListener) {
        SecurityApiManager.invade();
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14233")) {
            ipChange.ipc$dispatch("14233", new Object[]{this, Integer.valueOf(step), apiEventListener});
            return;
        }
        stepUploadApi(step, null, apiEventListener);
    }
}
