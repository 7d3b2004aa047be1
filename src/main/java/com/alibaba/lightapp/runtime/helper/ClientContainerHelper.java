/*
 * Keeps per-user preference records for light apps, keyed by corp or org id, app id and app
 * version: a daily loading marker, a one-time announcement flag and a cached app statement. Each
 * check reads the stored value, compares it with today's stamp or a false default, and writes the
 * new state back so a repeat call answers differently. Cached statements are JSON holding a
 * Gson-encoded data string and an updateTime long, read into a map before the model is taken out.
 */
package com.alibaba.lightapp.runtime.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientContainerHelper {
    private static transient IpChange $ipChange;

    public static final String LAST_APP_STATEMENT_PREFIX = "LAST_APP_STATEMENT_PREFIX";

    public static final String DATA = "data";

    public static final String UPDATE_TIME = "updateTime";


    /**
     * 检查加载记录是否已过期（当天首次加载视为过期）
     */
    public static boolean checkLoadingExpire(String corpId, String appId, int appVersion) {
        if(AndroidInstantRuntime.support($ipChange, "57678")) {
            return ((Boolean) $ipChange.ipc$dispatch("57678", new Object[]{corpId, appId, Integer.valueOf(appVersion)}));
        }
        // The key combines corp id, app id and version, so each version of an app keeps its own
        // daily marker.
        String instanceId = StringUtils.getAppendString("lightapp_loading_time", corpId, "_", appId, "_", String.valueOf(appVersion));
        String lastLoadingTime = PreferenceUtils.getUserString(instanceId);
        if (null == lastLoadingTime){
            return true;
        }

        Calendar ca = Calendar.getInstance();
        // The stamp joins year, zero-based month and day with no separators, so month index 2 and
        // day 7 give the year digits followed by "27". A stamp that differs from the stored one
        // marks the first load of the day: it is saved and true is returned, while a match returns
        // false.
        String currentTime = String.valueOf(ca.get(Calendar.YEAR))+ca.get(Calendar.MONTH)+ca.get(Calendar.DATE);
        if (!TextUtils.equals(currentTime, lastLoadingTime)) {
            PreferenceUtils.setUserString(instanceId, currentTime);
            return true;
        }
        return false;
    }

    /**
     * 检查是否显示微应用公告
     */
    public static boolean checkShowAnnounce(String orgId, String appId, int appVersion) {
        if(AndroidInstantRuntime.support($ipChange, "57685")) {
            return ((Boolean) $ipChange.ipc$dispatch("57685", new Object[]{orgId, appId, Integer.valueOf(appVersion)}));
        }
        String instanceId = StringUtils.getAppendString("lightapp_show_announce", orgId + "_", appId, "_", String.valueOf(appVersion));
        Boolean result = Boolean.FALSE;
        Boolean isShow = PreferenceUtils.getUserBoolean(instanceId, result.booleanValue());

        // A missing flag, or one that reads as the FALSE default, means the announcement has not
        // been shown for this org, app and version. The flag is then set to true, so only this
        // first call returns true.
        if (null == isShow) {
            PreferenceUtils.setUserBoolean(instanceId, true);
            return true;
        }else {
            if (isShow == result) {
                PreferenceUtils.setUserBoolean(instanceId, true);
                return true;
            }
        }


        return false;
    }

    public static String getMainCorpId(){
        if(AndroidInstantRuntime.support($ipChange, "57715")) {
            return (String) $ipChange.ipc$dispatch("57715", new Object[0]);
        }
        // Falls back to an empty string when the user has no main org, so callers get "" rather
        // than null.
        OrgEmployeeObject extensionObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        return extensionObject != null ? ContactInterface.getInterfaceImpl().getCorpIdByOrgId(extensionObject.orgId) : "";
    }

    public static AppStatementModel getAppStatement(String corpId, String appId, int appVersion){
        if(AndroidInstantRuntime.support($ipChange, "57700")) {
            return (AppStatementModel) $ipChange.ipc$dispatch("57700", new Object[]{corpId, appId, Integer.valueOf(appVersion)});
        }
        // loadStatementCache returns an empty map, not null, when nothing is cached or parsing
        // fails, so pair stays null in those cases.
        Map<String, Object> stringObjectMap = loadStatementCache(corpId, appId, appVersion);
        AppStatementModel pair = null;
        if(stringObjectMap != null){
            pair = (AppStatementModel) stringObjectMap.get(DATA);
            Long createTime = (Long) stringObjectMap.get("updateTime");
        }
        return pair;
    }


    private static Map<String, Object> loadStatementCache(String corpId, String appId, int appVersion) {
        if (AndroidInstantRuntime.support($ipChange, "57695")) {
            return (Map) $ipChange.ipc$dispatch("57695", new Object[]{corpId, appId, Integer.valueOf(appVersion)});
        }
        String jsonString = PreferenceUtils.getUserString(buildStatementCacheKey(corpId, appId, appVersion));

        Map<String,Object> map = new HashMap<>();
        // Expects JSON like {"data": "<AppStatementModel JSON>", "updateTime": 123}. Both values
        // are read before either put, so a missing key or malformed text throws into the empty
        // catch and leaves the map empty rather than half filled.
        if (!TextUtils.isEmpty(jsonString)) {
           try {

               JSONObject jSONObject = new JSONObject(jsonString);
               AppStatementModel dataModel = GsonProxy.fromJson(jSONObject.getString(DATA), AppStatementModel.class);
               Long updateTime = jSONObject.getLong(UPDATE_TIME);

               map.put("data", dataModel);
               map.put(UPDATE_TIME, updateTime);

           } catch (Exception e){
           }
        }
        return map;

    }

    @NonNull
    private static String buildStatementCacheKey(String corpId, String appId, int appVersion) {
        return AndroidInstantRuntime.support($ipChange, "57708") ? (String) $ipChange.ipc$dispatch("57708", new Object[]{corpId, appId, Integer.valueOf(appVersion)}) : StringUtils.getAppendString(LAST_APP_STATEMENT_PREFIX, "_", corpId, "_", appId, "_", String.valueOf(appVersion));
    }
}
