/*
 * Holds the signed-in user's state in one lazily created shared instance: the current uid, a
 * profile object parsed from JSON stored through ContactInterface, a per-org name cache, tag data
 * read from preferences, and a flag for a special user class. Several getters load the profile
 * from storage on first use under the class lock. Lookups by org id walk the profile's
 * orgEmployees list and use the first matching entry. saveUserProfileExtentionObject writes the
 * profile back on a background thread, while setCurrentUserProfileExtensionObject only replaces
 * the copy in memory. clear drops the instance so the next getInstance builds a fresh one.
 */
package com.alibaba.android.dingtalk.userbase;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.FilePreferences;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.rlog.RLog;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEngine {
    /**
     * Checked at the top of every method except the constructor; when it reports support for the
     * method's key, the call is forwarded to it and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    private static Gson gson = null;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile UserEngine instance = null;
    /**
     * Read without locking by many getters; it stays null until it is loaded from storage or set,
     * and the loader writes it under the class lock.
     */
    volatile UserProfileExtensionObject currentUserProfile;
    /**
     * Zero means not known yet; getCurrentUid then falls back to the stored preference.
     */
    private long currentUid;
    private boolean monkey = false;
    private boolean newUser;
    private Map<String, UserTag> userTagMapping;
    private List<String> userTagPriority;
    /**
     * Maps an org id to its name. getOrgNameByOrgId fills it from the profile's orgEmployees, and
     * it is emptied whenever a new profile is set.
     */
    private Map<Long, String> orgNameCache = new HashMap();
    private UserProfileLocalizationConverter localizationConverter;
    /**
     * Boxed so that null means not read yet; isSpUser fills it from preferences once per instance.
     */
    private volatile Boolean spUser;

    // Parses the stored tag JSON: key "p" holds the priority list, other keys map sub ids to icon/url entries.
    private void loadUserTags() {
        String tags;
        if (AndroidInstantRuntime.support($ipChange, "23778")) {
            $ipChange.ipc$dispatch("23778", new Object[]{this});
        } else if (!TextUtils.isEmpty(tags = PreferenceUtils.getUserString("pref_key_user_profile_tags"))) {
            try {
                // Fresh collections are assigned before parsing starts, so a JSON error partway
                // through leaves them partly filled rather than null, and the getters will not
                // reload them.
                this.userTagPriority = new CopyOnWriteArrayList();
                this.userTagMapping = new ConcurrentHashMap();
                JSONObject jsonObject = new JSONObject(tags);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if ("p".equals(key)) {
                        JSONArray nodeArray = jsonObject.optJSONArray(key);
                        for (int i = 0; i < nodeArray.length(); i++) {
                            // Priority entries are read as ints and stored as decimal strings, so
                            // [3, 1] becomes "3", "1"; an element that is not a number becomes "0"
                            // because optInt returns 0.
                            this.userTagPriority.add(String.valueOf(nodeArray.optInt(i)));
                        }
                    } else {
                        JSONObject typeTag = jsonObject.optJSONObject(key);
                        if (typeTag != null) {
                            Iterator<String> typeKey = typeTag.keys();
                            while (typeKey.hasNext()) {
                                String subId = typeKey.next();
                                JSONObject subTag = typeTag.optJSONObject(subId);
                                if (subTag != null) {
                                    UserTag tag = new UserTag();
                                    tag.iconMediaId = subTag.optString("m");
                                    tag.url = subTag.optString("u");
                                    // The key joins the outer key and the sub id with a dash, so
                                    // outer "2" with sub "5" gives "2-5"; a missing "m" or "u"
                                    // field becomes an empty string through optString.
                                    this.userTagMapping.put(StringUtils.getAppendString(key, "-", subId), tag);
                                }
                            }
                            continue;
                        } else {
                            continue;
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only traced, and nothing is thrown to the caller.
                TraceUtils.trace("user", "user_engine", e.getMessage());
            }
        }
    }

    /**
     * Icon media id and link for one tag, filled from the "m" and "u" fields of the stored JSON.
     */
    public static class UserTag {
        public String iconMediaId;
        public String url;
    }

    public static UserEngine getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "23311")) {
            return (UserEngine) $ipChange.ipc$dispatch("23311", new Object[0]);
        }
        // The unlocked check skips the lock once the instance exists, and the second check under
        // the lock stops two threads from each building one. gson is recreated here because clear
        // may have set it to null.
        if (instance == null) {
            synchronized (UserEngine.class) {
                if (instance == null) {
                    instance = new UserEngine();
                    gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
                }
            }
        }
        return instance;
    }

    private UserEngine() {
        // The converter is taken only when an implementation is available; otherwise it stays
        // null, and profile loading skips localization.
        ContactInterface ci = ContactInterface.getInterfaceImpl();
        if (ci != null) {
            this.localizationConverter = ci.getUserProfileLocalizationConverter();
        }
    }

    boolean parseSpTag(String tag) {
        if (AndroidInstantRuntime.support($ipChange, "23754")) {
            return ((Boolean) $ipChange.ipc$dispatch("23754", new Object[]{this, tag})).booleanValue();
        }
        // Only the exact string "1" counts; null, "0" or any other value gives false.
        return TextUtils.equals("1", tag);
    }

    public void clear() {
        if (AndroidInstantRuntime.support($ipChange, "22947")) {
            $ipChange.ipc$dispatch("22947", new Object[]{this});
            return;
        }
        // Resets the fields and drops the shared instance, so getInstance builds a new one. On
        // this old object spUser becomes false rather than null, so its isSpUser answers false
        // without reading preferences whenever the uid is nonzero.
        this.currentUserProfile = null;
        this.currentUid = 0;
        this.spUser = false;
        gson = null;
        instance = null;
        TraceUtils.trace("user", "user_engine", "UserEngine clear");
    }

    public void clearUserProfileExtentionObject(long userId) {
        if (AndroidInstantRuntime.support($ipChange, "22958")) {
            $ipChange.ipc$dispatch("22958", new Object[]{this, Long.valueOf(userId)});
            return;
        }
        // Deletes the stored profile JSON for this uid and clears the FilePreferences byte value
        // under the same uid; the profile held in memory is left unchanged.
        ContactInterface.getInterfaceImpl().deleteJsonContentByKey("my_user_model" + userId);
        FilePreferences.setBytesValue(String.valueOf(userId), "my_user_model", null);
    }

    public boolean enableSpUserFeature(String feature) {
        if (AndroidInstantRuntime.support($ipChange, "22968")) {
            return ((Boolean) $ipChange.ipc$dispatch("22968", new Object[]{this, feature})).booleanValue();
        }
        // True only when isSpUser holds and the "sp_user_config" dictionary value for this feature
        // is true; Boolean.TRUE is passed as the default value.
        if (!isSpUser() || !AguaEntry.getInstance().getDictValue("sp_user_config", feature, Boolean.TRUE).booleanValue()) {
            return false;
        }
        return true;
    }

    public String encodeUid(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "22980")) {
            return (String) $ipChange.ipc$dispatch("22980", new Object[]{this, Long.valueOf(uid)});
        }
        // The uid becomes the sequence of an image-typed MediaId, which is turned into its string
        // form and then URL-encoded as UTF-8; if either step throws, null is returned.
        MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
        mediaId.setSequence(uid);
        String mediaIdEncode = null;
        try {
            mediaIdEncode = URLEncoder.encode(MediaIdManager.transferToMediaIdFrom(mediaId), "UTF-8");
        } catch (MediaIdEncodingException e) {
        } catch (UnsupportedEncodingException e2) {
        }
        return mediaIdEncode;
    }

    @Nullable
    public JSONObject getCommonOrgList() {
        // Returns the "commonOrgIds" object from the profile's extension JSON. It returns null
        // when there is no profile, the extension is empty, the key is absent or parsing fails.
        // Parse failures and a missing profile are traced under "org".
        if (AndroidInstantRuntime.support($ipChange, "22986")) {
            return (JSONObject) $ipChange.ipc$dispatch("22986", new Object[]{this});
        }
        JSONObject jObj = null;
        try {
            UserProfileObject uo = getCurrentUserProfileExtentionObject();
            if (uo != null) {
                String extension = uo.extension;
                if (!TextUtils.isEmpty(extension)) {
                    try {
                        jObj = new JSONObject(extension).optJSONObject("commonOrgIds");
                    } catch (Throwable e) {
                        TraceUtilsV2.traceError("org", TOCTrackerMsgBean.builder().setMsg("getCommonOrgList parse json error," + e.getMessage()).build());
                    }
                }
            } else {
                TraceUtilsV2.traceError("org", TOCTrackerMsgBean.builder().setMsg("getCommonOrgList err, currentUserObj is null").build());
            }
            return jObj;
        } catch (Throwable e2) {
            TraceUtilsV2.traceError("org", TOCTrackerMsgBean.builder().setMsg("getCommonOrgList error," + e2.getMessage()).build());
            return null;
        }
    }

    public String getCurrentMediaId() {
        if (AndroidInstantRuntime.support($ipChange, "23061")) {
            return (String) $ipChange.ipc$dispatch("23061", new Object[]{this});
        } else if (this.currentUserProfile != null) {
            return this.currentUserProfile.avatarMediaId;
        } else {
            return "";
        }
    }

    public String getCurrentMobile() {
        if (AndroidInstantRuntime.support($ipChange, "23073")) {
            return (String) $ipChange.ipc$dispatch("23073", new Object[]{this});
        } else if (this.currentUserProfile != null) {
            return this.currentUserProfile.mobile;
        } else {
            return "";
        }
    }

    public String getCurrentNick() {
        if (AndroidInstantRuntime.support($ipChange, "23181")) {
            return (String) $ipChange.ipc$dispatch("23181", new Object[]{this});
        } else if (this.currentUserProfile != null) {
            return this.currentUserProfile.nick;
        } else {
            return "";
        }
    }

    public long getCurrentUid() {
        if (AndroidInstantRuntime.support($ipChange, "23276")) {
            return ((Long) $ipChange.ipc$dispatch("23276", new Object[]{this})).longValue();
        }
        // Zero counts as unset, so each call reads "pref_user_id" again until a nonzero id is
        // cached; while the stored value is 0, every call repeats the lookup.
        if (this.currentUid == 0) {
            this.currentUid = PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(), "pref_user_id");
        }
        return this.currentUid;
    }

    public final UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        if (AndroidInstantRuntime.support($ipChange, "23287")) {
            return (UserProfileExtensionObject) $ipChange.ipc$dispatch("23287", new Object[]{this});
        } else if (this.currentUserProfile == null) {
            // Uses the class lock, which getInstance and the tag getters also take, so only one
            // thread parses the stored JSON; the second null check skips parsing if another thread
            // finished first.
            synchronized (UserEngine.class) {
                if (this.currentUserProfile == null) {
                    try {
                        String userProfileObj = ContactInterface.getInterfaceImpl().getJsonContentByKey("my_user_model" + getCurrentUid());
                        if (!TextUtils.isEmpty(userProfileObj)) {
                            JsonReader reader = new JsonReader(new StringReader(userProfileObj));
                            // Lenient mode lets the reader accept JSON that strict parsing would
                            // reject.
                            reader.setLenient(true);
                            UserProfileExtensionObject profileObj = (UserProfileExtensionObject) GsonProxy.fromJson(getGson(), reader, UserProfileExtensionObject.class);
                            // A null parse result leaves the field null, so the next call tries to
                            // load again.
                            if (profileObj != null) {
                                this.currentUserProfile = profileObj;
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure here, including a missing ContactInterface implementation,
                        // is only printed, and the method goes on to return the field, which may
                        // be null.
                        e.printStackTrace();
                    }
                    // Localization runs even when nothing was loaded, in which case the converter
                    // is called with null. Profiles set through
                    // setCurrentUserProfileExtensionObject never pass through this step.
                    UserProfileLocalizationConverter converter = this.localizationConverter;
                    if (converter != null) {
                        converter.localize(this.currentUserProfile);
                    }
                }
            }
            return this.currentUserProfile;
        } else {
            return this.currentUserProfile;
        }
    }

    public Gson getGson() {
        if (AndroidInstantRuntime.support($ipChange, "23302")) {
            return (Gson) $ipChange.ipc$dispatch("23302", new Object[]{this});
        }
        // Not synchronized, so two threads that both find it null may each build an instance; the
        // last assignment is kept.
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }

    public OrgEmployeeExtensionObject getOrgEmployeeExtensionObject(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23318")) {
            return (OrgEmployeeExtensionObject) $ipChange.ipc$dispatch("23318", new Object[]{this, Long.valueOf(orgId)});
        }
        // Loads the profile if needed and returns the first entry whose orgId matches. It returns
        // null when there is no profile, no list or no match.
        UserProfileExtensionObject uo = getCurrentUserProfileExtentionObject();
        if (uo == null || uo.orgEmployees == null) {
            return null;
        }
        for (OrgEmployeeExtensionObject orgEmp : uo.orgEmployees) {
            if (orgEmp != null && orgEmp.orgId == orgId) {
                return orgEmp;
            }
        }
        return null;
    }

    public Long getOrgId() {
        if (AndroidInstantRuntime.support($ipChange, "23345")) {
            return (Long) $ipChange.ipc$dispatch("23345", new Object[]{this});
        }
        Long id = 0L;
        // Uses only the profile in memory, without loading it, and returns the orgId of the first
        // employee entry, or 0 when there is no profile or the list is empty.
        if (this.currentUserProfile == null || this.currentUserProfile.orgEmployees == null || this.currentUserProfile.orgEmployees.size() <= 0) {
            return id;
        }
        return Long.valueOf(this.currentUserProfile.orgEmployees.get(0).orgId);
    }

    public String getOrgNameByOrgId(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23352")) {
            return (String) $ipChange.ipc$dispatch("23352", new Object[]{this, Long.valueOf(orgId)});
        } else if (orgId == 0) {
            return null;
        } else {
            String orgName = this.orgNameCache.get(Long.valueOf(orgId));
            // A cached nonempty name is returned at once; with no profile in memory, the cached
            // value, which may be null, is returned without loading.
            if (!TextUtils.isEmpty(orgName) || this.currentUserProfile == null || this.currentUserProfile.orgEmployees == null || this.currentUserProfile.orgEmployees.size() <= 0) {
                return orgName;
            }
            // On a cache miss, every entry with a nonzero id and a nonempty name is cached until
            // the match is found. For example, with [(7,"A"), (9,"B")], asking for 9 caches both
            // and returns "B", and asking for 5 caches both and returns null.
            for (OrgEmployeeExtensionObject orgEmp : this.currentUserProfile.orgEmployees) {
                if (orgEmp != null && orgEmp.orgId != 0 && !TextUtils.isEmpty(orgEmp.orgName)) {
                    this.orgNameCache.put(Long.valueOf(orgEmp.orgId), orgEmp.orgName);
                    if (orgEmp.orgId == orgId) {
                        return orgEmp.orgName;
                    }
                }
            }
            return orgName;
        }
    }

    public String getOrgUserName(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23364")) {
            return (String) $ipChange.ipc$dispatch("23364", new Object[]{this, Long.valueOf(orgId)});
        } else if (this.currentUserProfile == null || this.currentUserProfile.orgEmployees == null || this.currentUserProfile.orgEmployees.size() <= 0) {
            return null;
        } else {
            for (OrgEmployeeExtensionObject orgEmp : this.currentUserProfile.orgEmployees) {
                if (orgEmp != null && orgEmp.orgId == orgId) {
                    return orgEmp.orgUserName;
                }
            }
            return null;
        }
    }

    public OrganizationSettingsObject getOrganizationSetting(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23374")) {
            return (OrganizationSettingsObject) $ipChange.ipc$dispatch("23374", new Object[]{this, Long.valueOf(orgId)});
        }
        // Loads the profile if needed. An entry with a matching id but no orgDetail is skipped
        // rather than ending the search, so a later entry with the same id can still supply
        // settings.
        UserProfileExtensionObject uo = getCurrentUserProfileExtentionObject();
        if (uo == null || uo.orgEmployees == null) {
            return null;
        }
        for (OrgEmployeeExtensionObject orgEmp : uo.orgEmployees) {
            if (!(orgEmp == null || orgEmp.orgId != orgId || orgEmp.orgDetail == null)) {
                return orgEmp.orgDetail.settingsObject;
            }
        }
        return null;
    }

    public UserProfileLocalizationConverter getUserProfileLocalizationConverter() {
        if (AndroidInstantRuntime.support($ipChange, "23389")) {
            return (UserProfileLocalizationConverter) $ipChange.ipc$dispatch("23389", new Object[]{this});
        }
        return this.localizationConverter;
    }

    public Map<String, UserTag> getUserTagMapping() {
        if (AndroidInstantRuntime.support($ipChange, "23412")) {
            return (Map) $ipChange.ipc$dispatch("23412", new Object[]{this});
        }
        if (this.userTagMapping == null) {
            synchronized (UserEngine.class) {
                if (this.userTagMapping == null) {
                    loadUserTags();
                }
            }
        }
        return this.userTagMapping;
    }

    public List<String> getUserTagPriority() {
        if (AndroidInstantRuntime.support($ipChange, "23447")) {
            return (List) $ipChange.ipc$dispatch("23447", new Object[]{this});
        }
        if (this.userTagPriority == null) {
            synchronized (UserEngine.class) {
                if (this.userTagPriority == null) {
                    loadUserTags();
                }
            }
        }
        return this.userTagPriority;
    }

    public boolean isCcpOrg(OrgEmployeeExtensionObject orgEmp) {
        if (AndroidInstantRuntime.support($ipChange, "23452")) {
            return ((Boolean) $ipChange.ipc$dispatch("23452", new Object[]{this, orgEmp})).booleanValue();
        }
        // True only when the entry, its orgDetail and its settingsObject are all present and isCcp
        // is set; any missing link gives false.
        if (!(orgEmp == null || orgEmp.orgDetail == null || orgEmp.orgDetail.settingsObject == null || !orgEmp.orgDetail.settingsObject.isCcp)) {
            return true;
        }
        return false;
    }

    public boolean isCcpOrg(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23459")) {
            return ((Boolean) $ipChange.ipc$dispatch("23459", new Object[]{this, Long.valueOf(orgId)})).booleanValue();
        }
        // An id with no entry yields null from the lookup and therefore false.
        return isCcpOrg(getOrgEmployeeExtensionObject(orgId));
    }

    public boolean isCcpOrgAuth(OrgEmployeeExtensionObject orgEmp) {
        if (AndroidInstantRuntime.support($ipChange, "23470")) {
            return ((Boolean) $ipChange.ipc$dispatch("23470", new Object[]{this, orgEmp})).booleanValue();
        }
        // Same chain of null checks as isCcpOrg, but it tests isCcpAuth.
        if (!(orgEmp == null || orgEmp.orgDetail == null || orgEmp.orgDetail.settingsObject == null || !orgEmp.orgDetail.settingsObject.isCcpAuth)) {
            return true;
        }
        return false;
    }

    public boolean isCcpOrgAuth(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23485")) {
            return ((Boolean) $ipChange.ipc$dispatch("23485", new Object[]{this, Long.valueOf(orgId)})).booleanValue();
        }
        // The profile is loaded if needed; an unknown id gives false.
        return isCcpOrgAuth(getOrgEmployeeExtensionObject(orgId));
    }

    public boolean isCurrentUserNewXuexi() {
        if (AndroidInstantRuntime.support($ipChange, "23494")) {
            return ((Boolean) $ipChange.ipc$dispatch("23494", new Object[]{this})).booleanValue();
        }
        long uid = getCurrentUid();
        // Same range test as isUserNewXuexi, applied to getCurrentUid. Both bounds are exclusive,
        // so 150000000000 gives false and 150000000001 gives true.
        return uid > 150000000000L && uid < 160000000000L;
    }

    public boolean isMonkey() {
        if (AndroidInstantRuntime.support($ipChange, "23546")) {
            return ((Boolean) $ipChange.ipc$dispatch("23546", new Object[]{this})).booleanValue();
        }
        return this.monkey;
    }

    public boolean isMyPartyOrgCertified() {
        if (AndroidInstantRuntime.support($ipChange, "23555")) {
            return ((Boolean) $ipChange.ipc$dispatch("23555", new Object[]{this})).booleanValue();
        }
        // True as soon as any entry has isCcpAuth set in its settings; no profile or no list gives
        // false.
        UserProfileExtensionObject uo = getCurrentUserProfileExtentionObject();
        if (uo != null) {
            if (uo.orgEmployees == null) {
                return false;
            }
            for (OrgEmployeeExtensionObject orgEmp : uo.orgEmployees) {
                if (!(orgEmp == null || orgEmp.orgDetail == null || orgEmp.orgDetail.settingsObject == null || !orgEmp.orgDetail.settingsObject.isCcpAuth)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNewUser() {
        if (AndroidInstantRuntime.support($ipChange, "23568")) {
            return ((Boolean) $ipChange.ipc$dispatch("23568", new Object[]{this})).booleanValue();
        }
        return this.newUser;
    }

    public boolean isOrgCurrentUser() {
        if (AndroidInstantRuntime.support($ipChange, "23578")) {
            return ((Boolean) $ipChange.ipc$dispatch("23578", new Object[]{this})).booleanValue();
        }
        // True when the loaded profile has at least one entry in orgEmployees, even if those
        // entries are null.
        UserProfileExtensionObject uo = getCurrentUserProfileExtentionObject();
        if (uo == null) {
            return false;
        }
        List<OrgEmployeeExtensionObject> orgEmps = uo.orgEmployees;
        if (orgEmps == null || orgEmps.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isOrgMaster(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "23615")) {
            return ((Boolean) $ipChange.ipc$dispatch("23615", new Object[]{this, Long.valueOf(orgId)})).booleanValue();
        }
        UserProfileExtensionObject uo = getCurrentUserProfileExtentionObject();
        if (uo == null || uo.orgEmployees == null) {
            return false;
        }
        // Only the first entry with a matching orgId is examined, and the result is true when its
        // roles contain 1. A matching entry without roles returns false at once, without checking
        // later entries.
        for (OrgEmployeeExtensionObject employee : uo.orgEmployees) {
            if (employee != null && employee.orgId == orgId) {
                List<Integer> roles = employee.roles;
                if (roles == null) {
                    return false;
                }
                if (roles.contains(1)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean isSpUser() {
        if (AndroidInstantRuntime.support($ipChange, "23761")) {
            return ((Boolean) $ipChange.ipc$dispatch("23761", new Object[]{this})).booleanValue();
        } else if (Foundation.getApplication() == null) {
            AssertUtil.fail("foundation app is null");
            return false;
        } else if (getCurrentUid() == 0) {
            return false;
        } else {
            if (this.spUser == null) {
                // Reads "userTag-" plus the uid from the "sp_agua_user_tag" store, with "0" as the
                // default. The result is cached, so a later setUserTag does not change the answer
                // on this instance.
                this.spUser = Boolean.valueOf(parseSpTag(PreferencesUtils.getInstance("sp_agua_user_tag").getString("userTag-" + getCurrentUid(), "0")));
            }
            return this.spUser.booleanValue();
        }
    }

    public boolean isUserNewXuexi(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "23769")) {
            return ((Boolean) $ipChange.ipc$dispatch("23769", new Object[]{this, Long.valueOf(uid)})).booleanValue();
        }
        // Pure range check on the given uid with exclusive bounds; no state is read.
        return uid > 150000000000L && uid < 160000000000L;
    }

    public void saveUserProfileExtentionObject(final UserProfileExtensionObject profile, final long uid) {
        if (AndroidInstantRuntime.support($ipChange, "23796")) {
            $ipChange.ipc$dispatch("23796", new Object[]{this, profile, Long.valueOf(uid)});
            return;
        }
        // The profile is written on a background thread created through AndTools, while the
        // FilePreferences value for the uid is cleared right away on the calling thread, possibly
        // before the write finishes. The profile in memory is not replaced here.
        AndTools.createThread(UserEngine.class.getName()).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "22870")) {
                    $ipChange.ipc$dispatch("22870", new Object[]{this});
                    return;
                }
                try {
                    // The shared Gson writes only @Expose fields and keeps null fields in the
                    // JSON.
                    String profileJson = GsonProxy.toJson(UserEngine.this.getGson(), profile);
                    // An empty result is not stored, so any JSON already stored for this uid stays
                    // in place.
                    if (!TextUtils.isEmpty(profileJson)) {
                        ContactInterface.getInterfaceImpl().insertOrReplaceJson("my_user_model" + uid, profileJson);
                    }
                } catch (Exception e) {
                    // Failures are only traced, and the caller is not told.
                    TraceUtils.trace("RimetApplication", e.getMessage());
                } catch (Throwable e2) {
                    TraceUtils.trace("RimetApplication", e2.getMessage());
                }
            }
        });
        FilePreferences.setBytesValue(String.valueOf(uid), "my_user_model", null);
    }

    public void setCurrentUid(long curUid) {
        if (AndroidInstantRuntime.support($ipChange, "23812")) {
            $ipChange.ipc$dispatch("23812", new Object[]{this, Long.valueOf(curUid)});
            return;
        }
        // Setting 0 makes getCurrentUid fall back to the stored preference again.
        this.currentUid = curUid;
    }

    public void setCurrentUserProfileExtensionObject(UserProfileExtensionObject profile) {
        if (AndroidInstantRuntime.support($ipChange, "23822")) {
            $ipChange.ipc$dispatch("23822", new Object[]{this, profile});
            return;
        }
        // Replaces the profile without saving or localizing it. The org-name cache is emptied next
        // so that names come from the new profile.
        this.currentUserProfile = profile;
        this.orgNameCache.clear();
    }

    public void setMonkey(boolean m) {
        if (AndroidInstantRuntime.support($ipChange, "23829")) {
            $ipChange.ipc$dispatch("23829", new Object[]{this, Boolean.valueOf(m)});
            return;
        }
        this.monkey = m;
    }

    public void setNewUser(boolean isNewUser) {
        if (AndroidInstantRuntime.support($ipChange, "23857")) {
            $ipChange.ipc$dispatch("23857", new Object[]{this, Boolean.valueOf(isNewUser)});
            return;
        }
        this.newUser = isNewUser;
    }

    @Deprecated
    public void setUserProfileLocalizationConverter(UserProfileLocalizationConverter userProfileLocalizationConverter) {
        if (AndroidInstantRuntime.support($ipChange, "23890")) {
            $ipChange.ipc$dispatch("23890", new Object[]{this, userProfileLocalizationConverter});
            return;
        }
        // Only profiles loaded from storage afterwards are localized with the new converter; a
        // profile already in memory is left as it is.
        this.localizationConverter = userProfileLocalizationConverter;
    }

    public void setUserTag(String tag) {
        if (AndroidInstantRuntime.support($ipChange, "23897")) {
            $ipChange.ipc$dispatch("23897", new Object[]{this, tag});
        } else if (Foundation.getApplication() == null) {
            AssertUtil.fail("uid/foundation app is null");
        } else if (getCurrentUid() != 0) {
            if (parseSpTag(tag)) {
                RLog.w("user", "tag", "set sp tag");
            }
            // Stored under the same key that isSpUser reads, but the cached spUser flag is not
            // reset, so isSpUser on this instance keeps its earlier answer.
            PreferencesUtils.getInstance("sp_agua_user_tag").setString("userTag-" + getCurrentUid(), tag);
        }
    }

    public boolean showOrgInvite() {
        if (AndroidInstantRuntime.support($ipChange, "23900")) {
            return ((Boolean) $ipChange.ipc$dispatch("23900", new Object[]{this})).booleanValue();
        }
        // Uses only the profile in memory. The result is true when any entry has role 1 or 2, or
        // has a non-null empSetting together with settings whose openInvite is set; empSetting is
        // only checked for null, not read.
        if (this.currentUserProfile != null && this.currentUserProfile.orgEmployees != null && this.currentUserProfile.orgEmployees.size() > 0) {
            for (OrgEmployeeExtensionObject orgEmp : this.currentUserProfile.orgEmployees) {
                if (orgEmp != null && ((orgEmp.roles != null && (orgEmp.roles.contains(1) || orgEmp.roles.contains(2))) || (orgEmp.empSetting != null && orgEmp.orgDetail != null && orgEmp.orgDetail.settingsObject != null && orgEmp.orgDetail.settingsObject.openInvite))) {
                    return true;
                }
            }
        }
        return false;
    }
}
