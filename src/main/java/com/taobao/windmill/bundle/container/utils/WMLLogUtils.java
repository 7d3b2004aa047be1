/*
 * Builds windmill log events as JSON and hands them to the runtime's LogAdapter. log puts stage,
 * code, msg and the key/value data from buildKvs into one object and sends it through logd, logi,
 * logw or loge under the tag "windmill." plus the appId. Any other level, or a missing adapter,
 * produces no output. The nested classes fix the stage and a code prefix for package, router,
 * render and downgrade events.
 */
package com.taobao.windmill.bundle.container.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import unnamed.LogAdapter;
import unnamed.WMLContainer;
import unnamed.WMLRuntime;

public final class WMLLogUtils {

    public static void log(int level, String appId, Stage stage, String errorType,
        String errorMsg, String... userKvs) {
        //stage & errorType & errorMsg & userKvs
        JSONObject objKv = new JSONObject();
        // The enum's toString gives its constant name, for example "PACKAGE".
        objKv.put("stage", stage.toString());
        objKv.put("code", errorType);
        objKv.put("msg", errorMsg);
        // data is null when userKvs is empty or has an odd length.
        objKv.put("data", buildKvs(userKvs));
        // The adapter is read from the runtime config on every call, so an adapter installed later
        // is still used.
        LogAdapter logAdapter = WMLRuntime.getInstance().config.logAdapter;
        if (logAdapter != null) {
            // Each level is compared separately, and a level matches at most one of the four
            // constants, so at most one adapter method runs.
            if (Log.DEBUG == level) {
                logAdapter.logd("windmill." + appId, objKv.toJSONString());
            }
            if (Log.INFO == level) {
                logAdapter.logi("windmill." + appId, objKv.toJSONString());
            }
            if (Log.WARN == level) {
                logAdapter.logw("windmill." + appId, objKv.toJSONString());
            }
            if (Log.ERROR == level) {
                logAdapter.loge("windmill." + appId, objKv.toJSONString());
            }
        }

    }

    /**
     * 执行阶段
     */
    public enum Stage {
        INITIALIZER,
        PACKAGE,
        ROUTER,
        AUTH,
        DOWNGRDAE,
        RENDER,
        INVOKER,
        H5
    }

    public static final class PackageLog {

        public static void logMtopSuccess(AppInfoModel appInfoModel) {
            // All values must be strings because they are passed as varargs key/value pairs, which
            // is why minSdkVersion goes through String.valueOf.
            log(Log.DEBUG, appInfoModel.appInfo.appId, Stage.PACKAGE, "SUCCESS_MTOP", "",
                "version", appInfoModel.appInfo.version,
                "zCacheKey", appInfoModel.appInfo.zCacheKey,
                "zipUrl", appInfoModel.appInfo.zipUrl,
                "minSdkVersion", String.valueOf(appInfoModel.appInfo.minSdkVersion),
                "schemaData", appInfoModel.appInfo.schemaData,
                "templateZcacheKey", appInfoModel.appInfo.templateZcacheKey,
                "templateAppId", appInfoModel.appInfo.templateAppId);
        }

        public static void logMtopFailure(String appId, String code, String msg) {
            // The code is appended to the prefix, so code "500" is logged as "FAIL_MTOP_500" at
            // WARN level.
            log(Log.WARN, appId, Stage.PACKAGE, "FAIL_MTOP_" + code, msg);
        }

        public static void logInfoFailure(String appId, String code, String msg, String info) {
            log(Log.WARN, appId, Stage.PACKAGE, "FAIL_INFO_" + code, msg,
                "appInfo", info);
        }

        public static void logConfigFailure(String appId, String code, String msg) {
            log(Log.WARN, appId, Stage.PACKAGE, "FAIL_CONFIG_" + code, msg);
        }

    }

    public static final class RouterLog {
        public static void logPageNotFound(String appId, WMLAppManifest mManifest) {
            // The manifest is serialized with fastjson under the key "data"; a null manifest is
            // logged as an empty string.
            log(Log.WARN, appId, Stage.ROUTER, "FAIL_PAGE_NOT_FOUND", "", "data",
                mManifest == null ? "" : JSONObject.toJSON(mManifest).toString());
        }
    }

    public static final class RenderLog {
        public static void logWorkerFailure(String appId, String code, String msg) {
            log(Log.WARN, appId, Stage.RENDER, "FAIL_WORKER_" + code, msg);
        }

        public static void logRender(int level, String appId, String errCode, String errMsg, String... userKvs) {
            log(level, appId, Stage.RENDER, errCode, errMsg, userKvs);
        }
    }

    public static final class DowngradeLog {
        public static void logDowngradeFailure(WMLContainer host, String url, String code, String msg) {
            // The appId comes from the host, so a null host logs nothing.
            if (host != null) {
                log(Log.WARN, host.getAppId(), Stage.DOWNGRDAE, "FAIL_DOWNGRADE_" + code, msg, "url", url);
            }
        }
    }


    /**
     * These instances give access to the static render and downgrade helpers through fields.
     */
    public static final RenderLog renderLog = new RenderLog();
    public static final DowngradeLog downgradeLog = new DowngradeLog();

    public static JSONObject buildData(String... kvs) {
        return buildKvs(kvs);
    }

    public static JSONObject buildKvs(String... kvs) {
        JSONObject result = null;
        // Pairs are read two at a time: ("a","1","b","2") gives {"a":"1","b":"2"}, an odd count
        // such as ("a","1","b") gives null, and a pair with an empty key is skipped, so
        // ("","x","k","v") gives {"k":"v"}.
        if (kvs != null && kvs.length != 0 && kvs.length % 2 == 0) {
            result = new JSONObject();
            for (int i = 0; i < kvs.length; i += 2) {
                if (!TextUtils.isEmpty(kvs[i])) {
                    result.put(kvs[i], kvs[i + 1]);
                }
            }
        }
        return result;
    }
}
