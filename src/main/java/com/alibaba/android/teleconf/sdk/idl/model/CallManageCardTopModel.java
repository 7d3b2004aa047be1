/*
 * Holds the top section of a call-management card: a title, a text, an icon and a button. It
 * accepts IDL field values through decode and converts to and from JSON. CallManageCardModel
 * stores this section's toJsonStr output as a string and rebuilds it by passing that string to
 * fromJsonStr on a new instance. The button is nested the same way, as a string of its own JSON.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IdlMessage;

public final class CallManageCardTopModel implements IdlMessage
{

    private static final String KEY_TOP_TITLE   = "top_title";
    private static final String KEY_TOP_CONTENT = "top_msg";
    private static final String KEY_TOP_ICON    = "top_icon";
    private static final String KEY_TOP_BTN = "top_btn";
    
    /**
     * 顶部标题
     */
    @FieldId(1)
    public String title;
    /**
     * 顶部文案
     */
    @FieldId(2)
    public String content;
    /**
     * 图标
     */
    @FieldId(3)
    public String icon;
    /**
     * 按钮
     */
    @FieldId(4)
    public CallManageBtnModel btnModel;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Unknown field numbers are ignored; a value whose type does not match the field throws
        // ClassCastException.
        switch (fieldNumber)
        {
            case 1:
                title = (String) obj;
                break;
            case 2:
                content = (String) obj;
                break;
            case 3:
                icon = (String) obj;
                break;
            case 4:
                btnModel = (CallManageBtnModel) obj;
                break;
        }
    }

    public final CallManageCardTopModel fromJsonStr(String jsonStr)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Missing keys give an empty string through optString, so a round trip turns a
                // null title, content or icon into an empty string.
                title = jsonObject.optString(KEY_TOP_TITLE);
                content = jsonObject.optString(KEY_TOP_CONTENT);
                icon = jsonObject.optString(KEY_TOP_ICON);
                // The button is read as a string and parsed by a fresh CallManageBtnModel; an
                // absent key passes it an empty string.
                btnModel = new CallManageBtnModel().fromJsonStr(jsonObject.optString(KEY_TOP_BTN));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return this;
    }

    public final String toJsonStr()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String jsonStr = null;
        try
        {
            JSONObject jsonObject = new JSONObject();
            // put with a null value removes the key, so null fields are simply left out of the
            // output.
            jsonObject.put(KEY_TOP_TITLE, title);
            jsonObject.put(KEY_TOP_CONTENT, content);
            jsonObject.put(KEY_TOP_ICON, icon);
            if (btnModel != null)
            {
                jsonObject.put(KEY_TOP_BTN, btnModel.toJsonStr());
            }
            jsonStr = jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Null only when a JSONException was caught.
        return jsonStr;
    }

}
