/*
 * Builds statistics data and readable trace text for cloud-drive files.
 * createFileUnifyStatisticsModel fills a FileUnifyStatisticsModel with a short file extension, the
 * current user's main organisation id and a VIP flag from isVIP, which reads a cloud setting. The
 * getTraceDescription overloads append to a DDStringBuilder: one writes an error bracket with
 * method, code, message and exception cause, and another writes optional info and a dentry dump.
 * The seven-argument builder form chains the two onto one builder. The String-returning forms take
 * a fresh builder from DDStringBuilderProxy and return its text.
 */
package com.alibaba.dingtalk.cspace.statistic;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.doraemon.impl.statistics.unify.model.FileUnifyStatisticsModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 钉盘业务统计
 */

public class CSpaceStatistics {
    /**
     * When AndroidInstantRuntime.support accepts this object for a method's key, each method below
     * hands its boxed arguments to ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;

    public final static String CSPACE_MODULE_NAME = "CSpace";

    /**
     * 分享文件 tab 被点击的次数
     */
    public final static String CSPACE_EVENT_TAB_SHARE = "space.share.list";

    /**
     * 最近使用文件 tab 被点击的次数
     */
    public final static String CSPACE_EVENT_TAB_RECENT = "space.recent.list";

    /**
     * 用户进入钉盘界面的次数
     */
    public final static String CSPACE_EVENT_ENTER_SPACE = "space.main.enter";

    /**
     * 搜索按钮的点击量
     */
    public final static String CSPACE_EVENT_SEARCH = "space.search";

    /**
     * 最近使用文件详情的点击量
     */
    public final static String CSPACE_EVENT_RECENT_DETAIL = "space.recent.detail";

    /**
     * 列表按时间排序的次数
     */
    public final static String CSPACE_EVENT_LIST_SORT_BY_TIME = "space.list.sort.time";

    /**
     * 列表按字母顺序排序的次数
     */
    public final static String CSPACE_EVENT_LIST_SORT_BY_LETTER = "space.list.sort.letter";

    /**
     * 文件夹按时间排序模式出现的次数
     */
    public final static String CSPACE_EVENT_SPACELIST_TIME_APPEAR = "space.list.appear.time";

    /**
     * 文件夹按字母排序模式出现的次数
     */
    public final static String CSPACE_EVENT_SPACELIST_APPEAR_LETTER = "space.list.appear.letter";

    /**
     * Event names for adding and removing favorites.
     */
    public final static String FAVORITE_ADD = "favorite.add";

    public final static String FAVORITE_DELETE = "favorite.delete";
    /**
     * 收藏列表出现
     */
    public final static String FAVORITE_LIST_APPEAR = "favorite.list.appear";

    public static final String FAVORITE_ALIMEI_LWP = "favorite_alimei_lwp";

