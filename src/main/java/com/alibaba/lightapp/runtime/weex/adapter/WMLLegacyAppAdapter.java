/*
 * Backs the mini-app container's app lookup and package download with a blocking metadata query
 * and a plain HTTP fetch. getAppCodeInfo and getPreViewAppCodeInfo both call getResponse, which
 * sends the query and waits up to 30 seconds on a latch until a callback fills in the result.
 * downLoadApp calls backup, which waits the same way on the HTTP callback and then has byteToFile
 * write the body into a per-app cache folder. Every query and download outcome is reported through
 * the two monitor methods. The cache root is a static field that all instances share and that is
 * created lazily; setDamage, and closeApp for debug apps, delete an app's folder.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.alipay.mobile.nebula.util.H5Utils;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppAdapter;
import unnamed.FileUtils;
import unnamed.HttpAdapter;
import unnamed.LoadCallback;
import unnamed.MiniAppPackageModel;
import unnamed.MiniAppQueryModel;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.ServiceLocator;
import unnamed.WMLRuntime;

/**
 * The public lookup and download methods block the calling thread until their callback arrives or
 * 30 seconds pass.
 */
public class WMLLegacyAppAdapter implements AppAdapter {

    /**
     * The cache layout is <app cache dir>/wm_snap_cache/package_cache/<appId>/, built in turn by
     * initIfNeed, getCachePath and getBundlePath.
     */
    private static final String PACKAGE_DIR = "package_cache";
    private static final String WM_DIR = "wm_snap_cache";
    /**
     * Set lazily by initIfNeed and kept for the life of the process; because it is static, every
     * adapter instance writes under the same folder.
     */
    private static File applicationFilePath;
    /**
     * Chunk size for copying the downloaded bytes: a 5000-byte body is written as 2048, 2048 and
     * then 904 bytes.
     */
    private static final int BUFFER_SIZE = 2048;

    private static final String TAG = "WMLLegacyAppAdapter";
    /**
     * buildEmptyReponse also uses this code, so any result that no callback replaced reports it.
     */
    private static final String ERR_NO_RESULT = "ERR_NO_RESULT";
    private static final String ERR_TIME_OUT = "ERR_TIME_OUT";


    @Override
    public Response<AppInfoModel> getAppCodeInfo(String appCode) {
        WeexLogger.traceApp(TAG, "getAppCodeInfo", appCode);
        return getResponse(appCode);
    }

    @Override
    public Response<AppInfoModel> getPreViewAppCodeInfo(String appCode) {
        WeexLogger.traceApp(TAG, "getPreViewAppCodeInfo", appCode);
        return getResponse(appCode);
    }

    @Override
    public Response<File> downLoadApp(Context context, String appId, String zCacheKey, String appUrl) {
        WeexLogger.traceApp(TAG, "downLoadApp", appId, zCacheKey, appUrl);

        Response<File> response = new Response<>();
        if (TextUtils.isEmpty(appUrl)) {
            response.success = false;
            response.errorMessage = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorMsg;
            response.errorCode = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorCode;
        } else {
            response = backup(context, appId, zCacheKey, appUrl);
        }
        return response;
    }

