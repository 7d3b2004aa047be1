/*
 * Names the database, table and columns shared by the DAO and its table entry, plus the size limit
 * the data service uses both for loading and for flushing.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

public interface ClientEventDataConst {
    String DB_NAME = "db_st_client_event";

    /**
     * set的最大数量
     */
    int MAX_RETRY_UPLOAD_LIST_SIZE = 1000;

    /**
     * tables
     */
    String TABLE_NAME_CLIENT_EVENT_ITEM = "tb_st_client_event_item";

    /**
     * fields
     */
    String FIELD_NAME_ID = "id";
    String FIELD_NAME_CLIENT_TIME = "client_time";
    String FIELD_NAME_SERVER_SYNC_TIME = "server_sync_time";
    String FIELD_NAME_LOG_TEXT = "log_text";
}
