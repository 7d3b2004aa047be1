/*
 * Holds a card footer: title, text, a jump target and a red-dot marker. decode fills all four from
 * ids 1 to 4, while toJsonStr and fromJsonStr carry only title and content, under bottom_title and
 * bottom_msg, so the nested models do not survive a JSON round trip.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

/**
 * 卡片底部模型
 */
public final class CallManageCardBottomModel implements Marshal {
    /**
     * 底部标题
     */
    @FieldId(1)
    public String title;
    /**
     * 底部文案
     */
    @FieldId(2)
    public String content;
    /**
     * 跳转链接
     */
    @FieldId(3)
    public CallManageJumpModel jumpModel;
    /**
     * 红点
     */
    @FieldId(4)
    public CallManageReddotModel reddotModel;
    /**
     * These key names match the inline literals in toJsonStr and fromJsonStr;
     * CallManageCardMiddleDetailBottomModel uses the same bottom_msg key for its own text.
     */
    private static final String KEY_BOTTOM_CONTENT = "bottom_msg";
    private static final String KEY_BOTTOM_TITLE = "bottom_title";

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
                this.jumpModel = (CallManageJumpModel) value;
                break;
            case 4:
                this.reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }

    /**
     * A null title or content drops that key, since org.json removes a mapping put with null; the
     * result is null only if building throws.
     */
    public final String toJsonStr() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("bottom_title", this.title);
            jsonObj.put("bottom_msg", this.content);
            result = jsonObj.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final CallManageCardBottomModel fromJsonStr(String jsonText) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Null or empty text leaves both fields untouched. Otherwise each missing key sets its
        // field to the empty string, and malformed text is logged with the fields unchanged.
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                this.title = jsonObj.optString("bottom_title");
                this.content = jsonObj.optString("bottom_msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
