/*
 * Converts a user profile between the "tbuser" database row and a UserProfileObject, and also
 * builds a UserProfileObject from a flat string map. toDBEntry copies value-object fields into a
 * new entry and turns lists and nested objects into JSON text with the Gson taken from
 * DingtalkBase. fromDBEntry and fromMap go the other way: they turn media-id URIs into HTTP URLs,
 * run UserProfileObject.processExtension, and last apply the optional localization converter. The
 * JSON helpers return null on empty input or on a parse or serialize failure instead of throwing,
 * so a bad stored value shows up as a null field.
 */
package com.alibaba.android.user.entry;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.UserProfileLocalizationConverter;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileSettingsObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.Utils;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DBTable(name = UserProfileEntry.TABLE_NAME)
public class UserProfileEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tbuser";

    /**
     * Each NAME_ constant is both a stored column name and, in fromMap, the key read from the
     * incoming map, so changing a literal changes both at once.
     */
    public static final String NAME_UID = "uid";
    public static final String NAME_PROFILE_TYPE = "profileType";
    public static final String NAME_REAL_NAME = "real_name";
    public static final String NAME_USER_TYPE = "user_type";
    public static final String NAME_EXTENSATION = "extensation";
    public static final String NAME_TAG = "tag";
    public static final String NAME_ICONMEDIAID = "iconMediaId";
    public static final String NAME_NICK = "nick";
    public static final String NAME_NICKPINYIN = "nickpinyin";
    public static final String NAME_GENDER = "gender";
    public static final String NAME_CITY = "city";
    public static final String NAME_STATECODE = "stateCode";
    public static final String NAME_MOBILE = "mobile";
    public static final String NAME_LABELS = "labels";
    public static final String NAME_DATA_COMPLETE = "data_complete";
    public static final String NAME_IS_ACTIVE = "is_active";
    public static final String NAME_NICKALPHA = "nickAlpha";
    public static final String NAME_IS_ORGUSER = "is_orguser";

    public static final String NAME_ALIAS = "alias";
    public static final String NAME_ALIASPINYIN = "aliaspinyin";
    /**
     * The literal is used exactly as written as the column name and as the map key, so existing
     * rows and callers depend on this spelling.
     */
    public static final String NAME_DINGTALK_ID = "dingtaklId";
    public static final String NAME_EMAIL = "email";
    public static final String NAME_AUTH_ORG = "authOrg";


    public static final String NAME_ACTIVE_TIME = "activeTime";
    public static final String NAME_STATUS = "status";

    public static final String NAME_ORG_EMAIL = "orgEmail";
    public static final String NAME_INDUSTRY_CODE = "industryCode";
    public static final String NAME_INDUSTRY = "industry";


    public static final String NAME_NUMBER_TYPE = "numberType";
    public static final String NAME_ORG_INFO = "orgInfo";
    public static final String NAME_BIZ_AUTH_ORG = "bizAuthOrg";
    public static final String NAME_ORG_ID_LIST = "orgIdList";

    public static final String NAME_SETTINGS = "settings";

    public static final String NAME_LATEST_TAG = "latestTag";
    public static final String NAME_AUTH_ORG_NAME = "authOrgName";

    public static final String NAME_MODIFYTIME= "modifyTime";

    public static final String NAME_ORG_INFO_STR = "orgInfoStr";

    /**
     * 用户ID
     */
    @DBColumn(name = NAME_UID, nullable = false, sort = 1, uniqueIndexName = "idx_tabmsgactor_uid:1")
    public long uid;

    /**
     * profileType
     */
    @DBColumn(name = NAME_PROFILE_TYPE, sort = 2)
    public int profileType;

    /**
     * tag，对应ver
     */
    @DBColumn(name = NAME_TAG, sort = 3)
    public int tag;

    /**
     * icon mediaId
     */
    @DBColumn(name = NAME_ICONMEDIAID, sort = 4)
    public String  iconMediaId;

    /**
     * nick
     */
    @DBColumn(name =  NAME_NICK, sort = 5)
    public String  nick;

    /**
     * nick pinyin
     */
    @DBColumn(name = NAME_NICKPINYIN, sort = 6)
    public String  nickpinyin;

    /**
     * 性别
     */
    @DBColumn(name = NAME_GENDER, sort = 7)
    public String gender;

    /**
     * 所在地 城市
     */
    @DBColumn(name =  NAME_CITY, sort = 8)
    public String city;

    /**
     * 所在地 省份简码
     */
    @DBColumn(name = NAME_STATECODE, sort = 9)
    public String stateCode;

    /**
     * 电话
     */
    @DBColumn(name =  NAME_MOBILE, sort = 10)
    public String mobile;

    /**
     * 标签列表（JSON）
     */
    @DBColumn(name = NAME_LABELS, sort = 12)
    public String labels;

    /**
     * 数据是否全量
     */
    @DBColumn(name =  NAME_DATA_COMPLETE, sort = 13)
    public boolean dataComplete;

    /**
     * 是否激活
     */
    @DBColumn(name = NAME_IS_ACTIVE, sort = 14)
    public boolean isActive;

    // 以下字段为扩展信息
    /**
     * real name
     */
    @DBColumn(name = NAME_REAL_NAME, sort = 15)
    public String realName;
    /**
     * user type
     */
    @DBColumn(name = NAME_USER_TYPE, sort = 16)
    public int userType;
    /**
     * extension
     */
    @DBColumn(name = NAME_EXTENSATION, sort = 17)
    public String extensation;
    /**
     * nick pinyin alpha
     */
    @DBColumn(name = NAME_NICKALPHA, sort = 18)
    public String nickAlpha;
    /**
     * 是否是企业用户
     */
    @DBColumn(name = NAME_IS_ORGUSER, sort = 19)
    public boolean isOrgUser;

    // 以下字段为身份个人信息
    /**
     * 企业昵称
     */
    @DBColumn(name = NAME_ALIAS, sort = 20, defaultValue = "")
    public String alias;

    /**
     * 昵称拼音
     */
    @DBColumn(name = NAME_ALIASPINYIN, sort = 21, defaultValue = "")
    public String aliasPinyin;

    /**
     * 钉钉号
     */
    @DBColumn(name = NAME_DINGTALK_ID, sort = 22, defaultValue = "")
    public String dingTalkId;

    /**
     * 个人邮箱
     */
    @DBColumn(name=NAME_EMAIL,sort=23,defaultValue = "")
    public String email;

    /**
     * 授权信息
     */
    @DBColumn(name = NAME_AUTH_ORG, sort = 24, defaultValue = "")
    public String authOrg;

    /**
     * 最近活跃时间戳
     */
    @DBColumn(name = NAME_ACTIVE_TIME, sort = 25)
    public long activeTime;

    /**
     * 状态
     */
    @DBColumn(name =  NAME_STATUS, sort = 26)
    public int status;

    /**
     * 企业邮箱
     */
    @DBColumn(name =  NAME_ORG_EMAIL, sort = 27)
    public String orgEmail;
    /**
     * 行业代码
     */
    @DBColumn(name =  NAME_INDUSTRY_CODE, sort = 28)
    public int industryCode;
    /**
     * 行业名
     */
    @DBColumn(name = NAME_INDUSTRY, sort = 29)
    public String industry;
    /**
     * 号码类型
     */
    @DBColumn(name = NAME_NUMBER_TYPE, sort = 30)
    public int numberType;
    /**
     * 企业信息（JSON）
     */
    @DBColumn(name = NAME_ORG_INFO, sort = 31)
    public String orgInfo;

    /**
     * 业务企业信息（JSON）
     */
    @DBColumn(name = NAME_BIZ_AUTH_ORG, sort = 36)
    public String bizOrgInfo;

    /**
     * Raw text that toDBEntry, fromDBEntry and fromMap all copy through unchanged, unlike orgInfo,
     * which holds serialized AuthOrgObject JSON.
     */
    @DBColumn(name = NAME_ORG_INFO_STR, sort = 35)
    public String orgInfoStr;

    /**
     * 人的orgIdList
     */
    @DBColumn(name = NAME_ORG_ID_LIST, sort = 32)
    public String orgIdList;
    /**
     * Holds the Gson form of UserProfileSettingsObject, written by toJson in toDBEntry and read by
     * fromJson in fromDBEntry.
     */
    @DBColumn(name = NAME_SETTINGS, sort = 33)
    public String settings;

    /**
     * 本地的最大ver
     */
    @DBColumn(name = NAME_LATEST_TAG, sort = 34,
            defaultValue = "2147483647")//Integer.MAX_VALUE
    public int latestTag;

    /**
     * Filled by toDBEntry from vo.orgInfo.orgName, or "" when orgInfo is null; fromDBEntry never
     * reads it back into the value object.
     */
    @DBColumn(name = NAME_AUTH_ORG_NAME, sort = 37)
    public String authOrgName;

    /**
     * Declared non-null, yet none of the conversion methods here assign it, and reset leaves it as
     * it is.
     */
    @DBColumn(name = NAME_MODIFYTIME, sort = 11,nullable = false)
    public long modifyTime;

    /**
     * Parses with the shared Gson: empty or null text gives null, and any exception is printed and
     * also gives null, so callers can't tell bad JSON from no JSON.
     */
    private static <T> T fromJson(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        T ret = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            ret = GsonProxy.fromJson(gson, jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Mirror of fromJson: a null object gives null, and a serialization exception is printed and
     * gives null.
     */
    private static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        String ret = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            ret = GsonProxy.toJson(gson, obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 将字段重置为默认值
     */
    public void reset(){
        // Returns every column field to its Java default except modifyTime and orgInfoStr, which
        // keep their values; latestTag becomes 0, not the column's declared default.
        uid = 0;
        profileType = 0;
        tag = 0;
        iconMediaId = null;
        nick = null;
        nickpinyin = null;
        gender = null;
        city = null;
        stateCode = null;
        mobile = null;
        labels = null;
        dataComplete = false;
        isActive = false;
        realName = null;
        userType = 0;
        extensation = null;
        nickAlpha = null;
        isOrgUser = false;
        alias = null;
        aliasPinyin = null;
        dingTalkId = null;
        email = null;
        authOrg = null;
        activeTime = 0;
        status = 0;
        orgEmail = null;
        industryCode = 0;
        industry = null;
        numberType = 0;
        orgInfo = null;
        bizOrgInfo = null;
        orgIdList = null;
        settings = null;
        latestTag = 0;
        authOrgName = null;
    }

    /**
     * Builds and returns a new entry and never touches this instance; vo must be non-null because
     * its fields are read directly.
     */
    public UserProfileEntry toDBEntry(UserProfileObject vo) {
        UserProfileEntry db = new UserProfileEntry();
        db.uid = vo.uid;
        db.tag = vo.ver;
        db.iconMediaId = vo.avatarMediaId;
        db.nick = vo.nick;
        db.nickpinyin = vo.nickPinyin;
        db.alias = vo.alias;
        db.aliasPinyin = vo.aliasPinyin;
        db.gender = vo.gender;
        db.city = vo.city;
        db.stateCode = vo.stateCode;
        db.mobile = vo.mobile;
        // Empty or null labels are stored as "", while the other list fields below are stored as
        // null in that case.
        db.labels = getLabelsStringContent(vo.labels);
        db.authOrg = getAuthOrgString(vo.authOrgs);
        db.dataComplete = vo.isDataComplete;
        db.isOrgUser = vo.isOrgUser;
        db.isActive = ConvertVoUtil.convertBoolean(vo.isActive);
        db.realName = vo.realName;
        db.userType = vo.userType;
        db.extensation = vo.extension;
        // nickAlpha comes from aliasPinyin when it is non-empty, otherwise from nickpinyin when it
        // is non-null; e.g. aliasPinyin "" and nickpinyin set uses nickpinyin, and both null
        // leaves nickAlpha null.
        if (db.aliasPinyin!= null && !"".equals(db.aliasPinyin)){
            db.nickAlpha = String.valueOf(Utils.getAlpha(db.aliasPinyin, '|'));
        }else{
            //only nick
            if (null != db.nickpinyin) {
                // Only null is excluded here, so an empty nickpinyin is still passed to
                // Utils.getAlpha.
                db.nickAlpha = String.valueOf(Utils.getAlpha(db.nickpinyin, '|'));
            }
        }
        db.dingTalkId = vo.dingTalkId;
        db.email = vo.email;
        db.activeTime = vo.activeTime;
        db.status = vo.status;
        db.orgEmail = vo.orgEmail;
        db.industryCode = vo.industryCode;
        db.industry = vo.industry;
        db.numberType = vo.numberType;
        // vo.orgInfo is a single AuthOrgObject, so this picks the static single-object overload,
        // not the list overload used for authOrgs above.
        db.orgInfo = getAuthOrgString(vo.orgInfo);
        db.authOrgName = (null != vo.orgInfo ? vo.orgInfo.orgName : "");

        db.bizOrgInfo = getAuthOrgString(vo.bizOrgInfo);

        // A null list stays null, but an empty list is serialized by Gson as "[]" and comes back
        // from fromDBEntry as an empty list rather than null.
        db.orgIdList = getOrgIdListString(vo.orgIdList);
        db.settings = toJson(vo.settings);
        // The (int) cast narrows vo.latestVer to fit the int column; if that field is a wider
        // type, values outside the int range wrap.
        db.latestTag = (int) vo.latestVer;

        db.orgInfoStr = vo.orgInfoStr;
        return db;
    }

    /**
     * Static mirror of toDBEntry; db must be non-null. The field copying finishes before
     * localization so that the converter sees a fully populated object.
     */
    public static UserProfileObject fromDBEntry(UserProfileEntry db) {
        UserProfileObject userProfileObject = new UserProfileObject();
        userProfileObject.uid = db.uid;
        userProfileObject.ver = db.tag;
        userProfileObject.latestVer = db.latestTag;
        // A stored media-id URI is turned into an HTTP URL; if that conversion throws,
        // avatarMediaId is left unassigned rather than set to the raw id. Any other value,
        // including null or "", is copied as is.
        if (!TextUtils.isEmpty(db.iconMediaId)
                && MediaIdManager.isMediaIdUri(db.iconMediaId)) {
            try {
                userProfileObject.avatarMediaId = MediaIdManager
                        .transferToHttpUrl(db.iconMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else {
            userProfileObject.avatarMediaId = db.iconMediaId;
        }
        userProfileObject.nick = db.nick;
        userProfileObject.nickPinyin = db.nickpinyin;
        userProfileObject.alias = db.alias;
        userProfileObject.aliasPinyin = db.aliasPinyin;
        userProfileObject.gender = db.gender;
        userProfileObject.city = db.city;
        userProfileObject.stateCode = db.stateCode;
        userProfileObject.mobile = db.mobile;
        // Every element of the stored array must be a JSON object; one element that isn't makes
        // the whole labels list null.
        userProfileObject.labels = getLabelsContentList(db.labels);
        userProfileObject.authOrgs = getAuthOrgList(db.authOrg);
        userProfileObject.isDataComplete = db.dataComplete;
        userProfileObject.isOrgUser = db.isOrgUser;
        userProfileObject.isActive = db.isActive;
        userProfileObject.realName = db.realName;
        userProfileObject.userType = db.userType;
        userProfileObject.extension = db.extensation;
        // processExtension receives both the extension text and the object being built, so it has
        // to run after extension is assigned.
        UserProfileObject.processExtension(userProfileObject.extension, userProfileObject);
        userProfileObject.nickAlpha = db.nickAlpha;
        userProfileObject.dingTalkId = db.dingTalkId;
        userProfileObject.email = db.email;
        userProfileObject.activeTime = db.activeTime;
        userProfileObject.status = db.status;
        userProfileObject.orgEmail = db.orgEmail;
        userProfileObject.industryCode = db.industryCode;
        userProfileObject.industry = db.industry;
        userProfileObject.numberType = db.numberType;
        // Malformed orgInfo or bizOrgInfo JSON yields null here rather than an exception.
        userProfileObject.orgInfo = getAuthOrg(db.orgInfo);

        userProfileObject.bizOrgInfo = getAuthOrg(db.bizOrgInfo);

        userProfileObject.orgIdList = getOrgIdList(db.orgIdList);
        userProfileObject.settings = fromJson(db.settings, UserProfileSettingsObject.class);
        userProfileObject.orgInfoStr = db.orgInfoStr;

        // A converter is optional; when the engine has none, the object is returned without
        // localization.
        UserProfileLocalizationConverter converter = UserEngine.getInstance().getUserProfileLocalizationConverter();
        if(converter != null){
            converter.localize(userProfileObject);
        }
        return userProfileObject;
    }

    /**
     * A null map gives null. uid, tag, latestTag and userType are parsed without a catch, so a
     * non-numeric value throws NumberFormatException out of this method, while activeTime and
     * status catch it and keep their prior value. authOrgs, industryCode, industry, numberType,
     * bizOrgInfo, orgIdList and settings are not read from the map at all.
     */
    public static UserProfileObject fromMap(Map<String, String> body) {
        if (null == body){
            return null;
        }

        UserProfileObject userProfileObject = new UserProfileObject();
        if (!TextUtils.isEmpty(body.get(NAME_UID))) {
            userProfileObject.uid = Long.valueOf(body.get(NAME_UID));
        }

        // The map's "tag" value feeds ver, the same pairing toDBEntry and fromDBEntry use between
        // tag and ver.
        if (!TextUtils.isEmpty(body.get(NAME_TAG))) {
            userProfileObject.ver = Integer.valueOf(body.get(NAME_TAG));
        }

        if (!TextUtils.isEmpty(body.get(NAME_LATEST_TAG))) {
            userProfileObject.latestVer = Integer.valueOf(body.get(NAME_LATEST_TAG));
        }
        String mediaId = body.get(NAME_ICONMEDIAID);
        if (!TextUtils.isEmpty(mediaId)
                && MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                userProfileObject.avatarMediaId = MediaIdManager
                        .transferToHttpUrl(mediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else {
            userProfileObject.avatarMediaId = mediaId;
        }

        userProfileObject.nick = body.get(NAME_NICK);
        userProfileObject.nickPinyin = body.get(NAME_NICKPINYIN);
        userProfileObject.alias = body.get(NAME_ALIAS);
        userProfileObject.aliasPinyin = body.get(NAME_ALIASPINYIN);
        userProfileObject.gender = body.get(NAME_GENDER);
        userProfileObject.city = body.get(NAME_CITY);
        userProfileObject.stateCode = body.get(NAME_STATECODE);
        userProfileObject.mobile = body.get(NAME_MOBILE);
        userProfileObject.labels = getLabelsContentList(body.get(NAME_LABELS));

        // Only the exact string "1" gives true; "true", "0", a missing key or null all give false.
        userProfileObject.isDataComplete = "1".equals(body.get(NAME_DATA_COMPLETE));
        userProfileObject.isOrgUser = "1".equals(body.get(NAME_IS_ORGUSER));

        userProfileObject.isActive ="1".equals(body.get(NAME_IS_ACTIVE));
        userProfileObject.realName = body.get(NAME_REAL_NAME);

        if (!TextUtils.isEmpty(body.get(NAME_USER_TYPE))) {
            userProfileObject.userType = Integer.valueOf(body.get(NAME_USER_TYPE));
        }
        userProfileObject.extension = body.get(NAME_EXTENSATION);
        UserProfileObject.processExtension(userProfileObject.extension, userProfileObject);


        userProfileObject.nickAlpha = body.get(NAME_NICKALPHA);
        userProfileObject.dingTalkId = body.get(NAME_DINGTALK_ID);
        userProfileObject.email = body.get(NAME_EMAIL);
        // A malformed value such as "12a" is printed and skipped, leaving activeTime unchanged
        // instead of failing the whole conversion.
        if (!TextUtils.isEmpty(body.get(NAME_ACTIVE_TIME))){
            try {
                userProfileObject.activeTime = Long.valueOf(body.get(NAME_ACTIVE_TIME));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(body.get(NAME_STATUS))){
            try {
                userProfileObject.status = Integer.valueOf(body.get(NAME_STATUS));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        userProfileObject.orgEmail = body.get(NAME_ORG_EMAIL);

        userProfileObject.orgInfoStr = body.get(NAME_ORG_INFO_STR);
        // orgInfo arrives as JSON text in the map and is parsed the same way as the stored column;
        // orgInfoStr, by contrast, is copied raw.
        userProfileObject.orgInfo = getAuthOrg(body.get(NAME_ORG_INFO));

        UserProfileLocalizationConverter converter = UserEngine.getInstance().getUserProfileLocalizationConverter();
        if(converter != null){
            converter.localize(userProfileObject);
        }

        return userProfileObject;
    }

    /**
     * Deserializes one AuthOrgObject; empty text or any parse exception gives null.
     */
    private static AuthOrgObject getAuthOrg(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AuthOrgObject vo = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            vo = GsonProxy.fromJson(gson, json, AuthOrgObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }

    private static List<AuthOrgObject> getAuthOrgList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<AuthOrgObject> vos = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            // The anonymous TypeToken subclass keeps the element type List<AuthOrgObject>, which a
            // plain class literal would lose to erasure.
            vos = GsonProxy.fromJson(gson, json,
                    new TypeToken<List<AuthOrgObject>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vos;

    }

    /**
     * Unlike the static helpers, this is an instance method. A null or empty list is stored as
     * null, so an empty authOrgs list comes back from fromDBEntry as null, not as an empty list.
     */
    private String getAuthOrgString(List<AuthOrgObject> auths) {
        if (null == auths || auths.isEmpty()) {
            return null;
        }
        String json = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            json = GsonProxy.toJson(gson, auths);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Splits a stored JSON array into one string per element by re-serializing each JSONObject;
     * e.g. [{"a":1},{"b":2}] gives two strings, {"a":1} and {"b":2}. A parse error returns null
     * without printing, unlike the Gson helpers.
     */
    private static List<String> getLabelsContentList(String labels) {
        if (TextUtils.isEmpty(labels)) {
            return null;
        }

        List<String> results = null;
        try {
            JSONArray array = new JSONArray(labels);
            int count = array.length();
            results = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                results.add(obj.toString());
            }
        } catch (JSONException e) {
            // Partial results are discarded, so an array with one bad element yields null rather
            // than the elements parsed before it.
            return null;
        }

        return results;
    }

    /**
     * Joins the entries with commas inside brackets, so the stored text is a JSON array. A
     * null or empty list gives "" rather than null, unlike the JSON helpers here.
     */
    private String getLabelsStringContent(List<String> values) {
        if (null == values || values.isEmpty()) {
            return "";
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            // Entries are appended raw, not quoted, so each entry must already be JSON object
            // text; e.g. {"a":1} and {"b":2} join to [{"a":1},{"b":2}], which getLabelsContentList
            // can split back.
            sb.append(values.get(i));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Reads the Gson array written by getOrgIdListString; "" or null gives null, and a malformed
     * array is printed and gives null.
     */
    private static List<Long> getOrgIdList(String orgIdString) {
        if (TextUtils.isEmpty(orgIdString)) {
            return null;
        }
        List<Long> vos = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            // TypeToken carries the List<Long> element type so that Gson builds Long elements
            // rather than its default numeric type.
            vos = GsonProxy.fromJson(gson, orgIdString,
                    new TypeToken<List<Long>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vos;
    }

    /**
     * Only null maps to null here; an empty list is still serialized, unlike getAuthOrgString,
     * which turns an empty list into null.
     */
    private static String getOrgIdListString(List<Long> orgIdList) {
        if (null == orgIdList) {
            return null;
        }

        String orgIdString = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            orgIdString = GsonProxy.toJson(gson, orgIdList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orgIdString;
    }

    /**
     * Static single-object overload used for orgInfo and bizOrgInfo; a null object, or a
     * serialization exception, gives null.
     */
    private static String getAuthOrgString(AuthOrgObject awo) {
        if (null == awo) {
            return null;
        }
        String auth = null;
        try {
            Gson gson = DingtalkBase.getInstance().getBaseDDContext().getGson();
            auth = GsonProxy.toJson(gson, awo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return auth;
    }
}
