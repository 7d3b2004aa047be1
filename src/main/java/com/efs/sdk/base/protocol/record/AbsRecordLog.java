package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log of named fields in the order they were put.
 */
public abstract class AbsRecordLog implements ILogProtocol {

    protected final String logType;
    protected final Map<String, Object> data = Collections.synchronizedMap(new LinkedHashMap<>());

    public AbsRecordLog(String logType) {
        this.logType = logType;
    }

    @Override
    public String getLogType() {
        return logType;
    }

    @Override
    public void put(String key, Object value) {
        if (key != null) {
            data.put(key, value);
        }
    }

    @Override
    public void insertGlobal(String key, Object value) {
        if (key != null && value != null && !data.containsKey(key)) {
            data.put(key, value);
        }
    }

    @Override
    public Map<String, Object> getFields() {
        synchronized (data) {
            return new LinkedHashMap<>(data);
        }
    }

    @Override
    public String toString() {
        return generateString();
    }
}
