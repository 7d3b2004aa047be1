/*
 * Reads connection timeouts and boolean switches from the app's feature config proxy and falls
 * back to built-in values. Every read goes through getConfig. It returns the default when no proxy
 * is set, when the proxy returns null, or when the proxy throws. The typed readers then accept
 * only the value shapes they expect.
 */
package com.selrovel.protocol.android;

/**
 * Timeouts and feature switches of the long connection. Switches are read through the app's
 * {@link LWP.FeatureConfigProxy} when one is set, otherwise the given default applies.
 */
public final class DefaultTimeouts {

    /**
     * Time a request may wait for its response, in milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 20000L;
    public static final long CONNECT_TIMEOUT = 10000L;
    /**
     * 240000 ms is four minutes.
     */
    public static final long HEARTBEAT_INTERVAL = 240000L;

    private DefaultTimeouts() {
    }

    public static long defaultTimeout() {
        Object value = getConfig("lwp_timeout", "request_timeout", null);
        // Only a positive Number is taken. A value of 0, a negative number or the string "5000"
        // all give DEFAULT_TIMEOUT.
        if (value instanceof Number && ((Number) value).longValue() > 0) {
            return ((Number) value).longValue();
        }
        return DEFAULT_TIMEOUT;
    }

    public static long connectTimeout() {
        Object value = getConfig("lwp_timeout", "connect_timeout", null);
        if (value instanceof Number && ((Number) value).longValue() > 0) {
            return ((Number) value).longValue();
        }
        return CONNECT_TIMEOUT;
    }

    public static Boolean getSwitch(String group, String key, Boolean defaultValue) {
        return getBoolean(group, key, defaultValue);
    }

    public static Boolean getBoolean(String group, String key, Boolean defaultValue) {
        Object value = getConfig(group, key, defaultValue);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Boolean.valueOf makes "TRUE" true, but any other text, even "yes", becomes false rather
        // than the default.
        if (value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        // Values of any other type, such as a Number, give the caller's default.
        return defaultValue;
    }

    public static Object getConfig(String group, String key, Object defaultValue) {
        LWP.FeatureConfigProxy proxy = LWP.getConfigProxy();
        if (proxy == null) {
            return defaultValue;
        }
        try {
            Object value = proxy.getConfig(group, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static void alarm(String point, String arg) {
        LWP.FeatureConfigProxy proxy = LWP.getConfigProxy();
        if (proxy != null) {
            try {
                proxy.alarm(point, arg);
            } catch (Throwable ignore) {
                // alarms never break the connection
            }
        }
    }
}
