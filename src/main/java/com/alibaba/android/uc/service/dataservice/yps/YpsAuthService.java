/*
 * Sends playback authorization, decrypt-key and whitelist-preview requests to remote services and
 * turns their JSON replies into result beans for a caller's callback. Each request method fills a
 * params object and sends it through a proxy with an anonymous callback. For the authorization and
 * decrypt-key requests, device fields are added where relevant, a trace entry goes to the video or
 * audio tracer chosen by getBizType, and the reply's nested "data" object is read into a bean.
 * Success or failure is then reported to the monitor or alarm helpers. On a transport error the
 * callback gets an empty bean; the only shared state is the TAG constant.
 */
package com.alibaba.android.uc.service.dataservice.yps;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthData;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthItem;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthResultDTO;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsDecryptKeyData;
import com.alibaba.android.uc.service.dataservice.yps.remote.UrlParam;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSAuthLwpService;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSAuthReqParams;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSAuthResponse;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSDecryptKeyReqParams;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSItemAuthService;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSPermReqParams;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSPreviewWhiteListReqParams;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.yps.tracker.YpsMonitorHelper;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds no per-request state; each call builds its own params object and callback, so concurrent
 * requests do not share data beyond TAG.
 */
public class YpsAuthService extends BaseSTServiceWrapper implements IYpsAuthService {
    private static final String TAG = "YpsAuthService";

    /**
     * Reports a failed authorization call only when the list is non-empty and an error reason
     * exists; otherwise nothing is sent. The list is URLs for the v1 call and item ids for the v2
     * call. Entries are joined with "|", so ["a", "b", "c"] becomes "a|b|c", and both the alarm
     * and the monitor receive the same code and message.
     */
    private void reportAuthInfoFail(int resType, List<String> resUrls, ErrorReason errorReason) {
        if (!CollectionUtil.isEmpty(resUrls) && errorReason != null) {
            StringBuilder urlsBuilder = new StringBuilder();
            if (!CollectionUtil.isEmpty(resUrls)) {
                final int resUrlSize = resUrls.size();
                for (int i = 0; i < resUrlSize; i++) {
                    urlsBuilder.append(resUrls.get(i));
                    // Adds the separator only between entries: with size 3, indexes 0 and 1 append
                    // "|" and index 2 does not, so there is no trailing bar.
                    if (i < resUrlSize - 1) {
                        urlsBuilder.append("|");
                    }
                }
            }
            // 鉴权接口失败
            STAlarmManager.alarmYpsAuthInfo(resType, urlsBuilder.toString(), errorReason.getErrorCode(), errorReason.getMessage());
            YpsMonitorHelper.authInfoFail(errorReason.getErrorCode(), errorReason.getMessage());
        }
    }

    /**
     * Skips reporting when resUrl is null or empty, or when no error reason is given. encryptedKey
     * and kmsRegion go to the alarm exactly as the caller passed them.
     */
    private void reportDecryptKeyFail(int resType, String resUrl, String encryptedKey, String kmsRegion, ErrorReason errorReason) {
        if (!StringUtil.isEmpty(resUrl) && errorReason != null) {
            // 解密key接口失败
            STAlarmManager.alarmYpsDecryptKey(resType, resUrl, encryptedKey, kmsRegion, errorReason.getErrorCode(), errorReason.getMessage());
            YpsMonitorHelper.decryptKeyFail(errorReason.getErrorCode(), errorReason.getMessage());
        }
    }

    /**
     * Always returns a list holding exactly one UrlParam. A null map gives empty strings for
     * itemId, channelId and url, and leaves feedAttr and format at the UrlParam defaults.
     */
    private List<UrlParam> buildUrlParams(Map<String, String> params) {
        List<UrlParam> urlParams = new ArrayList<>();
        UrlParam urlParam = new UrlParam();
        if (params == null) {
            urlParam.itemId = "";
            urlParam.channelId = "";
            urlParam.url = "";
        } else {
            String channelId = params.get("channelId");
            String itemId = params.get("itemId");
            String url = params.get("url");
            String videoAuthUrlAttr = params.get("VIDEO_AUTH_URL_ATTR");
            String format = params.get("format");

            // A key missing from the map becomes an empty string rather than null, so the request
            // never carries null for these four fields.
            urlParam.channelId = channelId != null ? channelId : "";
            urlParam.itemId = itemId != null ? itemId : "";
            urlParam.url = url != null ? url : "";
            urlParam.feedAttr = videoAuthUrlAttr != null ? videoAuthUrlAttr : "";
            // format is copied only when present, so an absent key keeps whatever default UrlParam
            // declares instead of being forced to "".
            if (format != null) {
                urlParam.format = format;
            }
        }
        urlParams.add(urlParam);
        return urlParams;
    }

