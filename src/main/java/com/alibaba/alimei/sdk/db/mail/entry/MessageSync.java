/*
 * Defines the SyncMsg table, where each row records one local mail change waiting to be sent to
 * the server. The ORM maps the row through the Table.Column annotations on its public fields. The
 * type column holds a SyncType code, and data, data1, data2 and extend_data carry that change's
 * arguments. Two Migration classes add the extend_data and data2 columns to existing databases.
 * Each catches any Throwable and only logs it, so up always returns normally.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;

import unnamed.ErrorLogger;

/**
 * table for record local operation which needs sync to server later.
 * such as: delete, move, flag, read mark etc.
 */
@Table(name = MessageSync.TABLE_NAME)
public class MessageSync extends TableEntry {

    public static final String TABLE_NAME = "SyncMsg";

    /**
     * sync msg type
     */
    public static final class SyncType {
        /**
         * Integer codes stored in the type column; each names which kind of local change the row
         * queues.
         */
        public static final int MailAdd = 1;
        public static final int MailReadStatus = 2;
        public static final int MailFavoriteStatus = 3;
        public static final int MailDelete = 4;
        public static final int MailMove = 5;
        public static final int MailAddTag = 6;
        public static final int MailRemoveTag = 7;
        public static final int MailTagHistoryLoad = 8;
        public static final int MailAllReadStatus = 9;

        private SyncType() {}
    }

    public static final String ID = "_id";

    /**
     * Auto-incremented by the database, so new rows get their id on insert.
     */
    @Table.Column(name = ID, columnOrder = 0, isAutoincrement = true)
    public long id;

    public static final String ACCOUNTID = "accountId";

    /**
     * Indexed under idx_messagesync_accountid so lookups of one account's pending changes avoid a
     * full table scan.
     */
    @Table.Column(name = ACCOUNTID, columnOrder = 1, index = true, indexName = "idx_messagesync_accountid")
    public long accountId;

    public static final String ITEMID = "itemId";

    @Table.Column(name = ITEMID, columnOrder = 2)
    public String itemId;

    public static final String TYPE = "type";

    @Table.Column(name = TYPE, columnOrder = 4)
    public int type;

    public static final String DATA = "data";

    @Table.Column(name = DATA, columnOrder = 5)
    public String data;

    public static final String DATA1 = "data1";

    @Table.Column(name = DATA1, columnOrder = 6)
    public boolean data1;

    public static final String DATA2 = "data2";

    @Table.Column(name = DATA2, columnOrder = 7)
    public long data2;

    public static final String LASTSYNCTIME = "lastsynctime";

    /**
     * The column default of 0 applies to rows inserted without this value.
     */
    @Table.Column(name = LASTSYNCTIME, columnOrder = 8, defaultValue = "0")
    public long lastsynctime;

    public static final String SYNCCOUNT = "synccount";

    /**
     * Also defaults to 0, so a newly queued change starts with no recorded sync attempts.
     */
    @Table.Column(name = SYNCCOUNT, columnOrder = 9, defaultValue = "0")
    public int synccount;

    public static final String EXTEND_DATA = "extend_data";

    @Table.Column(name = EXTEND_DATA, columnOrder = 10)
    public String extenddata;

    public static final int MAX_SYNC = 10;

    @Override
    public String toString() {
        // Lists every column except id, for logging.
        return "MessageSync:[accountId: " + accountId + ", itemId: "
                + itemId + ", type: " + type + ", data: " + data + ", data1: "
                + data1 + ", data2: " + data2 + ", lastsyntime: " + lastsynctime
                + ", synccount: " + synccount + ", extenddata: " + extenddata + "]";
    }

    public static class ExtendMigration implements Migration {

        @Override
        public void up(IDatabase db, int from, int to) {
            try {
                // Adds extend_data as a text column to SyncMsg; any error is logged and not
                // rethrown.
                SQLiteColumn sqLiteColumn = new SQLiteColumn(EXTEND_DATA, SQLiteDataType.Text);
                MigrationExecutor.addColumn(db, sqLiteColumn, TABLE_NAME);
            } catch (Throwable t) {
                ErrorLogger.error("add MessageSync column extend_data error");
            }
        }

        @Override
        public String getMigrationUUID() {
            // Identifier string this migration returns to the migration framework.
            return "MailConfigure: add column extend_data";
        }
    }

    public static class MessageSyncAddLongDataMigration implements Migration {

        @Override
        public void up(IDatabase db, int from, int to) {
            try {
                SQLiteColumn sqLiteColumn = new SQLiteColumn(DATA2, SQLiteDataType.Long);
                // Explicitly not autoincrement, nullable and not a primary key, so rows that
                // already exist simply get NULL in data2.
                sqLiteColumn.setAutoIncrement(false);
                sqLiteColumn.setNullable(true);
                sqLiteColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(db, sqLiteColumn, TABLE_NAME);
            } catch (Throwable t) {
                // Logged at info level, unlike the error level used for the extend_data migration.
                ErrorLogger.info("add long data column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_long_data_column";
        }
    }
}
