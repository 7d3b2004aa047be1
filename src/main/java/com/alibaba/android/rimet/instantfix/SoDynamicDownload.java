/*
 * Adapts the shared DownloaderManager to the ITOCSoDownloader interface of the so-dynamic SDK.
 * download builds a request tagged with one fixed group id and relays the manager's success or
 * failure callbacks to the SDK's listener. clear cancels every request in that group at once.
 */
package com.alibaba.android.rimet.instantfix;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloadListener;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloader;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;

import org.jetbrains.annotations.NotNull;

public class SoDynamicDownload implements ITOCSoDownloader {

    private static transient IpChange $ipChange;


    /**
     * Every request from this class carries this group id, which is what lets clear cancel them
     * together as one group.
     */
    private final String groupId = "toc_so_dynamic";

    @Override
    public void clear() {
        if (AndroidInstantRuntime.support($ipChange, "42611")) {
            $ipChange.ipc$dispatch("42611", new Object[]{this});
        } else {
            DownloaderManager.INSTANCE.cancelGroup(groupId);
        }
    }

    /**
     * Only forwards to downloadFile. The listener may be null, in which case the download still
     * runs but its result is dropped.
     */
    @Override
    public void download(String url, String outputDir, String outputName, ITOCSoDownloadListener downloadListener) {
        if (AndroidInstantRuntime.support($ipChange, "42616")) {
            $ipChange.ipc$dispatch("42616", new Object[]{this, url, outputDir, outputName, downloadListener});
        } else {
            downloadFile(url, outputDir, outputName, downloadListener);
        }
    }

    public void downloadFile(String url, String fileDir, String fileName, final ITOCSoDownloadListener downloadListener) {
        if (AndroidInstantRuntime.support($ipChange, "42622")) {
            $ipChange.ipc$dispatch("42622", new Object[]{this, url, fileDir, fileName, downloadListener});
            return;
        }
        // The output directory and name go into the request unchanged. The anonymous callback
        // captures downloadListener, keeping it reachable until the manager reports success or
        // failure.
        DownloaderManager.INSTANCE.down(DownloadRequestBuilder.init(url).outPutDir(fileDir).outPutName(fileName).groupId(groupId).build(), new IDownloadCallback() {

            private static transient IpChange $ipChange;

            @Override
            public void onDownloadSuccess(@NotNull DownloadRequest downloadRequest, @NotNull DownloadResponse downloadResponse) {
                if (AndroidInstantRuntime.support($ipChange, "42655")) {
                    $ipChange.ipc$dispatch("42655", new Object[]{this, downloadRequest, downloadResponse});
                    return;
                }
                if (downloadListener != null) {
                    downloadListener.onSuccess();
                }
            }

            @Override
            public void onDownloadFail(@NotNull DownloadRequest downloadRequest, @NotNull DownloadException exception) {
                if (AndroidInstantRuntime.support($ipChange, "42641")) {
                    $ipChange.ipc$dispatch("42641", new Object[]{this, downloadRequest, exception});
                    return;
                }
                if (downloadListener != null) {
                    // When the exception carries no error code, the SDK's generic SO_DOWNLOAD_FAIL
                    // code is sent instead; e.g. a null code with message "timeout" becomes
                    // onFail(SO_DOWNLOAD_FAIL code, "timeout").
                    downloadListener.onFail(
                            exception.getErrorCode() == null ? TOCCodeEnum.SO_DOWNLOAD_FAIL.getCode() : exception.getErrorCode().intValue(), exception.getMessage());
                }
            }
        });
    }
}