    /**
     * Returns "" for a null or empty map. Otherwise it returns the "authRequestScene" value, which
     * is null when that key is absent; callers test the result with TextUtils.isEmpty, which
     * treats null and "" alike.
     */
    private String getAuthRequestScene(Map<String, String> extraParams) {
        if (CollectionUtil.isEmpty(extraParams)) {
            return "";
        }
        return extraParams.get("authRequestScene");
    }

    @Override
    public void requestYpsAuth(final int resType, final List<String> resUrls, Map<String, String> extraData, final YpsAuthCallBack<YpsAuthData> authCallback) {
        // With no URLs or no callback the method returns without sending anything, and the caller
        // never receives a callback.
        if (CollectionUtil.isEmpty(resUrls) || authCallback == null) {
            return;
        }

        YPSAuthReqParams yPSAuthReqParams = new YPSAuthReqParams();
        // A fresh random id per call; it is also written into the trace entry below, so that entry
        // can be tied to this request.
        yPSAuthReqParams.requestId = UUID.randomUUID().toString();
        yPSAuthReqParams.resUrls = resUrls;
        yPSAuthReqParams.resType = resType;
        if (STEnvironment.isDebug()) {
            new StringBuilder().append(" --cpu ").append(SystemInfo.INSTANCE.getChipsetInfo());
        }
        // chipset and abbrInfo are sent on every v1 and v2 request, while request_scene is added
        // only when extraData supplies a non-empty scene.
        yPSAuthReqParams.paramMap.put("chipset", SystemInfo.INSTANCE.getChipsetInfo());
        String abbrInfo = DeviceEvaluationUtils.getAbbreviationInfo();
        yPSAuthReqParams.paramMap.put("abbrInfo", abbrInfo);

        String requestScene = getAuthRequestScene(extraData);
        if (!TextUtils.isEmpty(requestScene)) {
            yPSAuthReqParams.paramMap.put("request_scene", requestScene);
        }

        // Even a null extraData produces one UrlParam entry, with empty strings for itemId,
        // channelId and url.
        yPSAuthReqParams.urlParams = buildUrlParams(extraData);

        // Computed once and captured by the callback, so the request trace and the response trace
        // always go to the same tracer.
        final String bizType = getBizType(resType);

        TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                .setBizType(bizType)
                .setInvokeInfo("requestYpsAuth")
                .addInvokeArgs("requestId", yPSAuthReqParams.requestId)
                .addInvokeArgs("resType", String.valueOf(yPSAuthReqParams.resType))
                .addInvokeArgs("resUrls", StringUtil.join(resUrls, ", ")).build();

        // "video_play" routes to the video tracer; every other value, meaning all audio resource
        // types, goes to the audio tracer.
        if (bizType.equals("video_play")) {
            VideoFireTrace.info(TAG, tocTrackerMsgBean);
        } else {
            AudioFireTrace.info(TAG, tocTrackerMsgBean);
        }

        LwpServiceProxyFactory.get(YPSAuthLwpService.class).getAuthInfo(yPSAuthReqParams, new AbstractLwpCallbackProxy<YPSAuthResponse>() {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(YPSAuthResponse autRes) {
                return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(autRes.data_str).setSign(autRes.sign).setStatus(autRes.code);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                new StringBuilder().append("getAuthInfo, onResponse() called with: response = [").append(response).append("]");
                // Starts as an empty bean; if the result or its inner "data" object is missing,
                // the callback receives it with no status or message set.
                YpsAuthData data = new YpsAuthData();
                JSONObject resultJSON = response.getResult();
                if (resultJSON != null) {
                    // Expected layout: result → "data" object holding "status", "message" and an
                    // inner "data" string; optString returns "" when that inner key is missing.
                    JSONObject responseJSON = resultJSON.optJSONObject("data");
                    if (responseJSON != null) {
                        data.status = responseJSON.optInt("status");
                        data.message = responseJSON.optString("message");
                        String dataStr = responseJSON.optString("data");

                        TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                                .setBizType(bizType)
                                .setInvokeInfo("getAuthInfo", "onResponse")
                                .addInvokeArgs("status", String.valueOf(data.status))
                                .addInvokeArgs("message", data.message)
                                .addInvokeArgs("data", dataStr).build();

                        if (bizType.equals("video_play")) {
                            VideoFireTrace.info(TAG, tocTrackerMsgBean);
                        } else {
                            AudioFireTrace.info(TAG, tocTrackerMsgBean);
                        }

                        // authItems is filled only on success, by parsing the inner data string as
                        // a JSON array of YpsAuthItem; on failure it is left untouched.
                        if (data.isSuccess()) {
                            data.authItems = (List<YpsAuthItem>) GsonUtil.parse(dataStr, new TypeToken<List<YpsAuthItem>>() {
                            }.getType());

                            YpsMonitorHelper.authInfoSuccess();
                        } else {
                            // The numeric status becomes the error code as text, so a status of
                            // 500 is reported as code "500" along with the server message.
                            reportAuthInfoFail(resType, resUrls, ErrorReason.dataError(String.valueOf(data.status), data.message));
                        }
                    }
                }
                // Runs after monitoring in both the success and failure branches, so the caller
                // sees the bean only after it has been reported.
                if (authCallback != null) {
                    authCallback.onReceiveAuthData(data);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                // A transport-level failure carries no reply body, so only the error code and
                // message are traced.
                TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                        .setBizType(bizType)
                        .setInvokeInfo("getAuthInfo")
                        .setCode(error.getErrorCode())
                        .setMsg(error.getMessage()).build();
                if (bizType.equals("video_play")) {
                    VideoFireTrace.error(TAG, tocTrackerMsgBean);
                } else {
                    AudioFireTrace.error(TAG, tocTrackerMsgBean);
                }

                if (authCallback != null) {
                    // The caller gets a fresh, empty bean and must tell failure from success by
                    // its unset status; the alarm is sent only after the callback returns.
                    authCallback.onReceiveAuthData(new YpsAuthData());
                }

                reportAuthInfoFail(resType, resUrls, error);
            }
        });
    }

    @Override
    public void requestYpsAuthV2(int resType, List<String> itemIdList, String channelId, int bizScene, Map<String, String> extraParam, YpsAuthCallBack<YpsAuthResultDTO> authCallback) {
        // As in v1, an empty id list or a missing callback ends the call silently, and no callback
        // follows.
        if (CollectionUtil.isEmpty(itemIdList) || authCallback == null) {
            return;
        }

        // Unlike v1, this request has no requestId and no urlParams; extraParam is used only for
        // the request scene.
        YPSPermReqParams reqParams = new YPSPermReqParams();
        reqParams.itemIdList = itemIdList;
        reqParams.channelId = channelId;
        reqParams.bizScene = bizScene;
        if (STEnvironment.isDebug()) {
            new StringBuilder().append(" --cpu ").append(SystemInfo.INSTANCE.getChipsetInfo());
        }
        reqParams.paramMap.put("chipset", SystemInfo.INSTANCE.getChipsetInfo());
        String abbrInfo = DeviceEvaluationUtils.getAbbreviationInfo();
        reqParams.paramMap.put("abbrInfo", abbrInfo);

        String requestScene = getAuthRequestScene(extraParam);
        if (!TextUtils.isEmpty(requestScene)) {
            reqParams.paramMap.put("request_scene", requestScene);
        }

        final String bizType = getBizType(resType);

        TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                .setBizType(bizType)
                .setInvokeInfo("requestYpsAuthV2")
                .addInvokeArgs("itemIdList", String.valueOf(reqParams.itemIdList))
                .addInvokeArgs("channelId", String.valueOf(reqParams.channelId))
                .addInvokeArgs("bizScene", String.valueOf(reqParams.bizScene)).build();

        if (bizType.equals("video_play")) {
            VideoFireTrace.info(TAG, tocTrackerMsgBean);
        } else {
            AudioFireTrace.info(TAG, tocTrackerMsgBean);
        }

        // Goes to a different remote interface than v1, but parses the reply with the same
        // data_str/sign/code mapping.
        LwpServiceProxyFactory.get(YPSItemAuthService.class).getItemAuthInfo(reqParams, new AbstractLwpCallbackProxy<YPSAuthResponse>() {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(YPSAuthResponse autRes) {
                return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(autRes.data_str).setSign(autRes.sign).setStatus(autRes.code);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                new StringBuilder().append("getItemAuthInfo, onResponse() called with: response = [").append(response).append("]");
                YpsAuthResultDTO result = new YpsAuthResultDTO();
                JSONObject resultJSON = response.getResult();
                if (resultJSON != null) {
                    JSONObject responseJSON = resultJSON.optJSONObject("data");
                    if (responseJSON != null) {
                        result.status = responseJSON.optInt("status");
                        result.message = responseJSON.optString("message");
                        // The inner "data" is read as text here only for the trace; the success
                        // branch reads the same key again as a JSON object.
                        String data = responseJSON.optString("data");

                        TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                                .setBizType(bizType)
                                .setInvokeInfo("getItemAuthInfo", "onResponse")
                                .addInvokeArgs("status", String.valueOf(result.status))
                                .addInvokeArgs("message", result.message)
                                .addInvokeArgs("data", data).build();

                        if (bizType.equals("video_play")) {
                            VideoFireTrace.info(TAG, tocTrackerMsgBean);
                        } else {
                            AudioFireTrace.info(TAG, tocTrackerMsgBean);
                        }

                        if (result.isSuccess()) {
                            // Passes the inner object, not the string, so the item map is built
                            // from parsed JSON; optJSONObject yields null when "data" is absent or
                            // not an object.
                            result.parseAuthItemMap(responseJSON.optJSONObject("data"));
                            YpsMonitorHelper.authInfoSuccess();
                        } else {
                            // Reuses the v1 failure reporter with item ids in place of URLs, so
                            // the alarm shows ids joined by "|".
                            reportAuthInfoFail(resType, itemIdList, ErrorReason.dataError(String.valueOf(result.status), result.message));
                        }
                    }
                }
                if (authCallback != null) {
                    authCallback.onReceiveAuthData(result);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                        .setBizType(bizType)
                        .setInvokeInfo("getItemAuthInfo")
                        .setCode(error.getErrorCode())
                        .setMsg(error.getMessage()).build();
                if (bizType.equals("video_play")) {
                    VideoFireTrace.error(TAG, tocTrackerMsgBean);
                } else {
                    AudioFireTrace.error(TAG, tocTrackerMsgBean);
                }

                if (authCallback != null) {
                    // The callback is called before the failure report, the same order as in v1.
                    authCallback.onReceiveAuthData(new YpsAuthResultDTO());
                }

                reportAuthInfoFail(resType, itemIdList, error);
            }
        });
    }

    @Override
    public void requestDecryptKey(final int resType, final String resUrl, final String encryptedKey, final String kmsRegion, final YpsAuthCallBack<YpsDecryptKeyData> authCallback) {
        // Worked out before the request is built, because both callbacks below use it to pick a
        // tracer.
        final String bizType = getBizType(resType);

        if (STEnvironment.isDebug()) {
            new StringBuilder().append("requestDecryptKey, resType = [").append(resType).append("], resUrl = [").append(resUrl)
                    .append("], encryptedKey = [").append(encryptedKey).append("], kmsRegion = [").append(kmsRegion).append("]");
        }
        // This method has no early return: resUrl is sent as given, and the null checks on
        // authCallback happen at each call site instead.
        YPSDecryptKeyReqParams decryptKeyReqParams = new YPSDecryptKeyReqParams();
        // A new random id per call; unlike v1, it is not written to any trace entry.
        decryptKeyReqParams.requestId = UUID.randomUUID().toString();
        decryptKeyReqParams.resType = resType;
        decryptKeyReqParams.resUrl = resUrl;
        decryptKeyReqParams.encryptedKey = StringUtil.getNotNullString(encryptedKey);
        decryptKeyReqParams.kmsRegion = StringUtil.getNotNullString(kmsRegion);

        LwpServiceProxyFactory.get(YPSAuthLwpService.class).decryptKey(decryptKeyReqParams, new AbstractLwpCallbackProxy<YPSAuthResponse>() {
            @Override
            public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(YPSAuthResponse autRes) {
                return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(autRes.data_str).setSign(autRes.sign).setStatus(autRes.code);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                new StringBuilder().append("requestDecryptKey, onResponse() called with: response = [").append(response).append("]");
                YpsDecryptKeyData decryptKeyData = new YpsDecryptKeyData();
                JSONObject resultJSON = response.getResult();
                if (resultJSON != null) {
                    JSONObject responseJSON = resultJSON.optJSONObject("data");
                    if (responseJSON != null) {
                        decryptKeyData.status = responseJSON.optInt("status");
                        decryptKeyData.message = responseJSON.optString("message");
                        // The inner "data" carries the decrypted key, so it is not written to
                        // the trace.
                        TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                                .setBizType(bizType)
                                .setInvokeInfo("requestDecryptKey", "onResponse")
                                .addInvokeArgs("status", String.valueOf(decryptKeyData.status))
                                .addInvokeArgs("message", decryptKeyData.message).build();

                        if (bizType.equals("video_play")) {
                            VideoFireTrace.info(TAG, tocTrackerMsgBean);
                        } else {
                            AudioFireTrace.info(TAG, tocTrackerMsgBean);
                        }

                        // Read before the success check, but used only inside the success branch.
                        JSONObject realDataJson = responseJSON.optJSONObject("data");
                        if (decryptKeyData.isSuccess()) {
                            // The key comes from the "decryptedKey" field of the inner object; on
                            // failure decryptedKey keeps its default.
                            decryptKeyData.decryptedKey = realDataJson.optString("decryptedKey");

                            YpsMonitorHelper.decryptKeySuccess();
                        } else {
                            // The failure report carries encryptedKey and kmsRegion as the caller
                            // passed them, not the values placed in the request.
                            reportDecryptKeyFail(resType, resUrl, encryptedKey, kmsRegion, ErrorReason.dataError(String.valueOf(decryptKeyData.status), decryptKeyData.message));
                        }
                    }
                }
                if (authCallback != null) {
                    authCallback.onReceiveAuthData(decryptKeyData);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                TOCTrackerMsgBean tocTrackerMsgBean = TOCTrackerMsgBean.builder()
                        .setBizType(bizType)
                        .setInvokeInfo("requestDecryptKey")
                        .setCode(error.getErrorCode())
                        .setMsg(error.getMessage()).build();
                if (bizType.equals("video_play")) {
                    VideoFireTrace.error(TAG, tocTrackerMsgBean);
                } else {
                    AudioFireTrace.error(TAG, tocTrackerMsgBean);
                }

                if (authCallback != null) {
                    // The caller receives an empty bean before the alarm is sent, mirroring the
                    // two auth requests.
                    authCallback.onReceiveAuthData(new YpsDecryptKeyData());
                }

                reportDecryptKeyFail(resType, resUrl, encryptedKey, kmsRegion, error);
            }
        });
    }

    /**
     * For example, resType 101 gives "video_play" and resType 2 gives "audio_play". Callers
     * compare the result against the literal "video_play" to choose a tracer.
     */
    private String getBizType(int resType) {
        // 1、101、202 为视频资源类型，其余按音频处理
        return resType == 1 || resType == 101 || resType == 202 ? "video_play" : "audio_play";
    }

    /**
     * Uses a different proxy and callback type from the other three requests, with no parse step.
     * The url is sent as the host field, and the callback is called without a null check.
     */
    @Override
    public void previewWhiteList(String url, @NonNull YpsAuthCallBack<Boolean> authCallback) {
        if (STEnvironment.isDebug()) {
            new StringBuilder().append("previewWhiteList, url = [").append(url).append("]");
        }
        YPSPreviewWhiteListReqParams yPSPreviewWhiteListReqParams = new YPSPreviewWhiteListReqParams();
        yPSPreviewWhiteListReqParams.host = url;

        LwpServiceProxy.get(YPSAuthLwpService.class).previewWhiteList(yPSPreviewWhiteListReqParams, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                StringUtils.getAppendString("previewWhiteList, onResponse() called with: response = [", response.toString(), "]");
                // Defaults to false, and stays false when the result is null, when "data" is
                // missing or not a boolean, or when reading throws.
                Boolean isWhiteList = false;
                // Any exception while reading is caught, so the callback below is always reached
                // from this path.
                try {
                    JSONObject jsonObject = response.getResult();
                    if (jsonObject != null) {
                        isWhiteList = jsonObject.optBoolean("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                authCallback.onReceiveAuthData(isWhiteList);
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // Always traced as video_play, whatever the url. The callback then gets false, the
                // same value as a host that is not on the whitelist.
                VideoFireTrace.error(TAG,
                        TOCTrackerMsgBean.builder()
                                .setBizType("video_play").setInvokeInfo("previewWhiteList").setMsg(error.getMessage()).setCode(error.getErrorCode()).build());
                authCallback.onReceiveAuthData(false);
            }
        });
    }
}
