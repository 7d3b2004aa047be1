/*
 * Preloads an HLS playlist and the first segments it lists into the disk cache. run takes the
 * cache entry's lock and calls parseMediaList to download the playlist into contentBuilder and
 * tsUrls. It then fetches up to cacheSize segments one by one, resuming partial files. Segment
 * URLs are joined to the playlist's own directory or to the one derived from the injected URL,
 * depending on getEnableDomainRepair. Any failure sets the status to CANCEL, which ends the
 * segment loop at its next check, and the playlist text is saved only if the status is still
 * DOWNLOADING.
 */
package com.calteno.open.video.videocache.cache;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.file.FileCache;
import com.calteno.open.video.videocache.http.HttpUrlSource;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheUtils;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.video.videocache.utils.UrlUtils;
import com.calteno.open.video.videocache.utils.VideoCacheAguaConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class M3U8BaseCacheTask extends BaseCacheTask {
    /**
     * Segment lines in playlist order; parseMediaList fills them and run reads them, so run must
     * parse before looping.
     */
    private List<String> tsUrls = new ArrayList<>();
    /**
     * Computed once during construction, after the superclass constructor returns, from the
     * original playlist URL; used when domain repair is off.
     */
    private String baseUrl  = getDefaultBaseUrl();

    //授权后的 视频url
    private String  authUrl;
    /**
     * Full playlist text with a '\n' after every line, blank ones included, written unchanged to
     * disk by saveM3u8File.
     */
    private StringBuilder contentBuilder = new StringBuilder();
    
    /**
     * Collects length, mime, URLs and the author-key flag during parsing, and the cache file name
     * and time on save.
     */
    private PreloadInfo preloadInfo = new PreloadInfo();
    
    public M3U8BaseCacheTask(CacheInfo cacheInfo, long offset, Config config, TaskCallback taskCallback, IVideoPreloadMonitor monitor) {
        super(cacheInfo, offset, config, taskCallback, monitor);
    }
    
    /**
     * Prefers the injected URL's directory so relative segments follow its domain; in the fallback
     * branch "a/b/index.m3u8" gives "a/b/", and a URL with no "/" gives an empty prefix because
     * lastIndexOf returns -1.
     */
    private String resolveBaseUrl() {
        String url;
        if (StringUtil.isNotEmpty(authUrl)) {
            if (VideoCacheAguaConfig.enableUrlBugfix()) {
                url = UrlUtils.getBaseUrl(authUrl);
            } else {
                url = authUrl.substring(0, authUrl.lastIndexOf("/") + 1);
            }
        } else {
            //换链没成功，使用被换链之前的域名地址
            url = getDefaultBaseUrl();
        }
        return url;
    }
    
    private String getDefaultBaseUrl() {
        String url;
        if (VideoCacheAguaConfig.enableUrlBugfix()) {
            url = UrlUtils.getBaseUrl(mCacheInfo.url);
        } else {
            url = mCacheInfo.url.substring(0, mCacheInfo.url.lastIndexOf("/") + 1);
        }
        return url;
    }
    
    private String stripAuthorKey(boolean hit, String url) {
        // Only URLs found to carry an author key are rewritten; an empty result from the helper
        // keeps the original, so the cache key never becomes empty.
        if (hit) {
            String tmpUrl = ProxyCacheUtils.getUrlWithoutAuthorKey(url, ".ts");
            if (!TextUtils.isEmpty(tmpUrl)) {
                url = tmpUrl;
            }
        }
        return url;
    }
    
    /**
     * 解析m3u8主要工作就是下载m3u8文件,然后获取contentBuilder  tsUrls
     */
    private void parseMediaList() {
        BufferedReader br = null;
        HttpUrlSource httpUrlSource = null;
        try {
            LogUtils.reportTraceLog("M3U8BaseCacheTask", "getMediaList() ====" + mCacheInfo.url);
            
            httpUrlSource = new HttpUrlSource(mCacheInfo.url, mConfig.mHeaderInjector, mConfig.mSourceInjector);
            httpUrlSource.setBusinessData(mBusinessData);
            // Opening at offset 0 reads the whole playlist; length, mime and the injected URL are
            // read from this source afterwards.
            httpUrlSource.open(0);
            
            String dataString;
            preloadInfo.mLength = httpUrlSource.length();
            preloadInfo.mMime = httpUrlSource.getMime();
            br = new BufferedReader(new InputStreamReader(httpUrlSource.getInputStream()));
            // Reading continues to end of stream; blank lines are kept in the content but are not
            // segments.
            while ((dataString = br.readLine()) != null) {
                // Every non-empty line not starting with "#" counts as a segment path; relative
                // paths are later appended to a base URL.
                if (!TextUtils.isEmpty(dataString) && !M3u8ParseUtils.isStartWithTag(dataString)) {
                    tsUrls.add(dataString);
                }
                contentBuilder.append(dataString).append('\n');
            }

            buildStatData(httpUrlSource.length(), "m3u8", getCacheHit(httpUrlSource));
            monitor();
            Logger.d("BaseCacheTask", "getMediaList---mContentBuilder=" + contentBuilder.toString());

            preloadInfo.mUrl = mCacheInfo.url;
            // Read after the stream is consumed; resolveBaseUrl depends on it, so a failed parse
            // leaves authUrl null and segments fall back to the original base.
            authUrl = httpUrlSource.getInjectorUrl();

            LogUtils.reportTraceLog("M3U8BaseCacheTask", "getMediaList() ====mAuthAfterUrl ==" + authUrl);
            boolean hit = hasAuthorKey(authUrl);
            preloadInfo.mAuthUrl = authUrl;
            preloadInfo.mHasAuthorKey = hit? 1: 0;
            Logger.d("BaseCacheTask", "getMediaList--length=" + preloadInfo.mLength + "---PreloadInfo.mime=" + preloadInfo.mMime);
        } catch (IOException e) {
            Logger.e("BaseCacheTask", "error:", e);
            // Marking CANCEL here makes run stop before the first segment, even if some lines were
            // already collected.
            mStatus = CacheTaskStatus.CANCEL;
        } catch (ProxyCacheException e) {
            e.printStackTrace();
            mStatus = CacheTaskStatus.CANCEL;
        } finally {
            IOUtil.safeClose(br);
            if (httpUrlSource != null) {
                try {
                    httpUrlSource.close();
                } catch (ProxyCacheException e) {
                    Logger.e("BaseCacheTask", "error:", e);
                }
            }
        }
    }
    
    /**
     * 保存到本地
     * 将m3u8url的key 和m3u8文件的 文件名 保存起来
     * 只拉取下来，先不做处理
     */
    private void saveM3u8File() {
        FileWriter fw = null;
        try {
            // The file is generated from the playlist URL, the same string preloadInfo is stored
            // under.
            File file = mConfig.generateCacheFile(mCacheInfo.url);
            fw = new FileWriter(file);
            fw.write(contentBuilder.toString());
            Logger.e("BaseCacheTask", "saveM3u8File complete");
            preloadInfo.mCacheFile = file.getName();
            preloadInfo.mCacheTime = System.currentTimeMillis();


            // Keyed by preloadInfo.mUrl, which is set only after a successful parse; run reaches
            // this only while the status is still DOWNLOADING, which implies that.
            mConfig.mPreloadInfoStorage.put(preloadInfo.mUrl, preloadInfo);
        } catch (IOException e) {
            Logger.e("BaseCacheTask", "error:", e);
            mStatus = CacheTaskStatus.CANCEL;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Logger.e("BaseCacheTask", "error:", e);
                }
            }
        }
    }
    
    @Override
    public void run() {
        // The task does blocking network and disk I/O, so it is refused on the UI thread.
        AssertUtil.mustInNonUiThread();
        Logger.e("BaseCacheTask", "cache task  running url is  :" + mCacheInfo.url + "--status=" + mStatus + "---offset=" + mOffset);
        // Holds the entry's lock for the whole task; the outer finally releases it even on the
        // early return.
        mCacheInfo.lock.lock();
        try {
            if (mStatus == CacheTaskStatus.CANCEL || mStatus == CacheTaskStatus.PAUSE) {
                finish();
                return;
            }
            mStatus = CacheTaskStatus.DOWNLOADING;
            parseMediaList();
            int size = tsUrls.size();
            // Caps the work at the configured count: with 40 listed segments and cacheSize 5, only
            // the first 5 are fetched.
            long t = Math.min(size, mCacheInfo.cacheSize);
            for (int i = 0; i < t; i++) {
                // A status change from a failure or from outside stops the loop; an empty entry
                // also ends it, though parseMediaList never adds one.
                if (mStatus != CacheTaskStatus.DOWNLOADING || TextUtils.isEmpty(tsUrls.get(i))) {
                    break;
                }
                
                //老域名拼接url
                String tsPath = tsUrls.get(i);
                // Absolute segment URLs are used as they are for both variants; only relative ones
                // get a base prefix.
                boolean absolute = tsPath.startsWith("http://") || tsPath.startsWith("https://");
                String tsBaseUrl = absolute ? tsPath : baseUrl + tsPath;
                //新域名拼接url
                String tsAuthUrl = absolute ? tsPath : resolveBaseUrl() + tsPath;
                Logger.d("BaseCacheTask", "m3u8换链后 ts拼接域名的地址 = " + tsAuthUrl);
                HttpUrlSource httpUrlSource;
                String tmpCacheUrl;
                boolean hit;
                if (mConfig.getEnableDomainRepair()) {
                    httpUrlSource = new HttpUrlSource(tsAuthUrl, mConfig.mHeaderInjector);
                    hit = hasAuthorKey(tsAuthUrl);
                    // The cache file is generated from the URL without its author key.
                    tmpCacheUrl = stripAuthorKey(hit, tsAuthUrl);
                } else {
                    httpUrlSource = new HttpUrlSource(tsBaseUrl, mConfig.mHeaderInjector);
                    hit = hasAuthorKey(tsBaseUrl);
                    tmpCacheUrl = stripAuthorKey(hit, tsBaseUrl);
                }
                LogUtils.reportTraceLog("M3U8BaseCacheTask", "run() cacheUrl = " + tmpCacheUrl);
                
                FileCache fileCache = null;
                try {
                    fileCache = new FileCache(mConfig.generateCacheFile(tmpCacheUrl), mConfig.mDiskUsage);
                    Logger.d("BaseCacheTask", "cache task fileCache.available=" + fileCache.available());
                    // Skips a segment already cached to at least its full length; continue still
                    // runs the finally below, so stats and cache info are recorded for cached
                    // segments too.
                    if (fileCache.available() > 0 && fileCache.available() >= getContentLength(mConfig.getEnableDomainRepair()? tsAuthUrl: tsBaseUrl, httpUrlSource)) {
                        continue;
                    }
                    
                    // Resumes from the bytes already on disk; with 3000 cached bytes the source
                    // opens at offset 3000 and the rest is appended.
                    httpUrlSource.open(fileCache.available());
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    // The status is checked before each 8 KB read, so a cancel or pause stops
                    // mid-segment and leaves a partial file that a later run resumes.
                    while (mStatus == CacheTaskStatus.DOWNLOADING
                            && ((len = httpUrlSource.read(buffer)) != -1)) {
                        fileCache.append(buffer, len);
                    }
                } catch (Exception e) {
                    Logger.e("BaseCacheTask", "error:", e);
                    mStatus = CacheTaskStatus.CANCEL;
                } finally {
                    try {
                        if (fileCache != null) {
                            // Runs after success, skip and failure alike; the file is closed only
                            // after its cache info has been saved.
                            tryComplete(fileCache, httpUrlSource);
                            buildStatData(httpUrlSource.length(), "ts", getCacheHit(httpUrlSource));
                            monitor();

                            saveCacheInfo(tmpCacheUrl, hit, httpUrlSource, fileCache.getFile().getName(), tsAuthUrl);
                            fileCache.close(false);
                        }
                        httpUrlSource.close();
                    } catch (ProxyCacheException e) {
                        Logger.e("BaseCacheTask", "finaly", e);
                    }
                }
            }
            // Only a run that never left DOWNLOADING becomes COMPLETE; saveM3u8File can still set
            // CANCEL if writing fails.
            if (mStatus == CacheTaskStatus.DOWNLOADING) {
                mStatus = CacheTaskStatus.COMPLETE;
                saveM3u8File();
            }
            finish();
        } finally {
            mCacheInfo.lock.unlock();
        }
    }
}
