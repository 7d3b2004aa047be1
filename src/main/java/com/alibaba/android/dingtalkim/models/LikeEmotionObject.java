/*
 * Describes one like emotion, with small, medium and large media ids, display data and the
 * organization ids it applies to. It is filled from a LikeEmotionModel, or by fastjson through the
 * JSONField names. checkAllExists and isSupportWebViewPreview are read-only checks over these
 * fields.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.LikeEmotionModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 点赞表情
 */
public class LikeEmotionObject {
    private static transient IpChange $ipChange;
    public static final int PRAISE_TYPE_PREVIEW_WITH_WEBVIEW = 1;

    @JSONField(name = "smallMediaId")
    public String  smallMediaId;
    @JSONField(name = "mediumMediaId")
    public String  mediumMediaId;
    @JSONField(name = "largeMediaId")
    public String  largeMediaId;
    @JSONField(name = "praiseType")
    public int     praiseType;     // 解析类型，1 为web预览
    @JSONField(name = "weight")
    public int     weight;         // 表情权重
    @JSONField(name = "urlPrefix")
    public String  urlPrefix;      // url 前缀
    @JSONField(name = "praiseUuid")
    public String  praiseUuid;     // uuid
    @JSONField(name = "title")
    public String  title;          // 表情文案
    @JSONField(name = "orgIds")
    public List<Long> orgIds;      // 组织 id 列表

    /**
     * 根据 idl 生成一个 object
     */
    public static LikeEmotionObject fromIdl(LikeEmotionModel model) {
        if (AndroidInstantRuntime.support($ipChange, "77188")) {
            return (LikeEmotionObject)$ipChange.ipc$dispatch("77188", new Object[]{model});
        }
        // A null model returns null. Strings and orgIds are assigned by reference, so the object
        // shares the model's orgIds list; the two integers pass through
        // ConvertVoUtil.convertInteger.
        if (model == null) {
            return null;
        }
        LikeEmotionObject object = new LikeEmotionObject();
        object.smallMediaId = model.smallMediaId;
        object.mediumMediaId = model.mediumMediaId;
        object.largeMediaId = model.largeMediaId;
        object.praiseType = ConvertVoUtil.convertInteger(model.praiseType);
        object.weight = ConvertVoUtil.convertInteger(model.weight);
        object.urlPrefix = model.urlPrefix;
        object.praiseUuid = model.praiseUuid;
        object.title = model.title;
        object.orgIds = model.orgIds;
        return object;
    }

    /**
     * 校验是否全部存在（3种尺寸均已存在）
     */
    public boolean checkAllExists() {
        if (AndroidInstantRuntime.support($ipChange, "77186")) {
            return ((Boolean)$ipChange.ipc$dispatch("77186", new Object[]{this})).booleanValue();
        }
        // TextUtils.isEmpty treats null and zero-length strings alike, so one null or empty id
        // among the three makes this false.
        return !TextUtils.isEmpty(this.smallMediaId) && !TextUtils.isEmpty(this.mediumMediaId) && !TextUtils.isEmpty(this.largeMediaId);
    }

    /**
     * 检查是否支持WebView预览
     * @return 是否支持WebView预览
     */
    public boolean isSupportWebViewPreview() {
        if (AndroidInstantRuntime.support($ipChange, "77190")) {
            return ((Boolean)$ipChange.ipc$dispatch("77190", new Object[]{this})).booleanValue();
        }
        // Both conditions are needed. For example, praiseType 1 with a null or empty praiseUuid
        // gives false, and so does any other praiseType even with a uuid set.
        return this.praiseType == PRAISE_TYPE_PREVIEW_WITH_WEBVIEW && !TextUtils.isEmpty(this.praiseUuid);
    }
}
