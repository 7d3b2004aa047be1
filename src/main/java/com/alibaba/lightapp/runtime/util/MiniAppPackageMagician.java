/*
 * Clears, lists and sizes installed mini-app records on one of two storage backends, chosen from
 * MiniAppAguaConfigHelper.enableMriver() at each public call. getAllInstalledAppId supplies the
 * app-id set that the bulk delete and size methods iterate. Per-app deletes then go to
 * AppInfoStorage on the Mriver side or MPNebula on the Nebula side. The size total reads each
 * app's AppModel list, resolves its install path through AppStatusStorage, and sums file sizes.
 * The private helpers catch any Throwable and only trace it, so a failure never reaches the
 * caller.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MiniAppPackageMagician {
    private static final String TAG = "MiniAppPackageMagician";

    /**
     * 清理所有已安装小程序的应用信息
     */
    public static void deleteAllMiniAppInfo() {
        // The flag is read at call time, so if the config changes between calls, later calls can
        // hit the other backend.
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            deleteAllMiniAppInfoForMriver();
        } else {
            deleteAllMiniAppInfoForNebula();
        }
    }

    /**
     * 根据miniAppID删除应用信息
     */
    public static void deleteMiniAppInfo(String appId) {
        // An empty or null id does nothing rather than reaching either storage layer.
        if(StringUtil.isEmpty(appId)){
            return;
        }

        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            AppInfoStorage.getInstance().deleteAllAppInfo(appId);
        } else {
            MPNebula.deleteAppInfo(appId);
        }
    }

    /**
     * Returns null, not an empty set, when no apps are installed or the lookup throws, so callers
     * must null-check; the isMriver argument picks the backend directly instead of reading the
     * config flag.
     */
    public static Set<String> getAllInstalledAppId(boolean isMriver) {
        Set<String> allInstalledAppId = null;
        try {
            Map<String, ?> appList = null;
            if (isMriver) {
                appList = AppStatusStorage.getInstance().getInstalledApp();
            } else {
                appList = H5ServiceUtils.getAppDBService().getInstalledApp();
            }

            if (!CollectionUtil.isEmpty(appList)) {
                // The ids are copied into a new CopyOnWriteArraySet, so callers iterate a snapshot
                // that deletes made through storage do not change.
                allInstalledAppId = new CopyOnWriteArraySet<>(appList.keySet());
                Logger.i(TAG, "isMriver = " + isMriver +" AllInstalledAppId = " + allInstalledAppId.toString());
            }
        } catch (Throwable e) {
            TraceUtils.trace(TAG, "getAllInstalledAppId fail " + " isMriver =" + isMriver + " e =" + e.toString());
        }

        return allInstalledAppId;
    }

    /**
     * 获取已安装的miniapp包大小
     */
    public static long getAllMiniAppPackageSize() {
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            return getAllMiniAppPackageSizeForMriver();
        } else {
            return getLegacyMiniAppPackageSize();
        }
    }

    /**
     * Deletes each installed Nebula app through MPNebula, one id at a time; an exception stops the
     * loop and leaves the remaining apps in place.
     */
    private static void deleteAllMiniAppInfoForNebula() {
        try {
            Set<String> appurHtmlMap = MiniAppPackageMagician.getAllInstalledAppId(false);
            if (CollectionUtil.isEmpty(appurHtmlMap)) {
                return;
            }

            Iterator<String> iterator = appurHtmlMap.iterator();
            while (iterator.hasNext()) {
                String miniAppID = iterator.next();
                MPNebula.deleteAppInfo(miniAppID);
            }
        } catch (Throwable e) {
            TraceUtils.trace(TAG, "deleteAllMiniAppInfoForMPNebula fail " + e.toString());
        }
    }

    /**
     * Mriver counterpart: deleteAllAppInfo is called per installed app id, with the same
     * stop-on-first-exception behaviour.
     */
    private static void deleteAllMiniAppInfoForMriver() {
        try {
            Set<String> appurHtmlMap = MiniAppPackageMagician.getAllInstalledAppId(true);
            if (CollectionUtil.isEmpty(appurHtmlMap)) {
                return;
            }

            Iterator<String> iterator = appurHtmlMap.iterator();
            while (iterator.hasNext()) {
                String miniAppID = iterator.next();
                AppInfoStorage.getInstance().deleteAllAppInfo(miniAppID);
            }
        } catch (Throwable e) {
            TraceUtils.trace(TAG, "deleteAllMiniAppInfoForMriver fail " + e.toString());
        }
    }
    /**
     * 老容器暂不统计安装包大小，始终返回0
     */
    @SuppressWarnings("UnusedAssignment")
    private static long getLegacyMiniAppPackageSize() {
        // The value stays 0 and is returned unchanged; the log line only records that sizing is
        // not computed here.
        long size = 0;

        Logger.i(TAG,"老容器暂时不支持 getAllMiniAppPackageSizeForMriver "+"  size = "+size);
        return size;
    }

    /**
     * 小程序安装包大小统计
     */
    @SuppressWarnings("UnusedAssignment")
    private static long getAllMiniAppPackageSizeForMriver() {
        long size = 0;
        try{
            // Only the Mriver installed set is sized, regardless of how the public entry point was
            // reached.
            Set<String> appurHtmlMap = MiniAppPackageMagician.getAllInstalledAppId(true);
            if (!com.calteno.open.foundation.utils.collection.CollectionUtil.isEmpty(appurHtmlMap)) {
                Iterator<String> iterator = appurHtmlMap.iterator();
                while (iterator.hasNext()) {
                    String miniAppID = iterator.next();

                    List<AppModel> list =AppInfoStorage.getInstance().getAllAppInfo(miniAppID);;
                    // One app id can have several AppModel entries, one per stored version, and
                    // each version's install directory is added separately.
                    for (AppModel item : list){
                        if(item == null){
                            continue;
                        }

                        String installedPath =  AppStatusStorage.getInstance().getInstalledPath(item.getAppId(), item.getAppVersion(), 0);
                        // sizeOf returns the total byte size of the directory tree at
                        // installedPath.
                        long fileSize = FileUtils.sizeOf(new File(installedPath));
                        // For example, two versions of 1,200 and 800 bytes add 2,000 to the
                        // running total.
                        size += fileSize;
                        Logger.i(TAG,"getAllMiniAppPackageSizeForMriver   miniAppIdd = "+item.getAppId()+" AppVersion: "+item.getAppVersion() + "fileSize = "+fileSize+"  installedPath= "+installedPath);
                    }
                }
            }
        } catch (Throwable e){
            TraceUtils.trace("mini_app", "deleteAllMiniAppInfoForMriver fail " + e.toString());
        }

        Logger.i(TAG,"getAllMiniAppPackageSizeForMriver   size = "+size);
        return size;
    }
}
