/*
 * Holds the constants shared by LoggerTracer and UTMonitor, which implement this interface to use
 * them unqualified: operation and result codes, the two tags that tell the regular log store from
 * the offline one, trace point names, and map keys.
 */
package com.calteno.open.seer.utmonitor;

public interface IMonitorConst {

    int DEFAULT_ERROR_CODE = 0;

    /**
     * Operation codes; UTMonitor sends the one it is given as the text of the "type" key, so 2
     * becomes "2".
     */
    int DB_OPERATION_INSERT = 0;
    int DB_OPERATION_QUERY = 1;
    int DB_OPERATION_DELETE = 2;
    int DB_OPERATION_DELETE_DB = 3;

    int CODE_FAILED = 0;
    int CODE_SUCCESS = 1;

    String MSG_DISK_FULL = "disk full";

    /**
     * trace tag
     */
    String LOG_TAG = "SeerLogDB";
    String OFFLINE_LOG_TAG = "SeerOfflineLogDB";

    /**
     * key-point
     */
    String POINT_DB_DISCARD = "log_db_discard";
    String POINT_DB_OPERATION = "log_db_operation";
    String POINT_LOG_UPLOAD = "upload_log";
    /**
     * batch count
     */
    String LOG_COUNT = "log_count";
    /**
     * polling interval
     */
    String LOG_POLLING_INTERVAL = "log_polling_interval";
    String TABLE = "table";
    String VERSION = "version";
    String ERROR_CODE = "error_code";
    String TYPE = "type";
    String SUCCESS = "success";
    String MSG = "msg";
}
