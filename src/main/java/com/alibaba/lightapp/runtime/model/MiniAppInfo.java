/*
 * Holds display, version and runtime details of a mini app. convertModel builds one from a
 * MiniAppStatusModel, copying title, icons, introduction, update notes and version, plus the
 * optional force-update, gray and share settings. Runtime fields such as id, originUrl, version,
 * qgStatus, originScene and launcherType are left for callers to fill; BaseUrlResult reads them.
 */
package com.alibaba.lightapp.runtime.model;

import com.alibaba.lightapp.runtime.idl.model.MiniAppStatusModel;
import com.alibaba.lightapp.runtime.idl.model.MiniAppStatusOperationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 小应用信息
 *
 */
public class MiniAppInfo {
    private static transient IpChange $ipChange;

    /**
     * 应用id
     */
    public String id;

    /**
     * "小程序名称"
     */
    public String name;

    /**
     * 原始启动链接
     */
    public String originUrl;

    /**
     * 当前运行的版本
     */
    public String version;

    /**
     * app 图标
     */
    public String appIcon;

    /**
     * 分享图标
     */
    public String shareIcon;

    /**
     * "小程序介绍"
     */
    public String introduction;

    /**
     * "更新说明"
     */
    public String updateSummary;

    /**
     * "最新版本"
     */
    public String lastVersion;

    /**
     * 分享策略
     */
    public int shared;

    /**
     * 前后台运行状态
     */
    public int qgStatus;

    /**
     * 小应用的来源
     */
    public String originScene;

    /**
     * 是否普通灰度
     */
    public boolean gray;

    /**
     * 强制更新
     */
    public boolean forceUpdate;

    /**
     * 启动类型
     */
    public int launcherType;

    /**
     * 转化模型
     *
     * @param model 模型
     */
    public static MiniAppInfo convertModel(MiniAppStatusModel model) {
        if (AndroidInstantRuntime.support($ipChange, "60743")) {
            return (MiniAppInfo)$ipChange.ipc$dispatch("60743", new Object[]{model});
        }

        MiniAppInfo info = new MiniAppInfo();
        // The body handles a null model by returning a new instance with every field at its
        // default.
        info.name = model == null ? null : model.app_title;
        info.appIcon = model == null ? null : model.app_icon;
        info.shareIcon = model == null ? null : model.share_icon;
        info.introduction = model == null ? null : model.introduction;
        info.updateSummary = model == null ? null : model.update_summary;
        // The model's version lands in lastVersion; version, the running one, is not set here.
        info.lastVersion = model == null ? null : model.version;

        // The Boolean wrappers may be null; null leaves forceUpdate and gray false instead of
        // throwing on unboxing.
        if (model != null && model.force_update != null) {
            info.forceUpdate = model.force_update.booleanValue();
        }

        if (model != null && model.gray != null) {
            info.gray = model.gray.booleanValue();
        }

        // shared is copied only when an operation block is present; otherwise it stays 0.
        if (model != null) {
            MiniAppStatusOperationModel operation = model.operation;
            if (operation != null) {
                info.shared = operation.shared;
            }
        }

        return info;
    }
}
