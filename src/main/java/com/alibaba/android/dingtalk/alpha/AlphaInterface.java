package com.alibaba.android.dingtalk.alpha;

/**
 * Control surface of the local "alpha" link between the phone and an office smart device over
 * the same Wi-Fi: discovery runs in the native library, data goes out through sendData.
 */
public interface AlphaInterface {

    /**
     * Errors reported to the handler and to UI callbacks.
     */
    enum ErrorCode {
        ERROR_CODE_FAIL(-1, "alpha fail"),
        ERROR_CODE_TIMEOUT(-2, "alpha timeout"),
        ERROR_CODE_ALONE(-3, "no device found nearby"),
        ERROR_CODE_SO_NOT_LOAD(-4, "alpha library not loaded"),
        ERROR_CODE_ALPHA_FUNC_DISABLED(-5, "alpha function disabled"),
        ERROR_CODE_NOT_WIFI(-6, "not on wifi"),
        ERROR_CODE_WIFI_DISCONNECTED(-7, "wifi disconnected"),
        ERROR_CODE_WIFI_ERROR(-8, "wifi error"),
        ERROR_CODE_CORP_ID_INVALID(-9, "corp id invalid"),
        ERROR_CODE_QUERY_MAC_BY_C1_DISABLED(-10, "query mac by c1 disabled"),
        ERROR_CODE_MESH_FAIL_NO_C1(-11, "mesh fail, no c1 device"),
        ERROR_CODE_MESH_FAIL_NO_ADMIN_CORP_IDS(-12, "mesh fail, not admin of any corp");

        public final int mCode;
        public final String mMsg;

        ErrorCode(int code, String msg) {
            this.mCode = code;
            this.mMsg = msg;
        }
    }

    /**
     * Starts the timer after which a search that found no device ends with ERROR_CODE_ALONE.
     */
    void stopTimeoutTask();

    void startAloneTask();

    void stopAloneTask();

    boolean isAlphaRunning();

    boolean isForeground();

    /**
     * Stops discovery and drops every connection.
     */
    void reset();

    void sendData(int sock, byte[] bytes);
}
