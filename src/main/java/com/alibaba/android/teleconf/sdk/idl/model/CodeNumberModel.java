/*
 * Holds one code number entry, made of an image media id, a title and a jump URL. It fills either
 * through decode by IDL field number or through a flat JSON object. CmNumberModel serialises each
 * entry with toJsonStr and rebuilds it by passing that text to fromJsonStr on a new instance.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IdlMessage;

/**
 * 随机码号码
 */
public final class CodeNumberModel implements IdlMessage
{

    private static final String KEY_MEDIA_ID = "num_media_id";
    private static final String KEY_TITLE    = "num_title";
    private static final String KEY_JUMP_URL = "num_jump_url";

    /**
     * 图片地址
     */
    @FieldId(1)
    public String               mediaId;
    /**
     * title标题
     */
    @FieldId(2)
    public String               title;
    /**
     * 跳转url
     */
    @FieldId(3)
    public String               jumpUrl;

    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Numbers other than 1 to 3 are ignored.
        switch (fieldNumber)
        {
            case 1:
                mediaId = (String) obj;
                break;
            case 2:
                title = (String) obj;
                break;
            case 3:
                jumpUrl = (String) obj;
                break;
        }
    }

    public final CodeNumberModel fromJsonStr(String jsonStr)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Null or empty input, and text the JSONObject constructor rejects, both return this
        // unchanged; the exception is only printed.
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString turns each missing key into an empty string, so after a successful
                // parse no field is null.
                mediaId = jsonObject.optString(KEY_MEDIA_ID);
                title = jsonObject.optString(KEY_TITLE);
                jumpUrl = jsonObject.optString(KEY_JUMP_URL);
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
            // Putting a null value removes the key, so null fields are left out; with all three
            // null the output is "{}", which reads back as three empty strings.
            jsonObject.put(KEY_MEDIA_ID, mediaId);
            jsonObject.put(KEY_TITLE, title);
            jsonObject.put(KEY_JUMP_URL, jumpUrl);
            jsonStr = jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Null only when a JSONException was caught.
        return jsonStr;
    }

}
