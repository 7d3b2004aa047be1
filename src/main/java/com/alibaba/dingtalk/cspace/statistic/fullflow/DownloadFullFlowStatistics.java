/*
 * Gathers the labels a file download is reported under in full-flow monitoring: the business type,
 * the schema version, the numbered steps of a download and the error codes a failed step may
 * carry. It holds no logic; callers pass these strings to the object that
 * FullFlowStatistics.getStatistics returns.
 */
package com.alibaba.dingtalk.cspace.statistic.fullflow;

public class DownloadFullFlowStatistics extends FullFlowStatistics {

    public static final String BIZ_TYPE = "cspace_download";
    public static final String VERSION = "1.1";

    /**
     * Step values count up from 1 in the order listed, from initialisation through decrypting and
     * then deleting the decrypted file.
     */
    public class Step {
        public static final String INIT = "1";
        public static final String CHECK_NET = "2";
        public static final String CHECK_LOGIN = "3";
        public static final String INFO = "4";
        public static final String CHECK_LOCAL = "5";
        public static final String DOWNLOAD = "6";
        public static final String DECRYPT = "7";
        public static final String DELETE_DECRYPT_FILE = "8";
    }

    /**
     * The third digit of each code equals the Step it belongs to, so DOWNLOAD_PAUSE 1062 is the
     * second failure code under DOWNLOAD 6.
     */
    public class ErrorCode {
        public static final String INIT_THREAD_NULL = "1010";
        public static final String INIT_MODEL_NULL = "1011";
        public static final String CHECK_NET_NOT_CONNECT = "1021";
        public static final String CHECK_LOGIN_ALIMEI_INIT_ERROR = "1031";
        public static final String CHECK_LOGIN_OTHER_ERROR = "1032";
        public static final String INFO_MODEL_NULL = "1041";
        public static final String INFO_FAILED = "1042";
        public static final String DOWNLOAD_FAILED = "1061";
        public static final String DOWNLOAD_PAUSE = "1062";
        public static final String DECRYPT_FAILED = "1071";
        public static final String DECRYPT_NOT_EXIST = "1072";
        public static final String DECRYPT_STATUS_ERROR = "1073";
    }
}
