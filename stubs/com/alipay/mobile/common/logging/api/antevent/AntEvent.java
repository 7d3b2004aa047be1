/*
 * Stand-in for com.alipay.mobile.common.logging.api.antevent.AntEvent (mPaaS logging, the maker's SDK;
 * not served): a monitoring event (id, biz type, level, parameters). send() writes it to the log;
 * the analytics upload is a host that is not part of this build.
 */
package com.alipay.mobile.common.logging.api.antevent;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AntEvent {
    private final String eventId;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    private AntEvent(Builder builder) {
        this.eventId = builder.eventId;
        this.bizType = builder.bizType;
        this.loggerLevel = builder.loggerLevel;
        this.extParams = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extParams));
    }

    public String getEventID() {
        return eventId;
    }

    public String getBizType() {
        return bizType;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void send() {
        Log.i("AntEvent", "eventId=" + eventId + ", bizType=" + bizType + ", level=" + loggerLevel + ", params=" + extParams);
    }

    public static class Builder {
        private String eventId;
        private String bizType;
        private int loggerLevel = 2;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder setEventID(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            if (key != null) {
                extParams.put(key, value);
            }
            return this;
        }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}
