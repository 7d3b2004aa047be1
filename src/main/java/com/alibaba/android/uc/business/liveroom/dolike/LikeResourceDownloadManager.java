/*
 * Singleton that decides where the live-room like animation resource comes from and hands the
 * result to a LikeResourceCallback. A caller must call bindLikeResourceBean first; it fills the
 * id, URL and sign, and the root and package paths built from them. checkDefaultPackage and
 * checkUseLocalResource then read those fields, so a caller can choose between useDefaultResource,
 * useDownloadResource and startDownload. Each of those three replaces the shared monitorParams and
 * reports through the callback, and a failed cache lookup in useDownloadResource falls back to
 * startDownload. Separately, checkClearLikeResource deletes the whole cache root when a global
 * preference flag is set.
 */
package com.alibaba.android.uc.business.liveroom.dolike;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.like.DoLikeHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.dolike.bean.LiveRoomLikeResourceBean;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.like.download.ResourceApplyListener;
import com.calteno.open.commonui.like.download.ResourceDownloadListener;
import com.calteno.open.commonui.like.download.bean.MonitorParams;
import com.calteno.open.commonui.like.download.bean.ResourceDownloadParams;
import com.calteno.open.commonui.like.download.util.ResourceDownloadUtil;
import com.calteno.open.commonui.like.other.DownloadStatusEnum;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 点赞资源下载管理类
 */
public final class LikeResourceDownloadManager {
    /**
     * Every method starts by reading this field. When AndroidInstantRuntime.support accepts it
     * with the method's key, the call is forwarded to ipc$dispatch with the same arguments and the
     * rest of the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Global preference key. When it is true, the next checkClearLikeResource deletes the cache
     * root and then resets it to false.
     */
    public static final String CLEAR_LIKE_RESOURCE_CACHE = "clear_like_resource_cache";

    /**
     * startDownload, useDefaultResource and useDownloadResource each replace this with a fresh
     * instance, so status codes from an earlier attempt are not reported again.
     */
    @NonNull
    private MonitorParams monitorParams = new MonitorParams();

    /**
     * These four are copied from the bound bean and stay null until bindLikeResourceBean runs;
     * every check and load below reads them.
     */
    String resourceDownloadUrl;
    String resourcePackageId;
    String resourceSign;
    String roomId;

