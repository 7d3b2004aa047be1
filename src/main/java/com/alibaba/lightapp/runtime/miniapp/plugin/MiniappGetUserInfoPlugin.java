/*
 * Answers the getUserInfo bridge action with the current user's nickname and avatar URL, but only
 * after AuthManager reports the page's app id as authorized. handleEvent reads appId from the page
 * parameters and starts checkAuth with a callback wrapped by CallbackProxy.wrap together with the
 * activity. That callback later sends either the user info or an error through the bridge context,
 * and records the outcome with PageAnomalyDetector. buildUserInfo and mediaIdToHttpUrl gather the
 * profile data and catch their own failures.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar8;

import unnamed.AuthInfo;
import unnamed.AuthManager;
import unnamed.CallbackProxy;
import unnamed.StringUtils2;
import unnamed.UserInfoProvider;

public class MiniappGetUserInfoPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("getUserInfo");
    }

    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext context) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        String action = event.getAction();
        if ("getUserInfo".equals(action)) {
            H5Page h5page = event.getH5page();
            // The auth check needs the page's params for the app id, so it is started only when a
            // page exists; true is returned either way.
            if (h5page != null) {
                final Activity activity = event.getActivity();
                final String appId = H5Utils.getString(h5page.getParams(), "appId");
                AuthManager authManager = AuthManager.Holder.INSTANCE;
                authManager.checkAuth(appId, CallbackProxy.wrap(new AuthManager.AuthCallback() {
                    @Override
                    public final void onSuccess(AuthInfo authInfo) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        // Explicit and automatic authorization both lead to the user info; a null
                        // result or neither flag gives error 10006.
                        if (authInfo != null) {
                            if (authInfo.authorized) {
                                sendUserInfo();
                            } else if (authInfo.autoAuthorized) {
                                sendUserInfo();
                            } else {
                                sendAuthError(10006, "not authorized yet");
                            }
                        } else {
                            sendAuthError(10006, "not authorized yet");
                        }
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        // The failure code and reason are joined as "code, reason" under error
                        // 10003.
                        sendAuthError(10003, StringUtils2.concat(new String[]{code, ", ", reason}));
                    }

                    private void sendUserInfo() {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        context.sendBridgeResult(MiniappGetUserInfoPlugin.buildUserInfo());
                        // Auth status 1 is recorded after the result is sent, while sendAuthError
                        // records 0 after sending its error.
                        PageAnomalyDetector.getInstance().setAuthStatus(1);
                    }

                    private void sendAuthError(int error, String message) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        context.sendError(error, message);
                        PageAnomalyDetector.getInstance().setAuthStatus(0);
                    }
                }, AuthManager.AuthCallback.class, activity));
            }
            return true;
        } else {
            return super.handleEvent(event, context);
        }
    }

    private static JSONObject buildUserInfo() {
        JSONObject json = new JSONObject();
        // Any exception here is logged and the partly filled object is still returned, so the page
        // may get an empty object.
        try {
            UserProfileExtensionObject userObject = ContactInterface.getInstance().getCurrentUserProfile();
            if (userObject != null) {
                // A null profile leaves nickName out of the reply, while an empty nick is sent as
                // an empty string.
                json.put("nickName", TextUtils.isEmpty(userObject.nick) ? "" : userObject.nick);
            }
            String mediaId = mediaIdToHttpUrl(UserInfoProvider.getInstance().getAvatarMediaId());
            // A failed conversion returns null from mediaIdToHttpUrl and is sent as an empty
            // avatarUrl.
            if (mediaId == null) {
                mediaId = "";
            }
            json.put("avatarUrl", mediaId);
        } catch (Exception e) {
            e.printStackTrace();
            RuntimeTrace.trace("JsApi", "", "miniapp getUserInfo", "code= ", e.getMessage());
        }
        return json;
    }

    private static String mediaIdToHttpUrl(String mediaId) {
        try {
            // Every Throwable from the conversion, not just exceptions, is traced and turned into
            // null.
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (Throwable t) {
            RuntimeTrace.trace("JsApi", "", "getUserInfo transferToHttpUrl", "transferToHttpUrl failed ", t.getMessage());
            return null;
        }
    }
}
