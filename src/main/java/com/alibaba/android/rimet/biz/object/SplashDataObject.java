/*
 * Plain data holder for one splash record, whose public fields callers fill in directly. toString
 * builds a labelled dump through StringUtils.getAppendString, and defers to $ipChange when that
 * hook is set.
 */
package com.alibaba.android.rimet.biz.object;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.IpChange;

public class SplashDataObject {

    public String splashId;     //图片记录id
    public int type;    //拉取开屏类型
    public String mediaId;
    public String jumpUrl; //跳转地址
    public long startTime;    //开始时间
    public long endTime;    //结束时间
    public long startLoadTime;  //开始拉取时间
    public long duration;       //停留时间
    public int priority;        //优先级
    public String attachmentMediaId;    //附加属性id
    public String textColor; //文字颜色
    public long orgId;
    public int status;  // 状态

    public SplashDataObject() {
        super();
        // Sets orgId to 0, the same value Java would give the field by default.
        orgId = 0;
    }


    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // Labels and values alternate in one array, with numbers converted by String.valueOf and
        // string fields passed as they are. textColor is not included in the output.
        String[] params = new String[]{"id = ", splashId, " type = ", String.valueOf(type), " mediaId = ", mediaId,
                " jumpUrl = ", jumpUrl, " startTime = ", String.valueOf(startTime), " endTime = ", String.valueOf(endTime),
                " startLoadTime = ", String.valueOf(startLoadTime), " duration = ", String.valueOf(duration),
                " priority = ", String.valueOf(priority), " attachmentMediaId = ", attachmentMediaId,
                " orgId = ", String.valueOf(orgId), " status = ", String.valueOf(status)};
        return StringUtils.getAppendString(params);
    }


    public static transient volatile IpChange $ipChange;

}
