/*
 * Maps the Mailbox folder table; its annotated fields hold each folder's server id, parent, owning
 * account, type, sync state, counters and ordering values, with serverId and accountKey indexed. A
 * sync interval can hold the negative sentinels CHECK_INTERVAL_NEVER, PUSH and PING, and
 * isPushFolder treats the last two as push. MailboxType lists the integer codes a folder type can
 * take, from negative codes up to codes from 64 upward that are grouped for contacts, tasks,
 * calendar and chat. OrderMigration adds customOrder and careOrder, and LastVisitTimeMigration
 * adds lastVisitTime and then sets existing rows to the current time.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.pnf.dex2jar5;

import unnamed.EmailLogger;
import unnamed.ErrorLogger;

/**
 * Mailbox folder table schema.
 */
@Table(name = "Mailbox")
public class Mailbox extends MailTableEntry {

    /**
     * These three negative values are sentinels for the sync interval and never count as a real
     * period. isPushFolder groups -2 and -3 as push.
     */
    public static final int CHECK_INTERVAL_NEVER = -1;
    public static final int CHECK_INTERVAL_PING = -3;
    public static final int CHECK_INTERVAL_PUSH = -2;
    public static final String LOCAL_MAILBOX_ID_PREFIX = "local_";
    private static final String TAG = "Mailbox";
    /**
     * Folder display name.
     */
    @Table.Column(name = "displayName", columnOrder = 1)
    public String mDisplayName;

    /**
     * Folder server id.
     */
    @Table.Column(index = true, columnOrder = 2, name = "serverId", indexName =
            "idx_mailbox_serverId")
    public String mServerId;

    /**
     * Parent mailbox server id.
     */
    @Table.Column(name = "parentServerId", columnOrder = 3)
    public String mParentServerId;

    /**
     * Mail account key.
     */
    @Table.Column(index = true, name = "accountKey", columnOrder = 4, indexName =
            "idx_mailbox_accountKey")
    public long mAccountKey;

    /**
     * Folder type.
     */
    @Table.Column(name = "type", columnOrder = 5)
    public int mType;

    /**
     * Folder sync key.
     */
    @Table.Column(name = "syncKey", columnOrder = 6)
    public String mSyncKey;

    /**
     * Folder sync interval.
     */
    @Table.Column(name = "syncInterval", columnOrder = 7)
    public int mSyncInterval;

    /**
     * Folder sync time.
     */
    @Table.Column(name = "syncTime", columnOrder = 8)
    public long mSyncTime;

    /**
     * Folder unread count.
     */
    @Table.Column(name = "unreadCount", columnOrder = 9)
    public int mUnreadCount;

    /**
     * Folder visible flag.
     */
    @Table.Column(name = "flagVisible", columnOrder = 10)
    public boolean mFlagVisible;

    /**
     * Folder message count.
     */
    @Table.Column(name = "messageCount", columnOrder = 11)
    public int messageCount;

    /**
     * Folder favorite count.
     */
    @Table.Column(name = "favoriteCount", columnOrder = 12)
    public int mFavoriteCount;

    /**
     * Oldest message server id.
     */
    @Table.Column(name = "messageOldestServerId", columnOrder = 13)
    public String mMessageOldesetServerId;

    /**
     * Whether the folder has more messages.
     */
    @Table.Column(name = "hasMoreMessage", columnOrder = 14)
    public int mHasMoreMessage;

    /**
     * Whether the folder is a POP folder.
     */
    @Table.Column(name = "isPop", columnOrder = 15)
    public boolean mIsPop;

    /**
     * Folder owner email.
     */
    @Table.Column(name = "ownerEmail", columnOrder = 16)
    public String mOwnerEmail;

    /**
     * Stored as a string in the folderAcl column; this class does not parse it.
     */
    @Table.Column(name = "folderAcl", columnOrder = 17)
    public String mFolderAcl;

    /**
     * Folder has new mail.
     */
    @Table.Column(name = "hasNewMail", columnOrder = 18)
    public boolean hasNewMail;

    @Table.Column(name = "lastVisitTime", columnOrder = 19)
    public long mLastVisitTime;

    /**
     * The field mOrder maps to the customOrder column, which OrderMigration adds.
     */
    @Table.Column(name = "customOrder", columnOrder = 20)
    public long mOrder;

    @Table.Column(name = "careOrder", columnOrder = 21)
    public long careOrder;

