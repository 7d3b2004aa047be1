/*
 * Carries an organization's invitation sharing content and moves it between forms: the two IDL
 * invite model types via fromIDLModel, a JSON string via toJson and fromJson keyed by the KEY_
 * constants, and an Android Parcel via writeToParcel and CREATOR. The IDL converters fill every
 * field except orgId. JSON and Parcel carry orgId but leave out the three redPacket fields, so
 * those survive only an IDL conversion or Java serialization, not a JSON or Parcel round trip.
 * Parcel writing and reading must keep the same field order.
 */
package com.alibaba.android.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgInviteModel;
import com.alibaba.android.user.idl.models.OrgInviteV2Model;
import com.alibaba.android.user.utils.UserLogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgInviteObject implements Parcelable, Serializable {
    private static final String TAG = "OrgInviteObject";

    private static final String KEY_ORGID = "orgid";
    private static final String KEY_TOGGLE = "toggle";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MSG = "msg";
    private static final String KEY_URL = "url";
    private static final String KEY_ORG_NAME = "name";
    private static final String KEY_ORG_AUTH = "auth_level";
    private static final String KEY_CONVERSATION_ID = "conversation_id";
    private static final String KEY_NOTICE = "notice";
    private static final String KEY_SMS_TITLE = "smsTitle";
    private static final String KEY_QRCODE_TITLE = "qrcodeTitle";
    private static final String KEY_EXPIRE_NOTICE = "expireNotice";
    private static final String KEY_TITLE_V2 = "titleV2";
    private static final String KEY_QRCODE_TITLE_V2 = "qrcodeTitleV2";
    public static final int AUTH_LEVEL_0 = 0;


    public long orgId;
    // 是否打开开关
    public boolean toggle;
    // 分享标题
    public String title;
    // 分享内容
    public String msg;
    // 分享跳转url
    public String url;
    // 企业名称
    public String orgName;
    // 企业认证标识
    public int orgAuthLevel;

    public String conversationId;
    public String notice;
    public String redPacketTitle;//分享红包入口文案
    public String redPacketContent;//分享红包的content
    public String redPacketInviteUrl;//分享红包url链接
    public String smsTitle;//短信邀请页面的注册和加入企业的标题
    public String qrcodeTitle;//二维码邀请页面的注册和加入企业的标题
    public String expireNotice;//二维码的过期时间描述

    public String titleV2;
    public String qrcodeTitleV2;

    public OrgInviteObject() {
    }

    /**
     * Maps OrgInviteModel field by field, with content landing in msg and inviteSwitch in toggle;
     * a null model gives an all-default object rather than null, and orgId stays 0.
     */
    public static OrgInviteObject fromIDLModel(OrgInviteModel inviteModel){
        OrgInviteObject inviteObject = new OrgInviteObject();
        if(inviteModel == null){
            return inviteObject;
        }
        inviteObject.toggle = ConvertVoUtil.convertBoolean(inviteModel.inviteSwitch);
        inviteObject.title = inviteModel.title;
        inviteObject.msg = inviteModel.content;
        inviteObject.url = inviteModel.url;
        inviteObject.orgName = inviteModel.orgName;
        inviteObject.orgAuthLevel = ConvertVoUtil.convertInteger(inviteModel.orgAuthLevel);
        inviteObject.conversationId = inviteModel.conversationId;
        inviteObject.notice = inviteModel.notice;

        inviteObject.redPacketTitle = inviteModel.redPacketTitle;
        inviteObject.redPacketContent = inviteModel.redPacketContent;
        inviteObject.redPacketInviteUrl = inviteModel.redPacketInviteUrl;
        inviteObject.smsTitle = inviteModel.smsTitle;
        inviteObject.qrcodeTitle = inviteModel.qrcodeTitle;
        inviteObject.expireNotice = inviteModel.expireNotice;

        inviteObject.titleV2 = inviteModel.titleV2;
        inviteObject.qrcodeTitleV2 = inviteModel.qrcodeTitleV2;
        return inviteObject;
    }

    /**
     * Copies the same fields as the OrgInviteModel overload, so a field added to one overload has
     * to be added to the other to keep both in step.
     */
    public static OrgInviteObject fromIDLModel(OrgInviteV2Model inviteModel){
        OrgInviteObject inviteObject = new OrgInviteObject();
        if(inviteModel == null){
            return inviteObject;
        }
        inviteObject.toggle = ConvertVoUtil.convertBoolean(inviteModel.inviteSwitch);
        inviteObject.title = inviteModel.title;
        inviteObject.msg = inviteModel.content;
        inviteObject.url = inviteModel.url;
        inviteObject.orgName = inviteModel.orgName;
        inviteObject.orgAuthLevel = ConvertVoUtil.convertInteger(inviteModel.orgAuthLevel);
        inviteObject.conversationId = inviteModel.conversationId;
        inviteObject.notice = inviteModel.notice;

        inviteObject.redPacketTitle = inviteModel.redPacketTitle;
        inviteObject.redPacketContent = inviteModel.redPacketContent;
        inviteObject.redPacketInviteUrl = inviteModel.redPacketInviteUrl;
        inviteObject.smsTitle = inviteModel.smsTitle;
        inviteObject.qrcodeTitle = inviteModel.qrcodeTitle;
        inviteObject.expireNotice = inviteModel.expireNotice;
        inviteObject.titleV2 = inviteModel.titleV2;
        inviteObject.qrcodeTitleV2 = inviteModel.qrcodeTitleV2;
        return inviteObject;
    }

    /**
     * Reads the format toJson writes. Missing keys fall back to the opt defaults of org.json: 0,
     * false or an empty string. Only the JSONObject constructor can throw here, so text that
     * cannot be parsed is logged and yields an all-default object, never null. The redPacket
     * fields are not read.
     */
    public static OrgInviteObject fromJson(String inviteJson) {
        OrgInviteObject inviteObject = new OrgInviteObject();
        try {
            JSONObject jsonObject = new JSONObject(inviteJson);
            inviteObject.orgId = jsonObject.optLong(KEY_ORGID);
            inviteObject.toggle = jsonObject.optBoolean(KEY_TOGGLE);
            inviteObject.title = jsonObject.optString(KEY_TITLE);
            inviteObject.msg = jsonObject.optString(KEY_MSG);
            inviteObject.url = jsonObject.optString(KEY_URL);
            inviteObject.orgName = jsonObject.optString(KEY_ORG_NAME);
            inviteObject.orgAuthLevel = jsonObject.optInt(KEY_ORG_AUTH);
            inviteObject.conversationId = jsonObject.optString(KEY_CONVERSATION_ID);
            inviteObject.notice = jsonObject.optString(KEY_NOTICE);

            inviteObject.smsTitle = jsonObject.optString(KEY_SMS_TITLE);
            inviteObject.qrcodeTitle = jsonObject.optString(KEY_QRCODE_TITLE);
            inviteObject.expireNotice = jsonObject.optString(KEY_EXPIRE_NOTICE);
            inviteObject.titleV2 = jsonObject.optString(KEY_TITLE_V2);
            inviteObject.qrcodeTitleV2 = jsonObject.optString(KEY_QRCODE_TITLE_V2);
        } catch (JSONException e) {
            UserLogUtil.logE(TAG, "fromJson error :" + e);
        }
        return inviteObject;
    }

    /**
     * CREATOR delegates to readFromParcel, so rebuilt objects follow the field order that
     * writeToParcel uses.
     */
    public static final Parcelable.Creator<OrgInviteObject> CREATOR = new Parcelable.Creator<OrgInviteObject>() {
        @Override
        public OrgInviteObject createFromParcel(Parcel source) {
            return readFromParcel(source);
        }
        @Override
        public OrgInviteObject[] newArray(int size) {
            return new OrgInviteObject[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
     * reordering a field on one side alone would shift every later read onto the wrong value.
     */
    private static OrgInviteObject readFromParcel(Parcel source) {
        OrgInviteObject inviteObject = new OrgInviteObject();
        inviteObject.orgId = source.readLong();
        // toggle travels as a one-element boolean array to match writeBooleanArray;
        // readBooleanArray expects an array of the same length as was written, here 1.
        boolean[] toggleArr = new boolean[1];
        source.readBooleanArray(toggleArr);
        inviteObject.toggle = toggleArr[0];
        inviteObject.title = source.readString();
        inviteObject.msg = source.readString();
        inviteObject.url = source.readString();
        inviteObject.orgName = source.readString();
        inviteObject.orgAuthLevel = source.readInt();
        inviteObject.conversationId = source.readString();
        inviteObject.notice = source.readString();
        inviteObject.smsTitle = source.readString();
        inviteObject.qrcodeTitle = source.readString();
        inviteObject.expireNotice = source.readString();
        inviteObject.titleV2 = source.readString();
        inviteObject.qrcodeTitleV2 = source.readString();
        return inviteObject;
    }

    /**
     * Writes exactly the keys fromJson reads, orgId included and the redPacket fields left out; an
     * int or long value is boxed into the map and appears as a JSON number.
     */
    public String toJson(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_ORGID,orgId);
        map.put(KEY_TOGGLE,toggle);
        map.put(KEY_TITLE,title);
        map.put(KEY_MSG,msg);
        map.put(KEY_URL,url);
        map.put(KEY_ORG_NAME,orgName);
        map.put(KEY_ORG_AUTH,orgAuthLevel);
        map.put(KEY_CONVERSATION_ID,conversationId);
        map.put(KEY_NOTICE,notice);
        map.put(KEY_SMS_TITLE,smsTitle);
        map.put(KEY_QRCODE_TITLE,qrcodeTitle);
        map.put(KEY_EXPIRE_NOTICE,expireNotice);
        map.put(KEY_TITLE_V2,titleV2);
        map.put(KEY_QRCODE_TITLE_V2,qrcodeTitleV2);
        return new JSONObject(map).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orgId);
        dest.writeBooleanArray(new boolean[]{toggle});
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(url);
        dest.writeString(orgName);
        dest.writeInt(orgAuthLevel);
        dest.writeString(conversationId);
        dest.writeString(notice);
        dest.writeString(smsTitle);
        dest.writeString(qrcodeTitle);
        dest.writeString(expireNotice);
        dest.writeString(titleV2);
        dest.writeString(qrcodeTitleV2);
    }
}
