/*
 * Downloads splash-screen images for splash records whose display window is open now, and finds
 * the cached file for records already marked downloaded. Each image is stored as
 * cacheDir/splash_image/<orgId>/<splashId>/<mediaId>. startCheck allows one check per 24 hours
 * through a per-user preference, waits 5 seconds on the main looper, then runs
 * checkToDownloadImage on a new thread, which queues one SplashImageDownloader per eligible
 * record. Downloads are chained: queueStart polls the next downloader, and each download ends in
 * onLoadSuccess, onLoadFailed or a skip that calls queueStart again, until the empty queue
 * triggers SplashDataService.saveValidSplashDataToSP. Every downloader shares the outer queue, the
 * mLoading set of media ids in flight, the data source and the statistics.
 */
package com.alibaba.android.rimet.biz.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.FileTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UrlMatcher;
import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.image.ImageInputStreamImpl;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that owns the download queue, the in-flight set, the splash data source and the
 * statistics object; the inner SplashImageDownloader instances read and change all of them.
 */
public class SplashImageManager {

    /**
     * When non-null, each method hands its call to ipc$dispatch with its signature string and
     * arguments, then returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, the least time between two checks in startCheck.
     */
    private static final long ONE_DAY_IN_MILLI_TIME = 1000 * 60 * 60 * 24;
    /**
     * Per-user preference holding the time of the last check; 0, the default and the value set by
     * clearCheckMark, means no check yet.
     */
    private static final String PREF_KEY_LAST_CHECK_SPLASH_TIME = "pref_key_last_check_splash_time";

    // 延迟5秒后开始检查
    private static final int CHECK_SEVERAL_SECONDS_DELAY_TIME = 5 * 1000;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SplashImageManager sInstance;
    private static final String TAG = "SplashImageManager";
    private static final String SPLASH_IMAGE_DIR = "splash_image";
    /**
     * Media ids whose request has started but not finished; start skips any downloader whose id is
     * here, and both onLoadSuccess and onLoadFailed remove the id.
     */
    private HashSet<String> mLoading = new HashSet<String>();
    /**
     * Pending downloaders, filled by checkToDownloadImage and taken one per call by queueStart.
     */
    private Queue<SplashImageDownloader> mThreadQueue = new ConcurrentLinkedQueue<SplashImageDownloader>();
    private SplashDataSource mSplashDataSource = new SplashDataSourceImpl();
    private Statistics mStatistics;

