/*
 * Requests one audio album by item id and delivers it as a CacheAudioAlbumItem.
 * requestAudioAlbumData obtains the service proxy, sends the id, and wraps the caller's callback
 * in an anonymous BaseAudioDataCallbackProxy. In that proxy, parse maps the service response into
 * the generic LwpResponse, the base proxy checks status and data, and onSuccess decodes the data
 * string and hands the result back. Errors never pass through this class; the base proxy reports
 * them to the same callback.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.model;

import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.callback.AudioDataCallback;
import com.alibaba.android.uc.service.dataservice.audio.album.callback.BaseAudioDataCallbackProxy;
import com.alibaba.android.uc.service.dataservice.audio.album.util.BaseAudioDataParser;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoReqParams;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoResponse;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STAudioAlbumPageModel {
    private static transient IpChange $ipChange;

    public STAudioAlbumPageModel() {
    }

    public void requestAudioAlbumData(String itemId, final AudioDataCallback<CacheAudioAlbumItem> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94560")) {
            ipChange.ipc$dispatch("94560", new Object[]{this, itemId, callback});
            return;
        }
        // A service proxy is fetched on every request; the model keeps no state between calls.
        FeedAudioInfoService feedAudioInfoService = LwpServiceProxyFactory.get(FeedAudioInfoService.class);
        FeedAudioInfoReqParams reqParams = new FeedAudioInfoReqParams();
        reqParams.itemId = itemId;
        feedAudioInfoService.getAudioAlbumInfo(reqParams, new BaseAudioDataCallbackProxy<FeedAudioInfoResponse>(callback) {
            private static transient IpChange $ipChange;

            @Override
            public LwpResponse parse(FeedAudioInfoResponse feedAudioInfoResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94559")) {
                    return (LwpResponse) ipChange.ipc$dispatch("94559", new Object[]{this, feedAudioInfoResponse});
                }
                // Copies the data string, message and sign, plus the numeric code turned into text
                // with String.valueOf, into the generic response.
                return new LwpResponse().setDataStr(feedAudioInfoResponse.data_str).setMsg(feedAudioInfoResponse.message).setSign(feedAudioInfoResponse.sign).setStatus(String.valueOf(feedAudioInfoResponse.code));
            }

            @Override
            public void onSuccess(String musicData) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94558")) {
                    ipChange.ipc$dispatch("94558", new Object[]{this, musicData});
                    return;
                }
                // The base proxy has already ruled out empty data, so the parser's empty-input
                // null branch is not taken here.
                CacheAudioAlbumItem cacheAudioAlbumItem = BaseAudioDataParser.parseCacheMusicData(musicData);
                callback.onResponseSuccess(cacheAudioAlbumItem);
            }
        });
    }
}
