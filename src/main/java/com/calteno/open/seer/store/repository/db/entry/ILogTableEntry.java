/*
 * Names the database, the log table and its columns as shared constants, so the table entry class
 * and any query code use the same strings.
 */
package com.calteno.open.seer.store.repository.db.entry;

public interface ILogTableEntry {
    String DATABASE_NAME = "seer_db";
    String TABLE_NAME = "tb_seer_log";

    String COLUMN_ID = "id";
    String COLUMN_DATE = "date";
    String COLUMN_STATIC_PARAMS = "static_params";
    String COLUMN_STATIC_PARAMS_HASH = "static_params_hash";
    String COLUMN_EVENT_ID = "eventId";
    String COLUMN_TIME = "time";
    String COLUMN_LEVEL = "level";
    String COLUMN_LOG = "log";
}
