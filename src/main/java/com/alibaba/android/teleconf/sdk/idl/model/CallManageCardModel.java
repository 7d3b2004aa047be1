/*
 * Holds one card of the call-management feed, made of top, middle and bottom sections plus
 * organisation and type fields. It fills in two ways: decode sets fields one at a time by IDL
 * field number, and fromJsonStr and toJsonStr convert the card to and from a flat JSON object.
 * Each section sits in that JSON as a string holding the section's own JSON text. So toJsonStr
 * calls each section's toJsonStr, and fromJsonStr hands that string to a fresh section's
 * fromJsonStr. fromJsonStr changes and returns this, so it is called on a new instance and its
 * result used directly.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IdlMessage;

/**
 * 综合信息流卡片结构
 */
public final class CallManageCardModel implements IdlMessage
{

    /**
     * JSON keys shared by toJsonStr and fromJsonStr; changing one means JSON written with the old
     * key no longer reads back into that field.
     */
    private static final String KEY_CARD_TOP            = "card_top";
    private static final String KEY_CARD_MIDDLE         = "card_middle";
    private static final String KEY_CARD_BOTTOM         = "card_bottom";

    private static final String KEY_CARD_ORG_ID         = "card_org_id";
    private static final String KEY_CARD_SWITCH         = "card_org_switch";
    private static final String KEY_CARD_SWITCH_TXT     = "card_org_switch_txt";
    private static final String KEY_CARD_TYPE           = "card_type";
    

    /**
     * 卡片顶部信息
     */
    @FieldId(1)
    public CallManageCardTopModel topModel;
    /**
     * 卡片中部信息
     */
    @FieldId(2)
    public CallManageCardMiddleModel middleModel;
    /**
     * 卡片底部信息
     */
    @FieldId(3)
    public CallManageCardBottomModel bottomModel;

    /**
     * 卡片组织id
     */
    @FieldId(4)
    public Long cardOrgId;
    /**
     * 是否显示切换组织
     */
    @FieldId(5)
    public Boolean changeOrgSwitch;
    /**
     * 切换组织文案
     */
    @FieldId(6)
    public String changeOrgText;
    /**
     * 卡片类型
     */
    @FieldId(7)
    public CallManageCardType cardType;


    @Override
    public final void decode(int fieldNumber, Object obj)
    {
        // Picks the target field by number; numbers other than 1 to 7 fall through the switch and
        // are ignored, and a value of the wrong type throws ClassCastException at the cast.
        switch (fieldNumber)
        {
            case 1:
                topModel = (CallManageCardTopModel) obj;
                break;
            case 2:
                middleModel = (CallManageCardMiddleModel) obj;
                break;
            case 3:
                bottomModel = (CallManageCardBottomModel) obj;
                break;

            case 4:
                cardOrgId = (Long) obj;
                break;
            case 5:
                changeOrgSwitch = (Boolean) obj;
                break;
            case 6:
                changeOrgText = (String) obj;
                break;
            case 7:
                cardType = (CallManageCardType) obj;
                break;
        }
    }

    /**
     * Returns this unchanged for null or empty input, or when the JSONObject constructor rejects
     * the text; the exception is only printed.
     */
    public final CallManageCardModel fromJsonStr(String jsonStr)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString yields an empty string for a missing key, and
                // CallManageCardTopModel.fromJsonStr skips empty input and returns itself, so a
                // missing top section becomes an empty section object rather than null.
                topModel = new CallManageCardTopModel().fromJsonStr(jsonObject.optString(KEY_CARD_TOP));
                middleModel = new CallManageCardMiddleModel().fromJsonStr(jsonObject.optString(KEY_CARD_MIDDLE));
                bottomModel = new CallManageCardBottomModel().fromJsonStr(jsonObject.optString(KEY_CARD_BOTTOM));
                // optLong and optBoolean return 0 and false for missing keys, so parsing "{}"
                // gives cardOrgId 0 and changeOrgSwitch false, never null.
                cardOrgId = jsonObject.optLong(KEY_CARD_ORG_ID);
                changeOrgSwitch = jsonObject.optBoolean(KEY_CARD_SWITCH);
                changeOrgText = jsonObject.optString(KEY_CARD_SWITCH_TXT);
                // Only the two known codes set cardType; any other number leaves cardType as it
                // was, which is null on a new instance.
                int type = jsonObject.optInt(KEY_CARD_TYPE);
                if(type == CallManageCardType.TYPE_BIZCALL.valueOf()){
                    cardType = CallManageCardType.TYPE_BIZCALL;
                }
                else if(type == CallManageCardType.TYPE_CONF.valueOf()){
                    cardType = CallManageCardType.TYPE_CONF;
                }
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
            // Null sections and null boxed values are left out, so reading the output back with
            // fromJsonStr gives defaults for them (an empty top section, 0, false) instead of
            // null.
            if(topModel != null){
                jsonObject.put(KEY_CARD_TOP, topModel.toJsonStr());
            }
            if(middleModel != null){
                jsonObject.put(KEY_CARD_MIDDLE, middleModel.toJsonStr());
            }
            if(bottomModel != null){
                jsonObject.put(KEY_CARD_BOTTOM, bottomModel.toJsonStr());  
            }
            if(cardOrgId != null)
            {
                jsonObject.put(KEY_CARD_ORG_ID, cardOrgId.longValue());
            }
            if(changeOrgSwitch != null)
            {
                jsonObject.put(KEY_CARD_SWITCH,changeOrgSwitch.booleanValue());
            }
            
            // Written even when null: JSONObject.put with a null value removes the key, so a null
            // text is absent from the output and reads back as an empty string.
            jsonObject.put(KEY_CARD_SWITCH_TXT,changeOrgText);
             
            if(cardType != null){
                // Stored as the numeric code from the enum's valueOf(), which fromJsonStr compares
                // against the two known constants.
                jsonObject.put(KEY_CARD_TYPE, cardType.valueOf());
            }
            jsonStr = jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Null only if a JSONException was caught.
        return jsonStr;
    }
}