    public static FileUnifyStatisticsModel createFileUnifyStatisticsModel(String module, String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64981")) {
            return (FileUnifyStatisticsModel) ipChange.ipc$dispatch("64981", new Object[]{module, path});
        }
        FileUnifyStatisticsModel model = new FileUnifyStatisticsModel();
        // Any extension that is empty or longer than four characters becomes "unknown". For
        // example, "pdf" and "docx" are kept but "numbers" is replaced.
        model.mime = MimeUtils.getFileExtension(module, path);
        if (TextUtils.isEmpty(model.mime) || model.mime.length() > 4) {
            model.mime = "unknown";
        }
        // When the user has no main organisation, orgId keeps the model's default value.
        final OrgEmployeeObject orgEmployeeObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (orgEmployeeObject != null) {
            model.orgId = orgEmployeeObject.orgId;
        }
        // The VIP state is sent as the string "1" or "0".
        model.vipFlag = isVIP() ? "1" : "0";
        return model;
    }

    public static String getTraceDescription(String traceInfo, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64990")) {
            return (String) ipChange.ipc$dispatch("64990", new Object[]{traceInfo, dentry});
        }
        // A fresh builder is taken on each call, so the result holds only this call's text.
        return getTraceDescription(DDStringBuilderProxy.getDDStringBuilder(), traceInfo, dentry).toString();
    }

    public static boolean isVIP() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65023")) {
            return ((Boolean) ipChange.ipc$dispatch("65023", new Object[0])).booleanValue();
        }
        // Reads the VIP_USER setting by its module and key; a missing setting counts as not VIP.
        CloudSettingService settingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting setting = settingService.getSetting(CloudSetting.SettingKeys.VIP_USER.getModule(),
                                                         CloudSetting.SettingKeys.VIP_USER.getKey());
        if (setting == null) {
            return false;
        }
        // Any value that converts to a positive integer counts as VIP. For example, "2" gives true
        // and "0" gives false.
        return ConvertVoUtil.toInteger(setting.getValue()) > 0 ? true : false;
    }

    public static DDStringBuilder getTraceDescription(DDStringBuilder builder, String info, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64996")) {
            return (DDStringBuilder) ipChange.ipc$dispatch("64996", new Object[]{builder, info, dentry});
        }
        // A null builder is replaced with a new one, so callers must use the returned builder
        // rather than the one they passed in.
        if (builder == null) {
            builder = DDStringBuilderProxy.getDDStringBuilder();
        }
        // Empty info is skipped entirely, so the text then begins with ", Dentry: {".
        if (!TextUtils.isEmpty(info)) {
            builder.append("info: ").append(info);
        }

        if (dentry != null) {
            // The output takes the form "info: x, Dentry: {dirty: false, spaceId: ..., parent:
            // ...} ". The id is converted with String.valueOf before it is appended.
            builder.append(", Dentry: {")
                    .append("dirty: ").append(dentry.isDirty())
                    .append(", spaceId: ").append(dentry.getSpaceId())
                    .append(", spaceType: ").append(dentry.getSpaceTypeBelong())
                    .append(", fileId: ").append(dentry.getServerId())
                    .append(", id: ").append(String.valueOf(dentry.getId()))
                    .append(", type: ").append(dentry.getType())
                    .append(", name: ").append(dentry.getName())
                    .append(", size: ").append(dentry.getSize())
                    .append(", downloadedSize: ").append(dentry.getDownloadedSize())
                    .append(", path: ").append(dentry.getPath())
                    .append(", authPicUrl: ").append(dentry.getAuthPicUrl())
                    .append(", isCrypt: ").append(dentry.isCrypt())
                    .append(", parent: ").append(dentry.getParentId());

            // Only dirty dentries add the local URL, upload id, uploaded size and upload status.
            if (dentry.isDirty()) {
                builder.append(", localUrl: ").append(dentry.getLocalUrl())
                        .append(", uploadId: ").append(dentry.getUploadId())
                        .append(", uploadedSize: ").append(dentry.getUploadedSize())
                        .append(", uploadStatus: ").append(dentry.getUploadStatus());
            }

            builder.append("} ");
        } else {
            // A null dentry adds only "(dentry is null)", with no leading separator. For example,
            // info "x" gives "info: x(dentry is null)".
            builder.append("(dentry is null)");
        }
        return builder;
    }

    public static String getTraceDescription(String method, String errorCode, String errorMsg, Throwable e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65003")) {
            return (String) ipChange.ipc$dispatch("65003", new Object[]{method, errorCode, errorMsg, e});
        }
        return getTraceDescription(DDStringBuilderProxy.getDDStringBuilder(), method, errorCode, errorMsg, e).toString();
    }

    public static DDStringBuilder getTraceDescription(DDStringBuilder builder, String method, String errorCode, String errorMsg, Throwable e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65008")) {
            return (DDStringBuilder) ipChange.ipc$dispatch("65008", new Object[]{builder, method, errorCode, errorMsg, e});
        }
        if (builder == null) {
            builder = DDStringBuilderProxy.getDDStringBuilder();
        }
        // Produces text such as "[Method: upload, ErrorCode: 10001, ErrorMsg: fail] ". The
        // Exception part appears inside the brackets only when e is non-null.
        builder.append("[Method: ").append(method)
                .append(", ErrorCode: ").append(errorCode)
                .append(", ErrorMsg: ").append(errorMsg);
        if (e != null) {
            // Appends e.getCause(), not e itself.
            builder.append(", Exception: ").append(e.getCause());
        }
        builder.append("] ");
        return builder;
    }

    public static String getTraceDescription(String method, String errorCode, String errorMsg, Throwable e, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65013")) {
            return (String) ipChange.ipc$dispatch("65013", new Object[]{method, errorCode, errorMsg, e, dentry});
        }
        // Passes null trace info, so the info part is skipped and only the error bracket and the
        // dentry dump remain.
        return getTraceDescription(method, errorCode, errorMsg, e, null, dentry);
    }

    public static String getTraceDescription(String method, String errorCode, String errorMsg, Throwable e, String traceInfo, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65017")) {
            return (String) ipChange.ipc$dispatch("65017", new Object[]{method, errorCode, errorMsg, e, traceInfo, dentry});
        }
        return getTraceDescription(DDStringBuilderProxy.getDDStringBuilder(), method, errorCode, errorMsg, e, traceInfo, dentry).toString();
    }

    public static DDStringBuilder getTraceDescription(DDStringBuilder builder, String method, String errorCode, String errorMsg, Throwable e, String traceInfo, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65018")) {
            return (DDStringBuilder) ipChange.ipc$dispatch("65018", new Object[]{builder, method, errorCode, errorMsg, e, traceInfo, dentry});
        }
        // A null builder is replaced first. The error bracket is written, then the info and dentry
        // are appended to the same builder, for example "[Method: upload, ErrorCode: 10001,
        // ErrorMsg: fail] info: retry, Dentry: {...} ".
        return getTraceDescription(getTraceDescription(builder == null ? DDStringBuilderProxy.getDDStringBuilder() : builder, method, errorCode, errorMsg, e), traceInfo, dentry);
    }
}
