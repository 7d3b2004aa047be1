/*
 * Holds a conference id, host uid, callee uid list and callee count. It is filled either field by
 * field through decode, using FieldId numbers 1 to 4, or from a JSON string through fromJsonStr.
 * toJsonStr writes the same four values under matching keys, so its output can be read back by
 * fromJsonStr. The two paths treat absent data differently: toJsonStr leaves out null fields,
 * while fromJsonStr turns a missing number into 0.
 */
package com.alibaba.wukong.openav.internal.channel.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

public final class ConfVoipInfoModel implements Marshal {
    public transient static volatile IpChange $ipChange;
    /**
     * JSON key names shared by toJsonStr and fromJsonStr; changing one changes both the written
     * and the accepted format.
     */
    private static final String KEY_CONF_ID = "conferenceId";
    private static final String KEY_HOST_UID = "hostUid";
    private static final String KEY_CALLEE_UIDS = "calleeUids";
    private static final String KEY_CALLEE_COUNT = "calleeCount";

    @FieldId(1)
    public  Long conferenceId;
    @FieldId(2)
    public  Long hostUid;
    @FieldId(3)
    public  List<Long> calleeUids;
    @FieldId(4)
    public  Integer calleeCount;

    @Override
    public final void decode(int paramInt, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(paramInt), obj});
            return;
        }
        // Each id casts to its field's type, so a mismatched value throws ClassCastException. For
        // id 3 only the List type is checked at the cast, not its elements. Unknown ids fall to
        // default and are ignored.
        switch (paramInt) {
            case 1:
                this.conferenceId = (Long) obj;
                break;
            case 2:
                this.hostUid = (Long) obj;
                break;
            case 3:
                this.calleeUids = (List<Long>)obj;
                break;
            case 4:
                this.calleeCount = (Integer) obj;
                break;
            default:
                break;
        }
    }

    /**
     * 封装到Json对象
     *
     * @return jsonString
     */
    public final String toJsonStr() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toJsonStr.()Ljava/lang/String;", new Object[]{this});
        }
        // Stays null if a JSONException is raised, so callers get null and a logged stack trace
        // rather than a partial string.
        String res = null;
        try {
            JSONObject jsonObject = new JSONObject();
            if (conferenceId != null) {
                jsonObject.put(KEY_CONF_ID, conferenceId.longValue());
            }
            if (hostUid != null) {
                jsonObject.put(KEY_HOST_UID, hostUid.longValue());
            }
            // A null or empty list writes no calleeUids key, and null entries are skipped, so [5,
            // null, 7] is written as [5,7].
            if (calleeUids != null && !calleeUids.isEmpty()) {
                JSONArray array = new JSONArray();
                for (Long uid : calleeUids) {
                    if (uid != null) {
                        array.put(uid.longValue());
                    }
                }
                jsonObject.put(KEY_CALLEE_UIDS, array);
            }
            if (calleeCount != null) {
                jsonObject.put(KEY_CALLEE_COUNT, calleeCount.intValue());
            }
            res = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 解析Json
     */
    public final ConfVoipInfoModel fromJsonStr(String jsonStr) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ConfVoipInfoModel) ipChange.ipc$dispatch("fromJsonStr.(Ljava/lang/String;)Lcom/alibaba/wukong/openav/internal/channel/model/ConfVoipInfoModel;", new Object[]{this, jsonStr});
        }
        // A null or empty string leaves every field as it was and still returns this.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optLong yields 0 when the key is missing or not a number, so an absent
                // conferenceId or hostUid becomes 0 rather than null.
                conferenceId = jsonObject.optLong(KEY_CONF_ID);
                hostUid = jsonObject.optLong(KEY_HOST_UID);
                // Without a non-empty calleeUids array the previous list is kept. With one, a
                // fresh list replaces it, and entries that are not numbers become 0.
                JSONArray calleeArray = jsonObject.optJSONArray(KEY_CALLEE_UIDS);
                if (calleeArray != null && calleeArray.length() > 0) {
                    calleeUids = new ArrayList<>();
                    for (int k = 0; k < calleeArray.length(); k++) {
                        long uid = calleeArray.optLong(k);
                        calleeUids.add(uid);
                    }
                }
                // A missing calleeCount likewise becomes 0.
                calleeCount = jsonObject.optInt(KEY_CALLEE_COUNT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
