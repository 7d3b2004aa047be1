/*
 * Collects the SDK-wide string and number constants: a log tag, preference keys, the module key
 * and default for sync versions, the server environments, and paired error codes and descriptions.
 * Other classes read these values rather than repeating the literals. WKManager, for example, keys
 * its module-version map with SYNC_MODULE_KEY and looks up stored temp-token entries with
 * TMP_TOKEN and KICKOUT_MSG.
 */
package com.alibaba.wukong;

/**
 * 常量定义类
 *
 */
@SuppressWarnings("DeprecatedIsStillUsed")
public class WKConstants {
    public static final String TAG = "WKLog";
    public static final String DOMAIN = "dingding";
    /**
     * WKManager.getTempToken passes this key to PrefsTools.getTempTokenInfo to read the stored
     * temporary token.
     */
    public static final String TMP_TOKEN = "tempToken";
    /**
     * WKManager.getKickOutMsg reads the stored kick-out message through the same temp-token store,
     * using this key.
     */
    public static final String KICKOUT_MSG = "kickMsg";
    /**
     * Module key for the sync version in WKManager's module-version map, and the name shown for it
     * in the getWKVersion string, for example "sy:6".
     */
    public static final String SYNC_MODULE_KEY = "sy";

    /**
     * WKManager uses this value in two ways: getWKVersion inserts it when no sync version is
     * registered, and isSupportMultiChannel requires a sync version of at least this value.
     */
    public static final int DEFAULT_SYNC_VERSION = 6;
    @Deprecated
    public static final String SUPPORT_MULTI_CHANNEL_KEY = "wk_multi_sync_v2";
    @Deprecated
    public static final int SUPPORT_MULTI_CHANNEL_VERSION = 6;

    /**
     * Each constant carries the string form of its environment in value; getValue returns that
     * same field. WKManager starts in ONLINE.
     */
    public static enum Environment {
        ONLINE("online"),
        SANDBOX("test"),
        PRERELEASE("pub");

        public final String value;

        private Environment(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 错误码
     *
     */
    public static class ErrorCode {
        /**
         * 错误码: system
         */
        public static final String ERR_CODE_OK = "200";
        /**
         * These HTTP-style codes, like every code in this class, are strings, not ints, so compare
         * them with equals. Each ERR_CODE_X has an ERR_DESC_X with the same suffix below, and that
         * description is its text label.
         */
        public static final String ERR_CODE_BAD_REQUEST = "400";
        public static final String ERR_CODE_UNAUTHORIZED = "401";
        public static final String ERR_CODE_NOT_FOUND = "404";
        public static final String ERR_CODE_REQUEST_TIMEOUT = "408";
        public static final String ERR_CODE_REQUEST_CANCELLED = "422";
        public static final String ERR_CODE_INTERNAL_SERVER_ERROR = "500";
        public static final String ERR_CODE_SERVICE_UNAVAILABLE = "505";

        /**
         * 错误码: system
         */
        public static final String ERR_CODE_UNKNOWN = "101001";
        /**
         * SDK-level codes all begin with 101, except for ERR_CODE_TRYING, whose value is "100".
         */
        public static final String ERR_CODE_PARAMS = "101002";
        public static final String ERR_CODE_BUSY = "101003";
        public static final String ERR_CODE_NOT_LOGIN = "101004";
        public static final String ERR_CODE_UPLOADFAILED = "101005";
        public static final String ERR_CODE_NOT_ENOUGH_SPACE = "101006";
        public static final String ERR_CODE_DATABASE = "101007";
        public static final String ERR_CODE_BLACKLIST = "101008";
        public static final String ERR_CODE_CANCELED = "101010";
        /**
         * ERR_DESC_TRYING is defined right next to its code, not in the description groups below.
         */
        public static final String ERR_CODE_TRYING = "100";
        public static final String ERR_DESC_TRYING = "TRYING_ERR";
        public static final String ERR_CODE_LOGIN_CONFLICT = "101011";//登录数量超限

        /**
         * 错误码: Network
         */
        public static final String ERR_CODE_NETWORK_BROKEN = "600";

        /**
         * 错误描述: system
         */
        public static final String ERR_DESC_OK = "OK";
        /**
         * Each description is an upper-case token ending in _ERR, except ERR_DESC_OK; a caller can
         * pass it as the reason argument, for example to CallbackUtils.onException.
         */
        public static final String ERR_DESC_BAD_REQUEST = "BAD_REQUEST_ERR";
        public static final String ERR_DESC_UNAUTHORIZED = "UNAUTHORIZED_ERR";
        public static final String ERR_DESC_NOT_FOUND = "NOT_FOUND_ERR";
        public static final String ERR_DESC_REQUEST_TIMEOUT = "REQUEST_TIMEOUT_ERR";
        public static final String ERR_DESC_REQUEST_CANCELLED = "REQUEST_CANCELLED_ERR";
        public static final String ERR_DESC_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERR";
        public static final String ERR_DESC_SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE_ERR";

        /**
         * 错误描述: system
         */
        public static final String ERR_DESC_UNKNOWN = "UNKNOWN_ERR";
        public static final String ERR_DESC_PARAMS = "PARAMETER_ERR";
        public static final String ERR_DESC_BUSY = "SYSTEM_BUSY_ERR";
        public static final String ERR_DESC_NOT_LOGIN = "NOT_LOGIN_ERR";
        public static final String ERR_DESC_UPLOADFAILED = "UPLOAD_ERR";
        public static final String ERR_DESC_NOT_ENOUGH_SPACE = "NOT_ENOUGH_SPACE_ERR";
        public static final String ERR_DESC_DATABASE = "DATABASE_ERR";
        public static final String ERR_DESC_BLACKLIST = "BLACKLIST_ERR";
        public static final String ERR_DESC_CANCELED = "CANCELED_ERR";
        public static final String ERR_DESC_LOGIN_CONFLICT = "LOGIN_CONFLICT_ERR";//登录数量超限

        /**
         * 错误描述: Network
         */
        public static final String ERR_DESC_NETWORK_BROKEN = "NETWORK_BROKEN_ERR";
    }
}
