/*
 * Schedules so downloads through one static ITOCSoDownloader that setDownloader must install
 * before any download. downLoadAllSo picks the entries whose state needs downloading and hands
 * each to downLoadSoPro, which sets a fresh per-round attempt budget and then runs downLoadSo on a
 * ThreadManager task. downLoadSo deletes any old file, spends one attempt, reports the start and
 * passes a SoDownloadListener to the downloader. That listener calls retryDownload, which runs
 * downLoadSo again without resetting the budget, so retries draw from the same round. clear
 * releases the downloader.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloadListener;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloader;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;
import com.calteno.open.so.dynamic.sdk.util.TOCCheckUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCFilePatchUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class TOCDownloadManager {
    private final static String TAG = "TOCDownloadManager";

    /**
     * 下载器
     */
    private static ITOCSoDownloader sDownloader;

    /**
     * 禁止实例化
     */
    private TOCDownloadManager() {

    }

    /**
     * 释放资源
     */
    public static void clear() {
        // After clear, getDownloader returns null, and downloads stop until setDownloader is
        // called again.
        if (sDownloader != null) {
            sDownloader.clear();
            sDownloader = null;
        }
    }

    /**
     * 删除下载失败的文件
     *
     * @param soInfo 待下载的 so 信息
     */
    public static void deleteFailFile(TOCSoStateInfo soInfo) {
        if (soInfo == null) {
            return;
        }
        // The state is reset before deleting so the info no longer claims a file that is being
        // removed.
        soInfo.setState(TOCStateEnum.STATE_NO_LOCAL_FILE);// 标记为无本地文件
        TOCFilePatchUtil.deleteFile(soInfo.getFilePath());// 删除本地文件
    }

    /**
     * 下载所有需要下载的 so
     */
    public static void downLoadAllSo(LinkedHashMap<String, TOCSoStateInfo> map) {
        if (TOCUtil.isEmpty(map)) {
            return;
        }
        // A LinkedHashMap is walked in insertion order, but each entry is posted as its own task.
        for (Map.Entry<String, TOCSoStateInfo> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            TOCSoStateInfo soInfo = entry.getValue();
            if (soInfo == null || soInfo.getState() == null) {
                continue;
            }
            // 需要下载的才下载
            if (TOCCheckUtil.isNeedDownload(soInfo.getState())) {
                downLoadSoPro(soInfo);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param soInfo 待下载的 so 信息
     */
    private static void downLoadSo(TOCSoStateInfo soInfo) {
        if (soInfo == null) {
            return;
        }
        // Deletion happens before the budget check, so a retry with no attempts left still removes
        // the bad file and leaves the state at STATE_NO_LOCAL_FILE.
        deleteFailFile(soInfo);// 先删除本地存在的异常文件
        // 本轮剩余重试次数
        int onceReloadNumber = soInfo.getOnceReloadNumber();
        if (onceReloadNumber <= 0) {
            return;
        }
        // 请求链接为空，不进行请求
        if (TextUtils.isEmpty(soInfo.getUrl())) {
            return;
        }
        // 如果下载路径为空，不进行下载
        if (TextUtils.isEmpty(soInfo.getFilePath())) {
            return;
        }
        // 下载器未初始化
        if ((getDownloader() == null)) {
            TOCLogger.e(TAG, TOCCodeEnum.DOWNLOAD_NOT_INIT.getMessage());
            return;
        }
        // 总下载次数 + 1
        final int reloadAllNumber = soInfo.getReloadAllNumber() + 1;
        // 本轮剩余次数 - 1
        onceReloadNumber -= 1;
        soInfo.setOnceReloadNumber(onceReloadNumber);
        soInfo.setReloadAllNumber(reloadAllNumber);
        soInfo.setState(TOCStateEnum.STATE_FILE_DOWNLOAD_OR_CHECK);
        TOCSoGroupConfigManager.notifyListener(soInfo, TOCCodeEnum.SO_START_DOWNLOAD.getCode(),
            TOCCodeEnum.SO_START_DOWNLOAD.getMessage());
        // 开始下载 so
        final String filePath = TOCFilePatchUtil.getDirectory(soInfo.getType());
        download(soInfo.getUrl(), filePath, soInfo.getFileName(), new SoDownloadListener(soInfo));
    }

    /**
     * 异步的方式下载文件
     *
     * @param soInfo TOCSoStateInfo 待下载的 so 信息
     */
    public static void downLoadSoPro(TOCSoStateInfo soInfo) {
        // 放入异步任务执行
        ThreadManager.post(1, () -> {
            if (soInfo == null) {
                return;
            }
            // 更新本轮重试次数
            soInfo.setOnceReloadNumber(Math.min(soInfo.getReloadMaxNumber() - soInfo.getReloadAllNumber(),
                soInfo.getOnceReloadMaxNumber()));
            downLoadSo(soInfo);
        });
    }

    /**
     * 下载文件
     */
    public static void download(@NonNull String url, @NonNull String directory, @NonNull String fileName,
                                ITOCSoDownloadListener callback) {
        // With no downloader the call does nothing and no callback ever fires.
        if (getDownloader() != null) {
            getDownloader().download(url, directory, fileName, callback);
        }
    }

    /**
     * 获取下载组件
     */
    public static ITOCSoDownloader getDownloader() {
        // The null check calls AssertUtil.fail but still returns the null value, so callers check
        // the result themselves.
        if (sDownloader == null) {
            AssertUtil.fail("getDownloader()  ITOCSoDownloader == null  ");
        }
        return sDownloader;
    }

    /**
     * 重新下载 so
     */
    public static void retryDownload(TOCSoStateInfo soInfo) {
        // No budget reset here, unlike downLoadSoPro, and no null check, because downLoadSo
        // ignores a null info.
        ThreadManager.post(1, () -> {
            downLoadSo(soInfo);
        });
    }

    /**
     * 设置下载器
     */
    public static void setDownloader(@NonNull ITOCSoDownloader downloader) {
        sDownloader = downloader;
    }
}
