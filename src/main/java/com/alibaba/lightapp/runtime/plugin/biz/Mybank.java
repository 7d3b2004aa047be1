/*
 * Serves asynchronous bridge actions to a light-app page: login variants, logout, RPC forwarding,
 * ID-card scanning, identity verification, device info, encryption, remote logging, config lookup
 * and bank info. Each action first checks that the plugin's context is an Activity and returns an
 * ERROR response with code 3 when it is not; most also turn a JSONException into code 2 with
 * "invalid args". On the normal path each action hands a MybankResultListener bound to the request
 * to a service or helper and returns ActionResponse.furtherResponse() at once. The real outcome
 * reaches the page later through success or fail, keyed by the request's callbackId. onCreate
 * registers callbacks with kfo, and onDestroy calls kfo.a() before the base teardown.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.rpc.IRpcServiceInjector;
import com.norriria.android.phone.common.h5container.plugin.rpc.MYBankRpcBridge;
import com.norriria.android.phone.common.service.api.AlipayRpcService;
import com.norriria.android.phone.common.service.api.CipherService;
import com.norriria.android.phone.common.service.api.ConfigService;
import com.norriria.android.phone.common.service.api.IdentityCardRecognizeService;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;
import com.norriria.android.phone.common.service.login.LoginService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.bhv;
import unnamed.hnm;
import unnamed.jba;
import unnamed.jbb;
import unnamed.kff;
import unnamed.kfg;
import unnamed.kfh;
import unnamed.kfi;
import unnamed.kfj;
import unnamed.kfk;
import unnamed.kfl;
import unnamed.kfm;
import unnamed.kfm$1;
import unnamed.kfm$2;
import unnamed.kfm$3;
import unnamed.kfm$4;
import unnamed.kfm$5;
import unnamed.kfn;
import unnamed.kfo;
import unnamed.kfp;
import unnamed.kfq;
import unnamed.kfr;
import unnamed.kfs;
import unnamed.kfs$1;
import unnamed.kft;
import unnamed.kft$1;
import unnamed.kft$2;
import unnamed.kft$3;
import unnamed.kfv;
import unnamed.kha;
import unnamed.khb;

public class Mybank extends Plugin {
    @Override
    public void onCreate() {
        super.onCreate();

        kfo.a(getContext(), "YOUR_APP_KEY",
                new kfl() {
                    @Override
                    public void openUrl(Context context, String url) {
                        // Opening a URL is handed to hnm with the given context and null as the
                        // third argument.
                        hnm.a().a(context, url, null);
                    }

                    @Override
                    public String getUserID() {
                        // The user id is rebuilt from bhv.a().c() on every call, so it follows
                        // whatever value bhv holds at that moment.
                        DDStringBuilder userInfo = new DDStringBuilder();
                        userInfo.append(bhv.a().c());
                        return userInfo.toString();
                    }
                });
    }

    @Override
    public void onDestroy() {
        kfo.a();
        super.onDestroy();
    }

    //登录
    @PluginAction(async = true)
    public ActionResponse login(ActionRequest req) {
        ActionResponse response;
        try {
            // An Activity is required. A null or non-Activity context ends the action
            // synchronously with error code 3, and no callback is sent.
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            // kfm wraps the current context. Its field a goes to the login service, and the kfm
            // itself is handed to kfm$1 along with the shared result object and the listener.
            kfm login = new kfm(getContext());
            JSONObject args = req.args;
            // The listener is bound to this request's callbackId, and every outcome below reaches
            // the page through it, including the missing-service case.
            kfq listener = new MybankResultListener(req);
            LoginService service = (LoginService) ServiceManager.findServiceByInterface(LoginService.class.getName());
            JSONObject object = new JSONObject();
            // When no LoginService is registered, the failure goes out through the listener rather
            // than the returned response. The page still gets a fail callback, and the action
            // itself returns furtherResponse.
            if (service == null) {
                object.put("errorMessage", "login service lost.");
                listener.onResult(false, object);
            } else {
                Bundle bundle = new Bundle();
                // Each of the three kfv keys is copied only if present. getString throws
                // JSONException for a missing key, and the per-key empty catch skips it, so the
                // bundle carries just the keys supplied.
                try {
                    String value = args.getString(kfv.b);
                    bundle.putString(kfv.b, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.a);
                    bundle.putString(kfv.a, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.c);
                    bundle.putString(kfv.c, value);
                } catch (JSONException e) {}
                service.login(login.a, bundle, new kfm$1(login, object, listener));
            }

            // Returned right away; the login outcome arrives later through kfm$1 and the listener.
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //自动登录
    @PluginAction(async = true)
    public ActionResponse autoLogin(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            // Same flow as login, except that autoLogin receives only the bundle and the kfm$3
            // callback, not the kfm field a.
            kfm autoLogin = new kfm(getContext());
            JSONObject args = req.args;
            kfq result = new MybankResultListener(req);
            LoginService service = (LoginService) ServiceManager.findServiceByInterface(LoginService.class.getName());
            JSONObject object = new JSONObject();
            if (service == null) {
                object.put("errorMessage", "login service lost.");
                result.onResult(false, object);
            } else {
                // Same optional copying of the three kfv keys as in login.
                Bundle bundle = new Bundle();
                try {
                    String value = args.getString(kfv.b);
                    bundle.putString(kfv.b, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.a);
                    bundle.putString(kfv.a, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.c);
                    bundle.putString(kfv.c, value);
                } catch (JSONException e) {}
                service.autoLogin(bundle, new kfm$3(autoLogin, object, result));
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }


    //授权登录
    @PluginAction(async = true)
    public ActionResponse authLogin(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            // Differs from login only in calling authLogin with the kfm$2 callback.
            kfm authLogin = new kfm(getContext());
            JSONObject args = req.args;
            kfq result = new MybankResultListener(req);
            LoginService service = (LoginService) ServiceManager.findServiceByInterface(LoginService.class.getName());
            JSONObject object = new JSONObject();
            if (service == null) {
                object.put("errorMessage", "login service lost.");
                result.onResult(false, object);
            } else {
                Bundle bundle = new Bundle();
                try {
                    String value = args.getString(kfv.b);
                    bundle.putString(kfv.b, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.a);
                    bundle.putString(kfv.a, value);
                } catch (JSONException e) {}
                try {
                    String value = args.getString(kfv.c);
                    bundle.putString(kfv.c, value);
                } catch (JSONException e) {}
                service.authLogin(authLogin.a, bundle, new kfm$2(authLogin, object, result));
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //使用token登录
    @PluginAction(async = true)
    public ActionResponse fakeLogin(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            kfm fakeLogin = new kfm(getContext());
            JSONObject args = req.args;
            kfq result = new MybankResultListener(req);
            // The token is required. A missing key throws here, and the action ends with error
            // code 2 before any service lookup.
            String token = args.getString("token");
            LoginService service = (LoginService) ServiceManager.findServiceByInterface(LoginService.class.getName());
            JSONObject object = new JSONObject();
            if (service == null) {
                object.put("errorMessage", "login service lost.");
                result.onResult(false, object);
            } else {
                // Only the token is sent; none of the kfv keys are read for this action.
                service.fakeLogin(token, new kfm$4(fakeLogin, object, result));
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //退出登录
    @PluginAction(async = true)
    public ActionResponse logout(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            // Logout reads no arguments; the kfm instance is only handed to kfm$5.
            kfm login = new kfm(getContext());
            kfq listener = new MybankResultListener(req);
            LoginService service = (LoginService) ServiceManager.findServiceByInterface(LoginService.class.getName());
            JSONObject object = new JSONObject();
            if (service == null) {
                object.put("errorMessage", "login service lost.");
                listener.onResult(false, object);
            } else {
                service.logout(new kfm$5(login, object, listener));
            }

            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //rpc请求
    @PluginAction(async = true)
    public ActionResponse rpc(ActionRequest req) {
        ActionResponse response;
        // There is no try block here because nothing in this method declares JSONException.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
            return response;
        }

        kfr rpcTask = new kfr(getContext());
        JSONObject args = req.args;
        MybankResultListener callBack = new MybankResultListener(req);
        // The whole args object is forwarded as its JSON string. The bridge is built from the
        // application context of rpcTask.a with false as its second argument, and the reply comes
        // back through rpcTask's inner a_2, which wraps the listener.
        new MYBankRpcBridge(rpcTask.a.getApplicationContext(), false)
                .sendRequest(rpcTask.new a_2(callBack), args.toString());
        response = ActionResponse.furtherResponse();
        return response;
    }

    // scan
    @PluginAction(async = true)
    public ActionResponse verifyIDCard(ActionRequest req) {

        ActionResponse response;

        if (getContext() == null || !(getContext() instanceof Activity)) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
            return response;
        }

        kfs verifyIDCard = new kfs(getContext());
        JSONObject args = req.args;
        MybankResultListener listener = new MybankResultListener(req);
        // String parameters default to empty strings when absent. The three int parameters fall
        // back to whatever kfs already holds in e, f and g.
        verifyIDCard.b = args.optString("bisToken", "");
        verifyIDCard.c = args.optString("drmJson", "");
        verifyIDCard.d = args.optString("token", "");
        verifyIDCard.e = args.optInt("squareOperationType", verifyIDCard.e);
        verifyIDCard.f = args.optInt("squareCamType", verifyIDCard.f);
        verifyIDCard.g = args.optInt("cardType", verifyIDCard.g);
        // kfs$1 is constructed with kfs alone, so the listener and result object it can reach are
        // the ones stored here.
        verifyIDCard.i = listener;
        verifyIDCard.h = new JSONObject();
        IdentityCardRecognizeService service = (IdentityCardRecognizeService) ServiceManager.findServiceByInterface(
                IdentityCardRecognizeService.class.getName());
        Bundle bundle = new Bundle();
        // 根据操作类型确定起始页和总页数
        int totalPages;
        // Maps squareOperationType to a start page and a page count. 1 gives page 1 of 2, 2 gives
        // page 1 of 1, 3 gives page 2 of 1, and any other value keeps its own number as the page
        // with 1 total. The checks run in sequence, so when 3 is turned into 2 the earlier check
        // for 2 has already passed and does not fire.
        if (verifyIDCard.e == 1) {
            verifyIDCard.e = 1;
            totalPages = 2;
        } else {
            totalPages = 1;
        }
        if (verifyIDCard.e == 2) {
            verifyIDCard.e = 1;
            totalPages = 1;
        }
        if (verifyIDCard.e == 3) {
            verifyIDCard.e = 2;
            totalPages = 1;
        }
        // cardType 1 overrides the page with 3 but keeps the page count chosen above. For example,
        // squareOperationType 1 with cardType 1 sends page 3 with 2 total pages.
        if (verifyIDCard.g == 1) {
            verifyIDCard.e = 3;
        }
        bundle.putInt(IdentityCardRecognizeService.IdentityCardConstants.RequestPage, verifyIDCard.e);
        bundle.putInt(IdentityCardRecognizeService.IdentityCardConstants.RequestTotalPagesNum, totalPages);
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.BisToken, verifyIDCard.b);
        // The device token is fetched from the security SDK at call time and passed along as
        // APDID_TOKEN.
        APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(verifyIDCard.a.getApplicationContext())
                .getTokenResult();
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.APDID_TOKEN, tokenResult.apdidToken);
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.BIZ_ID, verifyIDCard.d);
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.inputBizParam, verifyIDCard.c);
        // Card type and card code are fixed strings, not taken from the request.
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.RequestCardType, "IDCARD");
        bundle.putString(IdentityCardRecognizeService.IdentityCardConstants.RequestCardCode, "RequestCardCode");
        // The service call is asynchronous; results reach the page through kfs$1 and the listener
        // stored on kfs.
        service.recognizeIdentityCard(new kfs$1(verifyIDCard), bundle);

        response = ActionResponse.furtherResponse();
        return response;

    }

    //身份校验
    @PluginAction(async = true)
    public ActionResponse verifyIdentity(ActionRequest req) {
        ActionResponse response;
        try {

            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }

            kft frontRealName = new kft(getContext());
            JSONObject args = req.args;
            kfq listener = new MybankResultListener(req);
            // The getBioInfo action is answered synchronously through the listener with the
            // engine's bio info string and success true. It ignores every other parameter.
            if (TextUtils.equals(kft.a(args, "action"), "getBioInfo")) {
                String bioInfo = VerifyIdentityEngine.getInstance(frontRealName.a).getBioInfo();
                JSONObject object = new JSONObject();
                kft.a(object, "actionResult", bioInfo);
                kft.a(object, "success", Boolean.valueOf(true));
                listener.onResult(true, object);
            } else {
                // Named parameters are read through kft.a and passed as explicit arguments below.
                String verifyId = kft.a(args, "verifyId");
                String token = kft.a(args, "token");
                String bizName = kft.a(args, "bizName");
                String verifyType = kft.a(args, "verifyType");
                String logonId = kft.a(args, "logonId");
                String sceneId = kft.a(args, "sceneId");
                String bizId = kft.a(args, "bizId");
                String bizRequestData = kft.a(args, "bizRequestData");
                String nextStep = kft.a(args, "nextStep");
                String moduleData = kft.a(args, "moduleData");
                // kft.a(null, args) converts the whole args object into a Bundle. The removals
                // that follow strip the keys already passed as explicit arguments, so the bundle
                // keeps only the extra keys.
                Bundle bundle = kft.a(null, args);
                bundle.remove("verifyId");
                bundle.remove("token");
                bundle.remove("bizName");
                bundle.remove("verifyType");
                bundle.remove("logonId");
                bundle.remove("sceneId");
                bundle.remove("bizId");
                bundle.remove("bizRequestData");
                bundle.remove("nextStep");
                bundle.remove("moduleData");
                // An empty pubkey, or the value checked here, takes the else branch. That branch
                // forces that value and scene, clears the first injector with null, and injects
                // the second with the service found under the second RPC interface. The value
                // mybank sets gateway URL and scene and injects both injectors with RpcService.
                // Any other non-empty value changes neither the bundle nor the injectors.
                if (!TextUtils.isEmpty(bundle.getString("pubkey"))
                        && !TextUtils.equals(bundle.getString("pubkey"), "alipay")) {
                    if (TextUtils.equals(bundle.getString("pubkey"), "mybank")) {
                        // The gateway URL is obtained from kfg.a under the gateway_url key, using
                        // kft's field a.
                        bundle.putString("gwUrl", kfg.a(frontRealName.a, "gateway_url"));
                        bundle.putString("VI_PWD_SCENE", "mybank");
                        bundle.putString("pubkey", "mybank");
                        RpcService service = (RpcService) ServiceManager.findServiceByInterface(RpcService.class
                                .getName());
                        IRpcServiceInjector.getInstance().inject(new kft$2(frontRealName, service));
                        com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcServiceInjector.getInstance()
                                .inject(new kft$3(frontRealName, service));
                    }
                } else {
                    bundle.putString("pubkey", "alipay");
                    bundle.putString("VI_PWD_SCENE", "alipay");
                    IRpcServiceInjector.getInstance().inject(null);
                    RpcService service = (RpcService) ServiceManager.findServiceByInterface(AlipayRpcService.class
                            .getName());
                    com.alipay.android.phone.mobilecommon.dingtalk.api.IRpcServiceInjector.getInstance()
                            .inject(new kft$1(frontRealName, service));
                }
                // verifyType is compared case-insensitively. verify_init and verify_module start
                // fast verification, and any other non-empty value except standard fails with
                // unsupported verifyType. An empty value or standard falls through to the verifyId
                // check.
                if (!TextUtils.isEmpty(verifyType) && !"standard".equalsIgnoreCase(verifyType)) {
                    if ("verify_init".equalsIgnoreCase(verifyType)) {
                        VerifyIdentityEngine.getInstance(frontRealName.a)
                                .fastVerifyWithInitRequest(logonId, sceneId, bizId, bizRequestData, bundle,
                                        new kfk(listener), bizName);
                    } else if ("verify_module".equalsIgnoreCase(verifyType)) {
                        VerifyIdentityEngine.getInstance(frontRealName.a)
                                .fastVerifyWithModuleRequest(verifyId, token, nextStep, moduleData, bizRequestData,
                                        bundle, new kfk(listener), bizName);
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("errorMessage", "unsupported verifyType.");
                        listener.onResult(false, object);
                    }
                } else if (TextUtils.isEmpty(verifyId)) {
                    VerifyIdentityEngine.getInstance(frontRealName.a)
                            .startVerifyByToken(token, bizName, bundle, new kfj(listener));
                } else {
                    VerifyIdentityEngine.getInstance(frontRealName.a)
                            .startVerifyByVerifyId(verifyId, token, bizName, bundle, new kfk(listener));
                }
            }

            response = ActionResponse.furtherResponse();
        } catch (Exception e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;

    }

    //获取设备信息
    @PluginAction(async = true)
    public ActionResponse getDeviceInfo(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            new kfh(getContext());
            kfq result = new MybankResultListener(req);
            JSONObject object = new JSONObject();
            JSONObject data = new JSONObject();
            // Device data is assembled and reported as success through the listener before
            // furtherResponse is returned. The callback is therefore issued while the action is
            // still running.
            data.put("appVersion", jba.a().b);
            data.put("deviceModel", jbb.a().c);
            data.put("deviceType", "android");
            jbb.a();
            data.put("osVersion", jbb.c());
            object.put("data", data);
            object.put("success", true);
            result.onResult(true, object);
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //加密字符串
    @PluginAction(async = true)
    public ActionResponse encryptPassword(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            new kfi(getContext());
            JSONObject args = req.args;
            kfq result = new MybankResultListener(req);
            // text is required; a missing key ends the action with error code 2.
            String text = args.getString("text");
            args.optString("key", "");
            String encrypted = ((CipherService) ServiceManager.findServiceByInterface(CipherService.class.getName()))
                    .encrypt_Hard_RSA_Base64(text);
            JSONObject object = new JSONObject();
            // A null result from the cipher is reported as a failure carrying error 10 in the
            // result object. This is separate from the response-level codes 2 and 3.
            if (encrypted == null) {
                object.put("errorMessage", "encrypt error.");
                object.put("error", 10);
                result.onResult(false, object);
            } else {
                object.put("text", encrypted);
                object.put("success", true);
                result.onResult(true, object);
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //远程日志
    @PluginAction(async = true)
    public ActionResponse remoteLog(ActionRequest req) {
        ActionResponse response;
        if (getContext() == null || !(getContext() instanceof Activity)) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
            return response;
        }
        // kfp's fields b and a are assigned before a(args) runs. Afterwards the object held in a
        // is sent with success true as long as b is non-null, and this action has no catch or
        // failure path of its own.
        kfp remoteLog = new kfp(getContext());
        JSONObject args = req.args;
        remoteLog.b = new MybankResultListener(req);
        remoteLog.a = new JSONObject();
        remoteLog.a(args);
        if (remoteLog.b != null) {
            remoteLog.b.onResult(true, remoteLog.a);
        }
        response = ActionResponse.furtherResponse();
        return response;
    }

    //获取客户端配置信息
    @PluginAction(async = true)
    public ActionResponse getMyConfig(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            kfn getConfig = new kfn(getContext());

            JSONObject args = req.args;
            MybankResultListener listener = new MybankResultListener(req);
            // Argument checks report through getConfig.a with a numeric code: 11 for missing args
            // or a missing ConfigService, 12 for an empty configKeys array. If configKeys is
            // absent altogether, getJSONArray throws and the action ends with error code 2.
            if (args == null) {
                getConfig.a(11);
            } else {
                JSONArray configKeys = args.getJSONArray("configKeys");
                if (configKeys != null && configKeys.length() > 0) {
                    ConfigService service = (ConfigService) ServiceManager.findServiceByInterface(ConfigService.class
                            .getName());
                    if (service == null) {
                        getConfig.a(11);
                    } else {
                        // update() runs once per request, before the loop reads any key.
                        service.update();
                        getConfig.b = listener;
                        getConfig.a = new JSONObject();
                        JSONObject data = new JSONObject();
                        // Keys are read from last to first. Order does not matter because each
                        // value lands under its own name, and a repeated key just writes the same
                        // entry again. If getString fails, the key stays null, and putting a null
                        // name throws JSONException, which ends in error code 2.
                        for (int i = configKeys.length() - 1; i >= 0; i--) {
                            String key = null;
                            try {
                                key = configKeys.getString(i);
                            } catch (Exception e) {}
                            data.put(key, service.getConfig(key));
                        }
                        getConfig.a.put("data", data);
                        getConfig.a.put("success", true);
                        // The result is sent only when a listener is in field b, which was
                        // assigned just above.
                        if (getConfig.b != null) {
                            new StringBuilder("verifyIDCard  success:").append(getConfig.a.toString());
                            getConfig.b.onResult(true, getConfig.a);
                        }
                    }
                } else {
                    getConfig.a(12);
                }
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    //获取银行信息
    @PluginAction(async = true)
    public ActionResponse getBankInfo(ActionRequest req) {
        ActionResponse response;
        try {
            if (getContext() == null || !(getContext() instanceof Activity)) {
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
                return response;
            }
            kff getBankInfo = new kff(getContext());
            JSONObject args = req.args;
            kfq listener = new MybankResultListener(req);
            JSONObject object = new JSONObject();
            // getJSONObject throws for a missing queryInfo and getString for a missing bankCode,
            // and both end in error code 2. An empty bankCode or an unmatched bank instead fails
            // through the listener with an empty object.
            JSONObject queryInfo = args.getJSONObject("queryInfo");
            if (queryInfo == null) {
                listener.onResult(false, object);
            } else {
                String bankCode = queryInfo.getString("bankCode");
                if (TextUtils.isEmpty(bankCode)) {
                    listener.onResult(false, object);
                } else {
                    // The bank record comes from khb.a, given getBankInfo.a and the code. A null
                    // record is reported as fail.
                    kha bank = khb.a(getBankInfo.a, bankCode);
                    if (bank == null) {
                        listener.onResult(false, object);
                    } else {
                        java.util.Map map = new HashMap<>();
                        map.put("name", bank.b);
                        map.put("code", bank.d);
                        // Both asset paths have their asset prefix replaced by an HTTPS base; a
                        // path without that prefix passes through unchanged.
                        map.put("localIconUrl",
                                bank.e.replace("asset://com.norriria.android.phone/",
                                "https://static.example/h5/localshareres/"));
                        map.put("localWaterMarkUrl",
                                bank.g.replace("asset://com.norriria.android.phone/",
                                "https://static.example/h5/localshareres/"));
                        // 去掉 ARGB 中的透明度部分
                        String colorHex = Integer.toHexString(bank.h);
                        // For example, h = 0xFF3366CC gives ff3366cc, which has eight digits, so
                        // the first two are dropped, giving #3366cc. A hex form of six digits or
                        // fewer is used as is.
                        map.put("cardBGColor", "#" + (colorHex.length() > 6 ? colorHex.substring(2, colorHex.length()) : colorHex));
                        JSONObject bankResult = new JSONObject();
                        bankResult.put("success", true);
                        bankResult.put("bankInfo", map);
                        listener.onResult(true, bankResult);
                    }
                }
            }
            response = ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        return response;
    }

    /**
     * Routes kfq results back to the page. true calls the plugin's success and false calls fail,
     * both with the stored request's callbackId, so each listener answers the request it was
     * created for.
     */
    public class MybankResultListener implements kfq {
        private ActionRequest mReq;
        public MybankResultListener(ActionRequest req) {
            this.mReq = req;
        }

        @Override
        public void onResult(boolean success, JSONObject result) {
            if (success) {
                Mybank.this.success(result, mReq.callbackId);
            } else {
                Mybank.this.fail(result, mReq.callbackId);
            }
        }
    }
}
