/*
 * Holds the footer of a card's middle detail: text, its colour and a suffix model. decode fills
 * all three from ids 1 to 3, but the JSON form keeps only content and colour, under bottom_msg and
 * bottom_color. CallManageCardMiddleDetailModel stores this JSON text as a string inside its own
 * object.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

/**
 * 卡片中部说明底部模型
 */
public final class CallManageCardMiddleDetailBottomModel implements Marshal {
    /**
     * 底部文案
     */
    @FieldId(1)
    public String content;
    /**
     * 文字颜色
     */
    @FieldId(2)
    public String contentColor;
    /**
     * 底部后缀
     */
    @FieldId(3)
    public CallManageSuffixModel suffixContent;
    private static final String KEY_DETAIL_BOTTOM_COLOR = "bottom_color";
    private static final String KEY_DETAIL_BOTTOM_CONTENT = "bottom_msg";

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.content = (String) value;
                break;
            case 2:
                this.contentColor = (String) value;
                break;
            case 3:
                this.suffixContent = (CallManageSuffixModel) value;
                break;
            default:
                break;
        }
    }

    /**
     * For example, content "x" with a null colour gives {"bottom_msg":"x"}, because the null put
     * removes bottom_color.
     */
    public final String toJsonStr() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("bottom_msg", this.content);
            jsonObj.put("bottom_color", this.contentColor);
            result = jsonObj.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final CallManageCardMiddleDetailBottomModel fromJsonStr(String jsonText) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Parsing {"bottom_msg":"x"} sets content to "x" and contentColor to "". Empty or
        // malformed text leaves both fields as they were.
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                this.content = jsonObj.optString("bottom_msg");
                this.contentColor = jsonObj.optString("bottom_color");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
