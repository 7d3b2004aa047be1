/*
 * Downloads an HLS playlist and caches up to cacheSize of its segments, one local file per
 * segment, then writes the playlist text to a local file and records its preload metadata. run
 * holds the CacheInfo lock for the whole job. In order, fetchMediaList fills contentBuilder and
 * segmentUrls, the loop resolves each segment against baseUrl and appends missing bytes to a
 * FileCache, and saveM3u8File runs only if the status is still DOWNLOADING. Failures set the
 * status to CANCEL, which stops the segment loop and skips the playlist save.
 */
package com.alibaba.android.uc.service.video.videocache.cache;

import android.text.TextUtils;

import com.alibaba.android.uc.service.video.videocache.Config;
import com.alibaba.android.uc.service.video.videocache.PreloadInfo;
import com.alibaba.android.uc.service.video.videocache.file.FileCache;
import com.alibaba.android.uc.service.video.videocache.http.HttpUrlSource;
import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheException;
import com.alibaba.android.uc.service.video.videocache.http.httpproxy.ProxyCacheUtils;
import com.calteno.open.video.videocache.utils.Logger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an m3u8 file and caches its segment files.
 */
public class M3U8BaseCacheTask extends BaseCacheTask {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id, each method except
     * the constructor passes its arguments to this field's ipc$dispatch and returns that result
     * instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "BaseCacheTask";

    /**
     * all segments
     */
    private List<String> segmentUrls = new ArrayList<>();

    /**
     * m3u8 file local content
     */
    private StringBuilder contentBuilder = new StringBuilder();


    /**
     * segment base url
     */
    private String baseUrl = "";

    /**
     * Filled in stages: fetchMediaList sets length, mime, url and the author-key flag, then
     * saveM3u8File adds the cache file name and time and stores the record in mPreloadInfoStorage
     * keyed by the playlist url.
     */
    private PreloadInfo preloadInfo = new PreloadInfo();


    public M3U8BaseCacheTask(CacheInfo cacheInfo, long offset, Config config,
        TaskCallback callback) {
        super(cacheInfo, offset, config, callback);
        baseUrl = parseBaseUrl();
    }

