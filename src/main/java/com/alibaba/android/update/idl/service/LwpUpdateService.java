/*
 * Runs the app update check. It builds a request describing the device's CPU, sends it over one of
 * two RPC paths, and reports an AppGrayModel or an error to the caller's listener. When
 * AguaUtils.isApplyNewService() is true, the newer service is used with extra parameters such as a
 * cached score, and its raw JSON is parsed here. Otherwise the older service is called with a
 * handler that also records success or failure with the update monitor. A lazily created singleton
 * is the only state.
 */
package com.alibaba.android.update.idl.service;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.update.AguaUtils;
import com.alibaba.android.update.idl.models.AppGrayModel;
import com.alibaba.android.update.idl.models.AppGrayRequestModel;
import com.alibaba.android.update.idl.rpc.ILwpUpdateService;
import com.alibaba.android.update.monitor.AppUpdateMonitorUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.device.AbiUtil;
import com.calteno.open.foundation.utils.lang.ArrayUtil;
import com.calteno.open.rlog.RLog;

import java.util.HashMap;

import org.json.JSONObject;

public class LwpUpdateService implements ILwpUpdateService {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile LwpUpdateService instance;

    private LwpUpdateService() {
    }

    public static LwpUpdateService getInstance() {
        if (instance == null){
            synchronized (LwpUpdateService.class){
                if (instance == null){
                    instance = new LwpUpdateService();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkLwpUpdate(final ApiEventListener<AppGrayModel> eventListener) {
        // Used only on the older path. It passes the decoded model through unchanged and records
        // monitor events after the base class has dispatched the result, so the newer path below
        // produces no such monitor events.
        RPCRequsetHandlerExt<AppGrayModel, AppGrayModel> handler = new RPCRequsetHandlerExt<AppGrayModel, AppGrayModel>(
                eventListener) {

            @Override
            public AppGrayModel convertDo(AppGrayModel responseModel) {
                return responseModel;
            }

            @Override
            public void onSuccess(AppGrayModel data) {
                super.onSuccess(data);
                //升级 检查网络请求 网络请求成功 监控日志
                AppUpdateMonitorUtil.successAppGray();
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                super.onException(code, reason, exception);
                //升级 检查网络请求 网络请求失败 监控日志
                AppUpdateMonitorUtil.failAppGray(code);
            }
        };

        AppGrayRequestModel modelRequest = new AppGrayRequestModel();
        modelRequest.cpuArch = AbiUtil.getCpuFirstAbi();
        modelRequest.cpuBit = getCpuBit();
        modelRequest.supportAbis = getSupportAbis();
        TraceUtils.trace("update_tag", StringUtils.getAppendString("cpuabi:",Build.CPU_ABI,", supportabis:",modelRequest.supportAbis,", cpubit:",modelRequest.cpuBit));

        if (AguaUtils.isApplyNewService()) {
            // The parameter map is filled only on the newer path; on the older path paramMap stays
            // null.
            modelRequest.paramMap = new HashMap<>();
            // The OS version is sent only outside release builds.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                modelRequest.paramMap.put("os_version", Build.VERSION.SDK_INT + "");
            }
            // On this path score is always sent, falling back to "0" when nothing usable is
            // cached.
            modelRequest.paramMap.put("score", loadScoreFromCache());

            if (UserEngine.getInstance().isSpUser()) {
                modelRequest.paramMap.put("sp_user_tag", "1");
            }
            LwpServiceProxy.get(AppGrayService.class).appGray(modelRequest, new BaseCallbackProxy<LwpResponse>() {
                @Override
                public void onResponse(Response<JSONObject> response) {
                    AppGrayModel returnGrayModel = null;
                    if (response != null) {
                        // A response is accepted only when its result JSON has status 200 and a
                        // data object; a missing status reads as -1. For example,
                        // {"status":200,"data":{...}} yields a model, while status 500 or a
                        // missing data object leaves the model null.
                        if (response.getResult() != null && response.getResult().optInt("status", -1) == 200) {
                            JSONObject json = response.getResult().optJSONObject("data");
                            if (json != null) {
                                returnGrayModel = GsonUtil.parse(json.toString(), AppGrayModel.class);
                            }
                        }
                    }

                    if (returnGrayModel != null) {
                        if (eventListener != null){
                            eventListener.onDataReceived(returnGrayModel);
                        }
                    } else {
                        // A null response, a non-200 status, missing data or a null parse result
                        // all reach the listener as code "-1" with "data is null".
                        if (eventListener != null){
                            eventListener.onException("-1", "data is null");
                        }
                    }
                }

                @Override
                public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    // Transport errors are logged, then forwarded with the RPC error code and
                    // message.
                    RLog.e("update","check",error.getErrorCode() + " " + error.getMessage());
                    if (eventListener != null){
                        eventListener.onException(error.getErrorCode(), error.getMessage());
                    }
                }
            });
        } else {
            ServiceFactory.get(UserIService.class).appGray(modelRequest, handler);
        }

    }

    /**
     * Reads the cached score JSON from per-user preferences and returns its score field. An empty
     * preference, a parse failure or a null parsed object all give "0", and parse errors are
     * logged together with the raw JSON.
     */
    protected String loadScoreFromCache() {
        String json = PreferenceUtils.getUserString("key_sp_xuexi_score");
        if (!TextUtils.isEmpty(json)) {
            try {
                UserScoreChangeObject scoreData = JSON.parseObject(json, UserScoreChangeObject.class);
                if (scoreData != null) {
                    return scoreData.score;
                }
            } catch (Exception e) {
                RLog.e("user", "json", StringUtils.getAppendString("jsonParseError:", json,"msg:",e.getMessage()));
            }
        }
        return "0";
    }

    /**
     * 获取CPU位数
     */
    private String getCpuBit() {
        return AbiUtil.isArmOrX8664Bit() ? "64bit" : "32bit";
    }

    private String getSupportAbis() {
        String abis = "";
        // SUPPORTED_ABIS exists only from API 21; older devices report just the single CPU_ABI
        // value.
        if (Build.VERSION.SDK_INT >= 21) { // SDK 5.0之后的版本直接获取
            abis = ArrayUtil.array2String(Build.SUPPORTED_ABIS);
        } else {
            abis = Build.CPU_ABI;
        }
        return abis;
    }

}
