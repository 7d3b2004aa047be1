/*
 * Reports file-module failures to the analytics alarm service, with subtype codes and description
 * strings for upload, download and preview failures and for slow previews.
 */
package com.alibaba.dingtalk.cspace.utils;

import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;

import java.util.HashMap;

public class AlarmUtils {

    public static final String SPACE_DOWNLOAD_DESC = "星河网盘文件下载失败";
    public static final String SPACE_PREVIEW_DESC = "星河网盘文件预览失败";
    public static final String SPACE_UPLOAD_DESC = "星河网盘文件上传失败";

    public static final String SPACE_PREVIEW_TOO_SLOW = "星河网盘文件预览过慢";

    public static final int SUBTYPE_SPACE_UPLOAD = 1701;
    public static final int SUBTYPE_SPACE_DOWNLOAD = 1702;
    public static final int SUBTYPE_SPACE_PREVIEW = 1704;

    /**
     * Builds a WKAlarm under module "file" and passes it to AnalyticsService; a null extra leaves
     * the alarm's own extra field untouched.
     */
    public static void alarmSpace(int subtype, HashMap<String, String> extra, String desc) {
        WKAlarm alarm = new WKAlarm();
        alarm.moduleName = "file";
        if (null != extra) {
            alarm.extra = extra;
        }
        alarm.subtype = subtype;
        alarm.desc = desc;
        AnalyticsService.getInstance().alarm(alarm);
    }

}
