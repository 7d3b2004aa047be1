/*
 * Manages local emotion and effect packages. For each requested resource it checks the fields,
 * decides whether the version directory already has files, and if not downloads the zip through
 * DownloaderManager into rootDir/packageId/version. It then validates the zip through a signature
 * interceptor chain and unzips it on a ThreadManager thread, removing older version directories
 * first. Each outcome is fed into a DownloadCounter created per call, which receives the outer
 * listener. emotionType chooses the root directory for the whole instance, and failedPackageIds
 * carries failure history across calls for tracking.
 */
package com.alibaba.android.uc.business.liveroom.effect.download;

import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.utils.FileUtil;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.android.uc.business.liveroom.effect.download.listener.DownloadListener;
import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.alibaba.android.uc.business.liveroom.effect.download.validator.SignatureValidationInterceptor;
import com.alibaba.android.uc.business.liveroom.effect.download.validator.ValidationResult;
import com.alibaba.android.uc.business.liveroom.effect.download.validator.ValidatorChain;
import com.alibaba.doraemon.utils.FileUtils;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.compress.ZipUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Description : 直播间表情、特效本地资源管理，包含资源下载、校验、解压、删除等
 */
public class EmotionDownloadManager {

    /**
     * Chooses the root directory through buildRootDir, where 1 maps to "emotion" and every other
     * value to "dynamic_emotion"; it is also passed to every tracking call.
     */
    int emotionType;
    /**
     * Package ids whose last tracked outcome was a failure: added on each failure and removed on
     * success. It is synchronized because the validation and unzip callbacks that touch it run on
     * the downloader's and ThreadManager's threads.
     */
    final Set<String> failedPackageIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Overwritten by each downloadEmotion call; callbacks read the field when they fire, not the
     * value passed to the call that started them.
     */
    boolean autoDownload;

    public EmotionDownloadManager(int type) {
        emotionType = type;
    }


    /**
     * 下载表情资源，全部成功则回调全部成功，有一个失败，则回调失败
     *
     * @param resources 所需下载表情资源列表
     * @param listener  下载结果回调
     */
    public void downloadEmotion(
        final List<DownloadResource> resources,
        final boolean autoDownload,
        final DownloadListener listener
    ) {

        // A null or empty list fails at once with code -1 and an empty id list; no counter is
        // created, so nothing else is reported.
        if (resources == null || resources.isEmpty()) {
            DownloadTrackerUtil.reportDownloadManagerLogs("表情资源列表为空");
            if (listener != null) {
                listener.onFail(-1, "表情资源列表为空", new ArrayList<String>());
            }
            return;
        }

        this.autoDownload = autoDownload;

        // Sized to the full list, so invalid, already-present and downloaded resources all count
        // toward the same total.
        DownloadCounter counter = new DownloadCounter(resources.size());

        processResources(resources, listener, counter);
    }

    private void processResources(final List<DownloadResource> resources, final DownloadListener listener, final DownloadCounter counter) {

        // Resources are started in list order, but downloads finish asynchronously, so
        // checkAndNotify calls arrive in completion order, not list order.
        for (DownloadResource resource : resources) {
            //校验资源字段合法性
            if (!isResourceValid(resource)) {
                DownloadTrackerUtil.reportDownloadManagerLogs("Invalid emoji resource: " + resource.packageId);
                counter.markFailure(resource.packageId);
                counter.checkAndNotify(listener);
                continue;
            }

            //获取压缩包名称和解压后emoji表情根目录
            String zipName = resource.version + ".zip";
            // Example: emotionType 1, packageId "p1", version "2.0" in a release build gives
            // <cacheDir>/emotion/p1/2.0, and the zip below becomes .../p1/2.0/2.0.zip inside that
            // same directory.
            File emoji = new File(getRootDir(emotionType), getEmotionDir(resource));
            // The directory is created before needsDownload runs, so from here its exists check
            // passes and the decision rests on whether the directory has any entries.
            if (!emoji.exists()) {
                emoji.mkdirs();
            }

            //压缩包文件路径
            File zipFile = new File(emoji, zipName);
            //判断是否需要下载
            if (needsDownload(emoji, resource)) {
                DownloadTrackerUtil.reportDownloadManagerLogs("Need to download resource: " + resource.packageId);
                startDownload(resource, emoji, zipName, zipFile, listener, counter);
            } else {
                DownloadTrackerUtil.reportDownloadManagerLogs("No need to download resource: " + resource.packageId);
                counter.markSuccess();
                counter.checkAndNotify(listener);
            }
        }
    }

