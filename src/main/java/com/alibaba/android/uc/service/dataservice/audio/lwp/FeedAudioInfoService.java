/*
 * Remote audio service contract: the album call and the lyric call each take a request object and
 * deliver a FeedAudioInfoResponse to the handler, and AudioLyricRemoteDataSource uses the lyric
 * call.
 */
package com.alibaba.android.uc.service.dataservice.audio.lwp;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedAudioInfoService extends SClient {

    /**
     * 获取音频专辑信息
     */
    public void getAudioAlbumInfo(FeedAudioInfoReqParams req, RequestHandler<FeedAudioInfoResponse> handler);

    /**
     * 获取音频歌词信息
     */
    public void getAudioLyricInfo(FeedAudioLyricInfoReqParams req, RequestHandler<FeedAudioInfoResponse> handler);
}
