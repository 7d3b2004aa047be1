package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters that let the media server hand out a protected medium: the business
 * ("DING", "IM"), the biz id that owns the medium and the auth code, plus any extra values.
 * Empty values are left out.
 */
public final class MediaAuthBuilder {

    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_BIZ_ID = "bizId";
    public static final String KEY_AUTH_CODE = "authCode";

    private MediaAuthBuilder() {
    }

    public static HashMap<String, String> buildParams(String bizType, String bizId, String authCode, Map<String, String> extra) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (extra != null) {
            params.putAll(extra);
        }
        put(params, KEY_BIZ_TYPE, bizType);
        put(params, KEY_BIZ_ID, bizId);
        put(params, KEY_AUTH_CODE, authCode);
        return params;
    }

    public static HashMap<String, String> buildRequestParams(String bizType, String bizId, String authCode, Map<String, String> extra) {
        return buildParams(bizType, bizId, authCode, extra);
    }

    /** The parameters as the auth object image views take. */
    public static Object build(String bizType, String bizId, String authCode, Map<String, String> extra) {
        return buildParams(bizType, bizId, authCode, extra);
    }

    /** The biz id of a medium an IM message carries (its conversation and message id). */
    public static String getMessageMediaId(com.alibaba.wukong.im.Message message) {
        return com.alibaba.wukong.im.base.IMUtils.getImMediaAuthEntity(message);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