    /**
     * Returns true only for -3 (PING) or -2 (PUSH). For example, -1 (NEVER) or a positive interval
     * such as 15 returns false.
     */
    public static boolean isPushFolder(int interval) {
        return CHECK_INTERVAL_PING == interval
                || CHECK_INTERVAL_PUSH == interval;
    }

    /**
     * Constants-only holder with a private constructor. The codes are plain ints for the mType
     * column, and one value can appear under two names, as 70 does here.
     */
    public static final class MailboxType {

        private MailboxType() {
        }

        public static final int TYPE_INBOX = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_PARENT = 2;
        public static final int TYPE_DRAFTS = 3;
        public static final int TYPE_OUTBOX = 4;
        public static final int TYPE_SENT = 5;
        public static final int TYPE_TRASH = 6;
        public static final int TYPE_JUNK = 7;
        public static final int TYPE_SEARCH = 8;
        public static final int TYPE_STARRED = 9;
        public static final int TYPE_VOIP = 10;
        public static final int TYPE_SESSION = 11;
        public static final int TYPE_UNREAD = 12;

        public static final int TYPE_EAS_ACCOUNT_MAILBOX = 68;

        //for contacts
        public static final int TYPE_CONTACTS = 66;
        public static final int TYPE_CONTACT_RECENT= 72;		//最近联系人
        public static final int TYPE_CONTACT_USER = 71;			//个人联系人
        public static final int TYPE_CONTACT_BLACK_LIST = 73;	//黑名单
        public static final int TYPE_CONTACT_PERSONAL_INFO = 80;//个人信息

        public static final int TYPE_TASKS = 67;

        //for calendar
        public static final int TYPE_CALENDAR = 65;
        public static final int TYPE_CALENDAR_USER = 70;
        public static final int TYPE_SHARED_CALENDAR = 70;

        public static final int TYPE_NOT_EMAIL = 64;

        public static final int TYPE_UNKNOWN = 69;

        /**聊天**/
        public static final int TYPE_CHAT= 81;
        public static final int TYPE_NOTICE = 82;

        /**
         * Negative codes sit apart from the server-facing range that starts at 0.
         */
        public static final int TYPE_START = -3;
        public static final int TYPE_RECENTLY_READ = -2;
        public static final int TYPE_IMAP_PARENT = -4;
        public static final int TYPE_NONE = -1;
    }

    /**
     * Adds customOrder and careOrder as Long columns, each in its own try block, so a failure on
     * the first still lets the second be attempted. Only Exception is caught here, and failures
     * are logged with EmailLogger.
     */
    public static final class OrderMigration implements Migration {
        @Override
        public final void up(IDatabase db, int start, int end) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                MigrationExecutor.addColumn(db, new SQLiteColumn("customOrder",
                        SQLiteDataType.Long), "Mailbox");
            } catch (Exception e) {
                EmailLogger.log("add mailbox column order error");
            }
            try {
                MigrationExecutor.addColumn(db, new SQLiteColumn("careOrder",
                        SQLiteDataType.Long), "Mailbox");
            } catch (Exception e) {
                EmailLogger.log("add mailbox column care order error");
            }
        }

        @Override
        public final String getMigrationUUID() {
            return "add mailbox order column order and careOrder";
        }
    }

    /**
     * Steps must run in this order: the lastVisitTime column is added first, and only then are
     * existing rows given a value. A failure in either step is logged and the migration continues.
     */
    public static final class LastVisitTimeMigration implements Migration {
        @Override
        public final void up(IDatabase db, int start, int end) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                MigrationExecutor.addColumn(db, new SQLiteColumn("lastVisitTime",
                        SQLiteDataType.Long), "Mailbox");
            } catch (Exception e) {
                ErrorLogger.log("add mailbox column last visit time error");
            }

            // The Update adds no filter before execute, so the whole Mailbox table in
            // EmailProvider.db is targeted. Each row receives the same millisecond timestamp,
            // taken once when this line runs, and the returned row count is logged.
            try {
                Update update = new Update(Mailbox.class, "EmailProvider.db", "Mailbox");
                update.addUpdateColumn("lastVisitTime", System.currentTimeMillis());
                int count = update.execute();
                EmailLogger.log(TAG, "update last visit time count: " + count);
            } catch (Throwable throwable) {
                EmailLogger.log(TAG, "update last visit time error", throwable);
            }
        }

        /**
         * Constant identifier for this migration; like the others, it does not depend on the
         * version arguments.
         */
        @Override
        public final String getMigrationUUID() {
            return "add mailbox column lastVisitTime";
        }
    }

}
