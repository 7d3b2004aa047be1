package com.efs.sdk.base.protocol.record;

import org.json.JSONObject;

import java.util.Map;

/**
 * A log sent as one JSON object holding its fields and its type under "w_logtype".
 */
public class EfsJSONLog extends AbsRecordLog {

    public EfsJSONLog(String logType) {
        super(logType);
    }

    @Override
    public String generateString() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : getFields().entrySet()) {
                object.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : JSONObject.wrap(e.getValue()));
            }
            object.put("w_logtype", logType);
        } catch (Exception ignored) {
            // keys are never null here
        }
        return object.toString();
    }
}
