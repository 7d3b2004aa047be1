/*
 * Maps the mailReadStatusCache table, which keeps unread, total and unknown counts per account and
 * mail server id, with accountKey indexed. The string constants repeat the column names so queries
 * elsewhere can refer to them. MailReadStatusMigration1 adds the unknownCount column to tables
 * created before it existed, and it logs instead of throwing if the add fails.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.pnf.dex2jar5;

import unnamed.ErrorLogger;

/**
 * Email read and unread count cache.
 */
@Table(name = "mailReadStatusCache")
public class MailReadStatusEntry extends TableEntry {

    public static final String ID = "_id";

    public static final String ACCOUNT_KEY = "accountKey";

    public static final String MAIL_SERVERID = "mailServerId";

    public static final String UNKNOWN_COUNT = "unknownCount";

    public static final String UNREAD_COUNT = "unreadCount";

    public static final String TOTAL_COUNT = "totalCount";

    /**
     * A new instance starts at -1, a value SQLite never gives an autoincrement key, until the row
     * has been stored.
     */
    @Table.Column(isPrimaryKey = true, isAutoincrement = true, columnOrder = 0, name = ID)
    public long mId = -1;

    @Table.Column(index = true, columnOrder = 1, name = "accountKey")
    public long accountKey;

    @Table.Column(columnOrder = 2, name = "mailServerId")
    public String mailServerId;

    @Table.Column(columnOrder = 3, name = "unreadCount")
    public int unreadCount;

    @Table.Column(columnOrder = 4, name = "totalCount")
    public int totalCount;

    /**
     * Read from the column named by UNKNOWN_COUNT; older tables have it only after
     * MailReadStatusMigration1 has run.
     */
    @Table.Column(columnOrder = 5, name = "unknownCount")
    public int unknownCount;

    public static final String TABLE_NAME = "mailReadStatusCache";

    /**
     * Adds unknownCount as a nullable Integer without reading the version range, so rows that
     * already exist get no value in it.
     */
    public static class MailReadStatusMigration1 implements Migration {
        @Override
        public void up(IDatabase database, int startVersion, int endVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn unknownCountColumn = new SQLiteColumn("unknownCount",
                        SQLiteDataType.Integer);
                unknownCountColumn.setAutoIncrement(false);
                unknownCountColumn.setNullable(true);
                unknownCountColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, unknownCountColumn, "mailReadStatusCache");
            } catch (Throwable throwable) {
                ErrorLogger.log("add unknownCount error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "mrs201507201431_001";
        }
    }
}
