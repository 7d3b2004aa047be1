/*
 * Downloads a config file from the CDN path given by an AguaCdnInfo, checks its MD5, parses it
 * into a RemoteResponse, filters its items and passes it to the callback. Failures are delivered
 * through the same callback as a RemoteResponse with valid set to false. updatingVersion holds the
 * version being fetched: fetch sets it, and a failed download or a zero value makes it fall back
 * to the cached current valid version. The success branch, the missing-file branch and
 * onDownloadFail each end with reportProbe, which records timing metrics for the attempt.
 */
package com.alibaba.android.agua.operate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.alibaba.android.agua.base.download.DownloadError;
import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.model.AguaFileCacheManager;
import com.alibaba.android.agua.model.AguaTokenHolder;
import com.alibaba.android.agua.model.bean.AguaCdnInfo;
import com.alibaba.android.agua.model.bean.remote.RemoteData;
import com.alibaba.android.agua.model.bean.remote.RemoteResponse;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.stat.AguaMonitorRecord;
import com.alibaba.android.agua.strategy.NameSpaceGrayFilter;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.Eason;
import com.alibaba.android.stream.action.AsyncAction;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 拉取cdn配置信息
 */
public class AguaCdnFetcher  {


    /**
     * Applied to the parsed items before the response reaches the callback; reset replaces it with
     * a new instance.
     */
    private NameSpaceGrayFilter grayFilter;
    /**
     * Zero means unknown; volatile so a value written by fetch or its callbacks is seen by readers
     * on other threads.
     */
    private volatile long updatingVersion;


    public AguaCdnFetcher() {
        // Without this grayFilter would stay null and the success path could not filter items.
        this.reset();
    }

    private void loadCurrentVersion() {
        // Reads the current valid version string of the active config type from the file cache and
        // parses it to a long.
        updatingVersion = StringUtil.parseLong(AguaFileCacheManager.getInstance()
                .chooseConfigType(AguaTokenHolder.getInstance().configType()).getCurrentValidVersion());
    }

    public void fetch(final AguaCdnInfo aguaCdnInfo, final AsyncAction.Result<RemoteResponse> callback) {
        // Returns without calling the callback, so the caller gets no result for null or invalid
        // info.
        if(null == aguaCdnInfo || !aguaCdnInfo.isValid()) {
            return;
        }
        // Recorded before the download starts so getUpdatingVersion reports the in-flight version.
        updatingVersion = aguaCdnInfo.version();
        // Start time that reportProbe subtracts to get down_cost_time.
        aguaCdnInfo.innerStartExecuteTime = AguaModelHelper.currentServerTimeMillis();
        // The file is named after the version in the CDN config directory; the downloader's own
        // MD5 check on cached files is turned off and the digest is checked in onDownloadSuccess
        // instead.
        DownloaderManager.INSTANCE.down(DownloadRequestBuilder.init(aguaCdnInfo.getCdnPath())
                .outPutDir(AguaFileBizHelper.getConfigCdnPath())
                .outPutName(AguaFileBizHelper.getConfigCdnName(String.valueOf(aguaCdnInfo.version())))
                .useCache(true)
                .isCacheCheckMd5(false)
                .build(), new IDownloadCallback() {
            @Override
            public void onDownloadSuccess(@NonNull DownloadRequest request, @NonNull DownloadResponse downloadResponse) {
                String path = downloadResponse.getPath();
                if (FileUtils.isFileExists(path)) {
                    File file = new File(path);
                    String codeMd5 = Md5Utils.getMD5(file);
                    if (StringUtil.isNotEmpty(codeMd5)) {
                        if (!TextUtils.isEmpty(aguaCdnInfo.md5)) {
                            // md5包含 "_"，表明前三位和后三位使用的仍是旧规则
                            if (aguaCdnInfo.md5.contains("_") && codeMd5.length() > 3) {
                                String start = codeMd5.substring(0, 3);
                                String end = codeMd5.substring(codeMd5.length() - 3);
                                codeMd5 = start + "_" + end;
                            }
                        }
                    } else {
                        // An empty digest becomes null so the comparison below treats it as a
                        // mismatch.
                        codeMd5 = null;
                    }

                    //对比md5值
                    if (null == codeMd5 || !StringUtil.equalsIgnoreCase(codeMd5, aguaCdnInfo.md5)) {
                        DownloadError downloadError = DownloadError.INVALID_MD5;
                        logProbe("down cdn fail msg:" + downloadError.getErrorMessage());
                        FileUtils.delete(path);
                        deliverError(downloadError.getErrorCode(), downloadError.getErrorMessage(), callback);
                        reportProbe(false, aguaCdnInfo);
                        return;
                    }
                    //检验完毕后将文件内容解析为json
                    try {
                        logProbe("down cdn success");
                        // Reads the whole file and decodes it with the platform default charset.
                        String code = new String(FileUtils.readFile(new FileInputStream(new File(path))));
                        logProbe("cdn file:" + path + " content:" + code);
                        RemoteResponse response = new RemoteResponse();
                        response.remoteData = Eason.toObject(code, RemoteData.class);
                        response.valid = null != response.remoteData;
                        response.jsonString = code;
                        response.configType = AguaTokenHolder.getInstance().configType();
                        // Items are filtered in place before the callback sees the response.
                        grayFilter.filter(response.remoteData.items);
                        callback.result(response);
                        reportProbe(true, aguaCdnInfo);
                        // Deleted only after the callback returns; on the exception path below the
                        // file is left on disk.
                        FileUtils.delete(path);
                    } catch (Exception e) {
                        TraceUtil.errorAndMonitor("probe_failed", "down cdn fail", e);
                        // Errors while reading, parsing or filtering are delivered as IO_ERROR
                        // carrying the exception message.
                        deliverError(DownloadError.IO_ERROR.getErrorCode(), e.getMessage(), callback);
                        reportProbe(false, aguaCdnInfo);
                        AssertUtil.fail(e);
                    }
                } else {
                    // The downloader reported success but no file exists at the returned path.
                    logProbe("down cdn fail msg:" + path + " not exist");
                    deliverError(DownloadError.IO_ERROR.getErrorCode(), "file not exist", callback);
                    reportProbe(false, aguaCdnInfo);
                }
            }

            @Override
            public void onDownloadFail(@NonNull DownloadRequest request, @NonNull DownloadException e) {
                logProbe("down cdn fail code:" + e.getErrorCode() + "msg:" + e.getErrorMsg());
                deliverError(e.getErrorCode(), e.getError().name(), callback);
                // After a failed download the tracked version falls back to the cached current
                // one, so getUpdatingVersion stops reporting the failed version.
                loadCurrentVersion();
                reportProbe(false, aguaCdnInfo);
            }
        });
    }

