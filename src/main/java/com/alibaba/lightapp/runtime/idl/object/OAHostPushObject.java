/*
 * Parses the JSON text carried in OAHostPushModel.json into planId, corpId, code, message and
 * source. Absent keys fall back to optLong/optInt's 0 and optString's empty string. The source
 * text is mapped onto SourceType, with OTHER for anything unknown. Any parse failure is printed
 * and turns the whole result into null.
 */
package com.alibaba.lightapp.runtime.idl.object;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.OAHostPushModel;

/**
 * 云端主动签到
 */
public class OAHostPushObject implements Serializable {
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CODE = "code";
    private static final String KEY_CORP_ID = "corpId";
    private static final String KEY_PLAN_ID = "planId";
    private static final String KEY_SOURCE = "source";
    private static final long serialVersionUID = -5207717882253558326L;
    /** planId */
    public long planId;
    /** corpId */
    public String corpId;
    /** 状态枚举 */
    public int code;
    /** 提示话术 */
    public String message;
    /** 来源 */
    public SourceType source;

    /** 来源的类型枚举 */
    public enum SourceType {
        /**
         * Each constant's stored string equals its constant name, so getValue returns the same
         * text that valueOf accepts.
         */
        ATM("ATM"),
        BEACON("BEACON"),
        DING_ATM("DING_ATM"),
        USER("USER"),
        BOSS("BOSS"),
        APPROVE("APPROVE"),
        RECHECK("RECHECK"),
        SYSTEM("SYSTEM"),
        AUTO_CHECK("AUTO_CHECK"),
        OTHER("OTHER");
        private String name;

        private SourceType(String name) {
            this.name = name;
        }

        public final String getValue() {
            return name;
        }

    }

    public OAHostPushObject() {

    }

    public static OAHostPushObject fromIDLModel(OAHostPushModel model) {
        if (model == null) {
            return null;
        }
        try {
            OAHostPushObject object = new OAHostPushObject();
            // Malformed JSON throws here and is caught below, making fromIDLModel return null.
            JSONObject jsonObject = new JSONObject(model.json);
            object.planId = jsonObject.optLong(KEY_PLAN_ID);
            object.corpId = jsonObject.optString(KEY_CORP_ID);
            object.code = jsonObject.optInt(KEY_CODE);
            object.message = jsonObject.optString(KEY_MESSAGE);
            object.source = convertToSourceType(jsonObject.optString(KEY_SOURCE));
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * valueOf matches exact, case-sensitive constant names. A missing key (optString gives an
     * empty string) or a lower-case value such as "atm" throws and falls through to OTHER.
     */
    private static SourceType convertToSourceType(String source) {
        try {
            return SourceType.valueOf(source);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return SourceType.OTHER;
    }
}
