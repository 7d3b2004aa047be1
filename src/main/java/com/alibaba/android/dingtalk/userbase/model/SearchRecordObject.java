/*
 * Converts one search record from the SearchRecord type and turns each null string field into an
 * empty string, so every string field in the result is non-null. Numeric fields go through
 * ConvertVoUtil, and the extension map is shared with the model rather than copied.
 * SearchResultObject calls this for each item in a result list and drops any null results.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.SearchRecord;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * 查询记录
 */
public class SearchRecordObject {
    private static transient IpChange $ipChange;

    // 查询记录类型
    @Expose
    public String kind;
    // 主标题
    @Expose
    public String title;
    // 副标题
    @Expose
    public String desc;
    // 发送者信息
    @Expose
    public String senderName;
    // 发送时间戳
    @Expose
    public long sendTime;
    // 记录id
    @Expose
    public long id;
    // 二级id
    @Expose
    public String subId;
    // 扩展字段
    @Expose
    public Map<String, String> extension;

    /**
     * Returns null only for a null model. For example, a record with title null and kind "doc"
     * yields title "" and kind "doc".
     */
    public static SearchRecordObject fromIDLModel(SearchRecord model) {
        if (AndroidInstantRuntime.support($ipChange, "34980")) {
            return (SearchRecordObject) $ipChange.ipc$dispatch("34980", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        SearchRecordObject searchRecordObject = new SearchRecordObject();
        searchRecordObject.kind = nullToEmpty(model.kind);
        searchRecordObject.title = nullToEmpty(model.title);
        searchRecordObject.desc = nullToEmpty(model.desc);
        searchRecordObject.senderName = nullToEmpty(model.senderName);
        searchRecordObject.sendTime = ConvertVoUtil.convertLong(model.sendTime);
        searchRecordObject.id = ConvertVoUtil.convertLong(model.id);
        searchRecordObject.subId = nullToEmpty(model.subId);
        // Assigned by reference with no copy and no null check, so changes made through either
        // object show in both, and the field can be null.
        searchRecordObject.extension = model.extension;
        return searchRecordObject;
    }


    /**
     * Maps null to "" and returns any other value unchanged, including one that is already empty.
     */
    private static String nullToEmpty(String s) {
        if (AndroidInstantRuntime.support($ipChange, "34935")) {
            return (String) $ipChange.ipc$dispatch("34935", new Object[]{s});
        }
        return s == null ? "" : s;
    }

}
