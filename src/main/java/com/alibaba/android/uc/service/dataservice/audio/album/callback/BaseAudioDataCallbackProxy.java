/*
 * Turns a network reply into calls on an AudioDataCallback. onResponse takes the "data" object
 * from the reply and parses it into a status, a message and a data string. Status "0" with
 * non-empty data hands the string to the subclass's onSuccess; every other parsed case goes to the
 * callback's onError. Transport failures arrive in onErrorResponse and are passed on as an error
 * code and message. Subclasses decide how the data string becomes the final result and must notify
 * the wrapped callback themselves.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.callback;

import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.service.dataservice.audio.album.data.BaseAudioAlbumData;
import com.alibaba.android.uc.service.dataservice.audio.album.util.BaseAudioDataParser;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public abstract class BaseAudioDataCallbackProxy<T> extends AbstractLwpCallbackProxy<T> {
    private static transient IpChange $ipChange;
    /**
     * May be null; then both response methods do nothing.
     */
    private AudioDataCallback callback;

    public BaseAudioDataCallbackProxy(AudioDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the data string only when the status is "0" and the string is non-empty;
     * implementations convert it and notify the callback.
     */
    public abstract void onSuccess(String str);

    @Override
    public void onResponse(NetResponse<JSONObject> networkResponse) {
        IpChange ipChange = $ipChange;
        // When the runtime reports a handler for this key, the call is dispatched there and the
        // body below is skipped. The same pattern opens each method in these files.
        if (AndroidInstantRuntime.support(ipChange, "94557")) {
            ipChange.ipc$dispatch("94557", new Object[]{this, networkResponse});
            return;
        }
        AudioDataCallback audioDataCallback = this.callback;
        if (audioDataCallback != null) {
            // A null response or a null result reaches no callback method at all.
            if (!(networkResponse == null || networkResponse.getResult() == null)) {
                BaseAudioAlbumData baseAudioAlbumData = BaseAudioDataParser.parseBaseMusicData(networkResponse.getResult().optJSONObject("data"));
                if (baseAudioAlbumData == null) {
                    // The parser returns null when the reply has no "data" object, so that case is
                    // reported with code "-1".
                    this.callback.onError("-1", "original data is empty");
                    return;
                } else if ("0".equals(baseAudioAlbumData.status)) {
                    if (StringUtil.isEmpty(baseAudioAlbumData.data)) {
                        this.callback.onError(baseAudioAlbumData.status, "data is empty");
                    } else {
                        onSuccess(baseAudioAlbumData.data);
                    }
                } else {
                    this.callback.onError(baseAudioAlbumData.status, baseAudioAlbumData.message);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorReason errorReason) {
        String errorCode;
        String msg;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94556")) {
            ipChange.ipc$dispatch("94556", new Object[]{this, errorReason});
            return;
        }
        AudioDataCallback audioDataCallback = this.callback;
        if (audioDataCallback != null) {
            // A null reason is reported as an empty code and an empty message rather than being
            // skipped.
            if (errorReason != null) {
                errorCode = errorReason.getErrorCode();
            } else {
                errorCode = "";
            }
            if (errorReason != null) {
                msg = errorReason.getMessage();
            } else {
                msg = "";
            }
            audioDataCallback.onError(errorCode, msg);
        }
    }
}
