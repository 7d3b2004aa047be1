/*
 * Builds request models for the three auth calls from caller parameters plus two values looked up
 * through the Context: the app key from WKManager and the device id from DeviceUtils. Each call
 * creates a new model and copies values without validating them. A null param makes
 * buildLoginModel and buildTokenLoginModel throw NullPointerException on the first field read.
 */
package com.alibaba.wukong.auth.impl;

import android.content.Context;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthLoginModel;
import com.alibaba.wukong.auth.AuthParam;
import com.alibaba.wukong.auth.LoginParam;
import com.alibaba.wukong.auth.TokenLoginModel;
import com.alibaba.wukong.idl.auth.models.RefreshTokenModel;
import com.alibaba.wukong.utils.DeviceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthUtil {
    private static transient IpChange $ipChange;

    public static AuthLoginModel buildLoginModel(AuthParam param, Context context, boolean ga) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12408")) {
            return (AuthLoginModel) change.ipc$dispatch("12408", new Object[]{param, context, ga});
        }
        // The appKey comes from the Context, not from param, while appSecret and the org and open
        // credentials come from param. ga is passed through unchanged.
        AuthLoginModel model = new AuthLoginModel();
        model.org = param.org;
        model.domain = param.domain;
        model.openId = param.openId;
        model.openSecret = param.openSecret;
        model.appKey = WKManager.getAppKey(context);
        model.appSecret = param.appSecret;
        model.deviceId = DeviceUtils.getDeviceId(context);
        model.ga = ga;
        return model;
    }

    public static RefreshTokenModel buildRefreshTokenModel(String refreshToken, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12521")) {
            return (RefreshTokenModel) change.ipc$dispatch("12521", new Object[]{refreshToken, context});
        }
        // The refresh token is stored exactly as given, null included. Only appKey and deviceId
        // are added to it.
        RefreshTokenModel model = new RefreshTokenModel();
        model.refreshToken = refreshToken;
        model.appKey = WKManager.getAppKey(context);
        model.deviceId = DeviceUtils.getDeviceId(context);
        return model;
    }

    @Deprecated
    public static TokenLoginModel buildTokenLoginModel(LoginParam param, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12572")) {
            return (TokenLoginModel) change.ipc$dispatch("12572", new Object[]{param, context});
        }
        // Uses only domain and secretToken from LoginParam, and sets no org, openId, appSecret or
        // ga the way buildLoginModel does.
        TokenLoginModel model = new TokenLoginModel();
        model.domain = param.domain;
        model.appKey = WKManager.getAppKey(context);
        model.secretToken = param.secretToken;
        model.deviceId = DeviceUtils.getDeviceId(context);
        return model;
    }
}
