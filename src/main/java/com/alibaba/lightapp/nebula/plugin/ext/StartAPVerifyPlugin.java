/*
 * Handles three identity-verification actions, which arrive either as H5 events through
 * handleEvent or through the annotated binding methods. Each action leads to a certify-status
 * check, a face-certification flow or a web page. Every entry point first stores its context and
 * callback in instance fields. Results from the status query, the face SDK callbacks, the server
 * confirmation and the local broadcast all go back through sendResult, using whatever those fields
 * hold at that moment. Initialization registers the broadcast receiver, and finalize or release
 * unregisters it.
 */
package com.alibaba.lightapp.nebula.plugin.ext;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.certify.CertifyStatus;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.faceverify.FaceVerifyServiceImpl;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.CertifyIService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.util.H5Utils;
import com.selrovel.idl.client.ServiceFactory;
import com.mpaas.framework.adapter.api.MPFramework;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Map;

public class StartAPVerifyPlugin extends NebulaPlugin {

    /**
     * Compared with the resultStatus entry of the face SDK's result map; only an exact match
     * counts as success and yields code "1".
     */
    public static final String RESULT_CODE_FACE_CERTIFY_SUC = "9000";

    /**
     * Listens for local "face_certify_result" broadcasts; it is null whenever not registered, and
     * the register and unregister helpers use that as their flag.
     */
    private BroadcastReceiver receiver;
    /**
     * Set by handleEvent for H5 page requests and cleared by the binding methods; also the first
     * choice when resolving the host activity.
     */
    private H5BridgeContext bridgeContext;

    /**
     * Set by the binding methods and cleared by handleEvent; receives results alongside
     * bridgeContext.
     */
    private BridgeCallback bridgeCallback;
    /**
     * Set only by the binding methods and never cleared, so it is used for the activity only while
     * bridgeContext is null.
     */
    private ApiContext apiContext;

    /**
     * Names the same three actions that onPrepare adds to the filter and handleEvent dispatches
     * on.
     */
    public static String[] getEvents() {
        return new String[] {
                "identityVerify",
                "identityVerifyFace",
                "internalFaceCertify"};
    }

    @Override
    public String getPluginEventName() {
        return null;
    }

    /**
     * Resolution order is the H5 bridge context, then the binding API context; only when both are
     * null does it reach AssertUtil.fail and the top-activity fallback from the lifecycle monitor.
     */
    private Activity getHostActivity() {
        if (bridgeContext != null) {
            return bridgeContext.getActivity();
        }
        if (apiContext != null) {
            return apiContext.getActivity();
        }
        AssertUtil.fail("activity is null");
        return AppLifeCycleMonitor.getTopActivity();
    }

