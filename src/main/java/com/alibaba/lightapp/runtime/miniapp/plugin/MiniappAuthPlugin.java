/*
 * Answers the "getAuthCode" bridge call by asking AuthManager for the calling mini app's auth
 * info, keyed by the appId in the page params. If the app is already authorized or an auth code is
 * on hand, that code is returned. Otherwise a personal authorization dialog is shown: accepting it
 * requests a fresh code from OpenAppAuthIService, and refusing it ends the call with an error.
 * Every outcome passes through sendAuthCode or sendAuthError, which also record auth status 1 or 0
 * on PageAnomalyDetector.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.view.MiniAppPersonalAuthDialog;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

import unnamed.AuthInfo;
import unnamed.AuthManager;
import unnamed.LoadCallback;
import unnamed.ServiceLocator;
import unnamed.StringUtils2;

public class MiniappAuthPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("getAuthCode");
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        String action = event.getAction();

        if ("getAuthCode".equals(action)) {
            H5Page h5Page = event.getH5page();
            // The lookup starts only when the event carries a page, because the appId comes from
            // that page's params. Without a page the method still returns true but sends no reply.
            if (h5Page != null) {
                final Activity activity = event.getActivity();
                final String appId = H5Utils.getString(h5Page.getParams(), "appId");
                AuthManager.instance.helper.requestAuthInfo(appId, new AuthManager.AuthCallback() {
                    @Override
                    public void onAuthInfo(AuthInfo authInfo) {
                        if (authInfo != null) {
                            // The authorized and hasAuthCode branches both return
                            // authInfo.authCode unchanged. The user is asked only when neither
                            // flag is set.
                            if (authInfo.authorized) {
                                sendAuthCode(authInfo.authCode);
                            } else if (authInfo.hasAuthCode) {
                                sendAuthCode(authInfo.authCode);
                            } else {
                                final MiniAppPersonalAuthDialog dialog = new MiniAppPersonalAuthDialog(activity);
                                // The dialog shows the detail text from the auth info, and its
                                // listener decides the outcome: onAuthorized makes the service
                                // request, and onRefused answers with 10004.
                                dialog.detail = authInfo.detail;
                                dialog.listener = new MiniAppPersonalAuthDialog.AuthListener() {
                                    @Override
                                    public void onAuthorized() {
                                        OpenAppAuthIService service = ServiceLocator.getService(OpenAppAuthIService.class);
                                        // The string this callback receives is sent to the page as
                                        // the auth code.
                                        service.userAuthOpenApp4MiniApp(appId, new LoadCallback<String>() {
                                            @Override
                                            public void onLoadSuccess(String s) {
                                                sendAuthCode(s);
                                            }

                                            @Override
                                            public void onException(String code, String message, Throwable cause) {
                                                // Service failures use code 10003, the same as
                                                // onAuthFailed, with the message joined as "code,
                                                // message". For example, code E1 and message timeout
                                                // give "E1, timeout".
                                                sendAuthError(10003, StringUtils2.join(new String[]{code, ", ", message}));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRefused() {
                                        sendAuthError(10004, "authorization refused");
                                    }
                                };
                                dialog.show();
                            }
                        } else {
                            // A null auth info is answered with 10004, the same code a refused
                            // dialog gets.
                            sendAuthError(10004, "auth info is null");
                        }
                    }

                    @Override
                    public void onAuthFailed(String errCode, String errMsg) {
                        sendAuthError(10003, StringUtils2.join(new String[]{errCode, ", ", errMsg}));
                    }

                    // Keeping both reply helpers inside the callback means every path answers
                    // through the same bridge context. Each reply also updates
                    // PageAnomalyDetector, with 1 after a code is sent.
                    private void sendAuthCode(String authCode) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("authCode", authCode);
                        context.sendBridgeResult(jsonObject);
                        PageAnomalyDetector.getInstance().setAuthStatus(1);
                    }

                    private void sendAuthError(int errorCode, String errorMessage) {
                        // Records 0 after any error, whether it came from the auth lookup, the
                        // service call or the user refusing.
                        context.sendError(errorCode, errorMessage);
                        PageAnomalyDetector.getInstance().setAuthStatus(0);
                    }
                });
            }
            return true;
        }

        return super.handleEvent(event, context);
    }
}