    /**
     * Every duration is measured from version, used here as a millisecond time base and compared
     * with server time.
     */
    private void reportProbe(boolean success, AguaCdnInfo cdnInfo) {
        long initTime = AguaEnv.getInstance().getInitAppTimeStamp();
        long version = cdnInfo.version();
        long probeStartTime = cdnInfo.probeTime;
        long finishTime = AguaModelHelper.currentServerTimeMillis();
        long randomTime = cdnInfo.delayRandomTime;
        long clientTotalCostTime = finishTime - version;
        Map<String, String> stringMap = new HashMap<>();
        long netTimeCost = probeStartTime - version;
        stringMap.put("version", String.valueOf(version));
        stringMap.put("probe_time", String.valueOf(probeStartTime));
        stringMap.put("finish_time", String.valueOf(finishTime));
        stringMap.put("init_time", String.valueOf(initTime));
        stringMap.put("success", success ? "1" : "0");
        stringMap.put("delay_time", String.valueOf(cdnInfo.delayTime));
        long initCostTime = 0;
        // initCostTime is the part of the delay before the app started; for example version 1000,
        // init 1300, probe 1500, finish 2000 and signCost 50 give total 700, probe 650, server 200
        // and client 500.
        if (initTime > version) {
            initCostTime = initTime - version;
        }
        Map<String, Double> doubleMap = new HashMap<>();
        // 此为sign签名耗时
        doubleMap.put("sign_cost_time", (double) cdnInfo.signCost);
        // 下载耗时
        doubleMap.put("down_cost_time", (double) (finishTime - cdnInfo.innerStartExecuteTime));
        // 实际落后时间
        doubleMap.put("real_delay_time", (double) randomTime);
        // 总耗时
        doubleMap.put("total_cost_time", (double) (clientTotalCostTime - initCostTime));
        // 探询耗时
        doubleMap.put("probe_cost_time", (double) (clientTotalCostTime - cdnInfo.signCost - initCostTime));
        // 服务器耗时
        doubleMap.put("server_cost_time", (double) (netTimeCost - initCostTime));
        // 客户端耗时
        doubleMap.put("client_cost_time", (double) (finishTime - probeStartTime));
        AguaMonitorRecord.instance().recordProbe(stringMap, doubleMap);
    }

    private void deliverError(int code, String message, final AsyncAction.Result<RemoteResponse> callback) {
        // The code is stored as a string status; remoteData is left unset.
        RemoteResponse response = new RemoteResponse();
        response.status = String.valueOf(code);
        response.message = message;
        response.valid = false;
        callback.result(response);
    }

    private void logProbe(String message) {
        TraceUtil.detail("probe", message);
    }

    public long getUpdatingVersion() {
        // Loads lazily from the cache when nothing is being fetched.
        if (updatingVersion == 0) {
            loadCurrentVersion();
        }
        return updatingVersion;
    }

    public void reset() {
        updatingVersion = 0;
        // A new filter discards any state the previous one held.
        grayFilter = new NameSpaceGrayFilter();
    }
}
