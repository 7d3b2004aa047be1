/*
 * Holds a button: its title, a jump target, an alert and a red-dot marker. decode fills all four
 * from ids 1 to 4, while toJsonStr and fromJsonStr convert only the title, under btn_title, so the
 * nested models are not part of the JSON form.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

/**
 * 按钮模型
 */
public final class CallManageBtnModel implements Marshal {
    /**
     * 按钮标题
     */
    @FieldId(1)
    public String btnTitle;
    /**
     * 跳转链接
     */
    @FieldId(2)
    public CallManageJumpModel jumpModel;
    /**
     * alert信息
     */
    @FieldId(3)
    public CallManageAlertModel alertModel;
    /**
     * 按钮红点
     */
    @FieldId(4)
    public CallManageReddotModel reddotModel;
    /**
     * This key matches the literal that toJsonStr and fromJsonStr write inline, so renaming the
     * key means changing all three places.
     */
    private static final String KEY_TITLE = "btn_title";

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.btnTitle = (String) value;
                break;
            case 2:
                this.jumpModel = (CallManageJumpModel) value;
                break;
            case 3:
                this.alertModel = (CallManageAlertModel) value;
                break;
            case 4:
                this.reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }

    /**
     * Builds {"btn_title": ...}; a null title leaves the object empty, because org.json removes a
     * key that is put with a null value.
     */
    public final String toJsonStr() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("btn_title", this.btnTitle);
            result = jsonObj.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final CallManageBtnModel fromJsonStr(String jsonText) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Null or empty text returns this unchanged. A missing key gives the empty string, so a
        // null title comes back as "" after a round trip.
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                this.btnTitle = new JSONObject(jsonText).optString("btn_title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
