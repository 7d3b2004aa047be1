/*
 * Starts a login through a separate wallet app. When that app is not installed, it cancels the
 * login, opens the web site instead and closes. Otherwise it asks the server for an authorization
 * redirect, wraps the redirect in a deep link to the wallet app and launches it. Once the RPC
 * result or error arrives, the activity finishes on every path. The login is cancelled through
 * LoginHelper whenever the launch does not happen.
 */
package com.norriria.android.phone.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.fc.custprod.biz.service.gw.api.login.LoginRpcManager;
import com.alipay.fc.custprod.biz.service.gw.request.login.GenerateAuthCodeReq;
import com.alipay.fc.custprod.biz.service.gw.result.login.GenerateAuthCodeResult;
import com.norriria.android.phone.common.component.custom.CustomActivity;
import com.norriria.android.phone.common.service.api.DeviceService;
import com.norriria.android.phone.common.service.api.ServiceManager;

import java.net.URLEncoder;

import unnamed.AppUtils;
import unnamed.LoginHelper;
import unnamed.ValueAction;
import unnamed.ValueMapper;

public class AlipayLoginActivity extends CustomActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.isAppInstalled(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            LoginHelper.cancelLogin();
            AppUtils.openUrl(this, "http://www.alipay.com");
            finish();
            return;
        }

        GenerateAuthCodeReq generateAuthCodeReq = new GenerateAuthCodeReq();
        // The request names this custom-scheme address for coming back into this app.
        generateAuthCodeReq.returnUrl = "dingtalk://alipayAccount";

        // The security SDK's device ID is sent as clientKey only when a token result exists;
        // otherwise the field stays unset.
        APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(this).getTokenResult();
        if (tokenResult != null) {
            generateAuthCodeReq.clientKey = tokenResult.apdid;
        }
        generateAuthCodeReq.loginScene = "DINGTALK_ALIPAY_TRUST_LOGIN";
        // The RPC result is reduced to its body, which is treated as the redirect URL to open in
        // the wallet app.
        callRpc(LoginRpcManager.class, "generateAuthCode", generateAuthCodeReq)
            .map(new ValueMapper<GenerateAuthCodeResult, String>() {
                @Override public final String call(GenerateAuthCodeResult generateAuthCodeResult) {
                    return generateAuthCodeResult.body;
                }
            })
            .subscribe(new ValueAction<String>() {
                @Override public final void call(String redirectUrl) {
                    String url = redirectUrl;
                    try {
                        Intent intent = new Intent();
                        // The redirect is URL-encoded into the url parameter so its own query
                        // string stays inside that one parameter.
                        intent.setData(Uri.parse("alipays://platformapi/startapp"
                            + "?appId=" + "20000067"
                            + "&url=" + URLEncoder.encode(url, "UTF-8")));
                        startActivity(intent);
                    } catch (Exception e) {
                        // If building or starting the intent throws, the login is cancelled; the
                        // finally block finishes the activity on both paths.
                        LoginHelper.cancelLogin();
                        return;
                    } finally {
                        finish();
                    }
                }
            }, new ValueAction<Throwable>() {
                @Override public final void call(Throwable throwable) {
                    Throwable e = throwable;
                    errorHandler.call(e);
                    LoginHelper.cancelLogin();
                    finish();
                }
            });

        // This runs straight after the RPC is set up, not inside its callbacks, so the device info
        // upload is triggered whatever the login outcome.
        DeviceService deviceService = (DeviceService) ServiceManager.findServiceByInterface(DeviceService.class.getName());
        deviceService.uploadDeviceInfo(false); // 触发安全设备获取信息
    }
}
