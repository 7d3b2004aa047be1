/*
 * Static helpers for space media: a fixed watermark drawable and a JSON auth-parameter string for
 * each space file, memoized in a process-wide map until clearSpaceMediaAuthEntityCache empties it.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpaceViewHolderHelper {

    /**
     * Keyed by spaceId and fileId joined with a colon; entries stay until the cache is cleared.
     */
    private static final Map<String, String> authEntityCache = new HashMap<>();
    private static transient IpChange $ipChange;

    static int getWatermarkResId() {
        if (AndroidInstantRuntime.support(UserSpaceViewHolderHelper.$ipChange, "62231")) {
            return (Integer) UserSpaceViewHolderHelper.$ipChange.ipc$dispatch("62231", new Object[0]);
        }
        return R.drawable.cspace_watermark_zh_cn;
    }

    static String buildAuthParams(final SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support(UserSpaceViewHolderHelper.$ipChange, "62234")) {
            return (String) UserSpaceViewHolderHelper.$ipChange.ipc$dispatch("62234", new Object[]{spaceDo});
        }
        if (spaceDo == null) {
            return null;
        }
        // Example: spaceId "12" and fileId "abc" give the key "12:abc" and the value
        // {"fileId":"abc","spaceId":12}.
        final String key = StringUtils.getAppendString(String.valueOf(spaceDo.spaceId), ":", String.valueOf(spaceDo.fileId));
        String value = UserSpaceViewHolderHelper.authEntityCache.get(key);
        // A hit is returned directly. A computed value is never empty, because even with neither
        // field added the JSON is "{}", and that is cached too.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            final JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(spaceDo.fileId)) {
                object.put("fileId", (Object)spaceDo.fileId);
            }
            final long orgId = ConvertVoUtil.toLong(spaceDo.spaceId);
            // spaceId is added only when it parses to a positive number.
            if (orgId > 0L) {
                object.put("spaceId", orgId);
            }
            value = object.toString();
            UserSpaceViewHolderHelper.authEntityCache.put(key, value);
            return value;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearSpaceMediaAuthEntityCache() {
        if (AndroidInstantRuntime.support(UserSpaceViewHolderHelper.$ipChange, "62229")) {
            UserSpaceViewHolderHelper.$ipChange.ipc$dispatch("62229", new Object[0]);
            return;
        }
        UserSpaceViewHolderHelper.authEntityCache.clear();
    }
}