    /**
     * Downloads url synchronously and stores the body through byteToFile. A timeout gives
     * ERR_TIME_OUT; a non-200 status or an empty body gives INVALID_APP_URL; a missing cache
     * folder gives APP_UNZIP_ERROR; any exception gives APP_UNZIP_ERROR with the exception's
     * message; otherwise the result is a success holding the written file. Each outcome reaches
     * downloadAppInfoMonitor exactly once.
     */
    public Response<File> backup(Context context, final String appId, final String zCacheKey, final String url) {
        // Starts as the ERR_NO_RESULT failure. The success branch sets only success and data, so
        // errorCode keeps ERR_NO_RESULT and is passed to the monitor as is.
        Response<File> response = buildEmptyReponse();
        try {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // A Response used as a holder so the anonymous callback can hand the body back to this
            // thread.
            final Response<byte[]> res = new Response<byte[]>();
            WMLHttpAdapter httpAdapter = new WMLHttpAdapter();
            httpAdapter.sendRequest(url, null, new HttpAdapter.Callback() {
                public void onHttpStart() {

                }

                public void onHeadersReceived(int i, Map<String, List<String>> map) {

                }

                public void onHttpUploadProgress(int i) {

                }

                public void onHttpResponseProgress(int i) {

                }

                @Override
                public void onHttpFinish(String s, byte[] bytes) {
                    // The status is compared as the string "200". Any other status, or a null or
                    // empty body, leaves res.data null, which later maps to INVALID_APP_URL.
                    if (!TextUtils.equals("200", s)) {
                    } else {
                        if (bytes != null && bytes.length > 0) {
                            res.data = bytes;
                        }
                    }
                    // Counted down on every finish, successful or not, so the wait below ends as
                    // soon as the request completes.
                    countDownLatch.countDown();
                }
            });
            try {
                // await returns false once 30 seconds pass without a finish; that case is reported
                // and returned before res.data is read.
                boolean countResult = countDownLatch.await(30, TimeUnit.SECONDS);
                if (!countResult) {
                    response = buildErrorReponse(ERR_TIME_OUT, "time out");
                    downloadAppInfoMonitor(appId, response);
                    return response;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            byte[] data = res.data;
            if (data != null && data.length > 0) {
                File file = byteToFile(appId, data);
                // A null file means no cache path could be built; see getBundlePath.
                if (file == null) {
                    response.success = false;
                    response.errorCode = WMLError.ErrorType.APP_UNZIP_ERROR.errorCode;
                    response.errorMessage = WMLError.ErrorType.APP_UNZIP_ERROR.errorMsg;

                    WeexLogger.traceApp(TAG, "backup", "failed",
                        appId, zCacheKey, url,
                        response.errorCode, response.errorMessage);
                    downloadAppInfoMonitor(appId, response);
                } else {
                    response.success = true;
                    response.data = file;

                    WeexLogger.traceApp(TAG, "backup", "success",
                        appId, zCacheKey, url,
                        file.getAbsoluteFile());
                    downloadAppInfoMonitor(appId, response);
                }
            } else {
                response.success = false;
                response.errorCode = WMLError.ErrorType.INVALID_APP_URL.errorCode;
                response.errorMessage = WMLError.ErrorType.INVALID_APP_URL.errorMsg;

                WeexLogger.traceApp(TAG, "backup", "failed",
                    appId, zCacheKey, url,
                    response.errorCode, response.errorMessage);
                downloadAppInfoMonitor(appId, response);
            }
        } catch (Exception e) {
            response.success = false;
            response.errorCode = WMLError.ErrorType.APP_UNZIP_ERROR.errorCode;
            response.errorMessage = e.getMessage();

            WeexLogger.traceApp(TAG, "backup", "failed",
                appId, zCacheKey, url,
                response.errorCode, response.errorMessage);
            downloadAppInfoMonitor(appId, response);
        }
        return response;
    }


    /**
     * Returns the app's folder with a trailing separator, for example <root>/package_cache/abc/
     * for appId "abc". Returns null when initIfNeed could not set the cache root.
     */
    private String getBundlePath(String appId) {
        String filePath = getCachePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return filePath + File.separator + appId + File.separator;
    }

    /**
     * Replaces the app folder's contents with a single file named "temp" that holds the bytes
     * exactly as downloaded. Returns null only when no bundle path exists. The stream is closed
     * even if writing throws; the IOException then reaches backup's catch.
     */
    private File byteToFile(String appId, byte[] bytes) throws IOException {
        File file = null;

        // A non-empty existing folder is deleted first so that files from an earlier package do
        // not stay beside the new one.
        if (checkCacheFile(appId)) {
            deleteApp(appId, null);
        }
        String bundlePath = getBundlePath(appId);
        if (bundlePath != null) {
            File bundleFile = new File(bundlePath);
            // Recreates the folder, which the deletion above also removed.
            if (!bundleFile.exists()) {
                bundleFile.mkdirs();
            }
            InputStream inputStream = new ByteArrayInputStream(bytes);
            file = new File(bundlePath, "temp");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] readBytes = new byte[BUFFER_SIZE];
                while (true) {
                    // ByteArrayInputStream.read returns -1 once every byte has been consumed,
                    // which ends the loop.
                    int readLength = inputStream.read(readBytes);
                    if (readLength > 0) {
                        fos.write(readBytes, 0, readLength);
                    } else {
                        break;
                    }
                }
                fos.flush();
                // sync forces the data to the storage device, so the file is complete on disk
                // before it is returned.
                fos.getFD().sync();
            } finally {
                fos.close();
            }

            return file;
        }

        return file;
    }

