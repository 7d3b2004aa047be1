/*
 * Holds one author's subscription and star state and converts it to and from JSON in two ways.
 * parseFrom and serializeTo use the snake_case key constants below, so each reads what the other
 * writes. parseJson, toJson and toMap go through GsonUtil instead. equals and hashCode cover the
 * same eight fields, so instances work as hash keys while those fields stay unchanged.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.util.GsonUtil;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wemedia基础信息定义
 */
public class STSubscriptionInfo implements IJSONSerializable{
    /**
     * Runtime patch hook: in every method, when AndroidInstantRuntime.support reports a handler
     * for that method's key, the call is passed to it with the arguments in an Object array, and
     * the body below is skipped.
     */
    private static transient IpChange $ipChange;

    private static final String WM_AUTHOR_WM_ID = "wm_id";

    private static final String WM_AUTHOR_NAME = "name";

    private static final String WM_AUTHOR_WM_TYPE = "wm_type";

    private static final String WM_AUTHOR_IS_FOLLOWED = "is_followed";

    private static final String WM_AUTHOR_FOLLOW_TIMESTAMP = "follow_timestamp";

    private static final String WM_AUTHOR_IS_STAR = "is_star";

    private static final String WM_AUTHOR_STAR_TIMESTAMP = "star_timestamp";

    private static final String WM_AUTHOR_ALLOW_STAR = "allow_star";

    public String wmId;

    public String wmName;

    public int wmType;

    public boolean isFollowed;

    public long followTimeStamp;

    public boolean isStar;

    public long starTimestamp;

    public boolean allowStar; // 是否允许被加星标

    public static STSubscriptionInfo parseJson(String jsonConfig) {
        if (AndroidInstantRuntime.support($ipChange, "95589")) {
            return (STSubscriptionInfo)$ipChange.ipc$dispatch("95589", new Object[]{jsonConfig});
        }
        // GsonUtil does the field mapping here, not the key constants above, so this text format
        // need not match serializeTo.
        return GsonUtil.parse(jsonConfig, STSubscriptionInfo.class);
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95586")) {
            return (boolean)$ipChange.ipc$dispatch("95586", new Object[]{this, o});
        }

        if (this == o) {
            return true;
        }
        if (!(o instanceof STSubscriptionInfo)) {
            return false;
        }

        STSubscriptionInfo that = (STSubscriptionInfo) o;

        if (wmType != that.wmType) {
            return false;
        }
        if (isFollowed != that.isFollowed) {
            return false;
        }
        if (followTimeStamp != that.followTimeStamp) {
            return false;
        }
        if (isStar != that.isStar) {
            return false;
        }
        if (starTimestamp != that.starTimestamp) {
            return false;
        }

        // Null-safe comparison: two null ids count as equal, and a null id never equals a non-null
        // one.
        if (wmId != null ? !wmId.equals(that.wmId) : that.wmId != null) {
            return false;
        }
        if (allowStar != that.allowStar) {
            return false;
        }
        return wmName != null ? wmName.equals(that.wmName) : that.wmName == null;

    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "95587")) {
            return (int)$ipChange.ipc$dispatch("95587", new Object[]{this});
        }

        // Standard 31-multiplier hash over the same fields equals checks, so equal objects always
        // give equal hashes.
        int result = wmId != null ? wmId.hashCode() : 0;
        result = 31 * result + wmType;
        result = 31 * result + (wmName != null ? wmName.hashCode() : 0);
        result = 31 * result + (isFollowed ? 1 : 0);
        // Folds the 64-bit value into 32 bits: for 2^32 + 5, the upper half is 1 and the lower
        // half is 5, and 1 XOR 5 gives 4.
        result = 31 * result + (int) (followTimeStamp ^ (followTimeStamp >>> 32));
        result = 31 * result + (isStar ? 1 : 0);
        result = 31 * result + (int) (starTimestamp ^ (starTimestamp >>> 32));
        result = 31 * result + (allowStar ? 1 : 0);
        return result;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "95588")) {
            $ipChange.ipc$dispatch("95588", new Object[]{this, jsonObject});
            return;
        }

        // A null object leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        // Missing keys give defaults: an empty string for the name and id, 0 for the numbers and
        // false for the flags.
        wmName = jsonObject.optString(WM_AUTHOR_NAME);
        wmId = jsonObject.optString(WM_AUTHOR_WM_ID);
        wmType = jsonObject.optInt(WM_AUTHOR_WM_TYPE);
        isFollowed = jsonObject.optBoolean(WM_AUTHOR_IS_FOLLOWED);
        followTimeStamp = jsonObject.optLong(WM_AUTHOR_FOLLOW_TIMESTAMP);
        isStar = jsonObject.optBoolean(WM_AUTHOR_IS_STAR);
        starTimestamp = jsonObject.optLong(WM_AUTHOR_STAR_TIMESTAMP);
        allowStar = jsonObject.optBoolean(WM_AUTHOR_ALLOW_STAR);
        // The check runs only after every field is assigned and gets the parsed id, which may be
        // empty. Its return value is not used.
        STWeMediaDataUtils.checkWeMediaInfoValid(wmId);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "95590")) {
            return (JSONObject)$ipChange.ipc$dispatch("95590", new Object[]{this});
        }

        JSONObject jsonObject = new JSONObject();
        // In org.json, putting a null value removes the key, so a null name or id is left out. It
        // comes back as an empty string when parsed again.
        jsonObject.put(WM_AUTHOR_NAME, wmName);
        jsonObject.put(WM_AUTHOR_WM_ID, wmId);
        jsonObject.put(WM_AUTHOR_WM_TYPE, wmType);
        jsonObject.put(WM_AUTHOR_IS_FOLLOWED, isFollowed);
        jsonObject.put(WM_AUTHOR_FOLLOW_TIMESTAMP, followTimeStamp);
        jsonObject.put(WM_AUTHOR_IS_STAR, isStar);
        jsonObject.put(WM_AUTHOR_STAR_TIMESTAMP, starTimestamp);
        jsonObject.put(WM_AUTHOR_ALLOW_STAR, allowStar);
        return jsonObject;
    }

    public String toJson() {
        if (AndroidInstantRuntime.support($ipChange, "95591")) {
            return (String)$ipChange.ipc$dispatch("95591", new Object[]{this});
        }
        return GsonUtil.toJson(this);
    }

    public Map toMap() {
        if (AndroidInstantRuntime.support($ipChange, "95592")) {
            return (Map)$ipChange.ipc$dispatch("95592", new Object[]{this});
        }
        // The map is built from the toJson text, not from serializeTo, so its keys follow
        // GsonUtil's naming.
        return GsonUtil.parse(toJson(), Map.class);
    }
}
