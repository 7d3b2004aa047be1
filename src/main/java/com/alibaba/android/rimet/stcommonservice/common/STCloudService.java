/*
 * Implements the cloud-setting service by forwarding each request to the CloudSettingService
 * obtained from IMEngine, using the module and key in CloudParams. async handles GET by reading a
 * string and UPDATE by writing one, then answers the optional ICloudCallback through two private
 * handlers. sync handles only GET and returns right away. Both build their CloudResponse with
 * buildCommonResponse, which copies module and key, then add the setting's value as content. Any
 * other request type goes to AssertUtil.fail.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.rimet.stcommonservice.Constant;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.calteno.open.base.service.cloud.CloudParams;
import com.calteno.open.base.service.cloud.CloudRequestType;
import com.calteno.open.base.service.cloud.CloudResponse;
import com.calteno.open.base.service.cloud.ICloudCallback;
import com.calteno.open.base.service.cloud.ICloudService;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import unnamed.ServiceInitializer;

@Route(path = Constant.STCommonService.SERVICE_CLOUD)
public class STCloudService implements ICloudService {

    @Override
    public void init(Context context) {
        ServiceInitializer.initialize(this, context);
    }

    @Override
    public void async(@NonNull final CloudParams params, @Nullable final ICloudCallback callback) {
        // The request type is compared by calling equals on the GET and UPDATE values, so a null
        // request type matches neither and goes to AssertUtil.fail.
        if (CloudRequestType.Companion.getGET().equals(params.getRequestType())) {

            // Reads the current string for module and key. Success and failure go through the two
            // handlers, which drop the result when callback is null.
            IMEngine.getIMService(CloudSettingService.class).getString(params.getModule(), params.getKey(), new Callback<String>() {
                @Override
                public void onSuccess(String content) {
                    asyncSuccessHandler(params, content, callback);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    asyncExceptionHandler(errorCode, reason, callback);
                }

                @Override
                public void onProgress(String data, int progress) {

                }
            });

        } else if (CloudRequestType.Companion.getUPDATE().equals(params.getRequestType())) {

            // Writes the value with EffectScopeType.ALL. The reply content is the value of the
            // returned setting, or null if no setting comes back.
            IMEngine.getIMService(CloudSettingService.class).updateString(params.getModule(), params.getKey(), params.getValue(), CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {
                @Override
                public void onSuccess(CloudSetting setting) {
                    asyncSuccessHandler(params, setting == null ? null : setting.getValue(), callback);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    asyncExceptionHandler(errorCode, reason, callback);
                }

                @Override
                public void onProgress(CloudSetting data, int progress) {

                }
            });
        } else {
            // callback is not called on this branch.
            AssertUtil.fail("illegal argument exception: " + params.getRequestType());
        }
    }

    /**
     * Passes errorCode and reason on unchanged; with a null callback the failure is dropped
     * silently.
     */
    private void asyncExceptionHandler(String errorCode, String reason, @Nullable ICloudCallback callback) {
        if (callback == null) {
            return;
        }

        callback.onException(errorCode, reason);
    }

    /**
     * Builds the response only when there is a callback. Module and key echo the request, and
     * content is the value read or written, which may be null.
     */
    private void asyncSuccessHandler(CloudParams params, String content, @Nullable ICloudCallback callback) {
        if (callback == null) {
            return;
        }

        CloudResponse response = buildCommonResponse(params);
        response.setContent(content);

        callback.onSuccess(response);
    }

    @NonNull
    @Override
    public CloudResponse sync(@NonNull CloudParams params) {
        CloudResponse response = buildCommonResponse(params);

        if (CloudRequestType.Companion.getGET().equals(params.getRequestType())) {
            // A null setting leaves content untouched instead of failing.
            CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting(params.getModule(), params.getKey());
            if (setting != null) {
                response.setContent(setting.getValue());
            }
        } else {
            // Only async accepts UPDATE; here UPDATE, like any non-GET type, goes to
            // AssertUtil.fail. If that call returns, the caller gets a response with only module
            // and key set.
            AssertUtil.fail("illegal argument exception: " + params.getRequestType());
        }

        return response;
    }


    /**
     * Shared by sync and the async success path, so every response echoes the request's module and
     * key.
     */
    private CloudResponse buildCommonResponse(CloudParams params) {
        CloudResponse response = new CloudResponse();

        response.setKey(params.getKey());
        response.setModule(params.getModule());

        return response;
    }
}
