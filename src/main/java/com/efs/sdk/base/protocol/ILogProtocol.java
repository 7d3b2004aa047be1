package com.efs.sdk.base.protocol;

import java.util.Map;

/**
 * One log: a type and its fields.
 */
public interface ILogProtocol {
    String getLogType();

    void put(String key, Object value);

    /** Sets a field only when the log does not have it yet; used for common fields. */
    void insertGlobal(String key, Object value);

    Map<String, Object> getFields();

    /** The body that is sent. */
    String generateString();
}
