/*
 * Resolves mini-app metadata and package locations for the windmill container. It blocks each
 * caller until an asynchronous service callback answers or a timeout expires. Both app-info
 * lookups go through getResponse, which queries AppInfoService by the app id parsed from the code,
 * waits up to 30 seconds and turns the reply into an AppInfoModel. downLoadApp either fetches a
 * debug app through ZipDownloader, waiting up to 10 seconds, or returns the install path the
 * service already knows. Query outcomes, and non-debug download outcomes, are reported to
 * statistics, logs and alarms by the monitor methods.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeWeexStatistics;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppAdapter;
import unnamed.AppInfoService;
import unnamed.AppInfoServiceFactory;
import unnamed.DownloadCallback;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.ZipDownloader;

public class WMLAppAdapter implements AppAdapter {

    /**
     * App ids starting with this prefix are debug apps. They are downloaded from the given URLs
     * instead of read from an install path, and their service record is cleared when they close.
     */
    public static final String DEBUG_APP_ID_PREFIX="debug_app";
    private static final String TAG = "WMLAppAdapter";

    /**
     * Taken from the factory once per adapter; every lookup, install-path read and clear below
     * goes through it.
     */
    private AppInfoService mAppInfoService;
    private static final String ERR_TIME_OUT = "ERR_TIME_OUT";
    private static final String ERR_NO_RESULT = "ERR_NO_RESULT";
    public WMLAppAdapter() {
        mAppInfoService = AppInfoServiceFactory.getInstance();
    }

    @Override
    public AppResponse<AppInfoModel> getAppCodeInfo(String applicationCode) {

        WeexLogger.traceApp(TAG,"getAppCodeInfo",applicationCode);

        return getResponse(applicationCode);
    }

    @Override
    public AppResponse<AppInfoModel> getPreViewAppCodeInfo(String applicationCode) {

        WeexLogger.traceApp(TAG,"getPreViewAppCodeInfo",applicationCode);

        return getResponse(applicationCode);
    }

    @Override
    public AppResponse<File> downLoadApp(Context context, String appId, String zCacheKey, String appUrls) {


        WeexLogger.traceApp(TAG,"downLoadApp",appId,zCacheKey,appUrls);

        // Starts as a failure carrying ERR_NO_RESULT and "empty", so any path that leaves it
        // untouched still reports an error.
        final AppResponse<File> result = buildEmptyReponse();
        if (isDebugApp(appId)) {
            // A debug app has only its URLs to download from, so an empty value fails at once with
            // the invalid cache-key-and-URL error.
            if (TextUtils.isEmpty(appUrls)) {
                result.success = false;
                result.errorMsg = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorMsg;
                result.errorCode = WMLError.ErrorType.INVALID_ZCACHEKEY_AND_APP_URL.errorCode;
            } else {
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                ZipDownloader.getInstance().download(appId, appUrls, new DownloadCallback<String>() {

                    @Override
                    public void onSuccess(String entity) {
                        synchronized (result) {
                            // The callbacks and the timeout check below all lock result and test
                            // the latch count, so the first one to count down decides the outcome.
                            // Later arrivals return without touching result.
                            if (countDownLatch.getCount() == 0) {
                                return;
                            }
                            File path = new File(entity);
                            result.success = true;
                            result.data = path;
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage, Throwable e) {
                        WeexLogger.traceApp(TAG,"downLoadApp","download debug app failed",errorCode,errorMessage);
                        synchronized (result) {
                            if (countDownLatch.getCount() == 0) {
                                return;
                            }
                            result.success = false;
                            result.errorCode = errorCode;
                            result.errorMsg = errorMessage;
                            countDownLatch.countDown();
                        }
                    }
                });
                try {
                    // Waits at most 10 seconds. If the download finishes at 12 seconds, the check
                    // below has already set the timeout error and counted down, so the late
                    // onSuccess returns and the caller still sees ZCACHE_TIMEOUT_ERROR.
                    countDownLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Also reached after an interrupt. If no callback has answered yet, the latch
                // count is still 1, and an interrupted wait is reported as a timeout.
                synchronized (result) {
                    if (countDownLatch.getCount() > 0) {
                        countDownLatch.countDown();
                        result.success = false;
                        result.errorCode= WMLError.ErrorType.ZCACHE_TIMEOUT_ERROR.errorCode;
                        result.errorMsg= WMLError.ErrorType.ZCACHE_TIMEOUT_ERROR.errorMsg;
                    }
                }
                WeexLogger.traceApp(TAG,"downLoadApp","download debug app", result.data);

            }
        } else {
            // Non-debug apps are not downloaded here; only an install path the service already has
            // counts as success.
            String installPath = mAppInfoService.getInstallPath(appId);

            WeexLogger.traceApp(TAG,"downLoadApp","installPath",installPath);

            if (installPath != null) {
                File path = new File(installPath);
                result.success = true;
                result.data = path;
                downloadAppInfoMonitor(appId, result);
            } else {
                // With no install path, the app's service record is cleared and the failure is
                // reported as APP_UNZIP_ERROR.
                mAppInfoService.clear(appId);
                result.success = false;
                result.errorCode = WMLError.ErrorType.APP_UNZIP_ERROR.errorCode;
                result.errorMsg = WMLError.ErrorType.APP_UNZIP_ERROR.errorMsg;
                downloadAppInfoMonitor(appId, result);
            }
        }
        return result;
    }

    @Override
    public void closeApp(String appId, String appUrls) {

        WeexLogger.traceApp(TAG,"closeApp",appId,appUrls);

        // isDebugApp calls startsWith on the id, so a null id must not reach it.
        if(appId!=null) {
            if (isDebugApp(appId)) {
                mAppInfoService.clear(appId);
            }
        }
    }

    @Override
    public void setDamage(String appId, String zCacheKey, String url) {

        WeexLogger.traceApp(TAG,"setDamage",appId,zCacheKey,url);

        // Any app reported as damaged has its service record cleared, debug or not.
        mAppInfoService.clear(appId);
    }

    @Override
    public void commitVisit(String appId, String api) {


        WeexLogger.traceApp(TAG,"commitVisit",appId,api);
    }

    private boolean isDebugApp(String appId) {
        return appId.startsWith(DEBUG_APP_ID_PREFIX);
    }

    private AppResponse<AppInfoModel> getResponse(String appcode) {
        // A one-element array lets the anonymous callbacks replace the response that this method
        // later returns.
        final AppResponse<AppInfoModel>[] out = new AppResponse[]{buildEmptyReponse()};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The app id used for the query and the name used for monitoring are both parsed from the
        // application code by AppCodeModel.
        final AppCodeModel appCodeModel=new AppCodeModel(appcode);
        mAppInfoService.queryAppInfo(appCodeModel.getAppId(), new AppInfoService.AppInfoCallback() {
            @Override
            public void onSuccess(com.alibaba.lightapp.runtime.app.api.AppInfoModel result) {
                // A reply counts as success only when it has both a package URL and a version;
                // otherwise ERR_NO_RESULT is returned.
                if (result == null || TextUtils.isEmpty(result.package_url) || TextUtils.isEmpty(result.version)) {

                    WeexLogger.traceApp(TAG,"getResponse","onSuccess",result!=null?result.package_url+":"+result.version:"appInfo = null");

                    out[0] = buildErrorReponse(ERR_NO_RESULT, "either packageUrl or version is empty");
                } else {

                    WeexLogger.traceApp(TAG,"getResponse","onSuccess","appCode=",appcode,"package_url=",result.package_url,"version=",result.version);

                    out[0] = buildSuccessReponse(appCodeModel, result.package_url, result.version);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onException(String code, String message, Throwable e) {

                WeexLogger.traceApp(TAG,"getResponse","onException","errorCode=" ,code,"errorMessage=",message,"throwable=" ,e!=null?e.getMessage():"null");

                out[0] = buildErrorReponse(code, message);
                countDownLatch.countDown();
            }
        });

        try {
            // Waits at most 30 seconds. await returns false when the time runs out, and the answer
            // then becomes ERR_TIME_OUT.
            boolean success = countDownLatch.await(30, TimeUnit.SECONDS);
            if(!success) {
                out[0] = buildErrorReponse(ERR_TIME_OUT,"time out");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as ERR_NO_RESULT, with the interruption message
            // appended.
            out[0] = buildErrorReponse(ERR_NO_RESULT,"interrupted "+e.getMessage());
        }
        // Every outcome, including timeouts and interrupts, is reported once before returning.
        queryAppInfoMonitor(appCodeModel.getAppId(),appCodeModel.getAppName(),out[0]);

        return out[0];
    }

    private void downloadAppInfoMonitor(String appId, AppResponse<File> out) {

        // A success only commits a positive status. A failure is logged with its id, code and
        // message, raises a download alarm and commits a negative status.
        if (out != null) {
            if (out.success) {
                RuntimeWeexStatistics.commitDownloadPackageStatus(appId, out.errorCode, true);
            } else {

                Map<String, String> map = new HashMap<>();
                map.put("miniAppId", appId);
                map.put("errorCode", out.errorCode);
                map.put("errorMsg", out.errorMsg);

                MiniLogger.log("queryAppInfoError", map);

                AlarmManager.getInstance().downloadWXMiniPackageError(out.errorCode, out.errorMsg, appId);
                RuntimeWeexStatistics.commitDownloadPackageStatus(appId, out.errorCode, false);
            }
        }
    }

    private void queryAppInfoMonitor(String appId, String appName, AppResponse<AppInfoModel> out) {

        // Same split as the download monitor, except the log map and the alarm also carry the app
        // name.
        if (out != null) {
            if (out.success) {
                RuntimeWeexStatistics.commitQueryPackageStatus(appId, out.errorCode, true);
            } else {

                Map<String, String> map = new HashMap<>();
                map.put("miniAppId", appId);
                map.put("appName", appName);
                map.put("errorCode", out.errorCode);
                map.put("errorMsg", out.errorMsg);

                MiniLogger.log("queryAppInfoError", map);

                AlarmManager.getInstance().queryWXMiniPackageError(out.errorCode, out.errorMsg, appId, appName);
                RuntimeWeexStatistics.commitQueryPackageStatus(appId, out.errorCode, false);
            }
        }
    }

    private AppResponse<AppInfoModel> buildSuccessReponse(AppCodeModel appCodeModel,String url,String version) {
        AppResponse<AppInfoModel> response=new AppResponse<>();
        response.success=true;
        AppInfoModel model = new AppInfoModel();
        AppInfoModel.InfoModel info = new AppInfoModel.InfoModel();
        model.appInfo = info;

        info.appId = appCodeModel.getAppId();//词条id
        info.appLogo = appCodeModel.getAppLogo();//词条logo
        info.appName = appCodeModel.getAppName();//词条名称
        info.version = appCodeModel.getVersion();//版本号
        // The cache key comes from the application code when it has one; otherwise the service's
        // version is used, so a code without a key and a service version of "1.2" gives zCacheKey
        // "1.2".
        info.zCacheKey = appCodeModel.getZCacheKey();

        if(TextUtils.isEmpty(info.zCacheKey)){
            info.zCacheKey=version;
        }

        info.frameTempType = "priArea";
        info.drawerEnable = true;//抽屉菜单是否开启
        info.favorEnable = true;//是否支持收藏
        info.footPrintEnable = true;//埋点是否执行
        info.licenseEnable = true;
        info.userAuthEnable = true;

        info.zipUrl =url; //zip包url
        // Replaces the version parsed from the code with the one returned by the service.
        info.version =version;

        response.data=model;

        return response;
    }


    /**
     * Raw AppResponse types let these builders fill both AppInfoModel and File responses through
     * unchecked conversion.
     */
    private AppResponse buildErrorReponse(String errorCode,String errorMsg){
        AppResponse response=new AppResponse();
        response.success=false;
        response.errorCode =errorCode;
        response.errorMsg =errorMsg;
        return response;
    }

    private AppResponse buildEmptyReponse(){
        AppResponse response=new AppResponse();
        response.success=false;
        response.errorCode =ERR_NO_RESULT;
        response.errorMsg ="empty";
        return response;
    }
}
