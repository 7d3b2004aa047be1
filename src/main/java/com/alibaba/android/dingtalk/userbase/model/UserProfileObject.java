/*
 * Holds one user's profile as it moves between the network model, in-memory copies, Android
 * parcels and the field-id adapters. fromIDLModel converts a UserProfileModel: it turns media ids
 * into URLs, decrypts the org email, parses the JSON extension into extensionMap and personStatus,
 * and hands the result to the localization converter last; toIDLModel builds a model back from the
 * fields. copyUserProfile copies field values, so reference fields such as lists end up shared,
 * and writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * equals and hashCode depend on uid alone, ver compared with latestVer tells whether this copy is
 * stale, and UserTitleConfig entries carry date windows that isExpired checks.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.UserProfileLocalizationConverter;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.JSONUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileObject implements Parcelable, Serializable {

    /**
     * Values for userType; fromIDLModel falls back to USER_TYPE_PERSON when the model carries no
     * type.
     */
    public static final int USER_TYPE_PERSON = 0;
    public static final int USER_TYPE_ROBOT = 1;
    public static final int USER_TYPE_OA = 3;
    public static final int USER_TYPE_ORG = 7;
    public static final int USER_TYPE_LIGHTAPP = 11;
    /**
     * Values for numberType.
     */
    public static final int NUMBER_TYPE_MOBILE = 0;
    public static final int NUMBER_TYPE_FIXED_LINE = 1;

    /**
     * Fixed so that Java serialization of this class stays compatible for as long as this number
     * does not change.
     */
    private static final long serialVersionUID = 6446666412014803902L;

    /**
     * Boxed, so unlike isActive2 it can be null; writeToParcel uses writeValue so a null survives
     * a parcel round trip.
     */
    @Expose
    public Boolean isActive;
    /**
     * Set only through a parcel or the adapter; fromIDLModel, toIDLModel and copyUserProfile all
     * leave it alone.
     */
    @Expose
    public boolean isActive2;

    /**
     * Leaves every field at its default; the adapter's newInstance and the conversion methods call
     * it before filling fields.
     */
    public UserProfileObject() {
    }

    @Expose
    public Date dob; // 用户生日
    /**
     * volatile, so a write from one thread is seen by readers in others; isStale compares it with
     * latestVer, and fromIDLModel starts both at the same value.
     */
    @Expose
    public volatile int ver; // 版本控制
    @Expose
    public volatile long latestVer; // 服务器上的最新版本
    @Expose
    public long uid; // user id
    @Expose
    public String avatarMediaId; // 用户头像地址
    @Expose
    public String city; // 城市信息
    @Expose
    public String gender; // 性别信息
    @Expose
    public String mobile; // 手机号码
    @Expose
    public String workMobile; // 工作电话号码
    @Expose
    public String nick; // 用户名字
    @Expose
    public String nickPinyin; // 名字拼音
    @Expose
    public String alias; //用户别名
    @Expose
    public String aliasPinyin; //别名拼音
    @Expose
    public String stateCode;
    @Expose
    public String workMobileStateCode;
    /**
     * Carried by parcels and the adapter only; fromIDLModel does not set it and copyUserProfile
     * does not copy it.
     */
    @Expose
    public long tag;

    @Expose
    public List<String> labels; // 标签

    @Expose
    public List<AuthOrgObject> authOrgs; // 认证企业名称与LOGO地址
    @Expose
    public boolean isDataComplete; // 用户信息是否完整
    @Expose
    public boolean isOrgUser; // 是否是企业
    @Expose
    public String realName; // 用户真实姓名
    @Expose
    public int userType; // 用户身份
    @Expose
    public String extension; // 扩展字段
    public HashMap<String, String> extensionMap;// 扩展字段map
    @Expose
    public String nickAlpha; // 昵称头字母
    @Expose
    public String dingTalkId; // 钉钉号
    @Expose
    public String email; // 电子邮箱
    @Expose
    public long activeTime; // 激活时间
    @Expose
    public int status; // 用户状态
    @Expose
    public String orgEmail; // 企业邮箱
    @Expose
    public int industryCode; // 行业代码
    @Expose
    public String industry; // 所属行业
    @Expose
    public int numberType; //号码类型 0 手机 1 固话
    @Expose
    public AuthOrgObject orgInfo; //企业信息
    @Expose
    public List<Long> orgIdList; // 用户 加入的(活跃)团队列表
    @Expose
    public UserProfileSettingsObject settings; // 个人设置
    @Expose
    public String jobPosition; // 职位
    public boolean isMyLocalContact = false;//是否为自己本地通讯录

    /**
     * Filled by processExtension from the ownness entry of extensionMap; parcelled but not passed
     * to the network model.
     */
    @Expose
    public List<PersonStatusObject> personStatus;

    /**
     * Copied by copyUserProfile and parcelled, but neither read from nor written to the network
     * model.
     */
    @Expose
    public boolean isFriend;

    @Expose
    public String orgInfoStr;

    /**
     * 名片相关团队信息
     */
    @Expose
    public AuthOrgObject bizOrgInfo;
    /**
     * 注册用户时所选组织名称
     */
    @Expose
    public String registerOrgName;
    /**
     * 注册用户时所选组织Id
     */
    @Expose
    public long registerOrgId;
    /**
     * 注册用户时所选组织身份
     */
    @Expose
    public int registerIdentity;
    /**
     * 是否是学习版激活用户
     */
    @Expose
    public boolean isXuexiActive;

    /**
     * Hook checked at the start of each method: when AndroidInstantRuntime.support accepts it
     * together with the method's key string, the call goes to ipc$dispatch with the arguments
     * packed in an array, and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Passes null as the destination, so a fresh profile is always allocated; a null src gives
     * null.
     */
    public static UserProfileObject copyUserProfile(UserProfileObject src) {
        if (AndroidInstantRuntime.support($ipChange,"36163")) {
            return (UserProfileObject)$ipChange.ipc$dispatch("36163",new Object[]{src});
        }
        final UserProfileObject copy = copyUserProfile(src, null);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange,"36173")) {
            return ((Boolean)$ipChange.ipc$dispatch("36173",new Object[]{this,o})).booleanValue();
        } else {
            // Requires exactly the same runtime class, so a UserProfileExtensionObject never
            // equals a plain UserProfileObject even when the uid matches.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserProfileObject that = (UserProfileObject) o;

            // Only uid takes part: two profiles with the same uid but different ver, nick or any
            // other field are equal, which keeps equals in step with hashCode.
            return uid == that.uid;
        }
    }

    /**
     * Passed with every staticSafeEncrypt and staticSafeDecrypt call; both directions must use the
     * same value for a round trip to succeed.
     */
    private static final String DATA_ENCRYPT_APP_KEY = "20160219";

    /**
     * Returns null for a null model; otherwise builds a new profile from the model's fields.
     */
    public static UserProfileObject fromIDLModel(UserProfileModel idlModel) {
        UserProfileObject userProfileObject = null;

        if (AndroidInstantRuntime.support($ipChange,"36179")) {
            // A dispatched result is not returned at once but falls through to the final return,
            // the same as a locally built profile.
            userProfileObject = (UserProfileObject)$ipChange.ipc$dispatch("36179",new Object[]{idlModel});
        } else {
            if (idlModel == null) {
                return null;
            }

            userProfileObject = new UserProfileObject();
            // Active unless status converts to 1 or the converted isActive flag is false; for
            // example, status 1 yields false even when the model's isActive is true.
            userProfileObject.isActive = !(ConvertVoUtil.convertInteger(idlModel.status) == 1
                    || !ConvertVoUtil.convertBoolean(idlModel.isActive, true));
            userProfileObject.dob = idlModel.dob;
            userProfileObject.ver = ConvertVoUtil.convertInteger(idlModel.ver);
            // latestVer starts equal to ver, so a freshly converted profile is not stale.
            userProfileObject.latestVer = userProfileObject.ver;
            userProfileObject.uid = ConvertVoUtil.convertLong(idlModel.uid);
            userProfileObject.avatarMediaId = idlModel.avatarMediaId;
            // Only media-id URIs are rewritten into HTTP URLs; if transferToHttpUrl throws, the
            // assignment is skipped and the original id stays in the field.
            if (!TextUtils.isEmpty(userProfileObject.avatarMediaId)
                    && MediaIdManager.isMediaIdUri(userProfileObject.avatarMediaId)) {
                try {
                    userProfileObject.avatarMediaId = MediaIdManager.transferToHttpUrl(userProfileObject.avatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            userProfileObject.city = idlModel.city;
            userProfileObject.gender = idlModel.gender;
            userProfileObject.mobile = idlModel.mobile;
            userProfileObject.nick = idlModel.nick;
            userProfileObject.nickPinyin = idlModel.nickPinyin;
            userProfileObject.stateCode = idlModel.stateCode;
            userProfileObject.labels = idlModel.labels;
            userProfileObject.authOrgs = AuthOrgObject.fromIdlList(idlModel.authOrgs);
            userProfileObject.isDataComplete = ConvertVoUtil.convertBoolean(idlModel.isDataComplete);
            userProfileObject.isOrgUser = ConvertVoUtil.convertBoolean(idlModel.isOrgUser);
            userProfileObject.realName = idlModel.name;
            // The model's type is boxed and may be missing; a null falls back to USER_TYPE_PERSON,
            // and any other value is unboxed as it is.
            if (idlModel.type == null) {
                userProfileObject.userType = USER_TYPE_PERSON;
            } else {
                userProfileObject.userType = idlModel.type;
            }
            userProfileObject.extension = idlModel.extension;
            // Must run after extension is assigned, since it reads that string to fill
            // extensionMap and personStatus.
            processExtension(userProfileObject.extension, userProfileObject);
            userProfileObject.dingTalkId = idlModel.dingTalkId;
            userProfileObject.email = idlModel.email;
            userProfileObject.activeTime = ConvertVoUtil.convertLong(idlModel.activeTime);
            userProfileObject.status = ConvertVoUtil.convertInteger(idlModel.status);
            // The network value is stored decrypted: empty or null input gives "", and a missing
            // security component gives null.
            userProfileObject.orgEmail = staticDataDecrypt(idlModel.orgEmail);
            userProfileObject.industryCode = ConvertVoUtil.convertInteger(idlModel.industryCode);
            userProfileObject.industry = idlModel.industry;
            userProfileObject.numberType = ConvertVoUtil.convertInteger(idlModel.numberType);
            userProfileObject.workMobile = idlModel.workMobile;
            userProfileObject.workMobileStateCode = idlModel.workMobileStateCode;
            userProfileObject.orgInfo = AuthOrgObject.fromIdl(idlModel.orgInfo);
            // The card team info comes from the model's businessCardOrgInfo, not from a field
            // named bizOrgInfo.
            userProfileObject.bizOrgInfo = AuthOrgObject.fromIdl(idlModel.businessCardOrgInfo);
            userProfileObject.orgIdList = idlModel.orgIdList;
            userProfileObject.settings = UserProfileSettingsObject.fromIDLModel(idlModel.settings);
            userProfileObject.jobPosition = idlModel.jobPosition;
            userProfileObject.orgInfoStr = idlModel.orgInfoStr;
            userProfileObject.registerOrgName = idlModel.registerOrgName;
            userProfileObject.registerOrgId = ConvertVoUtil.convertLong(idlModel.registerOrgId);
            userProfileObject.registerIdentity = ConvertVoUtil.convertInteger(idlModel.registerIdentity);
            userProfileObject.isXuexiActive = ConvertVoUtil.convertBoolean(idlModel.isXuexiActive);

            // Runs last so the converter sees every field already filled in; a null converter
            // leaves the profile as converted.
            UserProfileLocalizationConverter converter = UserEngine.getInstance().getUserProfileLocalizationConverter();
            if (converter != null) {
                converter.localize(userProfileObject);
            }
        }
        return userProfileObject;
    }

    /**
     * Parses a JSON array of objects with orgId, orgName and logoMediaId into AuthOrgObjects;
     * empty input gives null, and malformed JSON or any entry missing one of the keys makes
     * getString or the parser throw JSONException, so the whole result is null rather than a
     * partial list.
     */
    private static List<AuthOrgObject> getAuthOrgList(String listJson) {
        if (AndroidInstantRuntime.support($ipChange,"36190")) {
            return (List<AuthOrgObject>)$ipChange.ipc$dispatch("36190",new Object[]{listJson});
        }
        if (TextUtils.isEmpty(listJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(listJson);
            final int size = jsonArray.length();
            List<AuthOrgObject> idlList = new ArrayList<AuthOrgObject>();
            for (int i = 0; i < size;i++) {
                AuthOrgObject authOrgObject = new AuthOrgObject();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                authOrgObject.orgId = jsonObject.getString("orgId");
                authOrgObject.orgName = jsonObject.getString("orgName");
                authOrgObject.logoMediaId = jsonObject.getString("logoMediaId");
                idlList.add(authOrgObject);
            }
            return idlList;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds the JSON array that getAuthOrgList reads; a null or empty list gives "" instead of
     * "[]". JSONObject.put with a null value drops the key, so an entry with a null orgName reads
     * back through getAuthOrgList as null for the whole list.
     */
    private String getAuthOrgString(List<AuthOrgObject> authOrgList) {
        if (AndroidInstantRuntime.support($ipChange,"38528")) {
            return (String)$ipChange.ipc$dispatch("38528",new Object[]{this,authOrgList});
        }
        if (authOrgList == null || authOrgList.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < authOrgList.size(); i++) {
            AuthOrgObject authOrgObject = authOrgList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orgId", authOrgObject.orgId);
                jsonObject.put("orgName", authOrgObject.orgName);
                jsonObject.put("logoMediaId", authOrgObject.logoMediaId);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();

    }

    /**
     * Copies the extension object into a new plain UserProfileObject, so the result's runtime
     * class is UserProfileObject; null input gives null.
     */
    public static UserProfileObject getUserProfile(final UserProfileExtensionObject userProfileExtensionObject) {
        UserProfileObject userProfileObject = null;

        if (AndroidInstantRuntime.support($ipChange,"38550")) {
            userProfileObject = (UserProfileObject)$ipChange.ipc$dispatch("38550",new Object[]{userProfileExtensionObject});
        } else {
            userProfileObject = copyUserProfile(userProfileExtensionObject);
        }

        return userProfileObject;
    }

    /**
     * Overwrites dest in place when one is given, otherwise creates one; a null src returns dest
     * untouched, null included. Reference fields such as labels, authOrgs, orgInfo and settings
     * are shared rather than duplicated, so changing one of those lists changes both profiles.
     * isActive2, tag, isMyLocalContact and mUserTitleConfig are not copied.
     */
    public static UserProfileObject copyUserProfile(UserProfileObject src, UserProfileObject dest) {
        if (AndroidInstantRuntime.support($ipChange,"36164")) {
            return (UserProfileObject)$ipChange.ipc$dispatch("36164",new Object[]{src,dest});
        } else {
            if (src == null) {
                return dest;
            }
            if (dest == null) {
                dest = new UserProfileObject();
            }
            dest.avatarMediaId = src.avatarMediaId;
            dest.city = src.city;
            dest.dob = src.dob;
            dest.gender = src.gender;
            dest.isActive = src.isActive;
            dest.mobile = src.mobile;
            dest.nick = src.nick;
            dest.nickPinyin = src.nickPinyin;
            dest.alias = src.alias;
            dest.aliasPinyin = src.aliasPinyin;
            dest.stateCode = src.stateCode;
            dest.uid = src.uid;
            dest.ver = src.ver;
            dest.latestVer = src.latestVer;
            dest.labels = src.labels;
            dest.authOrgs = src.authOrgs;
            dest.isDataComplete = src.isDataComplete;
            dest.isOrgUser = src.isOrgUser;
            dest.realName = src.realName;
            dest.userType = src.userType;
            dest.extension = src.extension;
            // An empty extension makes processExtension return early, so a reused dest keeps its
            // earlier extensionMap and personStatus; the same happens to personStatus when the
            // parsed map has no ownness key.
            processExtension(dest.extension, dest);
            dest.nickAlpha = src.nickAlpha;
            dest.dingTalkId = src.dingTalkId;
            dest.email = src.email;
            dest.activeTime = src.activeTime;
            dest.status = src.status;
            dest.orgEmail = src.orgEmail;
            dest.industryCode = src.industryCode;
            dest.industry = src.industry;
            dest.numberType = src.numberType;
            dest.workMobileStateCode = src.workMobileStateCode;
            dest.workMobile = src.workMobile;
            dest.orgInfo = src.orgInfo;
            dest.bizOrgInfo = src.bizOrgInfo;
            dest.orgIdList = src.orgIdList;
            dest.settings = src.settings;
            dest.jobPosition = src.jobPosition;
            dest.isFriend = src.isFriend;
            dest.orgInfoStr = src.orgInfoStr;
            dest.registerOrgName = src.registerOrgName;
            dest.registerOrgId = src.registerOrgId;
            dest.registerIdentity = src.registerIdentity;
            dest.isXuexiActive = src.isXuexiActive;
            return dest;
        }
    }

    /**
     * Parses the JSON extension into a String-to-String map; a null or empty extension, or a null
     * profile, changes nothing. For example, an extension holding ownness and dingSIMCard "1"
     * yields a two-entry extensionMap, parses ownness into personStatus, and makes isDingSimCard
     * return true.
     */
    public static void processExtension(final String extension, final UserProfileObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange,"38591")) {
            $ipChange.ipc$dispatch("38591",new Object[]{extension,userProfileObject});
        } else {
            if (TextUtils.isEmpty(extension)) {
                return;
            }

            if (userProfileObject == null) {
                return;
            }

            Map<String, String> map = JSONUtils.mapFromJson(extension);

            // The map is stored only when JSONUtils returns a HashMap, because the field's type is
            // HashMap; any other Map is discarded and the old extensionMap stays.
            if (map instanceof HashMap) {
                userProfileObject.extensionMap = (HashMap<String, String>) map;

                if (userProfileObject.extensionMap.containsKey("ownness")) {
                    // The ownness value is itself a JSON string and is parsed a second time with
                    // the app's Gson; the anonymous TypeToken subclass carries the full
                    // List<PersonStatusObject> type, which a plain class literal could not
                    // express.
                    userProfileObject.personStatus = (List<PersonStatusObject>) GsonProxy.fromJson(
                            DingtalkBase.getInstance().getBaseDDContext().getGson(),
                            userProfileObject.extensionMap.get("ownness"),
                            new TypeToken<List<PersonStatusObject>>() {
                            }.getType());
                }
            }
        }
    }

    /**
     * Empty or null input returns "" without calling the security SDK; otherwise the result is
     * whatever staticSafeDecrypt returns, or null when the SecurityGuardManager or its static
     * encryption component is unavailable.
     */
    public static String staticDataDecrypt(final String cipherText) {
        if (AndroidInstantRuntime.support($ipChange,"38602")) {
            return (String)$ipChange.ipc$dispatch("38602",new Object[]{cipherText});
        }

        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }

        String result = null;
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(
                DingtalkBase.getInstance().getApplication().getApplicationContext());

        if (securityGuardManager != null) {
            IStaticDataEncryptComponent staticDataEncryptComp =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComp != null) {
                // Passes the same 16 and DATA_ENCRYPT_APP_KEY as staticDataEncrypt, so text
                // encrypted there can be decrypted here.
                result = staticDataEncryptComp.staticSafeDecrypt(16,
                        DATA_ENCRYPT_APP_KEY,
                        cipherText);
            }
        }

        return result;
    }

    /**
     * Unlike staticDataDecrypt it has no empty-input shortcut, so null or empty text goes to
     * staticSafeEncrypt as it is; null is returned when the security component is unavailable.
     */
    public static String staticDataEncrypt(final String originText) {
        if (AndroidInstantRuntime.support($ipChange,"38609")) {
            return (String)$ipChange.ipc$dispatch("38609",new Object[]{originText});
        }

        String result = null;
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(
                DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (securityGuardManager != null) {
            IStaticDataEncryptComponent staticDataEncryptComp =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComp != null) {
                result = staticDataEncryptComp.staticSafeEncrypt(16,
                        DATA_ENCRYPT_APP_KEY,
                        originText);
            }
        }

        return result;
    }

    /**
     * Loads the map through ContactInterface on first use and caches it on the profile; if the
     * loader returns null, the next call tries again.
     */
    public Map<String, UserTitleConfig> getUserTitleConfig() {
        if (AndroidInstantRuntime.support($ipChange,"38559")) {
            return (Map<String, UserTitleConfig>)$ipChange.ipc$dispatch("38559",new Object[]{this});
        }
        if (mUserTitleConfig == null) {
            mUserTitleConfig = ContactInterface.getInterfaceImpl().getUserTitleConfig(this);
        }
        return mUserTitleConfig;
    }

    /**
     * Parcelled entry by entry and reachable through the adapter, but not copied by
     * copyUserProfile and not passed to the network model.
     */
    public Map<String, UserTitleConfig> mUserTitleConfig;

    /**
     * Serializable because writeToParcel writes each map value with writeSerializable, which in
     * turn needs ExpireDate to be Serializable as well.
     */
    public static class UserTitleConfig implements Serializable {
        public ExpireDate expireEndDate;
        public ExpireDate expireStartDate;
        public String level;
        public String titleTag;

        /**
         * Each part counts as unset when it is 0 or less; month is one-based.
         */
        public static class ExpireDate implements Serializable {
            public int day;
            public int month;
            public int year;
        }

        //是否已经过期
        public boolean isExpired() {
            if (AndroidInstantRuntime.support($ipChange,"36136")) {
                return ((Boolean)$ipChange.ipc$dispatch("36136",new Object[]{this})).booleanValue();
            } else {
                // Both dates must be present; if either is null the config counts as expired. Each
                // present date with a positive day is turned into the start of that day in
                // milliseconds, and the current time is compared with those bounds.
                if (expireStartDate != null && expireEndDate != null) {
                    // A server time of 0 or less means none is available, and the device clock is
                    // used instead.
                    long curServerTimeInMillis = LWP.currentServerTime();
                    if (curServerTimeInMillis <= 0) {
                        curServerTimeInMillis = System.currentTimeMillis();
                    }

                    // 获取当前时间字段
                    final Calendar calendar = CalendarProxy.getCalendar();
                    calendar.setTimeInMillis(curServerTimeInMillis);
                    // The current month and year fill in for any date part given as 0 or less, so
                    // day 15 with month and year 0 means the 15th of the current month and year.
                    final int curServerTimeMonth = calendar.get(Calendar.MONTH);
                    final int curServerTimeYear = calendar.get(Calendar.YEAR);
                    long expireStartTimeInMillis = 0;
                    // clear resets every field, hour, minute and second included, so the computed
                    // time is the start of the day; without it the time of day from now would leak
                    // into the bound.
                    calendar.clear();
                    // A day of 0 or less marks the whole date as unset and leaves the bound at 0,
                    // even when month or year are given.
                    if (expireStartDate.day > 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, expireStartDate.day);

                        if (expireStartDate.month > 0) {
                            // Calendar months count from 0, so a stored month of 3 becomes 2,
                            // which is March.
                            calendar.set(Calendar.MONTH, expireStartDate.month - 1);
                        } else {
                            calendar.set(Calendar.MONTH, curServerTimeMonth);
                        }

                        if (expireStartDate.year > 0) {
                            calendar.set(Calendar.YEAR, expireStartDate.year);
                        } else {
                            calendar.set(Calendar.YEAR, curServerTimeYear);
                        }

                        expireStartTimeInMillis = calendar.getTimeInMillis();
                    }

                    long expireEndTimeInMillis = 0;
                    calendar.clear();
                    // Same derivation for the end bound; a result of 0 or less, such as a date
                    // before 1970, is also treated as unset below.
                    if (expireEndDate.day > 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, expireEndDate.day);

                        if (expireEndDate.month > 0) {
                            calendar.set(Calendar.MONTH, expireEndDate.month - 1);
                        } else {
                            calendar.set(Calendar.MONTH, curServerTimeMonth);
                        }

                        if (expireEndDate.year > 0) {
                            calendar.set(Calendar.YEAR, expireEndDate.year);
                        } else {
                            calendar.set(Calendar.YEAR, curServerTimeYear);
                        }

                        expireEndTimeInMillis = calendar.getTimeInMillis();
                    }

                    // The start bound is inclusive, and the end bound gets 86400000 ms, one day,
                    // added so the whole end day still counts as valid. Example: with the end day
                    // starting at time T, a now of T + 12 h is below T + 24 h and not expired,
                    // while T + 25 h is expired.
                    if (expireStartTimeInMillis > 0) {
                        if (expireEndTimeInMillis > 0) {
                            //如果开始和结束都有值，用区间判断
                            return curServerTimeInMillis < expireStartTimeInMillis || curServerTimeInMillis
                                    > expireEndTimeInMillis + 86400000L;
                        } else {
                            //仅判断开始即可
                            return curServerTimeInMillis < expireStartTimeInMillis;
                        }
                    } else if (expireEndTimeInMillis > 0) {
                        //仅判断结束即可
                        return curServerTimeInMillis > expireEndTimeInMillis + 86400000L;
                    } else {
                        //开始和结束日期都无效，视为未过期
                        return false;
                    }
                } else {
                    //都没有就算一直过期========
                    return true;
                }
            }
        }



        /**
         * A separate hook from the outer class's, used only by isExpired.
         */
        private static transient IpChange $ipChange;
    }



    //dingsimcard表示是否有号
    public boolean isDingSimCard() {
        // True only when extensionMap has a dingSIMCard entry whose integer value is above 0; a
        // non-numeric or null entry makes Integer.valueOf throw NumberFormatException.
        // extensionMap is filled only by processExtension, a parcel or the adapter.
        if (AndroidInstantRuntime.support($ipChange,"38574")) {
            return ((Boolean)$ipChange.ipc$dispatch("38574",new Object[]{this})).booleanValue();
        } else {
            if (extensionMap != null && extensionMap.containsKey("dingSIMCard")) {
                int type = Integer.valueOf(extensionMap.get("dingSIMCard"));
                return type > 0;
            }
            return false;
        }
    }

    public boolean isStale() {
        if (AndroidInstantRuntime.support($ipChange,"38584")) {
            return ((Boolean)$ipChange.ipc$dispatch("38584",new Object[]{this})).booleanValue();
        } else {
            // For example, ver 3 with latestVer 5 is stale; equal values, as set by fromIDLModel,
            // are not.
            return ver < latestVer;
        }
    }

    /**
     * Converts back to the network model. isActive2, latestVer, alias, aliasPinyin, tag,
     * nickAlpha, extensionMap, isMyLocalContact, personStatus, isFriend and mUserTitleConfig are
     * not carried, and avatarMediaId goes out as converted by fromIDLModel, which may be an HTTP
     * URL rather than a media id.
     */
    public UserProfileModel toIDLModel() {
        if (AndroidInstantRuntime.support($ipChange,"38615")) {
            return (UserProfileModel)$ipChange.ipc$dispatch("38615",new Object[]{this});
        }
        UserProfileModel userProfileModel = new UserProfileModel();
        userProfileModel.isActive = isActive;
        userProfileModel.dob = dob;
        userProfileModel.ver = ver;
        userProfileModel.uid = uid;
        userProfileModel.avatarMediaId = avatarMediaId;
        userProfileModel.city = city;
        userProfileModel.gender = gender;
        userProfileModel.mobile = mobile;
        userProfileModel.nick = nick;
        userProfileModel.nickPinyin = nickPinyin;
        userProfileModel.stateCode = stateCode;
        userProfileModel.labels = labels;
        userProfileModel.authOrgs = AuthOrgObject.toIdlList(authOrgs);
        userProfileModel.isDataComplete = isDataComplete;
        userProfileModel.isOrgUser = isOrgUser;
        userProfileModel.name = realName;
        userProfileModel.type = userType;
        userProfileModel.extension = extension;
        userProfileModel.dingTalkId = dingTalkId;
        userProfileModel.email = email;
        userProfileModel.activeTime = activeTime;
        userProfileModel.status = status;
        // The outgoing model never carries orgEmail, whatever the field holds.
        userProfileModel.orgEmail = null;
        userProfileModel.industryCode = industryCode;
        userProfileModel.industry = industry;
        userProfileModel.numberType = numberType;
        userProfileModel.workMobileStateCode = workMobileStateCode;
        userProfileModel.workMobile = workMobile;
        userProfileModel.orgInfo = AuthOrgObject.toIdl(orgInfo);
        userProfileModel.businessCardOrgInfo = AuthOrgObject.toIdl(bizOrgInfo);
        userProfileModel.orgIdList = orgIdList;
        userProfileModel.settings = UserProfileSettingsObject.toIDLModel(settings);
        userProfileModel.jobPosition = jobPosition;
        userProfileModel.orgInfoStr = orgInfoStr;
        userProfileModel.registerOrgName = registerOrgName;
        userProfileModel.registerOrgId = registerOrgId;
        userProfileModel.registerIdentity = registerIdentity;
        userProfileModel.isXuexiActive = isXuexiActive;

        return userProfileModel;
    }

    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange,"36168")) {
            return ((Integer)$ipChange.ipc$dispatch("36168",new Object[]{this})).intValue();
        } else {
            // No file descriptors are written into the parcel, so no content flags are reported.
            return 0;
        }
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange,"38567")) {
            return ((Integer)$ipChange.ipc$dispatch("38567",new Object[]{this})).intValue();
        } else {
            int result = 17;
            // Folds the high 32 bits of uid into the low ones, as Long.hashCode does, then adds 31
            // * 17 = 527; uid 1 gives 528. uid is the only input, matching equals.
            result = (int) (31 * result + (uid ^ (uid >>> 32)));
            return result;
        }
    }

    /**
     * The write order here must match the Parcel constructor read for read; a new field must be
     * inserted at the same position in both, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (AndroidInstantRuntime.support($ipChange,"38621")) {
            $ipChange.ipc$dispatch("38621",new Object[]{this,out,Integer.valueOf(flags)});
            return;
        }
        out.writeValue(isActive);
        out.writeByte((byte) (isActive2 ? 1 : 0));
        // A null dob is written as -1, so a real Date at exactly -1 ms would come back as null.
        out.writeLong(this.dob != null ? this.dob.getTime() : -1L);
        out.writeInt(this.ver);
        out.writeLong(this.uid);
        out.writeString(this.avatarMediaId);
        out.writeString(this.city);
        out.writeString(this.gender);
        out.writeString(this.mobile);
        out.writeString(this.workMobile);
        out.writeString(this.nick);
        out.writeString(this.nickPinyin);
        out.writeString(this.alias);
        out.writeString(this.aliasPinyin);
        out.writeString(this.stateCode);
        out.writeString(this.workMobileStateCode);
        out.writeLong(this.tag);
        out.writeStringList(this.labels);
        out.writeList(this.authOrgs);
        out.writeByte((byte) (this.isDataComplete ? 1 : 0));
        out.writeByte((byte) (this.isOrgUser ? 1 : 0));
        out.writeString(this.realName);
        out.writeInt(this.userType);
        out.writeString(this.extension);
        out.writeString(this.nickAlpha);
        out.writeString(this.dingTalkId);
        out.writeString(this.email);
        out.writeLong(this.activeTime);
        out.writeInt(this.status);
        out.writeString(this.orgEmail);
        out.writeInt(this.industryCode);
        out.writeString(this.industry);
        out.writeInt(this.numberType);
        out.writeSerializable(this.orgInfo);
        out.writeList(this.orgIdList);
        out.writeSerializable(this.settings);
        out.writeString(this.jobPosition);
        out.writeLong(this.latestVer);
        out.writeSerializable(this.extensionMap);
        out.writeByte((byte) (this.isMyLocalContact ? 1 : 0));
        // A null map is written with size 0 and comes back as an empty map rather than null, so
        // after a parcel round trip getUserTitleConfig returns that empty map instead of loading
        // one.
        out.writeInt(mUserTitleConfig != null ? mUserTitleConfig.size() : 0);
        if (mUserTitleConfig != null) {
            for (Map.Entry<String, UserTitleConfig> entry : mUserTitleConfig.entrySet()) {
                out.writeString(entry.getKey());
                out.writeSerializable(entry.getValue());
            }
        }

        out.writeList(this.personStatus);
        out.writeByte((byte) (this.isFriend ? 1 : 0));

        out.writeString(this.orgInfoStr);
        out.writeSerializable(this.bizOrgInfo);
        out.writeString(this.registerOrgName);
        out.writeLong(this.registerOrgId);
        out.writeInt(this.registerIdentity);
        out.writeByte((byte) (this.isXuexiActive ? 1 : 0));
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; used only through CREATOR.
     */
    protected UserProfileObject(Parcel in) {
        // Boolean's class loader is passed so readValue can rebuild the boxed value, null
        // included.
        this.isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isActive2 = in.readByte() != 0;
        long tmpDob = in.readLong();
        this.dob = tmpDob == -1 ? null : new Date(tmpDob);
        this.ver = in.readInt();
        this.uid = in.readLong();
        this.avatarMediaId = in.readString();
        this.city = in.readString();
        this.gender = in.readString();
        this.mobile = in.readString();
        this.workMobile = in.readString();
        this.nick = in.readString();
        this.nickPinyin = in.readString();
        this.alias = in.readString();
        this.aliasPinyin = in.readString();
        this.stateCode = in.readString();
        this.workMobileStateCode = in.readString();
        this.tag = in.readLong();
        // createStringArrayList returns null for a list written as null, so labels keeps its null.
        this.labels = in.createStringArrayList();
        // authOrgs, orgIdList and personStatus are preallocated and filled by readList, so a list
        // written as null comes back as an empty list, not null.
        authOrgs = new ArrayList<AuthOrgObject>();
        in.readList(authOrgs, AuthOrgObject.class.getClassLoader());
        this.isDataComplete = in.readByte() != 0;
        this.isOrgUser = in.readByte() != 0;
        this.realName = in.readString();
        this.userType = in.readInt();
        this.extension = in.readString();
        this.nickAlpha = in.readString();
        this.dingTalkId = in.readString();
        this.email = in.readString();
        this.activeTime = in.readLong();
        this.status = in.readInt();
        this.orgEmail = in.readString();
        this.industryCode = in.readInt();
        this.industry = in.readString();
        numberType = in.readInt();
        this.orgInfo = (AuthOrgObject) in.readSerializable();
        this.orgIdList = new ArrayList<Long>();
        in.readList(this.orgIdList, Long.class.getClassLoader());
        this.settings = (UserProfileSettingsObject) in.readSerializable();
        this.jobPosition = in.readString();
        this.latestVer = in.readLong();
        this.extensionMap = (HashMap<String, String>) in.readSerializable();
        this.isMyLocalContact = in.readByte() != 0;
        int size = in.readInt();
        // Presized to the entry count that was written, possibly 0; each entry is a string key
        // followed by a serialized UserTitleConfig.
        mUserTitleConfig = new HashMap<String, UserTitleConfig>(size);
        for (int i = 0; i < size; i++) {
            String key;
            UserTitleConfig value;
            key = in.readString();
            value = (UserTitleConfig) in.readSerializable();
            mUserTitleConfig.put(key, value);
        }

        this.personStatus = new ArrayList<PersonStatusObject>();
        in.readList(this.personStatus, PersonStatusObject.class.getClassLoader());
        this.isFriend = in.readByte() != 0;

        this.orgInfoStr = in.readString();
        this.bizOrgInfo = (AuthOrgObject) in.readSerializable();
        this.registerOrgName = in.readString();
        this.registerOrgId = in.readLong();
        this.registerIdentity = in.readInt();
        this.isXuexiActive = in.readByte() != 0;
    }

    /**
     * Required by Parcelable for rebuilding profiles from parcels; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<UserProfileObject> CREATOR = new Creator<UserProfileObject>() {
        @Override
        public UserProfileObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange,"35994")) {
                return (UserProfileObject)$ipChange.ipc$dispatch("35994",new Object[]{this,source});
            } else {
                return new UserProfileObject(source);
            }
        }

        @Override
        public UserProfileObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange,"36003")) {
                return (UserProfileObject[])$ipChange.ipc$dispatch("36003",new Object[]{this,Integer.valueOf(size)});
            } else {
                // The array holds only nulls; the parcel code fills its slots.
                return new UserProfileObject[size];
            }
        }
    };
}
