/*
 * Sends three kinds of request to the remote YPS auth service: a preview whitelist lookup by host,
 * URL auth info for a list of resources, and key decryption. Each request method fills a
 * request-params bean, hands it to an LWP service proxy, and turns the JSON result into a data
 * bean (or a Boolean) delivered once through the caller's callback. Failed or unsuccessful auth
 * and decrypt calls are also sent to STAlarmManager through the two private report helpers. The
 * class keeps no fields, and each auth and decrypt call gets its own random request id.
 */
package com.alibaba.android.livestream.urlauth.yps;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.livestream.urlauth.alarm.STAlarmManager;
import com.alibaba.android.livestream.urlauth.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.livestream.urlauth.lwp.LwpServiceProxyFactory;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsAuthData;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsAuthItem;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsDecryptKeyData;
import com.alibaba.android.livestream.urlauth.yps.remote.YPSAuthLwpService;
import com.alibaba.android.livestream.urlauth.yps.remote.YPSAuthReqParams;
import com.alibaba.android.livestream.urlauth.yps.remote.YPSAuthResponse;
import com.alibaba.android.livestream.urlauth.yps.remote.YPSDecryptKeyReqParams;
import com.alibaba.android.livestream.urlauth.yps.remote.YPSPreviewWhiteListReqParams;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 鉴权服务实现
 */
public class YpsAuthService implements IYpsAuthService {