    private String parseBaseUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98394")) {
            return (String) change.ipc$dispatch("98394", new Object[]{this});
        } else {
            // Keeps everything up to and including the last '/'; a url with no '/' gives
            // lastIndexOf -1, so substring(0, 0) yields an empty base.
            return mCacheInfo.url.substring(0, mCacheInfo.url.lastIndexOf("/") + 1);
        }
    }

    private String resolveCacheUrl(boolean hasAuth, String url) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98395")) {
            return (String) change.ipc$dispatch("98395", new Object[]{this, hasAuth, url});
        } else {
            String cacheUrl = url;
            if (hasAuth) {
                // If stripping the author key leaves an empty string, the original url is kept so
                // a cache file name can still be generated from it.
                cacheUrl = ProxyCacheUtils.getUrlWithoutAuthorKey(cacheUrl, ".ts");
                if (TextUtils.isEmpty(cacheUrl)) {
                    cacheUrl = url;
                }
            }

            return cacheUrl;
        }

    }

    private void fetchMediaList() {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98396")) {
            change.ipc$dispatch("98396", new Object[]{this});
        } else {
            HttpUrlSource source = null;
            try {
                // The playlist is opened from offset 0 with both injectors, and its length and
                // mime are read from this response before the body is read.
                source = new HttpUrlSource(mCacheInfo.url, mConfig.mHeaderInjector,
                    mConfig.mSourceInjector);
                source.open(0);
                preloadInfo.mLength = source.length();
                preloadInfo.mMime = source.getMime();
                BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(source.getInputStream())
                );
                String line = null;
                // readLine returns null at end of stream; blank lines are kept in the content but
                // are not segments.
                while (true) {
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Untagged non-empty lines are segment paths; relative ones are later
                    // appended to baseUrl.
                    if (!TextUtils.isEmpty(line) && !M3u8ParseUtils.isStartWithTag(line)) {
                        segmentUrls.add(line);
                    }
                    // Every line, tags and blank lines included, is appended with a '\n' ending,
                    // so the saved playlist keeps the downloaded lines in order.
                    contentBuilder.append(line).append('\n');
                }
                Logger.d(TAG, "getMediaList---mContentBuilder=" + contentBuilder.toString());
                preloadInfo.mUrl = mCacheInfo.url;
                // The author-key flag is checked on source.getInjectorUrl() rather than on
                // mCacheInfo.url, and is stored as 1 or 0.
                boolean hasAuth = hasAuthorKey(source.getInjectorUrl());
                preloadInfo.mHasAuthorKey = hasAuth ? 1 : 0;
                Logger.d(TAG, "getMediaList--length=" + preloadInfo.mLength + "---PreloadInfo.mime=" + preloadInfo.mMime);
            } catch (IOException e) {
                Logger.e(TAG, "error:", e);
                // CANCEL here makes run skip the segment loop and the playlist save, even if some
                // lines were already read.
                mStatus = CacheTaskStatus.CANCEL;
            } catch (ProxyCacheException e) {
                e.printStackTrace();
                mStatus = CacheTaskStatus.CANCEL;
            } finally {
                if (source != null) {
                    try {
                        source.close();
                    } catch (ProxyCacheException e) {
                        Logger.e(TAG, "error:", e);
                    }
                }
            }

        }
    }

    private void saveM3u8File() {


        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98398")) {
            change.ipc$dispatch("98398", new Object[]{this});

        } else {
            FileWriter fileWriter = null;
            try {
                // The playlist file name comes from mCacheInfo.url, in the same way segment file
                // names come from their cache urls.
                File localM3u8File = mConfig.generateCacheFile(mCacheInfo.url);

                fileWriter = new FileWriter(localM3u8File);
                fileWriter.write(contentBuilder.toString());
                Logger.e(TAG, "saveM3u8File complete");
                // Only the file name, not the full path, is kept in the preload record.
                preloadInfo.mCacheFile = localM3u8File.getName();
                preloadInfo.mCacheTime = System.currentTimeMillis();
                // The record is put only after write returned; on IOException the status becomes
                // CANCEL and nothing is stored.
                mConfig.mPreloadInfoStorage.put(preloadInfo.mUrl, preloadInfo);
            } catch (IOException e) {
                Logger.e(TAG, "error:", e);
                mStatus = CacheTaskStatus.CANCEL;
            } finally {
                if (null != fileWriter) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "error:", e);
                    }
                }
            }

        }
    }

    @Override
    public void run() {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98397")) {
            change.ipc$dispatch("98397", new Object[]{this});

        } else {
            // All network and disk work below runs on the calling thread, so it is asserted to be
            // a non-UI thread before anything starts.
            AssertUtil.mustInNonUiThread();
            Logger.e(TAG,
                "cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus
                    + "---offset=" + mOffset
            );
            // The CacheInfo lock is held across the whole download, so another task locking the
            // same CacheInfo waits until this one ends; the finally releases it even if something
            // throws.
            mCacheInfo.lock.lock();
            try {
                // A task already cancelled or paused does no work and only calls finish.
                if (mStatus != CacheTaskStatus.CANCEL && mStatus != CacheTaskStatus.PAUSE) {
                    mStatus = CacheTaskStatus.DOWNLOADING;
                    fetchMediaList();
                    // At most cacheSize segments are fetched: with 10 segments and cacheSize 3,
                    // only the first 3 are cached. A CANCEL set by fetchMediaList ends the loop
                    // before its first pass.
                    long total = Math.min(segmentUrls.size(), mCacheInfo.cacheSize);
                    //循环获取缓存数据的url
                    for (int i = 0; i < total && mStatus == CacheTaskStatus.DOWNLOADING
                        && !TextUtils.isEmpty(segmentUrls.get(i)); i++) {
                        String segment = segmentUrls.get(i);
                        // Absolute http or https segment urls are used as they are; any other
                        // segment is prefixed with baseUrl.
                        String url = segment.startsWith("http://") || segment.startsWith("https://") ? segment : baseUrl + segment;

                        HttpUrlSource source = new HttpUrlSource(url, mConfig.mHeaderInjector);
                        boolean hasAuth = hasAuthorKey(url);

                        // The download uses the full url, while the cache key drops the author key
                        // when one is present.
                        String cacheUrl = resolveCacheUrl(hasAuth, url);

                        Logger.d(TAG, "cache task---url=" + url + "--cache url=" + cacheUrl);

                        FileCache cache = null;
                        try {
                            // use cache url without authkey(like signstr) to generate cache file
                            cache = new FileCache(
                                mConfig.generateCacheFile(cacheUrl), mConfig.mDiskUsage
                            );
                            Logger.d(TAG, "cache task fileCache.available=" + cache.available());
                            // cache may already hold data; if it is shorter than the total
                            // content-length, download the rest from the net
                            if (cache.available() <= 0 || cache.available() < getContentLength(
                                url, source)
                            ) {
                                // Opening at cache.available() resumes after the bytes already on
                                // disk, e.g. 4096 cached bytes means the request starts at offset
                                // 4096.
                                source.open(cache.available());
                                final byte[] buffer = new byte[8192];
                                int readBytes = 0;
                                // The status is checked before each 8192-byte read, so a status
                                // other than DOWNLOADING stops the copy after the current chunk.
                                while (mStatus == CacheTaskStatus.DOWNLOADING
                                    && (readBytes = source.read(buffer)) != -1) {
                                    cache.append(buffer, readBytes);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "error:", e);
                            // A failure on any one segment cancels the whole task, so the loop
                            // ends after this segment's cleanup.
                            mStatus = CacheTaskStatus.CANCEL;
                        } finally {
                            try {
                                if (cache != null) {
                                    // This cleanup also runs after a failure, so tryComplete and
                                    // saveCacheInfo may see a partly filled cache; source.close
                                    // runs whether or not a cache was created.
                                    tryComplete(cache, source);
                                    saveCacheInfo(cacheUrl, hasAuth, source, cache.getFile().getName());
                                    cache.close(false);
                                }
                                source.close();
                            } catch (ProxyCacheException e) {
                                Logger.e(TAG, "finaly", e);
                            }
                        }
                    }
                    // Status is set to COMPLETE before the playlist is written, and a failed write
                    // then changes it to CANCEL.
                    if (mStatus == CacheTaskStatus.DOWNLOADING) {
                        mStatus = CacheTaskStatus.COMPLETE;
                        saveM3u8File();
                    }
                    finish();
                } else {
                    finish();
                }
            } finally {
                mCacheInfo.lock.unlock();
            }

        }
    }

}
