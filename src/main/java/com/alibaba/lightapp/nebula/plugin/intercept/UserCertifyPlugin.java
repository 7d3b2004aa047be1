/*
 * Lets a web page or mini app open the personal certification page or ask for the user's
 * certification status. Requests arrive either through the H5 event bridge (handleEvent) or
 * through the ActionFilter methods (openCertify, getCertifyData). Each entry point first records
 * its reply channel in the shared fields bridgeContext, apiContext and bridgeCallback, then calls
 * openCertifyPage or queryCertifyStatus. Both paths answer through sendResult, which writes to
 * whichever channel is set, and resolveActivity uses the same fields to find the host activity.
 * The status query is asynchronous, so its reply comes from the listener callbacks and uses the
 * fields as they stand when the callback runs.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class UserCertifyPlugin extends NebulaPlugin {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's id, that method hands
     * its whole call and arguments to ipc$dispatch and skips its own body; otherwise the body
     * runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Lists the two action names this plugin answers, the same pair onPrepare registers and
     * handleEvent dispatches on.
     */
    public static String[] getEvents() {
        if (AndroidInstantRuntime.support($ipChange, "37513")) {
            return (String[]) $ipChange.ipc$dispatch("37513", new Object[0]);
        }
        return new String[]{OPEN_CERTIFY, GET_CERTIFY_DATA};
    }

    public static final String OPEN_CERTIFY   = "openCertify";
    public static final String GET_CERTIFY_DATA = "getCertifyData";

    /**
     * Reply channel and host for the current request: handleEvent sets bridgeContext and clears
     * bridgeCallback, while the ActionFilter methods clear bridgeContext and set apiContext and
     * bridgeCallback.
     */
    private H5BridgeContext bridgeContext;
    private ApiContext      apiContext;
    private BridgeCallback  bridgeCallback;

    /**
     * Picks the host activity with bridgeContext taking precedence over apiContext, so an H5
     * request uses its own context even if an earlier ActionFilter call left apiContext set.
     */
    private Activity resolveActivity() {
        if (AndroidInstantRuntime.support($ipChange, "37480")) {
            return (Activity) $ipChange.ipc$dispatch("37480", new Object[]{this});
        }
        if (this.bridgeContext != null) {
            return this.bridgeContext.getActivity();
        }
        if (this.apiContext != null) {
            return this.apiContext.getActivity();
        }
        // With neither context set, the assertion is reported and the current top activity is used
        // instead, which may itself be null.
        AssertUtil.fail("activity is null");
        return AppLifeCycleMonitor.getTopActivity();
    }

    /**
     * Asks the contact interface for the certification status; the event butler wraps the listener
     * together with the resolved activity before it is passed on, and the result arrives later in
     * one of the callbacks below.
     */
    private void queryCertifyStatus() {
        if (AndroidInstantRuntime.support($ipChange, "37491")) {
            $ipChange.ipc$dispatch("37491", new Object[]{this});
        } else {
            ApiEventListener apiEventListener = DoraemonTools.getEventButler().newCallback(new ApiEventListener<Integer>() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object data, int progress) {
                    // Progress reports produce no reply to the page.
                    if (!AndroidInstantRuntime.support($ipChange, "37452")) {
                        return;
                    }
                    $ipChange.ipc$dispatch("37452", new Object[]{this, data, Integer.valueOf(progress)});
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (!AndroidInstantRuntime.support($ipChange, "37441")) {
                        MiniAppTrace.traceError("UserCertifyPlugin", String.format("hasCertify fail:%s %s", new Object[]{errorCode, errorMessage}));
                        String key = "error";
                        // An empty or null error code is replaced by the system-error value, so
                        // the reply carries that text under "error" rather than an empty string.
                        if (TextUtils.isEmpty(errorCode)) {
                            errorCode = String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS);
                        }
                        UserCertifyPlugin.this.sendResult(key, errorCode);
                        return;
                    }
                    $ipChange.ipc$dispatch("37441", new Object[]{this, errorCode, errorMessage});
                }

                @Override
                public void onDataReceived(Integer status) {
                    if (!AndroidInstantRuntime.support($ipChange, "37428")) {
                        Activity resolveActivity = UserCertifyPlugin.this.resolveActivity();
                        // The status is sent only while the host activity is alive; if it is null,
                        // finishing or destroyed, no reply is sent at all. For example, status 1
                        // becomes {"code":"1"}.
                        if (resolveActivity != null && !resolveActivity.isFinishing() && !resolveActivity.isDestroyed()) {
                            UserCertifyPlugin.this.sendResult("code", String.valueOf(status));
                        }
                    } else {
                        $ipChange.ipc$dispatch("37428", new Object[]{this, status});
                    }
                }
            }, ApiEventListener.class, resolveActivity());

            ContactInterface.getInterfaceImpl().certifyStatus(apiEventListener);
        }
    }

    /**
     * Stores the caller's context and callback and clears any H5 context, so sendResult and
     * resolveActivity serve this request, then opens the page.
     */
    @ActionFilter
    public void openCertify(@BindingApiContext ApiContext context, @BindingCallback BridgeCallback callback) {
        if (!AndroidInstantRuntime.support($ipChange, "37566")) {
            this.bridgeContext = null;
            this.apiContext = context;
            this.bridgeCallback = callback;
            openCertifyPage();
        } else {
            $ipChange.ipc$dispatch("37566", new Object[]{this, context, callback});
        }
    }

    /**
     * Same setup as openCertify, then starts the asynchronous status query; the reply is sent
     * later from the listener, not from this method.
     */
    @ActionFilter
    public void getCertifyData(@BindingApiContext ApiContext context, @BindingCallback BridgeCallback callback) {
        if (!AndroidInstantRuntime.support($ipChange, "37504")) {
            this.bridgeContext = null;
            this.apiContext = context;
            this.bridgeCallback = callback;
            queryCertifyStatus();
        } else {
            $ipChange.ipc$dispatch("37504", new Object[]{this, context, callback});
        }
    }

    private void openCertifyPage() {
        if (!AndroidInstantRuntime.support($ipChange, "37557")) {
            ContactInterface.getInterfaceImpl().navToPersionCertifyPage(resolveActivity());
            // Replies with code "1" right after starting navigation, without waiting for the user
            // to finish certification.
            sendResult("code", "1");
            return;
        }
        $ipChange.ipc$dispatch("37557", new Object[]{this});
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if (AndroidInstantRuntime.support($ipChange, "37532")) {
            return ((Boolean) $ipChange.ipc$dispatch("37532", new Object[]{this, h5Event, h5BridgeContext})).booleanValue();
        }
        // Records the H5 reply channel and clears bridgeCallback so sendResult does not also
        // answer a callback left from an earlier ActionFilter call.
        this.bridgeContext = h5BridgeContext;
        this.bridgeCallback = null;
        String action = h5Event.getAction();
        if (action.equals(OPEN_CERTIFY)) {
            openCertifyPage();
            return true;
        }
        if (action.equals(GET_CERTIFY_DATA)) {
            queryCertifyStatus();
            return true;
        }
        // Any other action goes to the base class handling.
        return super.handleEvent(h5Event, h5BridgeContext);
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        if (!AndroidInstantRuntime.support($ipChange, "37544")) {
            super.onPrepare(h5EventFilter);
            // Registering both actions is what routes them to handleEvent.
            h5EventFilter.addAction(OPEN_CERTIFY);
            h5EventFilter.addAction(GET_CERTIFY_DATA);
            return;
        }
        $ipChange.ipc$dispatch("37544", new Object[]{this, h5EventFilter});
    }

    // Replies on whichever bridge channel the request came in through.
    private void sendResult(String key, String value) {
        // Builds a one-key object, e.g. key "code" with value "1" gives {"code":"1"}; since each
        // entry point clears the other channel, normally only one of the two sends runs, and with
        // neither set nothing is sent.
        if (!AndroidInstantRuntime.support($ipChange, "37572")) {
            JSONObject result = new JSONObject();
            result.put(key, (Object) value);
            if (this.bridgeContext != null) {
                this.bridgeContext.sendBridgeResult(result);
            }
            if (this.bridgeCallback != null) {
                this.bridgeCallback.sendJSONResponse(result);
            }
            return;
        }
        $ipChange.ipc$dispatch("37572", new Object[]{this, key, value});
    }

    /**
     * Returns null, so no plugin event name is declared.
     */
    @Override
    public String getPluginEventName() {
        if (AndroidInstantRuntime.support($ipChange, "37522")) {
            return (String) $ipChange.ipc$dispatch("37522", new Object[]{this});
        }
        return null;
    }
}
