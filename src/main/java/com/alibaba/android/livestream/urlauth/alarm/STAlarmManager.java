/*
 * Builds one JSON object per kind of alarm from the caller's fields and hands it, with the
 * matching alarm point, to the shared uploader singleton. Each static method follows the same
 * steps: fill the object, print and swallow any JSONException, then post whatever was filled.
 * Sampling and batching happen inside the uploader.
 */
package com.alibaba.android.livestream.urlauth.alarm;

import org.json.JSONException;
import org.json.JSONObject;

public class STAlarmManager {

    /**
     * 卡片被废弃时上报
     */
    public static void alarmCardAbandon(String itemId, String recoId, String itemType, String styleType, String reason) {
        // A null argument leaves its key out, because JSONObject.put with a null value removes the
        // mapping rather than storing JSON null; the key for recoId is written as "recoid".
        JSONObject content = new JSONObject();
        try {
            content.put("itemId", itemId);
            content.put("recoid", recoId);
            content.put("itemType", itemType);
            content.put("styleType", styleType);
            content.put("reason", reason);
        } catch (JSONException e) {
            // On failure the object is still posted below, holding only the keys added before the
            // exception.
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.CARD_ABANDON, content);
    }

    public static void alarmImageError(String errorCode, String url) {
        JSONObject content = new JSONObject();
        try {
            content.put("errorCode", errorCode);
            content.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.IMAGE_ERROR, content);
    }

    /**
     * errorCode is an int here, so it is stored as a JSON number, while the other alarms store
     * errorCode as a string.
     */
    public static void alarmLiveError(String source, String url, int errorCode, String errorType) {
        JSONObject content = new JSONObject();
        try {
            content.put("source", source);
            content.put("url", url);
            content.put("errorCode", errorCode);
            content.put("errorType", errorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.LIVE_ERROR, content);
    }

    public static void alarmSignError(String serviceName, String methodName) {
        JSONObject content = new JSONObject();
        try {
            content.put("serviceName", serviceName);
            content.put("methodName", methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.LWP_SIGN_ERROR, content);
    }

    /**
     * Stores the URL list under "resUrls", while alarmYpsDecryptKey uses the singular "resUrl";
     * resType is stored as a number.
     */
    public static void alarmYpsAuthInfo(int resType, String resUrls, String errorCode, String errorMsg) {
        JSONObject content = new JSONObject();
        try {
            content.put("resType", resType);
            content.put("resUrls", resUrls);
            content.put("errorCode", errorCode);
            content.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.YPS_AUTH_INFO, content);
    }

    public static void alarmYpsDecryptKey(int resType, String resUrl, String encryptedKey, String kmsRegion, String errorCode, String errorMsg) {
        JSONObject content = new JSONObject();
        try {
            content.put("resType", resType);
            content.put("resUrl", resUrl);
            content.put("encryptedKey", encryptedKey);
            content.put("kmsRegion", kmsRegion);
            content.put("errorCode", errorCode);
            content.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.YPS_DECRYPT_KEY, content);
    }

}
