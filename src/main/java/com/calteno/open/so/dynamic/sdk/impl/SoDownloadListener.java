/*
 * Receives the downloader's callbacks for one so file and turns them into status notifications and
 * retries. The elapsed time since this listener was built is stored on the shared TOCSoStateInfo
 * before each notification to TOCSoGroupConfigManager. A failure hands the same info back to
 * TOCDownloadManager.retryDownload. A success reports the download, then checks the file's
 * signature on a background thread; a failed check also retries. Every callback does nothing while
 * TOCSoDynamic.isStart() is false.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloadListener;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;
import com.calteno.open.so.dynamic.sdk.util.TOCCheckUtil;

public class SoDownloadListener implements ITOCSoDownloadListener {

    /**
     * 下载的 so 信息
     */
    private final TOCSoStateInfo info;
    /**
     * 下载开始时间
     */
    private long startTime;

    /**
     * Start time is taken here, and downLoadSo builds the listener just before calling download,
     * so later download times run from the start request.
     */
    SoDownloadListener(@NonNull TOCSoStateInfo info) {
        this.info = info;
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * 取消事件进行回调
     */
    @Override
    public void onCancel() {
        // Unlike onFail, a cancel only notifies and never schedules a retry.
        if (!TOCSoDynamic.isStart() || info == null) {
            return;
        }
        info.setDownloadTime(SystemClock.uptimeMillis() - startTime);
        TOCSoGroupConfigManager.notifyListener(info, TOCCodeEnum.SO_DOWNLOAD_CANCEL.getCode(),
            TOCCodeEnum.SO_DOWNLOAD_CANCEL.getMessage());
    }

    /**
     * 下载失败
     */
    @Override
    public void onFail(int code, String msg) {
        if (!TOCSoDynamic.isStart() || info == null) {
            return;
        }
        // The fail notification is sent before the retry is posted, so listeners see the failure
        // ahead of the retry's start-download event.
        info.setDownloadTime(SystemClock.uptimeMillis() - startTime);
        TOCSoGroupConfigManager.notifyListener(info, TOCCodeEnum.SO_DOWNLOAD_FAIL.getCode(),
            TOCCodeEnum.SO_DOWNLOAD_FAIL.getMessage() + " code = " + code + "  message = " + msg);
        TOCDownloadManager.retryDownload(info);
    }

    /**
     * 下载过程
     */
    @Override
    public void onProcess(int progress) {

    }

    /**
     * 下载成功，随后进行签名校验
     */
    @Override
    public void onSuccess() {
        // 签名校验在异步线程执行
        ThreadManager.execute(() -> {
            // The start flag is checked again here because the task runs later on a worker thread.
            if (!TOCSoDynamic.isStart() || info == null) {
                return;
            }
            // Measured when the task runs, so any time queued on ThreadManager is counted as
            // download time.
            info.setDownloadTime(SystemClock.uptimeMillis() - startTime);
            TOCSoGroupConfigManager.notifyListener(info, TOCCodeEnum.SO_DOWNLOAD_SUCCESS.getCode(),
                TOCCodeEnum.SO_DOWNLOAD_SUCCESS.getMessage());
            // 校验开始时间
            final long check = SystemClock.uptimeMillis();
            // The check uses the file path, the expected md5 and signature from the info, and the
            // group config's public key.
            if (TOCCheckUtil.checkSign(info.getFilePath(), info.getMd5(), info.getSignature(),
                TOCSoGroupConfigManager.getPublicKey())) {
                // 签名校验通过
                final long checkTime = SystemClock.uptimeMillis() - check;
                info.setCheckTime(checkTime);
                // Only a passing check moves the state on; after a failed check the retry's
                // deleteFailFile resets the state and removes the file.
                info.setState(TOCStateEnum.STATE_FILE_SIGNATURE_CHECK_SUCCESS);
                TOCSoGroupConfigManager.notifyListener(info, TOCCodeEnum.SO_DOWNLOAD_CHECK_SUCCESS.getCode(),
                    TOCCodeEnum.SO_DOWNLOAD_CHECK_SUCCESS.getMessage());
            } else {
                final long checkTime = SystemClock.uptimeMillis() - check;
                info.setCheckTime(checkTime);
                TOCSoGroupConfigManager.notifyListener(info, TOCCodeEnum.SO_DOWNLOAD_CHECK_FAIL.getCode(),
                    TOCCodeEnum.SO_DOWNLOAD_CHECK_FAIL.getMessage());
                // Each retry still spends one attempt from the round budget in downLoadSo, so
                // repeated bad signatures stop once that budget reaches zero.
                TOCDownloadManager.retryDownload(info);
            }
        });
    }
}
