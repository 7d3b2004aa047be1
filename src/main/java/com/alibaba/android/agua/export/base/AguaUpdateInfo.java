package com.alibaba.android.agua.export.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of an update, delivered to update listeners: the stage reached and details keyed by
 * ParamKeys.
 */
public class AguaUpdateInfo {

    public enum Status {
        /** local data loaded and usable */
        INITIALIZED,
        /** request sent */
        REQUEST,
        /** server answered */
        RESPONSE,
        /** new data applied (or the update ended) */
        FINISHED
    }

    public static final class ParamKeys {
        public static final int REQUEST_SUCCESS = 1;
        public static final int UPDATE_SUCCESS = 2;
        public static final int IS_UPDATED = 3;
        public static final int UPDATE_TYPE = 4;
        public static final int TRIGGER = 5;
        public static final int ERROR_MSG = 6;

        private ParamKeys() {
        }
    }

    private final Status status;
    private final Map<Integer, String> params;

    public AguaUpdateInfo(Status status) {
        this(status, null);
    }

    public AguaUpdateInfo(Status status, Map<Integer, String> params) {
        this.status = status;
        this.params = params == null ? new HashMap<Integer, String>() : params;
    }

    public Status getStatus() {
        return status;
    }

    public Map<Integer, String> getParams() {
        return params;
    }

    public AguaUpdateInfo putParam(int key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "AguaUpdateInfo{status=" + status + ", params=" + params + "}";
    }
}