    /**
     * Returns true when the version directory or its parent is missing or the parent cannot be
     * listed; otherwise it returns true only when the version directory has no entries.
     */
    private boolean needsDownload(File emoji, DownloadResource resource) {
        if (!emoji.exists()) {
            DownloadTrackerUtil.reportDownloadManagerLogs("Unzip dir does not exist, need download");
            return true;
        }

        File parent = emoji.getParentFile();
        if (parent == null) return true;

        File[] children = parent.listFiles();
        if (children == null) return true;

        File files[] = emoji.listFiles();
        long size = files == null ? 0 : files.length;

        boolean needsDownload = size == 0;
        DownloadTrackerUtil.reportDownloadManagerLogs("Unzip dir exists, " +
            "serverVersion: " + resource.version
            + ", needDownload: " + needsDownload);
        return needsDownload;
    }

    private void startDownload(
            final DownloadResource resource,
            final File emoji,
            final String zipName,
            final File zipFile,
            final DownloadListener listener,
            final DownloadCounter counter) {

        String zipCdnUrl = resource.url;
        DownloadTrackerUtil.reportDownloadManagerLogs("Start downloading resource: " + resource.packageId + ", url: " + zipCdnUrl);
        // groupId is the packageId; the output path puts the zip straight into the version
        // directory that unzipResource later extracts into.
        DownloaderManager.INSTANCE.down(
                DownloadRequestBuilder.init(zipCdnUrl)
                        .outPutDir(emoji.getAbsolutePath())
                        .outPutName(zipName)
                        .groupId(resource.packageId)
                        .build(),
                new IDownloadCallback() {
                    @Override
                    public void onDownloadFail(@NotNull DownloadRequest downloadRequest, @NotNull DownloadException e) {

                        if (resource == null) return;
                        DownloadTrackerUtil.reportDownloadManagerErrorLogs("Download fail for resource: " + resource.packageId + ", exception: " + e.getMessage());
                        counter.markFailure(resource.packageId);
                        counter.checkAndNotify(listener);
                        //上报下载失败，并标记该表情包此前是否失败过
                        if (failedPackageIds != null) {
                            // contains is read before add, so the first failure of a package
                            // reports false and repeated failures report true; 1006 is the code
                            // used for a transport failure.
                            DownloadTrackerUtil.trackEmotionDownloadFail(
                                resource.packageId,
                                autoDownload,
                                failedPackageIds.contains(resource.packageId),
                                1006,
                                emotionType
                            );
                            failedPackageIds.add(resource.packageId);
                        }
                    }

                    @Override
                    public void onDownloadSuccess(@NotNull DownloadRequest downloadRequest, @NotNull DownloadResponse downloadResponse) {

                        DownloadTrackerUtil.reportDownloadManagerLogs("Download success for resource: " + (resource == null ? "empty" : resource.packageId));

                        // Validation runs on the downloader's callback thread; only the unzip step
                        // is moved onto ThreadManager.
                        validateDownload(resource, zipFile, new DownloadListener() {
                            @Override
                            public void onFail(int code, String errorMsg, List<String> failPackageIds) {
                                if (resource == null) return;
                                DownloadTrackerUtil.reportDownloadManagerErrorLogs("Handle download fail for resource: " + resource.packageId + ", errorCode: " + code + ", errorMsg: " + errorMsg);
                                counter.markFailure(resource.packageId);
                                counter.checkAndNotify(listener);
                                //上报下载失败，并标记该表情包此前是否失败过
                                if (failedPackageIds != null) {
                                    // Same tracking as a download failure, but with the validation
                                    // or unzip error code, for example 1007 when extraction threw.
                                    DownloadTrackerUtil.trackEmotionDownloadFail(
                                        resource.packageId,
                                        autoDownload,
                                        failedPackageIds.contains(resource.packageId),
                                        code,
                                        emotionType
                                    );
                                    failedPackageIds.add(resource.packageId);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (resource == null) return;
                                DownloadTrackerUtil.reportDownloadManagerLogs("Handle download success for resource: " + resource.packageId);
                                counter.markSuccess();
                                counter.checkAndNotify(listener);
                                // The flag tells the tracker whether this success follows earlier
                                // failures; removing the id afterwards makes the next failure
                                // count as a first one again.
                                if (failedPackageIds != null) {
                                    DownloadTrackerUtil.trackEmotionDownloadSuccess(
                                        resource.packageId,
                                        autoDownload,
                                        failedPackageIds.contains(resource.packageId),
                                        emotionType
                                    );
                                    //当前表情包下载成功，从失败记录中移除
                                    failedPackageIds.remove(resource.packageId);
                                }
                            }
                        });
                    }
                }
        );
    }


    /**
     * The chain holds only the signature interceptor. On rejection the zip is deleted but the
     * version directory is kept, so it is empty again and the next needsDownload check asks for a
     * new download.
     */
    final void validateDownload(final DownloadResource resource, final File zipFile, final DownloadListener listener) {
        ValidatorChain chain = new ValidatorChain()
                .addInterceptor(new SignatureValidationInterceptor());

        ValidationResult result = chain.proceed(resource, zipFile);

        if (result.isSuccess()) {
            unzipAsync(resource, zipFile, listener);
        } else {
            zipFile.delete();
            notifyFail(listener, result.getErrorCode(), result.getErrorMessage());
        }
    }

    private void unzipAsync(final DownloadResource resource, final File zipFile, final DownloadListener listener) {
        // Runs on a ThreadManager thread, so the listener's success or failure is called from that
        // thread.
        ThreadManager.execute(() -> unzipResource(resource, zipFile, listener));
    }


    private void unzipResource(final DownloadResource resource, final File zipFile, final DownloadListener listener) {
        try {
            //解压目录：根目录/包ID/版本号
            File root = new File(getRootDir(emotionType));
            File emoji = new File(root, getEmotionDir(resource));

            // Runs before extraction, so sibling directories for older versions are removed while
            // the current version directory is kept, because an equal version does not compare as
            // greater.
            deleteOldVersions(emoji, resource.version);

            // 目录不存在时自动创建
            if (!emoji.exists()) {
                emoji.mkdirs();
            }

            // The zip sits inside the target directory; deleting it afterwards leaves only the
            // extracted content.
            ZipUtil.unZip(zipFile.getAbsolutePath(), emoji.getAbsolutePath());
            zipFile.delete();
            DownloadTrackerUtil.reportDownloadManagerLogs("Unzip success for resource: " + resource.packageId);
            notifySuccess(listener);
        } catch (Throwable e) {
            DownloadTrackerUtil.reportDownloadManagerErrorLogs("Unzip fail for resource: " + resource.packageId + ", error: " + e.getMessage());
            zipFile.delete();
            FileUtils.deleteDir(new File(getRootDir(emotionType), getEmotionDir(resource)));
            notifyFail(listener, 1007, "解压失败");
            AssertUtil.fail(e);
        }
    }


    /**
     * Compares each sibling directory under rootDir/packageId with the incoming version and
     * deletes those for which compareVersion(remoteVersion, name) is positive; plain files are
     * skipped.
     */
    private void deleteOldVersions(File emoji, String remoteVersion) {

        try {

            File parent = emoji.getParentFile();
            if (parent == null) return;

            File[] files = parent.listFiles();
            // The current version directory already exists under this parent, so a single entry
            // leaves nothing else to compare.
            if (files == null || files.length <= 1) return;

            for (File file : files) {
                boolean isOldVersion = file.isDirectory() && VersionUtil.compareVersion(remoteVersion, getLocalVersion(file)) > 0;
                if (isOldVersion) {
                    //删除本地老版本
                    FileUtil.deleteFile(file.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            // Deletion errors are swallowed after the assertion, so a failed cleanup does not stop
            // the unzip that follows.
            AssertUtil.fail();
        }
    }


    /**
     * The directory name is taken as the version string; an empty name falls back to "0".
     */
    private String getLocalVersion(File versionDir) {
        String version = versionDir.getName();
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        DownloadTrackerUtil.reportDownloadManagerLogs("Get local version for dir: " + versionDir.getName() + ", using default version: 0");
        return "0";
    }




    private boolean isResourceValid(DownloadResource resource) {
        // All three fields must be non-empty; for example an empty url fails the resource even
        // when packageId and version are set.
        boolean valid = !TextUtils.isEmpty(resource.packageId)
            && !TextUtils.isEmpty(resource.version)
            && !TextUtils.isEmpty(resource.url);

        if (!valid) {
            DownloadTrackerUtil.reportDownloadManagerLogs("Invalid Emotion resource fields - " +
                "packageId: " + resource.packageId +
                ", version: " + resource.version +
                ", zipCDN: " + resource.url);
        }
        return valid;
    }




    private void notifySuccess(DownloadListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFail(DownloadListener listener, int code, String errorMsg) {
        if (listener != null) {
            listener.onFail(code, errorMsg, new ArrayList<String>());
        }
    }


    /**
     * 清除emoji缓存数据，包名称为空时清除全部
     *
     * @param packageEmojiName 包名称
     */
    public void clearEmojiCacheFile(final String packageEmojiName) {
        // Always uses root type 1 regardless of this instance's emotionType. An empty name deletes
        // the whole root, otherwise only that package's folder. The method returns before the
        // deletion finishes.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(packageEmojiName)) {
                    FileUtils.deleteDir(new File(getRootDir(1)));
                } else {
                    FileUtils.deleteDir(new File(getRootDir(1), packageEmojiName));
                }
            }
        });
    }

    /**
     * 清除动态表情缓存数据，包名称为空时清除全部
     *
     * @param packageEmojiName 包名称
     */
    public void clearGifCacheFile(final String packageEmojiName) {
        // Type 2 maps to the "dynamic_emotion" root, as any value other than 1 does.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(packageEmojiName)) {
                    FileUtils.deleteDir(new File(getRootDir(2)));
                } else {
                    FileUtils.deleteDir(new File(getRootDir(2), packageEmojiName));
                }
            }
        });
    }

    /**
     * 生成当前表情所在路径
     *
     * @param rootDir      根目录
     * @param emojiPkgName 包名称
     */
    public static String getEmojiDir(String rootDir, String emojiPkgName) {
        // Returns "" when either part is empty; otherwise, for example, "/cache/emotion" and "p1"
        // give "/cache/emotion/p1".
        if (TextUtils.isEmpty(rootDir) || TextUtils.isEmpty(emojiPkgName)) {
            return "";
        }
        return rootDir + File.separator + emojiPkgName;
    }

    /**
     * Same packageId/version layout that processResources and unzipResource build, so paths found
     * here match the downloaded files; null returns "".
     */
    public static String getEmotionDir(@NotNull DownloadResource resource) {
        if (resource == null) return "";
        return resource.packageId + File.separator + resource.version;
    }

    public static String getEmotionDir(@NotNull EmotionResource resource) {
        if (resource == null) return "";
        return resource.packageId + File.separator + resource.version;
    }

    /**
     * Effects use effectId in place of packageId, giving effectId/version.
     */
    public static String getEmotionDir(@NotNull InteractionEffectResource resource) {
        if (resource == null) return "";
        return resource.effectId + File.separator + resource.version;
    }


    /**
     * 按需获取各类表情资源的根目录
     *
     * @param emotionType 表情资源类型
     */
    public static String getRootDir(int emotionType) {
        // Not cached, so each call reflects the current build type and external storage
        // availability.
        return buildRootDir(emotionType);
    }

    /**
     * 内部方法生成各类表情资源的根目录
     *
     * @param emotionType 表情资源类型
     */
    private static String buildRootDir(int emotionType) {
        Context context = Foundation.getApplication();

        String dir = emotionType == 1
            ? "emotion"
            : "dynamic_emotion";
        // Release builds, or a missing external private directory, use the internal cache dir;
        // otherwise the external files dir is used. For example, a debug build with external
        // storage gives <externalFilesDir>/dynamic_emotion for type 2.
        return Foundation.isRelease() || !PermissionCompat.isExternalPrivateDirIsAvailable(context)
            ? context.getCacheDir().getAbsolutePath() + File.separator + dir
            : context.getExternalFilesDir(null).getAbsolutePath() + File.separator + dir;
    }
}
