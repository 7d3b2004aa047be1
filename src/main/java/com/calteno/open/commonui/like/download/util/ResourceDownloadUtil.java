/*
 * Downloads a like-animation resource package, checks the zip against an expected signature, finds
 * and parses the package's info.json, checks that the files it names exist, and turns them into a
 * map of absolute paths and colours for the caller. downAnimationResource drives the
 * fresh-download path. generateResourceMap does the same work for a directory already on disk.
 * Both share findAndParseInfoJson, createReadInfoJsonTask, checkResourceFolder and
 * parseImageSource. Outcomes are reported through listener callbacks together with a MonitorParams
 * record holding status code, elapsed time, URL and package id. Failure paths after a download or
 * cache lookup delete the resource directory, so a broken package is not picked up again.
 */
package com.calteno.open.commonui.like.download.util;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadError;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.calteno.open.commonui.like.download.ResourceApplyListener;
import com.calteno.open.commonui.like.download.ResourceDownloadListener;
import com.calteno.open.commonui.like.download.bean.DownLoadInfoBean;
import com.calteno.open.commonui.like.download.bean.MonitorParams;
import com.calteno.open.commonui.like.download.bean.ResourceDownloadParams;
import com.calteno.open.commonui.like.other.DownloadStatusEnum;
import com.calteno.open.foundation.utils.codec.Base64Util;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class ResourceDownloadUtil {
    /**
     * Each method first asks AndroidInstantRuntime.support with its own string id. When that
     * returns true, the arguments go to ipc$dispatch and its result is used instead of the method
     * body. Each anonymous class declares its own field of the same kind.
     */
    private static transient IpChange $ipChange;

    private ResourceDownloadUtil() {
    }

    /**
     * Looks only at the direct children of resourceDir for a file named exactly info.json.
     * Subdirectories are not searched. Returns false for an empty path or when no child matches,
     * and returns true on the first match without scanning the rest.
     */
    public static boolean containsInfoJson(String resourceDir) {
        if (AndroidInstantRuntime.support($ipChange, "13908")) {
            return (Boolean) $ipChange.ipc$dispatch("13908", new Object[]{resourceDir});
        }
        if (StringUtil.isEmpty(resourceDir)) {
            return false;
        } else {
            File file = new File(resourceDir);
            File[] files = file.listFiles();
            if (!CollectionUtil.isEmpty(files)) {
                File[] fileArray = files;
                int length = fileArray.length;
                int index = 0;

                // A plain scan with an early return: non-matching names advance the index, and the
                // first exact match leaves the method.
                while(index < length) {
                    File f = fileArray[index];
                    if (!TextUtils.equals(f.getName(), "info.json")) {
                        ++index;
                        continue;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * outputDir is the folder that is listed, validated and deleted on failure. params.mOutputDir
     * is only used to locate the zip, so the two are expected to name the same place.
     * maxDynamicIconsSize caps the animation frames handed to the listener, and hasPlusOne decides
     * whether the +1 icon is mandatory. Retries re-enter this method, so each attempt gets fresh
     * local state.
     */
    public static void downAnimationResource(final String outputDir, final ResourceDownloadParams params, final ResourceDownloadListener listener, final int maxDynamicIconsSize, final boolean hasPlusOne) {
        if (AndroidInstantRuntime.support($ipChange, "13926")) {
            $ipChange.ipc$dispatch("13926", new Object[]{outputDir, params, listener, maxDynamicIconsSize, hasPlusOne});
        } else {
            // A one-element array so the anonymous callbacks can flip the flag. Once it is true,
            // later onDownloadSuccess calls for this attempt are ignored, which stops the listener
            // from being told about success twice.
            final boolean[] hasSuccess = new boolean[]{false};
            // elapsedRealtime is monotonic, so reported cost times are unaffected by wall-clock
            // changes. A retry calls this method again, so the time restarts there.
            final long startTime = SystemClock.elapsedRealtime();
            // Built once and appended to most failure messages; the detailed download-error
            // message further down uses its own text instead.
            final String defaultMsg = "下载包资源packageId是：" + params.mResourcePackageId + ", 资源地址是：" + params.mDownloadUrl + "，下载路径是：" + params.mOutputDir + ",下载资源包名称是：" + params.mOutputName;
            DownloaderManager.INSTANCE.down(buildDownloadRequest(params), new IDownloadCallback() {
                private static transient IpChange $ipChange;
                // One record per attempt, shared with the nested runnable and error callback
                // below, which fill it in before calling the listener.
                private final MonitorParams monitorParams = new MonitorParams();

                public void onDownloadSuccess(@NonNull DownloadRequest request, @NonNull DownloadResponse response) {
                    if (AndroidInstantRuntime.support($ipChange, "13609")) {
                        $ipChange.ipc$dispatch("13609", new Object[]{this, request, response});
                    } else if (!hasSuccess[0]) {
                        // Marks the result as coming from a download; generateResourceMap sets 2
                        // for resources read from disk.
                        this.monitorParams.mResourceFrom = 1;
                        // Plain string concatenation, so mOutputDir must end with a separator. For
                        // example, "/data/res/" plus "pkg.zip" gives "/data/res/pkg.zip", while
                        // "/data/res" would give "/data/respkg.zip".
                        File zipFile = new File(params.mOutputDir + request.getOutputName());
                        // checkZipSign deletes the zip itself whenever the sign is non-empty.
                        // After this step only the unpacked contents are left in outputDir.
                        if (!ResourceDownloadUtil.checkZipSign(zipFile, params.mResourceSign)) {
                            this.monitorParams.mStatusCode = DownloadStatusEnum.ZIP_SIGN_ERROR.getStatusCode();
                            this.monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                            this.monitorParams.mResourceUrl = params.mDownloadUrl;
                            this.monitorParams.mResourceId = params.mResourcePackageId;
                            listener.onFail("压缩包验签失败：" + zipFile.getName() + defaultMsg, this.monitorParams);
                            FileUtils.delete(new File(outputDir));
                        } else {
                            // Filled with the raw info.json text by the read task; it starts as an
                            // empty string so the runnable never sees null.
                            final String[] path = new String[]{""};
                            File rootFile = new File(outputDir);
                            List<File> files = FileUtils.listFiles(rootFile, null, false);
                            // Nothing was unpacked into outputDir, so the package is treated as
                            // incomplete and removed.
                            if (CollectionUtil.isEmpty(files)) {
                                this.monitorParams.mStatusCode = DownloadStatusEnum.ZIP_INCOMPLETE.getStatusCode();
                                this.monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                                this.monitorParams.mResourceUrl = params.mDownloadUrl;
                                this.monitorParams.mResourceId = params.mResourcePackageId;
                                FileUtils.delete(new File(outputDir));
                                listener.onFail("资源包是空包" + defaultMsg, this.monitorParams);
                            } else {
                                final DownLoadInfoBean[] bean = new DownLoadInfoBean[]{null};
                                // Lists the directory again and hands the result to the shared
                                // finder. The runnable below reads path[0], so it depends on
                                // running after the read task that findAndParseInfoJson submits
                                // through ThreadManager. The listener is therefore called after
                                // this callback has returned.
                                ResourceDownloadUtil.findAndParseInfoJson(path, FileUtils.listFiles(rootFile, null, false), new Runnable() {
                                        private static transient IpChange $ipChange;

                                        public void run() {
                                            if (AndroidInstantRuntime.support($ipChange, "13420")) {
                                                $ipChange.ipc$dispatch("13420", new Object[]{this});
                                            } else if (!CollectionUtil.isEmpty(path)) {
                                                try {
                                                    // A Gson failure leaves bean[0] null, and
                                                    // checkResourceFolder then returns a non-empty
                                                    // message, so a malformed info.json ends in the
                                                    // incomplete branch below.
                                                    bean[0] = new Gson().fromJson(path[0], DownLoadInfoBean.class);
                                                } catch (Exception e) {
                                                    bean[0] = null;
                                                    AssertUtil.fail(e);
                                                }

                                                // An empty result means every check passed; any text
                                                // lists the problems, one per line.
                                                CharSequence tips = ResourceDownloadUtil.checkResourceFolder(outputDir, bean[0], hasPlusOne);
                                                if (TextUtils.isEmpty(tips)) {
                                                    monitorParams.mStatusCode = DownloadStatusEnum.SUCCESS.getStatusCode();
                                                    monitorParams.mResourceUrl = params.mDownloadUrl;
                                                    monitorParams.mResourceId = params.mResourcePackageId;
                                                    monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                                                    monitorParams.mApplyStatusCode = DownloadStatusEnum.APPLY_SUCCESS.getStatusCode();
                                                    // parseImageSource may shorten the bean's dynamic
                                                    // icon list to maxDynamicIconsSize before the map is
                                                    // built. The success flag is set only after the
                                                    // listener returns.
                                                    listener.onSuccess(ResourceDownloadUtil.parseImageSource(bean[0], outputDir, maxDynamicIconsSize), monitorParams);
                                                    hasSuccess[0] = true;
                                                } else {
                                                    FileUtils.delete(new File(outputDir));
                                                    monitorParams.mStatusCode = DownloadStatusEnum.ZIP_INCOMPLETE.getStatusCode();
                                                    monitorParams.mResourceUrl = params.mDownloadUrl;
                                                    monitorParams.mResourceId = params.mResourcePackageId;
                                                    monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                                                    listener.onFail("资源包内容不完整，具体信息是: " + tips + defaultMsg, monitorParams);
                                                }
                                            } else {
                                                // Reached when no info.json text is available: the
                                                // folder is deleted and the failure is reported with
                                                // ZIP_INCOMPLETE.
                                                FileUtils.delete(new File(outputDir));
                                                monitorParams.mStatusCode = DownloadStatusEnum.ZIP_INCOMPLETE.getStatusCode();
                                                monitorParams.mResourceUrl = params.mDownloadUrl;
                                                monitorParams.mResourceId = params.mResourcePackageId;
                                                monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                                                listener.onFail("DownLoadInfoBean 解析失败" + defaultMsg, monitorParams);
                                            }

                                        }
                                    }, new ResourceDownloadUtil.FindAndParseInfoJsonErrorCallback() {
                                        private static transient IpChange $ipChange;

                                        // Called when the file list is empty or holds no
                                        // info.json. This branch reports
                                        // CACHE_RESOURCE_INCOMPLETE, unlike the ZIP_INCOMPLETE
                                        // used by the other checks after a download.
                                        public void onFindFail(String failReason) {
                                            if (AndroidInstantRuntime.support($ipChange, "13469")) {
                                                $ipChange.ipc$dispatch("13469", new Object[]{this, failReason});
                                            } else {
                                                FileUtils.delete(new File(outputDir));
                                                monitorParams.mStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                                                monitorParams.mResourceUrl = params.mDownloadUrl;
                                                monitorParams.mResourceId = params.mResourcePackageId;
                                                monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                                                listener.onFail(failReason + defaultMsg, monitorParams);
                                            }

                                        }
                                    });
                            }
                        }
                    }

                }

                public void onDownloadFail(@NonNull DownloadRequest request, @NonNull DownloadException error) {
                    if (AndroidInstantRuntime.support($ipChange, "13584")) {
                        $ipChange.ipc$dispatch("13584", new Object[]{this, request, error});
                    } else {
                        // Removes whatever the failed attempt left behind, so a retry or a later
                        // cache lookup starts from an empty folder.
                        if (!TextUtils.isEmpty(outputDir)) {
                            FileUtils.delete(new File(outputDir));
                        }

                        try {
                            // mRetryTimes is decremented on the shared params object, so the count
                            // carries across attempts. For example, 2 allows two more downloads
                            // before failure is reported. The delay is a whole number of seconds
                            // in [0, mRetryRandomInterval - 1]: an interval of 5 gives 0 to 4000
                            // ms. If nextInt throws for an interval of zero or less, the catch
                            // below lets the failure be reported at once.
                            if (params != null && params.mRetryTimes > 0) {
                                params.mRetryTimes--;
                                long time = (long)(new Random()).nextInt(params.mRetryRandomInterval) * 1000L;
                                ThreadManager.postDelayed(1, new Runnable() {
                                    private static transient IpChange $ipChange;

                                    public void run() {
                                        if (AndroidInstantRuntime.support($ipChange, "13520")) {
                                            $ipChange.ipc$dispatch("13520", new Object[]{this});
                                        } else {
                                            // Starts a full new attempt with a fresh callback,
                                            // success flag and start time, so the final report
                                            // only times the last attempt.
                                            ResourceDownloadUtil.downAnimationResource(outputDir, params, listener, maxDynamicIconsSize, hasPlusOne);
                                        }

                                    }
                                }, time);
                                // The listener hears nothing about this failed attempt; only the
                                // last attempt, or a failure to schedule a retry, reaches onFail.
                                return;
                            }
                        } catch (Throwable e) {
                            AssertUtil.fail(e);
                        }

                        // The detailed branch needs the exception, its cause and its code. An
                        // unzip error maps to UNZIP_FAIL and any other code to FAIL, and the raw
                        // code is kept in mErrorCode.
                        if (error != null && error.getError() != null && error.getErrorCode() != null) {
                            String failDetailMsg = "resourceDownLoadFailed: errorCode=" + error.getErrorCode() + ", errorMsg=" + error.getError().getMessage() + ",下载地址是：" + request.getUrl();
                            this.monitorParams.mErrorCode = error.getErrorCode();
                            if (error.getErrorCode() == DownloadError.UN_ZIP_FAIL.getErrorCode()) {
                                this.monitorParams.mStatusCode = DownloadStatusEnum.UNZIP_FAIL.getStatusCode();
                            } else {
                                this.monitorParams.mStatusCode = DownloadStatusEnum.FAIL.getStatusCode();
                            }

                            this.monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                            this.monitorParams.mResourceUrl = params.mDownloadUrl;
                            this.monitorParams.mResourceId = params.mResourcePackageId;
                            if (listener != null) {
                                listener.onFail(failDetailMsg, this.monitorParams);
                            }
                        } else {
                            // Without error details, the generic FAIL status and the default
                            // message are reported.
                            this.monitorParams.mResourceUrl = params.mDownloadUrl;
                            this.monitorParams.mResourceId = params.mResourcePackageId;
                            this.monitorParams.mStatusCode = DownloadStatusEnum.FAIL.getStatusCode();
                            this.monitorParams.mCostTime = ResourceDownloadUtil.elapsedMillis(startTime, SystemClock.elapsedRealtime());
                            if (listener != null) {
                                listener.onFail(defaultMsg, this.monitorParams);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Copies the params into a request under the fixed group id animation_resource. Unzip, cache
     * use, the expected MD5 and MD5 checking of cached files all come from params.
     */
    private static DownloadRequest buildDownloadRequest(ResourceDownloadParams params) {
        return AndroidInstantRuntime.support($ipChange, "13761") ? (DownloadRequest)$ipChange.ipc$dispatch("13761", new Object[]{params}) : DownloadRequestBuilder.init(params.mDownloadUrl).outPutName(params.mOutputName).outPutDir(params.mOutputDir).unZip(params.mNeedZip).useCache(params.mUseCache).groupId("animation_resource").md5(params.mMd5).isCacheCheckMd5(params.mCacheCheckMd5).build();
    }

    /**
     * Checks dir against the bean's file names, joined by plain concatenation, so dir must end
     * with a separator. Returns an empty builder when everything holds, otherwise one line per
     * problem. A null bean returns at once with a single message. The +1 icon is only required
     * when hasPlusOne is true.
     */
    static CharSequence checkResourceFolder(String dir, DownLoadInfoBean downLoadInfoBean, boolean hasPlusOne) {
        if (AndroidInstantRuntime.support($ipChange, "13772")) {
            return (CharSequence)$ipChange.ipc$dispatch("13772", new Object[]{dir, downLoadInfoBean, hasPlusOne});
        } else {
            StringBuilder sb = new StringBuilder();
            if (downLoadInfoBean == null) {
                sb.append("downLoadInfoBean为空");
                return sb;
            } else {
                boolean isPlusOneIconExist = FileUtils.isFileExists(dir + downLoadInfoBean.mPlusOneIcon);
                if (!isPlusOneIconExist && hasPlusOne) {
                    sb.append("+1动效图不存在\n");
                }

                boolean isLikeIconExist = FileUtils.isFileExists(dir + downLoadInfoBean.mLikeIcon);
                if (!isLikeIconExist) {
                    sb.append("点赞图片不存在\n");
                }

                int realDynamicIconCount = 0;
                if (!CollectionUtil.isEmpty(downLoadInfoBean.mDynamicIconList)) {
                    String icon;
                    // The count is increased in the loop's update clause, after each name is
                    // fetched. For example, 3 listed names with 2 present files gives 2, which
                    // does not match the list size of 3.
                    for(Iterator iterator = downLoadInfoBean.mDynamicIconList.iterator(); iterator.hasNext(); realDynamicIconCount += FileUtils.isFileExists(dir + icon) ? 1 : 0) {
                        icon = (String)iterator.next();
                    }

                    if (realDynamicIconCount != downLoadInfoBean.mDynamicIconList.size()) {
                        sb.append("实际下发的动效资源图片与info.json文件描述不吻合\n");
                    }
                }

                // Only the length is checked: "#FF0000" passes and "#F00" fails, while the
                // characters themselves are never validated.
                if (downLoadInfoBean.mLikeNumBackgroundColor.length() != 7 || downLoadInfoBean.mLikeNumColor.length() != 7) {
                    sb.append("点赞文本点赞背景或者文本背景颜色位数下发不正确\n");
                }

                return sb;
            }
        }
    }

    /**
     * Only tests that the path exists; it does not look inside, unlike containsInfoJson or
     * checkResourceFolder.
     */
    public static boolean findExistAnimationResource(String resourceDir) {
        return AndroidInstantRuntime.support($ipChange, "14074") ? (Boolean)$ipChange.ipc$dispatch("14074", new Object[]{resourceDir}) : FileUtils.isFileExists(resourceDir);
    }

    /**
     * Returns true only when the Base64 form of the zip's MD5 equals sign exactly.
     */
    static boolean checkZipSign(File zipFile, String sign) {
        if (AndroidInstantRuntime.support($ipChange, "13864")) {
            return (Boolean)$ipChange.ipc$dispatch("13864", new Object[]{zipFile, sign});
        } else if (TextUtils.isEmpty(sign)) {
            return false;
        } else {
            String zipSign;
            try {
                // The MD5 result is Base64-encoded using the name of the platform default charset,
                // and the string is compared as is with the expected sign.
                zipSign = Base64Util.encode(Md5Utils.getMD5(new FileInputStream(zipFile)), Charset.defaultCharset().name());
            } catch (Exception e) {
                AssertUtil.fail(e);
                return false;
            } finally {
                // the downloaded zip is removed whatever the result
                FileUtils.delete(zipFile);
            }

            return TextUtils.equals(sign, zipSign);
        }
    }

    /**
     * Fills only the fields given here. Retry count, retry interval and MD5 are not set, so
     * callers assign them on the returned object before downloading when they are needed.
     */
    public static ResourceDownloadParams generateDownloadBean(String outputDir, String resourcePackageId, String downloadUrl, String outputName, boolean needZip, boolean useCache, boolean cacheCheckMd5, String resourceSign) {
        if (AndroidInstantRuntime.support($ipChange, "14109")) {
            return (ResourceDownloadParams)$ipChange.ipc$dispatch("14109", new Object[]{outputDir, resourcePackageId, downloadUrl, outputName, needZip, useCache, cacheCheckMd5, resourceSign});
        } else {
            ResourceDownloadParams downloadBean = new ResourceDownloadParams();
            downloadBean.mDownloadUrl = downloadUrl;
            downloadBean.mOutputDir = outputDir;
            downloadBean.mNeedZip = needZip;
            downloadBean.mUseCache = useCache;
            downloadBean.mCacheCheckMd5 = cacheCheckMd5;
            downloadBean.mOutputName = outputName;
            downloadBean.mResourceSign = resourceSign;
            downloadBean.mResourcePackageId = resourcePackageId;
            return downloadBean;
        }
    }

    /**
     * Rebuilds the resource map from a package already on disk and merges it into sourceMap, or
     * into a new map when sourceMap is null. The +1 icon is always required here. Most outcomes
     * end with onApplyCallback. When callback is null, though, the parse-failure and success
     * branches skip it.
     */
    public static void generateResourceMap(Map<String, Object> sourceMap, final String resourceDir, final int maxDynamicIconsSize, final ResourceDownloadUtil.FindResourceFinishCallback callback, final ResourceApplyListener resourceApplyListener, final MonitorParams monitorParams) {
        if (AndroidInstantRuntime.support($ipChange, "14176")) {
            $ipChange.ipc$dispatch("14176", new Object[]{sourceMap, resourceDir, maxDynamicIconsSize, callback, resourceApplyListener, monitorParams});
        } else if (StringUtil.isEmpty(resourceDir)) {
            monitorParams.mApplyStatusCode = DownloadStatusEnum.NOT_FIND_CACHE.getStatusCode();
            resourceApplyListener.onApplyCallback(monitorParams);
        } else {
            // A non-null sourceMap is changed in place and later passed back through onFindFinish.
            final Map<String, Object> resultMap = sourceMap == null ? new HashMap() : sourceMap;
            File rootFile = new File(resourceDir);
            List<File> files = FileUtils.listFiles(rootFile, null, false);
            if (!CollectionUtil.isEmpty(files)) {
                final String[] path = new String[]{""};
                final DownLoadInfoBean[] bean = new DownLoadInfoBean[]{null};
                monitorParams.mResourceFrom = 2;
                findAndParseInfoJson(path, files, new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "13663")) {
                            $ipChange.ipc$dispatch("13663", new Object[]{this});
                        } else {
                            if (!CollectionUtil.isEmpty(path)) {
                                try {
                                    bean[0] = new Gson().fromJson(path[0], DownLoadInfoBean.class);
                                } catch (Exception e) {
                                    bean[0] = null;
                                    AssertUtil.fail(e);
                                }

                                // A parse failure deletes the cached folder so the next lookup
                                // does not reuse it.
                                if (bean[0] == null) {
                                    FileUtils.delete(new File(resourceDir));
                                    if (callback != null) {
                                        monitorParams.mApplyStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                                        callback.onFindFail("解析Info.json失败，资源路径是:" + resourceDir);
                                        resourceApplyListener.onApplyCallback(monitorParams);
                                    }

                                    return;
                                }

                                // Passing true makes the +1 icon mandatory for cached packages,
                                // whatever was used when they were downloaded.
                                CharSequence tips = ResourceDownloadUtil.checkResourceFolder(resourceDir, bean[0], true);
                                if (TextUtils.isEmpty(tips)) {
                                    if (callback != null) {
                                        // Keys from parseImageSource overwrite any entries with
                                        // the same names already in the caller's map.
                                        resultMap.putAll(ResourceDownloadUtil.parseImageSource(bean[0], resourceDir, maxDynamicIconsSize));
                                        monitorParams.mApplyStatusCode = DownloadStatusEnum.APPLY_SUCCESS.getStatusCode();
                                        callback.onFindFinish(resultMap);
                                        resourceApplyListener.onApplyCallback(monitorParams);
                                    }
                                } else {
                                    // A folder that fails validation is deleted and reported as
                                    // CACHE_RESOURCE_INCOMPLETE.
                                    FileUtils.delete(new File(resourceDir));
                                    monitorParams.mApplyStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                                    if (callback != null) {
                                        callback.onFindFail("checkResourceFolder失败，资源路径是:" + resourceDir);
                                    }
                                    resourceApplyListener.onApplyCallback(monitorParams);
                                }
                            } else {
                                // No info.json text was read, so the folder is dropped.
                                FileUtils.delete(new File(resourceDir));
                                monitorParams.mApplyStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                                if (callback != null) {
                                    callback.onFindFail("资源路径读取失败，资源路径是:" + resourceDir);
                                }

                                resourceApplyListener.onApplyCallback(monitorParams);
                            }

                        }
                    }
                }, new ResourceDownloadUtil.FindAndParseInfoJsonErrorCallback() {
                    private static transient IpChange $ipChange;

                    public void onFindFail(String failReason) {
                        if (AndroidInstantRuntime.support($ipChange, "13701")) {
                            $ipChange.ipc$dispatch("13701", new Object[]{this, failReason});
                        } else {
                            // Missing or empty file list: the folder is removed, and the finder's
                            // reason is prefixed to this method's message.
                            FileUtils.delete(new File(resourceDir));
                            monitorParams.mApplyStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                            if (callback != null) {
                                callback.onFindFail(failReason + " - " + "资源路径读取失败，资源路径是:" + resourceDir);
                            }
                            resourceApplyListener.onApplyCallback(monitorParams);
                        }

                    }
                });
            } else {
                // The directory is empty or could not be listed, so it is removed and reported as
                // incomplete.
                FileUtils.delete(new File(resourceDir));
                monitorParams.mApplyStatusCode = DownloadStatusEnum.CACHE_RESOURCE_INCOMPLETE.getStatusCode();
                if (callback != null) {
                    callback.onFindFail("资源路径文件夹内容为空，资源路径是:" + resourceDir);
                }
                resourceApplyListener.onApplyCallback(monitorParams);
            }
        }

    }

    /**
     * Scans fileList without recursing. For every file named exactly info.json, it posts a task
     * that reads the file into path[0], handing finishRunnable to ThreadManager with it. If
     * several entries matched, each would post its own task writing the same slot, and
     * finishRunnable would be queued that many times. errorCallback is told when the list is empty
     * or nothing matched.
     */
    static void findAndParseInfoJson(String[] path, List<File> fileList, Runnable finishRunnable, ResourceDownloadUtil.FindAndParseInfoJsonErrorCallback errorCallback) {
        if (AndroidInstantRuntime.support($ipChange, "14002")) {
            $ipChange.ipc$dispatch("14002", new Object[]{path, fileList, finishRunnable, errorCallback});
        } else {
            if (CollectionUtil.isEmpty(fileList)) {
                if (errorCallback != null) {
                    errorCallback.onFindFail("文件列表为空");
                }

            } else {
                boolean isFindJson = false;
                Iterator iterator = fileList.iterator();

                while(iterator.hasNext()) {
                    File file = (File)iterator.next();
                    if (TextUtils.equals(file.getName(), "info.json")) {
                        isFindJson = true;
                        ThreadManager.post(1, null, createReadInfoJsonTask(path, file), finishRunnable, true);
                    }
                }

                // The not-found report goes out only when the whole scan found no match, so a
                // successful find never also triggers errorCallback.
                if (!isFindJson && errorCallback != null) {
                    errorCallback.onFindFail("未找到json文件");
                }

            }
        }
    }

    /**
     * The returned task reads the whole file into path[0]. If reading fails, the slot keeps its
     * earlier contents and the error goes to AssertUtil.fail, leaving the outcome for the finish
     * runnable to handle.
     */
    private static Runnable createReadInfoJsonTask(final String[] path, final File file) {
        if (AndroidInstantRuntime.support($ipChange, "14308")) {
            return (Runnable)$ipChange.ipc$dispatch("14308", new Object[]{path, file});
        }
        return new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "13721")) {
                    $ipChange.ipc$dispatch("13721", new Object[]{this});
                } else {
                    try {
                        path[0] = new String(FileUtils.readFile(new FileInputStream(file)));
                    } catch (Exception e) {
                        AssertUtil.fail(e);
                    }

                }
            }
        };
    }

    /**
     * Builds the map the like view consumes: each file name is prefixed with resourcePath, and the
     * two colour strings are passed through unchanged. The dynamic_icon_list key appears only when
     * the bean lists any icons. For example, 5 icons with a maximum of 3 keep the first 3.
     */
    public static Map<String, Object> parseImageSource(DownLoadInfoBean downLoadInfoBean, String resourcePath, int maxDynamicIconsSize) {
        if (AndroidInstantRuntime.support($ipChange, "14339")) {
            return (Map)$ipChange.ipc$dispatch("14339", new Object[]{downLoadInfoBean, resourcePath, maxDynamicIconsSize});
        } else {
            Map<String, Object> map = new HashMap();
            String likeBackground = resourcePath + downLoadInfoBean.mLikeBackgroundIcon;
            String like = resourcePath + downLoadInfoBean.mLikeIcon;
            String dynamicResource = resourcePath + downLoadInfoBean.mPlusOneIcon;
            map.put("like_background_icon", likeBackground);
            map.put("like_icon", like);
            map.put("plus_one_icon", dynamicResource);
            map.put("like_number_color", downLoadInfoBean.mLikeNumColor);
            map.put("like_number_background_color", downLoadInfoBean.mLikeNumBackgroundColor);
            List<String> dynamicIcons = new ArrayList();
            if (!CollectionUtil.isEmpty(downLoadInfoBean.mDynamicIconList)) {
                if (downLoadInfoBean.mDynamicIconList.size() > maxDynamicIconsSize) {
                    // The bean's own list is replaced by a subList view, so the caller's bean is
                    // truncated too.
                    downLoadInfoBean.mDynamicIconList = downLoadInfoBean.mDynamicIconList.subList(0, maxDynamicIconsSize);
                }

                Iterator iterator = downLoadInfoBean.mDynamicIconList.iterator();

                while(iterator.hasNext()) {
                    String icon = (String)iterator.next();
                    dynamicIcons.add(resourcePath + icon);
                }

                map.put("dynamic_icon_list", dynamicIcons);
            }

            return map;
        }
    }

    /**
     * Milliseconds between two elapsedRealtime readings, used for every mCostTime above.
     */
    static long elapsedMillis(long startTime, long endTime) {
        return AndroidInstantRuntime.support($ipChange, "14251") ? (Long)$ipChange.ipc$dispatch("14251", new Object[]{startTime, endTime}) : endTime - startTime;
    }

    /**
     * Results of generateResourceMap: onFindFinish receives the merged map, and onFindFail
     * receives a message naming the resource directory.
     */
    public interface FindResourceFinishCallback {
        void onFindFinish(Map<String, Object> resourceMap);

        void onFindFail(String failReason);
    }

    /**
     * Raised by findAndParseInfoJson when the file list is empty or contains no info.json.
     */
    public interface FindAndParseInfoJsonErrorCallback {
        void onFindFail(String failReason);
    }
}
