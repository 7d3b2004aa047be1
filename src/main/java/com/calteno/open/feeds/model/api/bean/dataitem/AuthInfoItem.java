/*
 * Holds the playback authorization data for one item, copied from a JSON object by parseFrom and
 * written back to a JSON object by serializeTo. parseFrom fills every field with org.json opt
 * defaults when a key is absent. The demotion list and the error-code list go through
 * DataParserHelper and are written only when they are non-null. Callers read the result through
 * plain getters only; there are no setters, so parseFrom is the only path that sets these fields.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权信息
 */
public class AuthInfoItem implements IJSONSerializable, InfoFlowJsonConstDef {
    // 鉴权串
    private String authUrl;
    // 鉴权h265串
    private String h265AuthUrl;
    private long timestamp;
    // 加密后的密钥
    private String encryptedKey;
    // 源地址
    private String originUrl;
    // 解密后的密钥
    private String decryptedKey;
    // 播放控制标识
    private String controlType;
    // 播放重试次数
    private int playRetryCount;
    // 播放超时时间
    private int playTimeout;
    // 降级信息
    private List<DemoteInfo> demoteInfos;
    // 降级错误码
    private List<String> demoteErrorCodes;

    private JSONArray authInfoArrays;

    @Override
    public void parseFrom(JSONObject obj) {
        // A null object leaves every field at its previous value instead of clearing it.
        if (obj != null) {
            authUrl = obj.optString("authUrl");
            h265AuthUrl = obj.optString("h265AuthUrl");
            timestamp = obj.optLong("timestamp");
            encryptedKey = obj.optString("encryptedKey");
            originUrl = obj.optString("originUrl");
            decryptedKey = obj.optString("decryptedKey");
            // The value is read as an int and kept as its decimal text, so 2 becomes "2" and a
            // missing or non-numeric value becomes "0"; serializeTo then writes it back as a
            // string.
            controlType = String.valueOf(obj.optInt("controlType"));

            playRetryCount = obj.optInt("playRetryCount");
            playTimeout = obj.optInt("playTimeout");
            // DemoteInfo.parseList receives the whole object rather than a sub-array, so the key
            // it reads is chosen there, while serializeTo writes the list under "demoteInfos".
            demoteInfos = DemoteInfo.parseList(obj);
            demoteErrorCodes = DataParserHelper.fromStringJsonArray(obj.optJSONArray("demoteErrorCodes"));
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("authUrl", authUrl);
        jsonObject.put("h265AuthUrl", h265AuthUrl);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("encryptedKey", encryptedKey);
        jsonObject.put("originUrl", originUrl);
        jsonObject.put("decryptedKey", decryptedKey);
        jsonObject.put("controlType", controlType);
        jsonObject.put("playRetryCount", playRetryCount);
        jsonObject.put("playTimeout", playTimeout);
        // Both lists are null until parseFrom runs, and the guards leave their keys out instead of
        // handing null to the helper.
        if (demoteInfos != null) {
            jsonObject.put("demoteInfos", DataParserHelper.toJSONArray(demoteInfos));
        }
        if (demoteErrorCodes != null) {
            jsonObject.put("demoteErrorCodes", DataParserHelper.toStringJSONArray(demoteErrorCodes));
        }

        return jsonObject;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getControlType() {
        return controlType;
    }

    public String getDecryptedKey() {
        return decryptedKey;
    }

    public List<String> getDemoteErrorCodes() {
        return demoteErrorCodes;
    }

    public List<DemoteInfo> getDemoteInfos() {
        return demoteInfos;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getH265AuthUrl() {
        return h265AuthUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getPlayRetryCount() {
        return playRetryCount;
    }

    public int getPlayTimeout() {
        return playTimeout;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
