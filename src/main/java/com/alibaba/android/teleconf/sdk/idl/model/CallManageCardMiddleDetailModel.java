/*
 * Holds one detail block in the middle of a card: title, text, label, a footer model and a jump
 * target, which decode fills from ids 1 to 5. toJsonStr writes title, text and label under detail_
 * keys and embeds the footer's own JSON string. fromJsonStr reverses this, and the jump target
 * never appears in the JSON form.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

/**
 * 卡片中部说明模型
 */
public final class CallManageCardMiddleDetailModel implements Marshal {
    /**
     * 标题
     */
    @FieldId(1)
    public String title;
    /**
     * 文案
     */
    @FieldId(2)
    public String content;
    /**
     * 标签
     */
    @FieldId(3)
    public String label;
    /**
     * 备注
     */
    @FieldId(4)
    public CallManageCardMiddleDetailBottomModel remarks;
    /**
     * 跳转链接
     */
    @FieldId(5)
    public CallManageJumpModel jumpModel;
    /**
     * These key names match the inline literals in toJsonStr and fromJsonStr.
     */
    private static final String KEY_DETAIL_CONTENT = "detail_msg";
    private static final String KEY_DETAIL_LABEL = "detail_label";
    private static final String KEY_DETAIL_REMARKS = "detail_remarks";
    private static final String KEY_DETAIL_TITLE = "detail_title";

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.content = (String) value;
                break;
            case 3:
                this.label = (String) value;
                break;
            case 4:
                this.remarks = (CallManageCardMiddleDetailBottomModel) value;
                break;
            case 5:
                this.jumpModel = (CallManageJumpModel) value;
                break;
            default:
                break;
        }
    }

    public final String toJsonStr() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("detail_title", this.title);
            jsonObj.put("detail_msg", this.content);
            jsonObj.put("detail_label", this.label);
            // The footer is written as a string that holds its JSON, not as a nested object, so
            // the output carries escaped quotes. fromJsonStr reads it back with optString to
            // match.
            if (this.remarks != null) {
                jsonObj.put("detail_remarks", this.remarks.toJsonStr());
            }
            result = jsonObj.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final CallManageCardMiddleDetailModel fromJsonStr(String jsonText) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                this.title = jsonObj.optString("detail_title");
                this.content = jsonObj.optString("detail_msg");
                this.label = jsonObj.optString("detail_label");
                // This runs even when detail_remarks is absent: optString gives "", the child
                // ignores empty input, and remarks becomes a new model with null fields rather
                // than null. A malformed footer string is caught inside the child and does not
                // stop this parse.
                this.remarks = new CallManageCardMiddleDetailBottomModel().fromJsonStr(jsonObj.optString("detail_remarks"));
            } catch (JSONException e) {
                // If new JSONObject fails, every field keeps its old value, because no assignment
                // has run yet.
                e.printStackTrace();
            }
        }
        return this;
    }
}