    /**
     * The callback receives true only when the result JSON has a top-level "data" value of true;
     * an error, a null result or an exception while reading gives false. callBack is marked
     * NonNull and is not checked before use.
     */
    @Override
    public void previewWhiteList(String host, @NonNull YpsAuthCallBack<Boolean> callBack) {
        YPSPreviewWhiteListReqParams params = new YPSPreviewWhiteListReqParams();
        params.host = host;
        // Unlike the auth and decrypt requests, this call goes through LwpServiceProxy with a
        // BaseCallbackProxy that receives a Response of JSONObject.
        LwpServiceProxy.get(YPSAuthLwpService.class).previewWhiteList(params,
                new BaseCallbackProxy<LwpResponse>(){
                    @Override
                    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                        callBack.onReceiveAuthData(false);
                    }

                    @Override
                    public void onResponse(Response<JSONObject> response) {
                        LogUtils.logE("YpsAuthService", StringUtils.getAppendString("previewWhiteList, onResponse() called with: response = [", response.toString(), "]"));
                        // Starts as false so that every path that cannot read a value still
                        // reports "not whitelisted".
                        Boolean enablePreview = false;
                        try {
                            JSONObject jsonObject = response.getResult();
                            if (jsonObject != null) {
                                // optBoolean yields false when "data" is missing or cannot be read
                                // as a boolean.
                                enablePreview = jsonObject.optBoolean("data");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBack.onReceiveAuthData(enablePreview);
                    }
                }
        );
    }

    /**
     * Short form that sends no extension parameters by passing a null paramMap to the full
     * overload.
     */
    @Override
    public void requestDecryptKey(int bizType, String resUrl, String encryptedKey, String kmsRegion, YpsAuthCallBack<YpsDecryptKeyData> callBack) {
        requestDecryptKey(bizType, resUrl, encryptedKey, kmsRegion, null, callBack);
    }

    /**
     * Short form that sends no extension parameters by passing a null paramMap to the full
     * overload.
     */
    @Override
    public void requestYpsAuth(int bizType, List<String> resUrls, YpsAuthCallBack<YpsAuthData> callBack) {
        requestYpsAuth(bizType, resUrls, null, callBack);
    }

    @Override
    public void requestDecryptKey(int bizType, String resUrl, String encryptedKey, String kmsRegion, Map<String, String> paramMap, final YpsAuthCallBack<YpsDecryptKeyData> callBack) {
        YPSDecryptKeyReqParams params = new YPSDecryptKeyReqParams();
        // A new UUID per call gives every decrypt request its own id.
        params.requestId = UUID.randomUUID().toString();
        params.resType = bizType;
        params.resUrl = resUrl;
        // encryptedKey and kmsRegion go through StringUtil.getNotNullString, while resUrl and
        // paramMap are sent as given.
        params.encryptedKey = StringUtil.getNotNullString(encryptedKey);
        params.kmsRegion = StringUtil.getNotNullString(kmsRegion);
        params.paramMap = paramMap;

        LwpServiceProxyFactory.get(YPSAuthLwpService.class).decryptKey(params, new AbstractLwpCallbackProxy<YPSAuthResponse>() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                // the response carries the decrypted key, so it is not written to the log
                LogUtils.logE("YpsAuthService", "requestDecryptKey, onResponse() called");
                YpsDecryptKeyData decryptKeyData = new YpsDecryptKeyData();
                JSONObject jsonObject = response.getResult();
                if (jsonObject != null) {
                    // The expected result nests twice:
                    // {"data":{"status":..,"message":..,"data":{"decryptedKey":..}}}. If the outer
                    // "data" object is missing, no alarm is raised and the callback gets a bean
                    // with default values.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        decryptKeyData.status = data.optInt("status");
                        decryptKeyData.message = data.optString("message");
                        data.optString("data");
                        JSONObject decryptedKeyJson = data.optJSONObject("data");
                        // decryptedKey is set only when the inner object exists and isSuccess()
                        // holds for the parsed status; otherwise the status and message are
                        // reported as a data error, and the bean still goes to the caller without
                        // a key.
                        if (decryptedKeyJson != null && decryptKeyData.isSuccess()) {
                            decryptKeyData.decryptedKey = decryptedKeyJson.optString("decryptedKey");
                        } else {
                            reportDecryptKeyError(bizType, resUrl, encryptedKey, kmsRegion,
                                    ErrorReason.dataError(String.valueOf(decryptKeyData.status), decryptKeyData.message));
                        }
                    }
                }
                // callBack is not checked before the request is sent, so a null callback still
                // sends the request and only the delivery is skipped.
                if (callBack != null) {
                    callBack.onReceiveAuthData(decryptKeyData);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                // A transport error gives the caller a fresh bean with default fields, the same
                // shape as an unreadable response, and is then reported with the error reason from
                // the proxy.
                if (callBack != null) {
                    callBack.onReceiveAuthData(new YpsDecryptKeyData());
                }
                reportDecryptKeyError(bizType, resUrl, encryptedKey, kmsRegion, errorReason);
            }

            @Override
            public com.alibaba.android.livestream.urlauth.lwp.LwpResponse parse(YPSAuthResponse onNewResponse) {
                com.alibaba.android.livestream.urlauth.lwp.LwpResponse lwpResponse
                        = new com.alibaba.android.livestream.urlauth.lwp.LwpResponse()
                        .setDataStr(onNewResponse.data_str)
                        .setSign(onNewResponse.sign)
                        .setStatus(onNewResponse.code);
                return lwpResponse;
            }
        });
    }

    @Override
    public void requestYpsAuth(int bizType, List<String> resUrls, Map<String, String> paramMap, final YpsAuthCallBack<YpsAuthData> callBack) {
        // With no URLs or no callback, nothing is sent and no callback is ever made.
        if (CollectionUtil.isEmpty(resUrls) || callBack == null) {
            return;
        }
        YPSAuthReqParams params = new YPSAuthReqParams();
        // A new UUID per call gives every auth request its own id.
        params.requestId = UUID.randomUUID().toString();
        params.resUrls = resUrls;
        params.resType = bizType;
        params.paramMap = paramMap;

        LwpServiceProxyFactory.get(YPSAuthLwpService.class).getAuthInfo(params, new AbstractLwpCallbackProxy<YPSAuthResponse>() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                LogUtils.logE("YpsAuthService", "getAuthInfo, onResponse() called with: response = [" + response + "]");
                YpsAuthData ypsAuthData = new YpsAuthData();
                JSONObject jsonObject = response.getResult();
                if (jsonObject != null) {
                    // The result has the same outer shape as the decrypt result, but here the
                    // inner "data" is read as a string and not as an object.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        ypsAuthData.status = data.optInt("status");
                        ypsAuthData.message = data.optString("message");
                        String authData = data.optString("data");
                        if (ypsAuthData.isSuccess()) {
                            // fastjson parses that string as a JSON array, so a value such as
                            // "[{..},{..}]" yields two YpsAuthItem entries.
                            ypsAuthData.authItems = JSON.parseArray(authData, YpsAuthItem.class);
                        } else {
                            // Any status that fails isSuccess() is reported with its code and
                            // message, and the bean still goes to the caller with status and
                            // message set but without auth items.
                            reportAuthError(bizType, resUrls,
                                    ErrorReason.dataError(String.valueOf(ypsAuthData.status), ypsAuthData.message));
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onReceiveAuthData(ypsAuthData);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                if (callBack != null) {
                    // On a transport error the caller gets an empty YpsAuthData before the error
                    // is sent to the alarm.
                    callBack.onReceiveAuthData(new YpsAuthData());
                }
                reportAuthError(bizType, resUrls, errorReason);
            }

            @Override
            public com.alibaba.android.livestream.urlauth.lwp.LwpResponse parse(YPSAuthResponse onNewResponse) {
                com.alibaba.android.livestream.urlauth.lwp.LwpResponse lwpResponse
                        = new com.alibaba.android.livestream.urlauth.lwp.LwpResponse()
                        .setDataStr(onNewResponse.data_str)
                        .setSign(onNewResponse.sign)
                        .setStatus(onNewResponse.code);
                return lwpResponse;
            }
        });
    }

    /**
     * Sends nothing when there are no URLs or no reason. The URLs are joined with "|" into one
     * field, so ["a","b","c"] becomes "a|b|c" with no trailing separator.
     */
    private void reportAuthError(int bizType, List<String> resUrls, ErrorReason errorReason) {
        if (CollectionUtil.isEmpty(resUrls) || errorReason == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtil.isEmpty(resUrls)) {
            int size = resUrls.size();
            for (int i = 0; i < size; i++) {
                sb.append(resUrls.get(i));
                if (i < size - 1) {
                    sb.append("|");
                }
            }
        }
        STAlarmManager.alarmYpsAuthInfo(bizType, sb.toString(), errorReason.getErrorCode(), errorReason.getMessage());
    }

    /**
     * Sends nothing when resUrl is empty or the reason is null; otherwise forwards the URL,
     * encrypted key, region, error code and message to STAlarmManager.
     */
    private void reportDecryptKeyError(int bizType, String resUrl, String encryptedKey, String kmsRegion, ErrorReason errorReason) {
        if (StringUtil.isEmpty(resUrl) || errorReason == null) {
            return;
        }
        STAlarmManager.alarmYpsDecryptKey(bizType, resUrl, encryptedKey, kmsRegion, errorReason.getErrorCode(), errorReason.getMessage());
    }



}
