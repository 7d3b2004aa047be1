/*
 * Loads lyric items from the remote audio service. requestAudioLyric picks a route from the source
 * type; the service route builds a FeedAudioLyricInfoReqParams, sends it through the
 * FeedAudioInfoService proxy from LwpServiceProxyFactory and turns the JSON reply into
 * AudioLyricData. createCallbackProxy bridges the service callback to a ResponseListener, and the
 * listener in requestServiceLyric fills in status, message, items and their content format before
 * calling the DataCallback once.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.model.datasource;

import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoResponse;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoService;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioLyricInfoReqParams;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricData;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricSource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import org.json.JSONObject;

public class AudioLyricRemoteDataSource {
    /**
     * Every method first asks AndroidInstantRuntime whether a replacement exists for its key; if
     * so, the call is forwarded through $ipChange and the body below does not run.
     */
    private static transient IpChange $ipChange;

    private void requestServiceLyric(final AudioLyricSource lyricSource, final DataCallback<AudioLyricData> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94619")) {
            $ipChange.ipc$dispatch("94619", new Object[]{this, lyricSource, callback});
            return;
        }
        // A null source or an empty id list answers null without any network call.
        if (lyricSource == null || CollectionUtil.isEmpty(lyricSource.itemIds)) {
            callback.onDataCallback(null);
            return;
        }
        fetchServiceLyric(lyricSource, new ResponseListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "94612")) {
                    $ipChange.ipc$dispatch("94612", new Object[]{this, response});
                    return;
                }

                // Expected reply shape: {"data": {"status": 0, "message": ..., "data": {"lyrics":
                // "[...]"}}}; the outer data carries status and message, and the inner data
                // carries the lyric list.
                AudioLyricData audioLyricData = new AudioLyricData();
                JSONObject result = response.getResult();
                StringBuilder sb = new StringBuilder();
                sb.append("onResponse = ");
                sb.append(result.toString());
                JSONObject data = result.optJSONObject("data");
                // If the outer data object is missing, the caller still gets an AudioLyricData
                // with status 0 and an empty item list.
                if (data != null) {
                    audioLyricData.status = data.optInt("status");
                    audioLyricData.message = data.optString("message");
                    // Items are parsed only for status 0; any other status keeps the empty list
                    // but still passes the status and message on.
                    if (audioLyricData.status == 0) {
                        JSONObject innerData = data.optJSONObject("data");
                        if (innerData != null) {
                            audioLyricData.parseFrom(innerData);
                        }
                    }
                    // Each item takes the request's lyricContentFormat, since that field has no
                    // JSON key to be filled from.
                    if (!CollectionUtil.isEmpty(audioLyricData.lyricItems)) {
                        for (AudioLyricItem lyricItemBean : audioLyricData.lyricItems) {
                            lyricItemBean.contentFormat = lyricSource.lyricContentFormat;
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataCallback(audioLyricData);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                if (AndroidInstantRuntime.support($ipChange, "94611")) {
                    $ipChange.ipc$dispatch("94611", new Object[]{this, reason});
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("onErrorResponse [");
                sb.append(reason);
                sb.append("]");
                // Network errors are reported as status 1 with an empty item list rather than
                // null, so the model still merges cached items into the reply.
                if (callback != null) {
                    AudioLyricData audioLyricData = new AudioLyricData();
                    audioLyricData.status = 1;
                    callback.onDataCallback(audioLyricData);
                }
            }
        });
    }

    /**
     * Sends the item ids, plus the trace id under the "traceId" key, as a lyric request; the reply
     * comes back through the proxy built by createCallbackProxy.
     */
    private void fetchServiceLyric(final AudioLyricSource lyricSource, final ResponseListener callback) {
        if (AndroidInstantRuntime.support($ipChange, "94620")) {
            $ipChange.ipc$dispatch("94620", new Object[]{this, lyricSource, callback});
            return;
        }
        FeedAudioLyricInfoReqParams request = new FeedAudioLyricInfoReqParams();
        request.ids = lyricSource.itemIds;
        request.paramMap.put("traceId", lyricSource.traceId);
        LwpServiceProxyFactory.get(FeedAudioInfoService.class).getAudioLyricInfo(request, createCallbackProxy(callback));
    }

    public void requestAudioLyric(final AudioLyricSource lyricSource, final DataCallback<AudioLyricData> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94617")) {
            $ipChange.ipc$dispatch("94617", new Object[]{this, lyricSource, callback});
            return;
        }
        if (lyricSource == null) {
            callback.onDataCallback(null);
            return;
        }
        // BOTH and URL sources both go to requestUrlLyric, only SERVICE goes to the service, and
        // any other type answers null.
        switch (lyricSource.lyricSourceType) {
            case BOTH:
            case URL:
                requestUrlLyric(lyricSource, callback);
                break;
            case SERVICE:
                requestServiceLyric(lyricSource, callback);
                break;
            default:
                callback.onDataCallback(null);
        }
    }

    private void requestUrlLyric(final AudioLyricSource lyricSource, final DataCallback<AudioLyricData> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94618")) {
            $ipChange.ipc$dispatch("94618", new Object[]{this, lyricSource, callback});
            return;
        }
    }

    /**
     * Wraps a ResponseListener in the service callback type; with a null listener, results and
     * errors are dropped.
     */
    private static AbstractLwpCallbackProxy<FeedAudioInfoResponse> createCallbackProxy(final ResponseListener responseListener) {
        if (AndroidInstantRuntime.support($ipChange, "94616")) {
            return (AbstractLwpCallbackProxy<FeedAudioInfoResponse>) $ipChange.ipc$dispatch("94616", new Object[]{responseListener});
        }
        return new AbstractLwpCallbackProxy<FeedAudioInfoResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public LwpResponse parse(FeedAudioInfoResponse rtasResponse) {
                if (AndroidInstantRuntime.support($ipChange, "94615")) {
                    return (LwpResponse) $ipChange.ipc$dispatch("94615", new Object[]{this, rtasResponse});
                }
                LwpResponse lwpResponse = new LwpResponse().setDataStr(rtasResponse.data_str).setSign(rtasResponse.sign);
                return lwpResponse;
            }

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                if (AndroidInstantRuntime.support($ipChange, "94613")) {
                    $ipChange.ipc$dispatch("94613", new Object[]{this, errorReason});
                    return;
                }
                if (responseListener != null) {
                    responseListener.onErrorResponse(errorReason);
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "94614")) {
                    $ipChange.ipc$dispatch("94614", new Object[]{this, response});
                    return;
                }
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        };
    }
}
