/*
 * Carries the launch details of a mini app: its version, original URL, id, foreground/background
 * status, source scene, launch type, source app and extra parameters. Results are built from a
 * MiniAppInfo, either one passed in or one looked up by app id in MiniAppStackManager. In the
 * lookup case the caller's launch type overrides the stored one. Every method first asks
 * AndroidInstantRuntime whether $ipChange supports its id; if so, it returns the dispatched result
 * instead of running its own body.
 */
package com.alibaba.lightapp.runtime.model;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * GetBasUrlResult 接口返回的结构封装
 *
 */
public class BaseUrlResult {
    /**
     * Dispatch target checked at the start of each method; while support reports no replacement
     * for an id, the method's own body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * 小程序启动类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniAppLaunchType {
        /**
         * 更新版本
         */
        int UPDATE = 1;
        /**
         * reopen 启动(已存在客户端的hybrid)
         */
        int REOPEN = 2;
    }

    /**
     * 版本信息
     */
    public String version;

    /**
     * 原始链接
     */
    public String originUrl;

    /**
     * 打开类型
     */
    public int urlType;

    /**
     * AppId
     */
    public String appId;

    /**
     * 小程序的前后台状态
     */
    public int qgStatus;

    /**
     * 打开的场景
     */
    public String originScene;

    /**
     * 启动类型
     *
     * @see BaseUrlResult.MiniAppLaunchType
     */
    public int launcherType;

    /**
     * 哪个应用打开了自己(来源应用)
     */
    public String fromAppId;

    /**
     * 打开时传递过来的参数
     */
    public Bundle params;

    /**
     * 根据模型返回
     *
     * @param miniAppInfo
     * @return
     */
    public static BaseUrlResult createForMiniAppInfo(MiniAppInfo miniAppInfo) {
        if (AndroidInstantRuntime.support($ipChange, "60707")) {
            return (BaseUrlResult)$ipChange.ipc$dispatch("60707", new Object[]{miniAppInfo});
        }

        BaseUrlResult baseUrl = new BaseUrlResult();
        // params always starts as an empty Bundle, so callers can add to it even when miniAppInfo
        // is null; urlType and fromAppId are not set here and keep their defaults, 0 and null.
        baseUrl.params = new Bundle();
        // A null miniAppInfo yields a result with only params set and every other field at its
        // default.
        if (miniAppInfo != null){
            baseUrl.originUrl = miniAppInfo.originUrl;
            baseUrl.version = miniAppInfo.version;
            baseUrl.appId = miniAppInfo.id;
            baseUrl.qgStatus = miniAppInfo.qgStatus;
            baseUrl.originScene = miniAppInfo.originScene;
            baseUrl.launcherType = miniAppInfo.launcherType;
        }
        return baseUrl;
    }

    /**
     * 根据缓存中的小程序信息生成结果
     *
     * @param appId
     * @param launcherType
     * @return
     */
    public static BaseUrlResult generalBaseUrlResult(String appId, int launcherType) {
        if (AndroidInstantRuntime.support($ipChange, "60713")) {
            return (BaseUrlResult)$ipChange.ipc$dispatch("60713", new Object[]{appId, Integer.valueOf(launcherType)});
        }

        // The cached info is copied first and launcherType is then overwritten, so the argument
        // wins: passing MiniAppLaunchType.REOPEN (2) gives 2 even if the cached info held 1.
        BaseUrlResult result = createForMiniAppInfo(MiniAppStackManager.getInstance().getMiniAppInfo(appId));
        result.launcherType = launcherType;
        return result;
    }

    /**
     * 是否是小应用类型
     *
     * @return
     */
    public boolean isMiniApp() {
        if (AndroidInstantRuntime.support($ipChange, "60718")) {
            return ((Boolean)$ipChange.ipc$dispatch("60718", new Object[]{this})).booleanValue();
        }
        // Only urlType 1, 2 or 3 counts as a mini app; a result from createForMiniAppInfo keeps
        // urlType 0 unless set later, so it reports false.
        return urlType == 3 || urlType == 1 || urlType == 2;
    }

    /**
     * 打印时候调用
     *
     * @return
     */
    @NonNull
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "60722")) {
            return (String)$ipChange.ipc$dispatch("60722", new Object[]{this});
        }

        // Only version, originUrl, urlType, appId and qgStatus appear in the text; originScene,
        // launcherType, fromAppId and params are left out.
        return StringUtils.getAppendString("BaseUrlResult{", "version=", version, ", originUrl=", originUrl, ", urlType=", String.valueOf(urlType), ", appId=", appId, ", qgStatus=", String.valueOf(qgStatus), "}");
    }
}
