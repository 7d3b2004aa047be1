/*
 * Declares, with no code of its own, a service that maps URLs to and from proxy URLs, caches,
 * cancels or deletes a file's cache, pauses and resumes, and takes business, stat and extra
 * key-value data; it also inherits the ISTService and IPreloadSetting contracts.
 */
package com.alibaba.android.uc.service.video.videocache;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.videocache.IPreloadSetting;

public interface IPreloadService extends ISTService, IPreloadSetting {
    String appendToProxyUrl(String url);

    /**
     * Offset and length are longs, so a cached range is not limited to int sizes.
     */
    void cacheFile(String url, long offset, long length);

    void cancelFileCache(String url);

    void deleteFileCache(String url);

    PreloadSettings getPreloadSettings();

    String getProxyUrl(String url, long size);

    String getRawUrl(String proxyUrl);

    boolean isProxyUrl(String url);

    void pause();

    void resume();

    void saveExtraInfo(String key, String value);

    void setBusinessData(VideoPreloadBusinessData videoPreloadBusinessData);

    void setStatData(VideoPreloadStatData videoPreloadStatData);
}