    /**
     * The statistics artifact is fetched once here; it may be null, so onLoadFailed and
     * onLoadSuccess check it before reporting.
     */
    private SplashImageManager() {
        mStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    /**
     * Synchronized so two threads making the first call still get one shared instance.
     */
    public static synchronized SplashImageManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SplashImageManager) ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/biz/splash/SplashImageManager;", new Object[0]);
        }
        if (sInstance == null) {
            sInstance = new SplashImageManager();
        }
        return sInstance;
    }


    /**
     * Runs the check at most once per 24 hours per user. Example: last check stored at 1,000,000
     * and now 50,000,000 gives 49,000,000 < 86,400,000, so it returns; from 87,400,000 on it goes
     * ahead. The new time is saved before the delayed work runs, so a check that later finds
     * nothing or fails still uses up that day.
     */
    public static void startCheck() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("startCheck.()V", new Object[0]);
            return;
        }
        long currentTime = AndTools.getLwpOrSystemTime();
        long lastLoadTime = PreferenceUtils.getUserLong(PREF_KEY_LAST_CHECK_SPLASH_TIME, 0);
        if (currentTime - lastLoadTime < ONE_DAY_IN_MILLI_TIME) {
            return;
        }
        PreferenceUtils.setUserLong(PREF_KEY_LAST_CHECK_SPLASH_TIME, currentTime);
        // The runnable posted on the main looper with a 5000 ms delay starts a new thread named
        // TAG, so checkToDownloadImage and its query run off the main looper.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            public static transient volatile IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                AndTools.createThread(TAG).start(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }
                        SplashImageManager.getInstance().checkToDownloadImage();
                    }
                });
            }
        }, CHECK_SEVERAL_SECONDS_DELAY_TIME);
    }

    /**
     * Setting the stored time to 0 lets the next startCheck pass the 24-hour test whenever the
     * current time is at least 86,400,000 ms.
     */
    public static void clearCheckMark() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clearCheckMark.()V", new Object[0]);
        } else {
            PreferenceUtils.setUserLong(PREF_KEY_LAST_CHECK_SPLASH_TIME, 0);
        }
    }

    /**
     * Queries up to 1000 splash records and queues a downloader for each eligible one. An empty or
     * null result returns before queueStart, so saveValidSplashDataToSP is not called on that
     * path.
     */
    public void checkToDownloadImage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("checkToDownloadImage.()V", new Object[]{this});
        } else {
            // 检测到期的开屏活动需要加载的内容
            List<SplashDataObject> splashDataObjects = mSplashDataSource
                    .queryBySize(
                            1000);
            if (splashDataObjects == null || splashDataObjects.size() <= 0) {
                return;
            }
            long currentTime = AndTools.getLwpOrSystemTime();
            for (SplashDataObject splashDataObject : splashDataObjects) {
                if (splashDataObject != null) {
                    // A record qualifies when startTime <= now <= endTime, mediaId is non-empty
                    // and now >= startLoadTime. Example: start 100, end 200, startLoadTime 150 and
                    // now 120 is skipped until 150. The record's status is not looked at here.
                    if ((currentTime >= splashDataObject.startTime)
                            && (splashDataObject.endTime >= currentTime)
                            && (!TextUtils.isEmpty(splashDataObject.mediaId))
                            && currentTime >= splashDataObject.startLoadTime) {
                        mThreadQueue.add(new SplashImageDownloader(splashDataObject.orgId,
                                splashDataObject.splashId,
                                splashDataObject.mediaId));
                    }
                }
            }
            // Only the head of the queue starts now; each later downloader starts when the one
            // before it finishes or is skipped.
            queueStart();
        }
    }

    /**
     * Returns null for a null record or one whose status is not DOWNLOADED; otherwise it returns
     * the absolute path only when the cached file exists on disk.
     */
    public String getImagePath(SplashDataObject splashDataObject) {
        String imagePath = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getImagePath.(Lcom/alibaba/android/rimet/biz/object/SplashDataObject;)Ljava/lang/String;", new Object[]{this, splashDataObject});
        }
        if (splashDataObject != null) {
            String url = UrlMatcher.transferToHttpUrl(splashDataObject.mediaId);
            if (splashDataObject.status == SplashDataService.SplashDataStatus.DOWNLOADED
                    .getValue()) {
                imagePath = getImagePath(splashDataObject.orgId, splashDataObject.splashId,
                        splashDataObject.mediaId, url);
            }
        }
        return imagePath;
    }

    /**
     * Starts the next queued downloader. When the queue is empty, the end of the chain, it saves
     * the valid splash data to preferences, so that save follows the last download of a run.
     */
    private void queueStart() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("queueStart.()V", new Object[]{this});
            return;
        }
        SplashImageDownloader splashImageDownloader = mThreadQueue.poll();
        if (splashImageDownloader != null) {
            splashImageDownloader.start();
        } else {
            SplashDataService.saveValidSplashDataToSP();
        }
    }

    /**
     * Creates, when needed, splash_image, then <orgId>, then <splashId> under the cache directory.
     * After each mkdir it checks exists(), so it returns null if the cache directory is missing or
     * any level cannot be created. It locks the manager, the same lock held by onRequestFinsh.
     */
    private synchronized File getOrMakeSplashImageDir(long orgId, String splashId) {
        File splashImageDir = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (File) ipChange.ipc$dispatch("getOrMakeSplashImageDir.(JLjava/lang/String;)Ljava/io/File;", new Object[]{this, new Long(orgId), splashId});
        }
        File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication());
        if (cacheDir != null && cacheDir.exists()) {
            splashImageDir = new File(cacheDir, SPLASH_IMAGE_DIR);
        } else {
            return splashImageDir;
        }
        if (!splashImageDir.exists()) {
            splashImageDir.mkdir();
            if (!splashImageDir.exists()) {
                return null;
            }
        }
        File orgDir = new File(splashImageDir, String.valueOf(orgId));
        if (!orgDir.exists()) {
            orgDir.mkdir();
            if (!orgDir.exists()) {
                return null;
            }
        }
        splashImageDir = new File(orgDir, splashId);
        if (!splashImageDir.exists()) {
            splashImageDir.mkdir();
            if (!splashImageDir.exists()) {
                return null;
            }
        }
        return splashImageDir;
    }

    /**
     * Builds "/splash_image/<orgId>/<splashId>/<mediaId>" relative to the cache directory.
     * Example: orgId 42, splashId "s1", mediaId "m1" gives cacheDir/splash_image/42/s1/m1, the
     * same file the downloader writes as new File(orgDir, mMediaId). Returns null when the cache
     * directory or the file is missing.
     */
    private String getImagePath(long orgId, String splashId, String mediaId, String url) {
        String imagePath = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getImagePath.(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, new Long(orgId), splashId, mediaId, url});
        }
        File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication());
        if (cacheDir != null && cacheDir.exists()) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(File.separator).append(SPLASH_IMAGE_DIR).append(File.separator)
                    .append(String.valueOf(orgId))
                    .append(File.separator).append(splashId).append(File.separator)
                    .append(mediaId);
            File file = new File(cacheDir, sb.toString());

            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return imagePath;
    }

    /**
     * Inner (non-static) class, so each instance uses the outer manager's in-flight set,
     * statistics, data source and queue.
     */
    public class SplashImageDownloader {
        public static transient volatile IpChange $ipChange;

        private static final String SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE = "splash";
        private static final String SPLASH_IMAGE_DOWNLOAD_STATISTICS_KEY = "splash_image_download";

        private String mMediaId;
        private long mOrgId;
        private String mSplashId;

        /**
         * Stores the ids needed to build the request URL and the target directory; none is checked
         * here, and start does the empty checks.
         */
        public SplashImageDownloader(long orgId, String splashId, String mediaId) {
            mOrgId = orgId;
            mSplashId = splashId;
            mMediaId = mediaId;
        }

        /**
         * Requests are skipped when splashId or mediaId is empty, or when the mediaId is already
         * in the loading set; the next queued download then starts.
         */
        public void start() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("start.()V", new Object[]{this});
            } else if (!TextUtils.isEmpty(mSplashId) && !TextUtils.isEmpty(mMediaId)
                    && !mLoading.contains(mMediaId)) {
                // The media id is turned into an HTTP URL, and a fresh request object is taken
                // from the Doraemon artifact registry.
                String requestUrl = UrlMatcher.transferToHttpUrl(mMediaId);
                Request request = (Request) Doraemon.getArtifact("REQUEST");
                request.setRequestUrl(requestUrl);
                request.setCacheable(true);        // 开启本地文件缓存
                request.markHugeDownload();
                request.setResponseReceiver(new ResponseReceiver() {
                    public static transient volatile IpChange $ipChange;

                    public void onRequestFinsh(Request request, Response response) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onRequestFinsh.(Lcom/alibaba/doraemon/request/Request;Lcom/alibaba/doraemon/request/Response;)V", new Object[]{this, request, response});
                            return;
                        }
                        // Locks the outer manager so the directory delete, recreate and write of
                        // one response never interleave with another response or with
                        // getOrMakeSplashImageDir.
                        synchronized (SplashImageManager.this) {
                            if (response != null
                                    && response.isSuccess()) {
                                File orgDir = getOrMakeSplashImageDir(mOrgId, mSplashId);
                                if (orgDir == null) {
                                    onLoadFailed();
                                } else {
                                    // Deleting the splash directory and recreating it empty leaves
                                    // only this media file in it; if either step returns false,
                                    // the load counts as failed.
                                    if (!FileUtils.deleteDir(orgDir)) {
                                        onLoadFailed();
                                    } else if (!orgDir.mkdir()) {
                                        onLoadFailed();
                                    } else {
                                        try {
                                            File file = new File(orgDir, mMediaId);
                                            //the resize switch
                                            if (!FeatureSwitchManager.getInstance().isFeatureOpen(
                                                    "f_splash_local_resize_enable")) {
                                                FileTools.inputStream2File(response
                                                        .getResponseBody(), file);
                                            } else {
                                                boolean resizeRet = resizeAndSaveSplashImageView(
                                                        response.getResponseBody(),
                                                        request != null ? request.getRequestUrl() : "",
                                                        file.getParent(), file.getName());

                                                if (!resizeRet) {
                                                    // need to monitor the 'resize fail'
                                                    TraceUtils.trace(
                                                            SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE,
                                                            TAG,
                                                            "SplashImageDownloader onRequestFinsh and resizeAndSaveSplashImageView failed");
                                                    FileTools.inputStream2File(response
                                                            .getResponseBody(), file);
                                                }
                                            }
                                            // Success is judged only by the file existing
                                            // afterwards; the write calls return no result that is
                                            // checked.
                                            if (!file.exists()) {
                                                onLoadFailed();
                                            } else {
                                                onLoadSuccess(mSplashId);
                                            }
                                        } catch (Exception e) {
                                            TraceUtils.trace(
                                                    SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE,
                                                    TAG,
                                                    StringUtils
                                                            .getAppendString(new String[]{"SplashImageDownloader onRequestFinsh and Exception :",
                                                                    e.getMessage()}));
                                            onLoadFailed();
                                        } catch (OutOfMemoryError e) {
                                            TraceUtils.trace(
                                                    SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE,
                                                    TAG,
                                                    StringUtils
                                                            .getAppendString(new String[]{"SplashImageDownloader onRequestFinsh and oom :",
                                                                    e.getMessage()}));
                                            onLoadFailed();
                                        }
                                    }
                                }
                            } else {
                                // A null or unsuccessful response also fails the load, which
                                // advances the queue.
                                onLoadFailed();
                            }
                        }
                    }

                    public void onRequestStarted(Request request) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onRequestStarted.(Lcom/alibaba/doraemon/request/Request;)V", new Object[]{this, request});
                        }
                    }

                    public void onProgressChange(Request request,
                                                  long totalSize, long currentProgress) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onProgressChange.(Lcom/alibaba/doraemon/request/Request;JJ)V", new Object[]{this, request, new Long(totalSize), new Long(currentProgress)});
                        }
                    }
                });
                // The media id is marked in flight after the request starts, so a later downloader
                // for the same media id is skipped while this one runs.
                request.start();
                mLoading.add(mMediaId);
            } else {
                // A skipped downloader must still call queueStart, or the chain would stop and the
                // rest of the queue would never start.
                queueStart();
            }
        }


        /**
         * Returns false, after a trace, when the stream is null or cannot be decoded into a
         * bitmap; otherwise it returns the result of ImageUtils.writeBitmap into the given
         * directory and name.
         */
        private boolean resizeAndSaveSplashImageView(
                RequestInputStream inputStream,
                String requestUrl,
                String imageCacheDir,
                String imageCacheName) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("resizeAndSaveSplashImageView.(Lcom/alibaba/doraemon/request/RequestInputStream;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{this, inputStream, requestUrl, imageCacheDir, imageCacheName})).booleanValue();
            }
            boolean isSuccess = false;
            if (inputStream == null) {
                // need to monitor the 'inputStream is null'
                TraceUtils.trace(SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE, TAG,
                        "resizeAndSaveSplashImageView and inputStream is null");
                return isSuccess;
            }

            // The decoder reads the stream with its declared length and the request URL into a
            // BitmapDrawable.
            ScreenImageDecoder screenImageDecoder = new ScreenImageDecoder();

            BitmapDrawable bitmapDrawable = screenImageDecoder.decode(
                    new ImageInputStreamImpl(inputStream, inputStream.length()),
                    requestUrl);
            if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null) {
                // need to monitor the 'bitmapDrawable is null'
                TraceUtils.trace(SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE, TAG,
                        "resizeAndSaveSplashImageView and bitmapDrawable is invalid");
                return isSuccess;
            }

            // the file extension decides the format: png, otherwise jpeg
            String fileName = com.alibaba.android.dingtalkbase.utils.FileUtil
                    .urlToFileName(DingtalkBase.getInstance().getApplication(),
                            requestUrl);
            // The suffix comes from the file name that urlToFileName derives from the URL.
            // Example: a suffix of "PNG" lowercases to "png" and selects PNG; "webp" or an empty
            // suffix keeps JPEG.
            String fileExtension = FileUtil.getFileNameSuffix(fileName);

            Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.JPEG;

            if (!TextUtils.isEmpty(fileExtension)
                    && "png".equals(fileExtension.toLowerCase())) {
                imageFormat = Bitmap.CompressFormat.PNG;
            }

            isSuccess = ImageUtils.writeBitmap(imageCacheDir, imageCacheName,
                    bitmapDrawable.getBitmap(), imageFormat);

            return isSuccess;
        }

        /**
         * Frees the media id and reports a failure rate. The record's status stays as it was, so
         * the record qualifies again on a later check; then the next download starts.
         */
        private void onLoadFailed() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onLoadFailed.()V", new Object[]{this});
                return;
            }
            mLoading.remove(mMediaId);
            if (mStatistics != null) {
                mStatistics.commitRateFail(SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE,
                        SPLASH_IMAGE_DOWNLOAD_STATISTICS_KEY, "", "");
            }
            queueStart();
        }

        /**
         * Frees the media id, marks the record DOWNLOADED in the data source, which
         * getImagePath(SplashDataObject) requires before it returns a path, reports success, then
         * starts the next download.
         */
        private void onLoadSuccess(String splashId) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onLoadSuccess.(Ljava/lang/String;)V", new Object[]{this, splashId});
                return;
            }
            mLoading.remove(mMediaId);
            mSplashDataSource.updateStatus(splashId,
                    SplashDataService.SplashDataStatus.DOWNLOADED
                            .getValue());
            if (mStatistics != null) {
                mStatistics.commitRateSuccess(SPLASH_IMAGE_DOWNLOAD_STATISTICS_MODULE,
                        SPLASH_IMAGE_DOWNLOAD_STATISTICS_KEY);
            }
            queueStart();
        }
    }
}