    /**
     * When the current value fails FileUtils.isFileValid, rebuilds the root from the runtime
     * context's cache dir, then creates the folder if it is missing. With no cache dir available
     * it returns without changing anything; while the field is still null, getCachePath then
     * yields null.
     */
    private void initIfNeed() {
        if (!FileUtils.isFileValid(applicationFilePath)) {
            File appDir = FileUtils.getCacheDir(WMLRuntime.getInstance().context);
            if (appDir == null) {
                return;
            }
            applicationFilePath = new File(appDir, WM_DIR);
        }

        if (!applicationFilePath.exists()) {
            applicationFilePath.mkdirs();
        }
        return;
    }

    /**
     * Calls initIfNeed on every use, so a cache root deleted from disk is recreated before a path
     * is handed out.
     */
    private String getCachePath() {
        initIfNeed();

        return applicationFilePath == null ? null : applicationFilePath + File.separator + PACKAGE_DIR;
    }

    /**
     * True only if the app's folder exists and lists at least one entry; an empty folder or a
     * failed listing counts as no cache.
     */
    private boolean checkCacheFile(String appId) {
        String filePath = getBundlePath(appId);
        if (filePath == null) {
            return false;
        }
        final File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the whole <appId> folder recursively. An empty appId or a missing cache root does
     * nothing, and zCacheKey is not consulted.
     */
    public void deleteApp(String appId, String zCacheKey) {
        if (!TextUtils.isEmpty(appId)) {
            String filePath = getBundlePath(appId);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete only removes empty
     * directories. The delete results are not checked.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteFile(f);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    @Override
    public void commitVisit(String appId, String zCacheKey) {

    }

    @Override
    public void closeApp(String appId, String zCacheKey) {
        WeexLogger.traceApp(TAG, "closeApp", appId, zCacheKey);

        // Only ids starting with "debug_app" lose their cached package when closed; other apps
        // keep theirs.
        if (isDebugApp(appId)) {
            deleteApp(appId, zCacheKey);
        }
    }

    @Override
    public void setDamage(String appId, String zCacheKey, String code) {
        WeexLogger.traceApp(TAG, "setDamage", appId, zCacheKey, code);

        // The code argument does not change the outcome: any damage report deletes the app's
        // cached folder.
        deleteApp(appId, zCacheKey);
    }

    /**
     * 是否为调试包
     */
    private boolean isDebugApp(String appId) {
        return appId.startsWith("debug_app");
    }

    /**
     * 查询AppInfo
     */
    private Response<AppInfoModel> getResponse(String appCode) {
        // A one-element array so the callbacks can replace the result. It starts as the
        // ERR_NO_RESULT failure, which is returned when the callback gets a null result or parsing
        // throws.
        final Response<AppInfoModel>[] response = new Response[]{buildEmptyReponse()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // Only the app id parsed from the code goes into the query; name, logo, version and cache
        // key from the same code are used later by buildSuccessReponse.
        final AppCodeModel appCodeModel = new AppCodeModel(appCode);
        MiniAppIService miniAppIService = ServiceLocator.get(MiniAppIService.class);
        miniAppIService.getMiniAppMetaData(buildQuery(appCodeModel.getAppId()), new LoadCallback<MiniAppPackageModel>() {
            @Override
            public void onLoadSuccess(MiniAppPackageModel result) {
                if (result != null) {
                    String resultdata = result.resultData;
                    String configJson = result.configJson;
                    String removeAppIdListJson = result.removeAppIdListJson;
                    WeexLogger.traceApp(TAG, "queryRpc", "getMiniAppMetaData",
                        "resultData=", resultdata,
                        "removeAppIdListJson=", removeAppIdListJson,
                        "configJson=", configJson);

                    try {
                        // Only the first element is used. For example,
                        // [{"package_url":"u","version":"2"}] gives a success with zipUrl u and
                        // version 2, while a missing version or an empty array gives
                        // ERR_NO_RESULT.
                        JSONArray jsonArray = JSONArray.parseArray(resultdata);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String packageUrl = H5Utils.getString(jsonObject, "package_url");
                            String version = H5Utils.getString(jsonObject, "version");
                            if (!TextUtils.isEmpty(packageUrl) && !TextUtils.isEmpty(version)) {
                                response[0] = buildSuccessReponse(appCodeModel, packageUrl, version);
                            } else {
                                response[0] = buildErrorReponse(ERR_NO_RESULT, "either packageUrl or version is empty");
                            }
                        } else {
                            response[0] = buildErrorReponse(ERR_NO_RESULT, "result is empty");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                countDownLatch.countDown();
            }

            @Override
            public void onException(String errorCode, String errorMessage, Throwable e) {
                WeexLogger.traceApp(TAG, "getResponse", "onException",
                    "errorCode=", errorCode,
                    "errorMessage=", errorMessage,
                    "throwable=", e != null ? e.getMessage() : "null");
                // The service's own error code and message are passed through unchanged.
                response[0] = buildErrorReponse(errorCode, errorMessage);
                countDownLatch.countDown();
            }
        });

        try {
            // Waits at most 30 seconds; on timeout the result becomes ERR_TIME_OUT.
            boolean countResult = countDownLatch.await(30, TimeUnit.SECONDS);
            if (!countResult) {
                response[0] = buildErrorReponse(ERR_TIME_OUT, "time out");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Every lookup, successful or not, is reported here once, with the parsed app id and name.
        queryAppInfoMonitor(appCodeModel.getAppId(), appCodeModel.getAppName(), response[0]);

        return response[0];
    }


    /**
     * 下载小程序埋点
     */
    private void downloadAppInfoMonitor(String miniAppId, Response<File> response) {
        // A success commits a positive download status. A failure is logged as a queryAppInfoError
        // event with the id, code and message, raised as an alarm, and committed as a failed
        // status. A null response is ignored.
        if (response != null) {
            if (response.success) {
                RuntimeWeexStatistics.commitDownloadPackageStatus(miniAppId, response.errorCode, true);
            } else {
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("miniAppId", miniAppId);
                extraMap.put("errorCode", response.errorCode);
                extraMap.put("errorMsg", response.errorMessage);
                MiniLogger.log("queryAppInfoError", extraMap);
                AlarmManager.getInstance().downloadWXMiniPackageError(response.errorCode, response.errorMessage, miniAppId);
                RuntimeWeexStatistics.commitDownloadPackageStatus(miniAppId, response.errorCode, false);
            }
        }
    }

    /**
     * 查询小程序埋点
     */
    private void queryAppInfoMonitor(String appCode, String appName, Response<AppInfoModel> response) {
        // Follows the same pattern as the download monitor, with the app name added to both the
        // event and the alarm.
        if (response != null) {
            if (response.success) {
                RuntimeWeexStatistics.commitQueryPackageStatus(appCode, response.errorCode, true);
            } else {
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("miniAppId", appCode);
                extraMap.put("appName", appName);
                extraMap.put("errorCode", response.errorCode);
                extraMap.put("errorMsg", response.errorMessage);
                MiniLogger.log("queryAppInfoError", extraMap);
                AlarmManager.getInstance().queryWXMiniPackageError(response.errorCode, response.errorMessage, appCode, appName);
                RuntimeWeexStatistics.commitQueryPackageStatus(appCode, response.errorCode, false);
            }
        }
    }

    /**
     * Builds a single-entry query list for appId. Its extendedInfo is a JSON object whose
     * orgIdList holds every non-null Long returned by ContactInterface.a().J(); a null list yields
     * {"orgIdList":[]}.
     */
    private List<MiniAppQueryModel> buildQuery(String appId) {
        List<MiniAppQueryModel> queryList = new ArrayList<>();
        MiniAppQueryModel queryModel = new MiniAppQueryModel();
        queryModel.appId = appId;

        List<Long> roles = ContactInterface.a().J();
        JSONArray jsonArray = new JSONArray();
        if (roles != null) {
            for (Long role : roles) {
                if (role != null)
                    jsonArray.add(role);
            }
        }
        JSONObject extendJosn = new JSONObject();
        extendJosn.put("orgIdList", jsonArray);
        queryModel.extendedInfo = extendJosn.toJSONString();

        queryList.add(queryModel);
        return queryList;
    }

    /**
     * Fills the app info from the parsed code plus the query result. The zCacheKey parameter
     * carries the queried version: it becomes info.version, replacing the code's own version set
     * just above, and it serves as the cache key when the code carries none. The frame type
     * "priArea" and the five feature flags are the same for every app.
     */
    private Response<AppInfoModel> buildSuccessReponse(AppCodeModel appCode, String zipUrl, String zCacheKey) {
        Response<AppInfoModel> response = new Response<>();
        response.success = true;
        AppInfoModel infoModel = new AppInfoModel();
        AppInfoModel.InfoModel info = new AppInfoModel.InfoModel();
        infoModel.appInfo = info;
        info.appId = appCode.getAppId();
        info.appLogo = appCode.getAppLogo();
        info.appName = appCode.getAppName();
        info.version = appCode.getVersion();
        info.zCacheKey = appCode.getZCacheKey();
        if (TextUtils.isEmpty(info.zCacheKey)) {
            info.zCacheKey = zCacheKey;
        }

        info.frameTempType = "priArea";
        info.drawerEnable = true;
        info.favorEnable = true;
        info.footPrintEnable = true;
        info.licenseEnable = true;
        info.userAuthEnable = true;
        info.zipUrl = zipUrl;
        info.version = zCacheKey;
        response.data = infoModel;

        WeexLogger.traceApp(TAG, "buildSuccessReponse",
            "success=", response.success,
            "appId=", appCode.getAppId(),
            "version=", appCode.getVersion(),
            "zipUrl=", zipUrl);
        return response;
    }

    /**
     * Returns a raw Response so the same helper can serve both the AppInfoModel and File response
     * types. The result is always a logged failure.
     */
    private Response buildErrorReponse(String errorCode, String errorMsg) {
        Response response = new Response();
        response.success = false;
        response.errorCode = errorCode;
        response.errorMessage = errorMsg;

        WeexLogger.traceApp(TAG, "buildErrorReponse",
            "success=", response.success,
            "errorCode=", response.errorCode,
            "errorMsg=", response.errorMessage);

        return response;
    }

    /**
     * The default failure that callers overwrite; unlike results from buildErrorReponse, it is not
     * logged.
     */
    private Response buildEmptyReponse() {
        Response response = new Response();
        response.success = false;
        response.errorCode = ERR_NO_RESULT;
        response.errorMessage = "empty";
        return response;
    }
}
