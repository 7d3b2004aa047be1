/*
 * Thin service that forwards album data requests to a single page model created along with the
 * service. requestAudioAlbumData passes the album id and callback through unchanged, so results
 * reach the caller only through the callback. When the runtime hook supports the method's id, the
 * call goes to the hook instead and the model is never asked.
 */
package com.alibaba.android.uc.service.dataservice.audio.album;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.callback.AudioDataCallback;
import com.alibaba.android.uc.service.dataservice.audio.album.model.STAudioAlbumPageModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AudioAlbumPageServiceImpl extends BaseSTServiceWrapper implements IAudioAlbumPageService {
    private static transient IpChange $ipChange;
    private STAudioAlbumPageModel albumPageModel;
    public AudioAlbumPageServiceImpl() {
        albumPageModel = new STAudioAlbumPageModel();
    }
    @Override public void requestAudioAlbumData(String albumId, AudioDataCallback<CacheAudioAlbumItem> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94555")) {
            $ipChange.ipc$dispatch("94555", new Object[] { this, albumId, callback });
        } else {
            albumPageModel.requestAudioAlbumData(albumId, callback);
        }
    }
}