    /**
     * Opens the URL with the options menu hidden, anchored to the host activity; nothing is sent
     * to the caller from here, and the registered broadcast receiver is what can report an outcome
     * afterwards.
     */
    void openWebView(final String url) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("show_options_menu", false);
        final WebViewInterface service = WebViewInterface.getInterfaceImpl();
        final Activity activity = getHostActivity();
        service.nav2WebView(activity, url, null, bundle);
    }

    String getUserSelectUrl() {
        // Online dev mode selects the first built-in default and any other mode the second; the
        // chosen default is then passed as the fallback for the jump_user_url dictionary key under
        // tinyapp_auth_config.
        boolean devModeOnline = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE;
        String devModeOnlineConsDefault = "https://im-pages.portal.example/personal-auth-new/index.html?showmenu=false&biz_flag=2&study_style_id=feeds_wm_list#/selectType";
        String devModePreConsDefault = "https://im-pages-pre.portal-pre.example/daily/personal-auth-new/index.html?showmenu=false&biz_flag=2#/selectType";
        String suffixUserSelect =
                devModeOnline ?
                        devModeOnlineConsDefault :
                        devModePreConsDefault;
        suffixUserSelect = AguaEntry.getInstance().getDictValue("tinyapp_auth_config", "jump_user_url", suffixUserSelect);
        return suffixUserSelect;
    }


    /**
     * Same scheme as getUserSelectUrl, using the jump_face_url key and the collection-information
     * page defaults.
     */
    String getFaceJumpUrl() {
        boolean devModeOnline = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE;
        String devModeOnlineConsDefault = "https://im-pages.portal.example/personal-auth-new/index.html?showmenu=false&biz_flag=2&study_style_id=feeds_wm_list#/collectionInformation";
        String devModePreConsDefault = "https://im-pages-pre.portal-pre.example/daily/personal-auth-new/index.html?showmenu=false&biz_flag=2#/collectionInformation";
        String suffixJumpFace =
                devModeOnline ?
                        devModeOnlineConsDefault :
                        devModePreConsDefault;
        suffixJumpFace = AguaEntry.getInstance().getDictValue("tinyapp_auth_config", "jump_face_url", suffixJumpFace);
        return suffixJumpFace;
    }


    /**
     * Starts face certification for the current user's mobile number, with the current time in
     * milliseconds as the third argument, and turns each SDK callback into a code or error result.
     */
    void startFaceCertify(final String certifyId, final boolean needConfirm) {

        String uid = UserEngine.getInstance().getCurrentMobile();
        FaceVerifyServiceImpl.getInstance().faceCertify(getHostActivity(), uid, String.valueOf(System.currentTimeMillis()), new DefaultFaceVerifyCallback() {

            @Override
            public void onResponse(String s, String resultCode, boolean b, String response, Map<String, String> resultMap) {
                // With needConfirm true (both internalFaceCertify paths) and mini_app_no_confirm
                // at its default true, the result comes straight from resultMap and the server is
                // not told. Example: resultStatus "9000" sends {"code":"1"}; a null map or any
                // other status sends {"code":"0"}.
                if (AguaEntry.getInstance().getDictValue("face_certify", "mini_app_no_confirm", true) && needConfirm) {
                    if (resultMap != null && RESULT_CODE_FACE_CERTIFY_SUC.equals(resultMap.get("resultStatus"))) {
                        sendResult("code", "1");
                    } else {
                        sendResult("code", "0");
                    }
                    return;
                }
                // Otherwise (identityVerifyFace passes needConfirm false) server confirmation runs
                // first and the page hears nothing until it returns; a failed confirmation reports
                // "0" even when the face check itself succeeded.
                confirmCertifyResult2(certifyId, resultCode, new RequestCallback<String>() {

                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        sendResult("code", "0");
                    }

                    @Override
                    public void onLoadSuccess(String s) {

                        if (resultMap != null && RESULT_CODE_FACE_CERTIFY_SUC.equals(resultMap.get("resultStatus"))) {
                            sendResult("code", "1");
                        } else {
                            sendResult("code", "0");
                        }

                    }
                });
            }

            @Override
            public void onError(String requestId, int code, String msg) {
                super.onError(requestId, code, msg);
                // SDK error code -100 maps to the ERR_INVALID_SYS error value, and every other
                // error is a plain failure. The page is answered before the server is told, and
                // the confirmation has no callback, so its outcome is only traced.
                if (code == -100) {
                    sendResult("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
                } else {
                    sendResult("code", "0");
                }
                confirmCertifyResult2(certifyId, requestId, null);
            }

            @Override
            public void onCancel(String requestId, String resultCode) {
                // Cancel counts as failure, and the server confirmation runs without a callback,
                // as in onError.
                sendResult("code", "0");
                confirmCertifyResult2(certifyId, resultCode, null);
            }

        });
    }

    /**
     * Wraps CertifyIService.confirmCertifyResult so each outcome is traced under the plugin's tag
     * before being forwarded; with a null userCallback only the trace happens.
     */
    private void confirmCertifyResult2(final String certifyId, final String resultCode, final @Nullable RequestCallback<String> userCallback) {
        CertifyIService iService = ServiceFactory.get(CertifyIService.class);
        iService.confirmCertifyResult(certifyId, resultCode, new RequestCallback<String>() {
            @Override
            public void onException(String s, String s1, Throwable throwable) {
                MiniAppTrace.traceError("StartAPVerifyPlugin", "certify notify error:" + s + " | " + s1);
                if (userCallback != null) {
                    userCallback.onException(s, s1, throwable);
                }

            }

            @Override
            public void onLoadSuccess(String s) {
                MiniAppTrace.traceInfo("StartAPVerifyPlugin", "certify notify success:" + s);
                if (userCallback != null) {
                    userCallback.onLoadSuccess(s);
                }

            }
        });
    }

    /**
     * Base listener for the certify-status query. A query exception reports the ERR_INVALID_SYS
     * error to the caller, while data and progress are ignored here, so callers subclass it and
     * override onDataReceived.
     */
    public class VerifyApiEventListenerWrapper implements ApiEventListener<Integer> {

        VerifyApiEventListenerWrapper() {}

        @Override
        public void onException(String code, String message) {
            MiniAppTrace.traceError("StartAPVerifyPlugin", "certifyStatus:" + code + " | " + message);
            sendResult("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
        }

        @Override
        public void onDataReceived(Integer status) {

        }

        @Override
        public void onProgress(Object data, int progress) {

        }
    }

    /**
     * 注册一个广播，接收认证结果
     */
    private void registerResultReceiver() {
        // Runs from onInitialize and again from onInitialized; the receiver is registered once.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // A missing extra counts as false, so an intent without it reports code "0".
                boolean result = intent.getBooleanExtra("result", false);
                MiniAppTrace.traceInfo("StartAPVerifyPlugin", "--------- result: " + result);
                sendResult("code", result ? "1" : "0");
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("face_certify_result");
        // Registered through LocalBroadcastManager on the application context, so only in-process
        // broadcasts reach it and registration is not tied to the host activity.
        LocalBroadcastManager.getInstance(MPFramework.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * 注销face verify 结果广播
     */
    private void unregisterResultReceiver() {
        // The null check plus clearing the field lets onFinalized and onRelease both call this
        // without harm and allows a later re-register.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(MPFramework.getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The result goes to both the H5 bridge context and the binding callback, so either entry path
     * gets it. Each entry path clears the other one's field, so only the latest caller receives
     * this result.
     */
    void sendResult(final String propertyName, final String value) {
        // Example: sendResult("code", "1") builds the one-key object {"code":"1"}, and the same
        // object goes to both targets.
        final JSONObject res = new JSONObject();
        res.put(propertyName, value);

        resultCallback(bridgeContext, res);
        resultCallback(bridgeCallback, res);
    }

    private void startIdentityVerify() {
        // With uncheck_status on (default off), the status query is skipped and the user goes
        // straight to the method-selection page.
        boolean uncheck = AguaEntry.getInstance().getDictValue("tinyapp_auth_config", "uncheck_status", false);
        if (uncheck) {
            openWebView(getUserSelectUrl());
        } else {
            // 获取当前用户的状态， 如果已经实名认证，直接返回实名认证结果， 如果没法，那么定向到 网页让用户选择实名认证方式
            ContactInterface.getInterfaceImpl().certifyStatus(new VerifyApiEventListenerWrapper() {
                @Override
                public void onDataReceived(Integer status) {
                    // Only Pass_Audit counts as verified and returns code 1 at once; any other
                    // status opens the selection page without sending a result.
                    if (CertifyStatus.Pass_Audit.typeValue() == status.intValue()) {
                        sendResult("code", "1");
                    } else {
                        openWebView(getUserSelectUrl());
                    }
                }
            });
        }
    }

    /**
     * Face certification runs only for users whose status is Pass_Audit, and then with needConfirm
     * false so the server is always told first; other users are sent to the face information page
     * instead.
     */
    private void verifyFaceByCertifyId(final String certifyId) {
        ContactInterface.getInterfaceImpl().certifyStatus(new VerifyApiEventListenerWrapper() {
            @Override
            public void onDataReceived(Integer status) {
                if (CertifyStatus.Pass_Audit.typeValue() == status.intValue()) {
                    startFaceCertify(certifyId, false);
                } else {
                    openWebView(getFaceJumpUrl());
                }
            }
        });
    }


    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext c) {
        // This is the H5 path: it takes over bridgeContext and drops any binding callback before
        // dispatching.
        bridgeContext = c;
        bridgeCallback = null;
        String action = event.getAction();

        switch (action) {
            case "identityVerify":
                startIdentityVerify();
                return true;
            case "identityVerifyFace":
                // Both certifyId actions read the id from the event parameters with
                // H5Utils.getString.
                verifyFaceByCertifyId(H5Utils.getString(event.getParam(), "certifyId"));
                return true;
            case "internalFaceCertify":
                startFaceCertify(H5Utils.getString(event.getParam(), "certifyId"), true);
                return true;
            default:
                // Actions not listed here fall through to NebulaPlugin, whose return value is
                // passed back.
                return super.handleEvent(event, c);
        }

    }

    @ActionFilter
    public
    void identityVerify(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                                    @BindingCallback BridgeCallback callback) {
        // Read by getHostActivity; the H5 context of an earlier page request is dropped.
        this.bridgeContext = null;
        this.apiContext = apiContext;
        this.bridgeCallback = callback;
       startIdentityVerify();
    }

    @ActionFilter
    public
    void identityVerifyFace(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                                        @BindingCallback BridgeCallback callback) {
        // Same context swap as identityVerify; certifyId is read from the request JSON.
        this.bridgeContext = null;
        this.apiContext = apiContext;
        this.bridgeCallback = callback;
        verifyFaceByCertifyId(params.getString("certifyId"));
    }


    @ActionFilter
    public
    void internalFaceCertify(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params,
                                         @BindingCallback BridgeCallback callback) {
        // Binding form of the internalFaceCertify H5 case, so needConfirm is true here as well.
        this.bridgeContext = null;
        this.apiContext = apiContext;
        this.bridgeCallback = callback;
        startFaceCertify(params.getString("certifyId"), true);
    }


    /**
     * onFinalized and onRelease both unregister; whichever runs second finds the field null and
     * does nothing.
     */
    @Override
    public void onFinalized() {
        unregisterResultReceiver();
    }

    @Override
    public void onInitialize(H5CoreNode parent) {
        super.onInitialize(parent);
        registerResultReceiver();
    }

    @Override
    public void onInitialized() {
        registerResultReceiver();
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // These three actions must match the switch in handleEvent and the list in getEvents.
        filter.addAction("identityVerify");
        filter.addAction("identityVerifyFace");
        filter.addAction("internalFaceCertify");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        unregisterResultReceiver();
    }

}