    /**
     * rootPath is the shared cache root from DoLikeHelper. resourcePath is built by
     * getResourcePath from that root, the package id and File.separator.
     */
    String rootPath;
    String resourcePath;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final LikeResourceDownloadManager INSTANCE = new LikeResourceDownloadManager();
    }

    @NonNull
    public static LikeResourceDownloadManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87485")) {
            return (LikeResourceDownloadManager) change.ipc$dispatch("87485", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }

    private LikeResourceDownloadManager() {
    }

    /**
     * onSuccess is reached on both branches: directly when the flag is off, or from
     * onClearCacheFinished once the delete has been posted and run. A null callback is allowed on
     * both paths.
     */
    public void checkClearLikeResource(ClearLikeResourceCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87480")) {
            change.ipc$dispatch("87480", new Object[]{this, callback});
            return;
        }
        boolean needClearCache = STSharedPreferences.getGlobalSP().getBoolean(CLEAR_LIKE_RESOURCE_CACHE, false);
        if (needClearCache) {
            ThreadManager.post(1, null,
                    LikeResourceDownloadManager::deleteResourceCache,
                    () -> onClearCacheFinished(callback), true);
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private static void deleteResourceCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87488")) {
            change.ipc$dispatch("87488", new Object[0]);
            return;
        }
        // Deletes the root directory itself rather than one package path, so the cache of every
        // package under it is targeted, not just the bound one.
        String rootPath = DoLikeHelper.getRootPath(Foundation.getApplication());
        FileUtils.delete(new File(rootPath));
    }

    private static void onClearCacheFinished(ClearLikeResourceCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87489")) {
            change.ipc$dispatch("87489", new Object[]{callback});
            return;
        }
        // The flag is reset before the callback fires, so a single setting of the preference
        // causes a single clear.
        STSharedPreferences.getGlobalSP().setBoolean(LikeResourceDownloadManager.CLEAR_LIKE_RESOURCE_CACHE, false);
        if (callback != null) {
            callback.onSuccess();
        }
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("checkClearLikeResource")
                .setMsg("清除点赞资源 生效")
                .build());
    }


    /**
     * 绑定当前直播间的Bean
     */
    public void bindLikeResourceBean(LiveRoomLikeResourceBean likeResourceBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87479")) {
            change.ipc$dispatch("87479", new Object[]{this, likeResourceBean});
            return;
        }

        // likeResourceBean must not be null. Each bind overwrites all four fields and both paths,
        // so a later room's bean fully replaces the previous state.
        roomId = likeResourceBean.roomId;
        resourcePackageId = likeResourceBean.likeResourceId;
        resourceDownloadUrl = likeResourceBean.likeResourceUrl;
        resourceSign = likeResourceBean.likeResourceSign;

        Application application = Foundation.getApplication();
        rootPath = DoLikeHelper.getRootPath(application);
        // resourcePath depends on the package id copied just above, so it must be computed after
        // the field assignments.
        resourcePath = getResourcePath(application, resourcePackageId);
    }


    /**
     * 检查是否使用默认资源
     * 三个字段全为空，或 resourceId == 1 且三个字段齐全时使用本地默认资源
     * @return
     */
    public boolean checkDefaultPackage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87481")) {
            return (Boolean) change.ipc$dispatch("87481", new Object[]{this});
        }

        // 参数打印
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("checkDefaultPackage")
                .addInvokeArgs("roomId", roomId)
                .addInvokeArgs("url", resourceDownloadUrl)
                .addInvokeArgs("resourcePackageId", resourcePackageId)
                .addInvokeArgs("resourceSign", resourceSign)
                .build()
        );

        // isDefaultResource 情况：
        // 1、三个字段全为空；
        // 2、后台resourceId=1 且三个字段齐全;
        if (TextUtils.isEmpty(resourcePackageId) && TextUtils.isEmpty(resourceDownloadUrl) && TextUtils.isEmpty(resourceSign)) {
            return true;
        }

        // resourceId=1 为默认资源
        if (TextUtils.equals(resourcePackageId, "1")) {
            // Examples: id "1" with URL and sign set returns true; id "1" with an empty sign
            // returns false; id "5" with all three set skips this block and returns false, leaving
            // the cache or download path to the caller.
            if (TextUtils.isEmpty(resourceDownloadUrl) || TextUtils.isEmpty(resourcePackageId) || TextUtils.isEmpty(resourceSign)) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 检查三个字段是否有空， 以检查是否下载或使用本地缓存
     */
    private boolean isResourceIncomplete(String pkgId, String downloadUrl, String resRign) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87482")) {
            return (Boolean) change.ipc$dispatch("87482", new Object[]{this, pkgId, downloadUrl, resRign});
        }

        // TextUtils.isEmpty treats null and "" alike, so any one field that is null or empty makes
        // the resource count as incomplete.
        return TextUtils.isEmpty(pkgId)
                || TextUtils.isEmpty(downloadUrl)
                || TextUtils.isEmpty(resRign);
    }


    /**
     * 检查是否使用本地缓存
     * @return
     */
    public boolean checkUseLocalResource() {
        // Returns true only when an animation resource is found under resourcePath and all three
        // bound fields are non-empty. Because of the && order, the file check runs first.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87483")) {
            return (Boolean) change.ipc$dispatch("87483", new Object[]{this});
        }

        // 参数打印
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("checkUseLocalResource")
                .addInvokeArgs("mResourcePath", resourcePath)
                .addInvokeArgs("url", resourceDownloadUrl)
                .addInvokeArgs("resourcePackageId", resourcePackageId)
                .addInvokeArgs("resourceSign", resourceSign)
                .build()
        );

        // 使用本地资源时：
        // 1. 本地资源存在；
        // 2. 三个字段均不为空；
        return isLocalResourceExist(resourcePath) && !isResourceIncomplete(resourcePackageId, resourceDownloadUrl, resourceSign);
    }

    /**
     * 检查本地动画资源是否存在
     * @param path
     */
    private boolean isLocalResourceExist(String path) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87484")) {
            return (Boolean) change.ipc$dispatch("87484", new Object[]{this, path});
        }

        // The existence test for the package directory is left entirely to ResourceDownloadUtil.
        return ResourceDownloadUtil.findExistAnimationResource(path);
    }

    /**
     * 开始下载
     * @param callback
     */
    public void startDownload(LikeResourceCallback callback) {
        // callback must be non-null. It is used on the early missing-data exit and in both
        // listener outcomes.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87490")) {
            change.ipc$dispatch("87490", new Object[]{this, callback});
            return;
        }

        // 下载参数打印
        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                .setInvokeInfo("startDownload")
                .addInvokeArgs("roomId", roomId)
                .build()
        );

        monitorParams = new MonitorParams();

        // With the id, URL or sign missing, no download starts. Only the apply monitor is sent,
        // with the MISSING_KEY_INFO code, and the like view is neither shown nor hidden.
        if (isResourceIncomplete(resourcePackageId, resourceDownloadUrl, resourceSign)) {
            // 缺少三个字段信息，必须认为异常
            monitorParams.mApplyStatusCode = DownloadStatusEnum.MISSING_KEY_INFO.getStatusCode();
            callback.monitorDoLikeResourceApply(monitorParams);
            LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("downloadAnimationResource", "checkResourceIncomplete")
                    .addInvokeArgs("roomId", roomId)
                    .addInvokeArgs("resourcePackageId", resourcePackageId)
                    .addInvokeArgs("resourceDownLoadUrl", resourceDownloadUrl)
                    .addInvokeArgs("resourceSign", resourceSign)
                    .build()
            );
            return;
        }

        // create download bean
        String zipDir = resourcePackageId;
        // The zip goes under rootPath in a directory named after the package id, with the same id
        // as its file name. For example, id 5 gives directory 5 and file 5.zip.
        String zipName = resourcePackageId + ".zip";
        // Copied into final locals so that the listener below can read this download's values
        // after the method returns.
        final String downloadPackageId = resourcePackageId;
        final String downloadSign = resourceSign;
        ResourceDownloadParams animationResourceParams = ResourceDownloadUtil.generateDownloadBean(
                rootPath,
                zipDir,
                resourceDownloadUrl,
                zipName,
                true, true,
                true,
                resourceSign);

        //下载并缓存图片
        ResourceDownloadUtil.downAnimationResource(resourcePath, LocalThumbViewHelper.addDownloadRetryConfig(animationResourceParams), new ResourceDownloadListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onFail(String message, MonitorParams params) {
                // On failure, the download monitor gets the listener's params and the like view is
                // hidden. The apply monitor is not called on this path.
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87477")) {
                    change.ipc$dispatch("87477", new Object[]{this, message, params});
                    return;
                }
                callback.monitorDoLikeResource(params);
                callback.hideLikeViewContainer();

                LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("downloadAnimationResource")
                        .setMsg(message)
                        .addInvokeArgs("roomId", roomId)
                        .build()
                );
            }

            // The package id and sign are taken at download start, so they match the downloaded
            // resource map even if another bean is bound meanwhile.
            @Override
            public void onSuccess(Map<String, Object> resourceMap, MonitorParams params) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87478")) {
                    change.ipc$dispatch("87478", new Object[]{this, resourceMap, params});
                    return;
                }

                // Both monitors receive the same params before the view is shown with the
                // downloaded map.
                callback.monitorDoLikeResource(params);
                callback.monitorDoLikeResourceApply(params);
                callback.showLikeViewContainer(downloadPackageId, downloadSign, resourceMap);
            }

        }, getMaxIconListSize(), true);
    }

    /**
     * 使用本地默认资源，并直接展示点赞控件
     * @param callback
     */
    public void useDefaultResource(LikeResourceCallback callback) {
        // callback must be non-null. The view is shown at once, before monitorParams is rebuilt
        // and reported as an apply success.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87491")) {
            change.ipc$dispatch("87491", new Object[]{this, callback});
            return;
        }

        // 本地默认资源不需要点赞图片信息，仅传递资源ID、识别码
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                .setInvokeInfo("downloadAnimationResource")
                .addInvokeArgs("roomId", roomId)
                .addInvokeArgs("url", resourceDownloadUrl)
                .addInvokeArgs("resourcePackageId", resourcePackageId)
                .addInvokeArgs("resourceSign", resourceSign)
                .build()
        );

        // The map is new and empty on each call, so the container receives only the id and sign
        // and no image entries.
        Map<String, Object> resourceMap = new HashMap<String, Object>();
        callback.showLikeViewContainer(resourcePackageId, resourceSign, resourceMap);

        // set value
        monitorParams = new MonitorParams();
        // Set to 0 on this path and 2 in useDownloadResource, so the apply report carries a
        // different value for each source.
        monitorParams.mResourceFrom = 0;
        monitorParams.mApplyStatusCode = DownloadStatusEnum.APPLY_SUCCESS.getStatusCode();

        callback.monitorDoLikeResourceApply(monitorParams);
    }

    /**
     * 使用本地下载缓存资源，并直接展示点赞控件
     * @param callback
     */
    public void useDownloadResource(LikeResourceCallback callback) {
        // Reads the cached package at resourcePath. If ResourceDownloadUtil cannot build a
        // resource map from it, onFindFail logs the error and starts a network download with the
        // same callback, so an unreadable cache leads to a fresh download.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87492")) {
            change.ipc$dispatch("87492", new Object[]{this, callback});
            return;
        }

        // Passed in for generateResourceMap to fill; onFindFinish forwards the map it is handed,
        // not this local.
        final Map<String, Object> resourceMap = new HashMap<String, Object>();

        monitorParams = new MonitorParams();
        // This instance is passed as the last argument of generateResourceMap, where the lookup
        // can fill it in.
        monitorParams.mResourceFrom = 2;

        ResourceDownloadUtil.generateResourceMap(
                resourceMap,
                resourcePath,
                getMaxIconListSize(),
                new ResourceDownloadUtil.FindResourceFinishCallback() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void onFindFail(String message) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "87474")) {
                            change.ipc$dispatch("87474", new Object[]{this, message});
                            return;
                        }

                        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("downloadAnimationResource", "generateResourceMap")
                                .setMsg(message)
                                .addInvokeArgs("roomId", roomId)
                                .addInvokeArgs("resourcePath", resourcePath)
                                .build()
                        );

                        // The fallback download reads whatever fields are bound when this runs.
                        startDownload(callback);
                    }

                    @Override
                    public void onFindFinish(Map<String, Object> resourceMap) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "87475")) {
                            change.ipc$dispatch("87475", new Object[]{this, resourceMap});
                            return;
                        }

                        // Shows the view with the map that was found and the currently bound id
                        // and sign.
                        callback.showLikeViewContainer(resourcePackageId, resourceSign, resourceMap);
                    }

                }, new ResourceApplyListener() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void onApplyCallback(MonitorParams params) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "87476")) {
                            change.ipc$dispatch("87476", new Object[]{this, params});
                            return;
                        }

                        // Apply results from the lookup go to the callback unchanged.
                        callback.monitorDoLikeResourceApply(params);
                    }

                }, monitorParams);
    }


    /**
     * Single-method hook that only signals that the cache check, or the clear it triggered, has
     * finished.
     */
    public interface ClearLikeResourceCallback   {
        void onSuccess();
    }

    private String getResourcePath(Context context, String resourcePackage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87487")) {
            return (String) change.ipc$dispatch("87487", new Object[]{this, context, resourcePackage});
        }

        // The result names the package's own directory under the shared root, for example the root
        // followed by "5" and a separator for id 5.
        return StringUtil.merge(
                DoLikeHelper.getRootPath(context),
                resourcePackage,
                File.separator);
    }

    /**
     * 获取动态图标对应的数量
     * @return
     */
    private int getMaxIconListSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87486")) {
            return (Integer) change.ipc$dispatch("87486", new Object[]{this});
        }

        // Creates a new LiveRoomConfigMgr on every call. The configured limit caps how many
        // dynamic icons are loaded on both the download path and the cache path.
        return new LiveRoomConfigMgr().getMaxDynamicIconListSize();
    }
}
