/*
 * Builds a JSON payload with fixed keys for each alarm kind and hands it, with the matching
 * STAlarmPoint, to the STAlarmUpLoader singleton. Each method follows the same steps: create a
 * JSONObject, put the arguments under named keys, print and swallow any JSONException, then post.
 * The methods are static and keep no state, so they can be called in any order. The post overload
 * that finally receives these payloads has an empty body.
 */
package com.alibaba.android.uc.base.stastistic.alarm;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class STAlarmManager {

    /**
     * 卡片意图上报接口错误（DPT10002）
     */
    public static void alarmCardAbandon(String itemId, String recoid, String itemType,
                                        String styleType, String reason) {
        // A fresh object is made on each call, so payloads from concurrent alarms never share
        // state, and a null argument makes put leave its key out instead of storing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", itemId);
            jsonObject.put("recoid", recoid);
            jsonObject.put("itemType", itemType);
            jsonObject.put("styleType", styleType);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posting sits outside the try, so it runs whether or not building the payload failed.
        STAlarmUpLoader.getInstance().post(STAlarmPoint.CARD_ABANDON, jsonObject);
    }

    /**
     * 图片加载错误DPT10003
     */
    public static void alarmImageError(String errorCode, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.IMAGE_ERROR, jsonObject);
    }

    /**
     * DPT10004
     */
    public static void alarmLiveError(String source, String url, int errorCode, String errorType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", source);
            jsonObject.put("url", url);
            // Stored as a JSON number, while alarmImageError and alarmYpsAuthInfo store errorCode
            // as a string, so a reader of these payloads must accept both types under that key.
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorType", errorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.LIVE_ERROR, jsonObject);
    }

    /**
     * YPS鉴权错误DPT10005
     */
    public static void alarmYpsAuthInfo(int resType, String resUrls, String errorCode,
                                        String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resType", resType);
            jsonObject.put("resUrls", resUrls);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.YPS_AUTH_INFO, jsonObject);
    }

    /**
     * YPS解密key错误DPT10006
     */
    public static void alarmYpsDecryptKey(int resType, String resUrl, String encryptedKey,
                                          String kmsRegion, String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resType", resType);
            jsonObject.put("resUrl", resUrl);
            jsonObject.put("encryptedKey", encryptedKey);
            jsonObject.put("kmsRegion", kmsRegion);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.YPS_DECRYPT_KEY, jsonObject);
    }

    /**
     * Reports a signing failure for one service method under LWP_SIGN_ERROR, code 10001, with only
     * the two names as keys.
     */
    public static void alarmSignError(String serviceName, String methodName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceName", serviceName);
            jsonObject.put("methodName", methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        STAlarmUpLoader.getInstance().post(STAlarmPoint.LWP_SIGN_ERROR, jsonObject);
    }
}
