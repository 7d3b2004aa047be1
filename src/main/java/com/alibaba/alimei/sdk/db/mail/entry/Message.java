/*
 * Maps a mail message onto the Message table through ORM annotations, and holds the schema
 * migrations that add columns to that table. Each public field is one column; its @Column
 * annotation gives the column's name, order value, default, nullability and index. Each nested
 * Migration class adds its columns in up(). It describes each column as a SQLiteColumn and passes
 * it to MigrationExecutor.addColumn for the Message table. Any Throwable is caught and logged
 * rather than rethrown, and getMigrationUUID returns a fixed name for the migration. MessageFlag
 * and the closing constants define the values stored in the flags, flagLoaded and priority
 * columns.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.pnf.dex2jar5;

import unnamed.EmailLogger;
import unnamed.ErrorLogger;

@Table(name = "Message")
public class Message extends MailTableEntry {

    /**
     * columnOrder values do not follow declaration order. For example, flagLoaded is declared
     * after snippet (21) but is given 5, and later fields jump to values as high as 51.
     */
    @Column(name = "displayName", columnOrder = 1)
    public String mDisplayName;

    /**
     * timeStamp and accountKey carry the same indexGroups string, page_query_index. Editing the
     * string on only one of them puts the two fields in different groups.
     */
    @Column(name = "timeStamp", columnOrder = 2, indexGroups = "page_query_index")
    public long mTimeStamp;

    @Column(name = "subject", columnOrder = 3)
    public String mSubject;

    /**
     * Indexed under the explicit name msg_flagread_index. The field starts false, so a newly built
     * Message is unread until something sets it.
     */
    @Column(name = "flagRead", columnOrder = 4, indexName = "msg_flagread_index", index = true)
    public boolean mFlagRead = false;

    @Column(name = "flagFavorite", columnOrder = 6)
    public boolean mFlagFavorite = false;

    @Column(name = "flagAttachment", columnOrder = 7)
    public boolean mFlagAttachment = false;

    /**
     * hasResourceAttach is stored in flagAttach, a column separate from flagAttachment above, so
     * the two booleans are read and written independently.
     */
    @Column(name = "flagAttach", columnOrder = 8)
    public boolean hasResourceAttach = false;

    /**
     * Bit set built from the MessageFlag constants, combined with | and tested with &. It starts
     * at 0, which is MessageFlag.FLAG_NO.
     */
    @Column(name = "flags", columnOrder = 9)
    public int mFlags = 0;

    /**
     * The Java name and the column name differ here (syncServerId). SQL written against the table
     * must use the column name, and the index is idx_message_syncServerId.
     */
    @Column(name = "syncServerId", columnOrder = 10, indexName = "idx_message_syncServerId", index = true)
    public String mServerId;

    @Column(name = "syncServerTimeStamp", columnOrder = 11)
    public long mServerTimeStamp;

    /**
     * messageId has its own named index, idx_message_messageId, independent of the server id index
     * above.
     */
    @Column(name = "messageId", columnOrder = 12, indexName = "idx_message_messageId", index = true)
    public String mMessageId;

    /**
     * mailboxKey has its own single-column index, idx_message_mailboxKey. accountKey below is
     * grouped with timeStamp instead.
     */
    @Column(name = "mailboxKey", columnOrder = 13, indexName = "idx_message_mailboxKey", index = true)
    public long mMailboxKey;

    @Column(name = "accountKey", columnOrder = 14, indexGroups = "page_query_index")
    public long mAccountKey;

    @Column(name = "fromList", columnOrder = 15)
    public String mFrom;

    @Column(name = "toList", columnOrder = 16)
    public String mTo;

    @Column(name = "ccList", columnOrder = 17)
    public String mCc;

    @Column(name = "bccList", columnOrder = 18)
    public String mBcc;

    @Column(name = "replyToList", columnOrder = 19)
    public String mReplyTo;

    @Column(name = "meetingInfo", columnOrder = 20)
    public String mMeetingInfo;

    @Column(name = "snippet", columnOrder = 21)
    public String mSnippet;



    /**
     * flagLoaded is the only column in this class declared nullable = false. Its default 0 equals
     * FLAG_LOADED_UNLOADED, so a row written without a value reads as unloaded. Stored values are
     * meant to be one of the FLAG_LOADED_* constants, 0 to 4.
     */
    @Column(name = "flagLoaded", columnOrder = 5, defaultValue = "0", nullable = false)
    public int mFlagLoaded;

    /**
     * The column default is 0. The int field also starts at 0, so a new object and a row with no
     * value agree.
     */
    @Column(name = "reminder", columnOrder = 23, defaultValue = "0")
    public int mReminder;

    @Column(name = "lastReadTime", columnOrder = 22)
    public long mLastReadTime;

    @Column(name = "calendarId", columnOrder = 24)
    public String mCalendarId;

    @Column(name = "conversationId", columnOrder = 25)
    public String mServerConversationId;

    /**
     * messageHasTag is stored in the column messageType. It is marked index = true with no
     * indexName, unlike the other indexed fields here. The tag text itself goes to messageTag
     * below.
     */
    @Column(name = "messageType", columnOrder = 26, index = true)
    public boolean messageHasTag;

    @Column(name = "messageTag", columnOrder = 27)
    public String messageTags;

    /**
     * hasForwarded is stored in the column sync_status, and hasReplied in datastatus. Code that
     * reads these columns by name must use the column names, not the field names.
     */
    @Column(name = "sync_status", columnOrder = 29, defaultValue = "0")
    public boolean hasForwarded;

    @Column(name = "datastatus", columnOrder = 28, defaultValue = "0")
    public boolean hasReplied;

    /**
     * conversation_extension is added to existing tables by MessageAddConversationMigration.
     */
    @Column(name = "conversation_extension", columnOrder = 32)
    public String conversationExtension;

    /**
     * delegate_acc is added to existing tables by MessageDelegateAccountMigration.
     */
    @Column(name = "delegate_acc", columnOrder = 31)
    public String delegateByAccount;

    /**
     * The default is 0 both in Java and in the annotation. MessageStatusCodeMigration gives
     * lstatus_code the same default 0 when it adds the column.
     */
    @Column(name = "lstatus_code",columnOrder = 30,defaultValue = "0")
    public int localStatusCode = 0;

    /**
     * extend_header is added by MessageAddExtHeader, and local_extension below by
     * MessageAddLocalExt.
     */
    @Column(name = "extend_header", columnOrder = 50)
    public String extendHeader;

    @Column(name = "local_extension", columnOrder = 49)
    public String localExtension;

    /**
     * The column default 3 equals PRIORITY_NOMAL and the default MessageAddPriorityMigration sets.
     * The Java field has no initializer, so a freshly built Message holds 0 until priority is
     * assigned.
     */
    @Column(name = "priority", columnOrder = 48, defaultValue = "3")
    public int priority;

    /**
     * separated_send and timing_send are both added by MessageAddSeparateAndTimingSendMigration.
     */
    @Column(name = "separated_send", columnOrder = 46)
    public boolean separatedSend;

    @Column(name = "timing_send", columnOrder = 47)
    public String timingSend;

    /**
     * Adds the nullable Text column local_extension to the Message table. A Throwable from
     * building or adding the column is caught and logged, so up() returns normally even if the
     * column was not added.
     */
    public static class MessageAddLocalExt implements Migration {
        @Override
        public void up(IDatabase database, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                // The column is made nullable, not a primary key and not auto-increment. Every
                // migration in this class repeats these three settings, so rows that already exist
                // need no value for the new column.
                SQLiteColumn column = new SQLiteColumn("local_extension",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add local extension error");
            }
        }

        @Override
        public String getMigrationUUID() {
            // A fixed string that differs from the value returned by every other migration in this
            // class.
            return "add_local_extension";
        }
    }

    /**
     * Adds the nullable Text column extend_header. Its failure log uses the same text as
     * MessageAddLocalExt, so the message alone does not show which of the two failed.
     */
    public static class MessageAddExtHeader implements Migration {
        @Override
        public void up(IDatabase database, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("extend_header",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add local extension error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_mail_ext_header";
        }
    }

    @Column(name = "source_key", columnOrder = 51)
    public long sourceId;

    /**
     * Adds lstatus_code as a nullable Integer column with default 0, backing localStatusCode.
     */
    public static class MessageStatusCodeMigration  implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("lstatus_code",
                        SQLiteDataType.Integer);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                // The default 0 here matches the field annotation's defaultValue for lstatus_code.
                column.setDefaultValue("0");
                MigrationExecutor.addColumn(iDatabase, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add lstatus_code  error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "msg201507091459_1";
        }
    }

    /**
     * Adds the nullable Text column delegate_acc, backing delegateByAccount. A failure is caught
     * and logged.
     */
    public static class MessageDelegateAccountMigration implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("delegate_acc",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add delegate account  error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "msg201508051112_1";
        }
    }

    /**
     * Adds the nullable Text column conversation_extension, backing conversationExtension. A
     * failure is caught and logged.
     */
    public static class MessageAddConversationMigration implements Migration{
        @Override
        public void up(IDatabase database, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("conversation_extension",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add delegate account  error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "msg201603211653_1";
        }

    }

    /**
     * Adds priority as a nullable Integer column with default 3. Log lines before and after the
     * add mean a logged end line shows addColumn returned without throwing.
     */
    public static class MessageAddPriorityMigration implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i(" Migration add Priority start");
                SQLiteColumn column = new SQLiteColumn("priority",
                        SQLiteDataType.Integer);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                // The default 3 equals PRIORITY_NOMAL and the field annotation's defaultValue.
                column.setDefaultValue("3");
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i(" Migration add Priority end");
            }catch (Throwable throwable){
                ErrorLogger.i(" Migration add Priority error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_priority_20180529";
        }
    }

    /**
     * Each of the six IMAP part columns has its own migration class below: html and text part id,
     * encoding and content type. Each of those migrations adds only its own column.
     */
    @Column(name = "html_part_id", columnOrder = 34)
    public String mHtmlPartId;

    @Column(name = "text_part_id", columnOrder = 35)
    public String mTextPartId;

    @Column(name = "html_encoding", columnOrder = 36)
    public String mHtmlEncoding;

    @Column(name = "text_encoding", columnOrder = 37)
    public String mTextEncoding;

    @Column(name = "html_content_type", columnOrder = 38)
    public String mHtmlConentType;

    @Column(name = "text_content_type", columnOrder = 39)
    public String mTextContentType;

    /**
     * extention_data is added by MessageAddExtDataMigration.
     */
    @Column(name = "extention_data", columnOrder = 41)
    public String mExtData;

    /**
     * mail_references is added by MessageAddReferencesMigration.
     */
    @Column(name = "mail_references", columnOrder = 33)
    public String mReferences;

    /**
     * Adds the nullable Text column text_encoding. It logs start, then end on success, or the
     * error line on failure.
     */
    public static class MessageAddImapTextEncodingMigration  implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap text encoding column start");
                SQLiteColumn column = new SQLiteColumn("text_encoding",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap text encoding column end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap text encoding column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_text_content_encoding_column";
        }
    }

    /**
     * uid is a Java long, and MessageAddImapUidMigration adds it with SQLiteDataType.Long to
     * match.
     */
    @Column(name = "uid", columnOrder = 40)
    public long mUid;

    /**
     * Adds the nullable Text column html_part_id, with start and end log lines around the add.
     */
    public static class MessageAddImapHtmlPartIdMigration implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap html part id column start");
                SQLiteColumn column = new SQLiteColumn("html_part_id",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap html part id column end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap html part id column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_html_part_id_column";
        }
    }


    /**
     * Adds the nullable Text column mail_references, backing mReferences. A failure is caught and
     * logged.
     */
    public static class MessageAddReferencesMigration implements Migration {
        @Override
        public void up(IDatabase database, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("mail_references",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add references column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "msg201605301401_1";
        }
    }


    /**
     * Adds the nullable Text column extention_data, backing mExtData. A failure is caught and
     * logged.
     */
    public static class MessageAddExtDataMigration implements Migration{
        @Override
        public void up(IDatabase database, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("extention_data",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add delegate account  error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "msg201705241833_1";
        }
    }

    /**
     * Adds the nullable Text column text_part_id, backing mTextPartId.
     */
    public static class MessageAddImapTextPartIdMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap text part id column start");
                SQLiteColumn column = new SQLiteColumn("text_part_id",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap text part id column end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap text part id column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_text_partid_column";
        }
    }

    /**
     * Adds the nullable Text column html_encoding, backing mHtmlEncoding.
     */
    public static class MessageAddImapHtmlEncodingMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap html encoding column start");
                SQLiteColumn column = new SQLiteColumn("html_encoding",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap html encoding column end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap html encoding column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_html_content_encoding_column";
        }
    }

    /**
     * Adds the nullable Text column html_content_type, backing mHtmlConentType.
     */
    public static class MessageAddImapHtmlContentTypeMigration implements Migration{
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap html contentType column start");
                SQLiteColumn column = new SQLiteColumn("html_content_type",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap html contentType column end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap html contentType column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_html_content_type_column";
        }
    }

    /**
     * Adds the nullable Text column text_content_type, backing mTextContentType.
     */
    public static class MessageAddImapTextContentTypeMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion){
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap text contentType start");
                SQLiteColumn column = new SQLiteColumn("text_content_type",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap text contentType end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap text contentType  column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_text_content_type_column";
        }
    }

    /**
     * Adds uid as a nullable Long column, backing mUid. No default is set, so existing rows get no
     * uid value.
     */
    public static class MessageAddImapUidMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap uid start");
                SQLiteColumn column = new SQLiteColumn("uid",
                        SQLiteDataType.Long);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
                ErrorLogger.i("add imap uid end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap uid column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_imap_uid_column";
        }
    }

    /**
     * draft_local_id and draft_content are added together by MessageAddDraftIdContentMigration.
     */
    @Column(name = "draft_local_id", columnOrder = 42)
    public long mDraftLocalId;

    @Column(name = "draft_content", columnOrder = 43)
    public String mDraftContent;

    /**
     * Adds draft_local_id (Long, default 0) and draft_content (Text) inside one try block. If the
     * first addColumn throws, the second is never reached, and one log line covers the failure.
     */
    public static class MessageAddDraftIdContentMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add draft id and content start");
                SQLiteColumn column1 = new SQLiteColumn("draft_local_id",
                        SQLiteDataType.Long);
                column1.setAutoIncrement(false);
                column1.setNullable(true);
                column1.setPrimaryKey(false);
                // The default 0 matches the value a long field holds before assignment.
                column1.setDefaultValue("0");

                SQLiteColumn column2 = new SQLiteColumn("draft_content",
                        SQLiteDataType.Text);
                column2.setAutoIncrement(false);
                column2.setNullable(true);
                column2.setPrimaryKey(false);
                // The two adds run in order: draft_local_id first, then draft_content.
                MigrationExecutor.addColumn(iDatabase, column1, "Message");
                MigrationExecutor.addColumn(iDatabase, column2, "Message");
                ErrorLogger.i("add imap uid end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap uid column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_draft_id_content_20171101";
        }
    }

    @Column(name = "calendar_part_id", columnOrder = 43)
    public String mCalendarPartId;

    @Column(name = "calendar_encoding", columnOrder = 43)
    public String mCalendarEncoding;

    @Column(name = "calendar_content_type", columnOrder = 43)
    public String mCalendarContentType;

    /**
     * Adds calendar_part_id, calendar_encoding and calendar_content_type as nullable Text columns
     * with defaults, all inside one try block. A Throwable on any add skips the ones after it.
     */
    public static class MessageAddCalenarPartMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion){
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add imap calendar part start");
                SQLiteColumn column1 = new SQLiteColumn("calendar_part_id",
                        SQLiteDataType.Text);
                column1.setAutoIncrement(false);
                column1.setNullable(true);
                column1.setPrimaryKey(false);
                column1.setDefaultValue("");
                SQLiteColumn column2 = new SQLiteColumn("calendar_encoding",
                        SQLiteDataType.Text);
                column2.setAutoIncrement(false);
                column2.setNullable(true);
                column2.setPrimaryKey(false);
                column2.setDefaultValue("");
                SQLiteColumn column3 = new SQLiteColumn("calendar_content_type",
                        SQLiteDataType.Text);
                column3.setAutoIncrement(false);
                column3.setNullable(true);
                column3.setPrimaryKey(false);
                column3.setDefaultValue("");
                // The order matters on failure. For example, if the calendar_encoding add throws,
                // calendar_part_id stays added and calendar_content_type is never attempted.
                MigrationExecutor.addColumn(iDatabase, column1, "Message");
                MigrationExecutor.addColumn(iDatabase, column2, "Message");
                MigrationExecutor.addColumn(iDatabase, column3, "Message");
                ErrorLogger.i("add imap calendar part end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add imap calendar part column error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_calendar_part_20180112";
        }
    }

    /**
     * Adds separated_send (Boolean) and timing_send (Text) in one try block, backing separatedSend
     * and timingSend.
     */
    public static class MessageAddSeparateAndTimingSendMigration implements Migration {
        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                ErrorLogger.i("add separate send, timing send start");

                SQLiteColumn column1 = new SQLiteColumn("separated_send",
                        SQLiteDataType.Boolean);
                column1.setAutoIncrement(false);
                column1.setNullable(true);
                column1.setPrimaryKey(false);
                // This default is passed as the boolean false. Every other default in this class
                // is given as a String.
                column1.setDefaultValue(false);

                SQLiteColumn column2 = new SQLiteColumn("timing_send",
                        SQLiteDataType.Text);
                column2.setAutoIncrement(false);
                column2.setNullable(true);
                column2.setPrimaryKey(false);
                column2.setDefaultValue("");

                // If adding separated_send throws, the timing_send add is skipped, because both
                // adds share one catch.
                MigrationExecutor.addColumn(iDatabase, column1, "Message");
                MigrationExecutor.addColumn(iDatabase, column2, "Message");

                ErrorLogger.i("add separate send, timing send end");
            } catch (Throwable throwable) {
                ErrorLogger.i("add separate send, timing send error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add_separate_timing_send_20180322";
        }
    }

    /**
     * calendar_body and is_calendar_body_save_file are both added by MessageAddCalendarBody.
     */
    @Column(name = "calendar_body", columnOrder = 44)
    public String mCalendarBody;

    @Column(name = "is_calendar_body_save_file", columnOrder = 45, defaultValue = "0")
    public boolean mIsCalendarBodySaveFile;

    /**
     * Adds calendar_body (Text) and is_calendar_body_save_file (Boolean). Each add has its own try
     * block, so each column is attempted whatever happened to the other.
     */
    public static class MessageAddCalendarBody implements Migration {

        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("calendar_body",
                        SQLiteDataType.Text);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add calendar body error");
            }


            // Because this is a separate try, a failure adding calendar_body above still lets this
            // column be attempted. Each failure logs its own message.
            try {
                SQLiteColumn column = new SQLiteColumn("is_calendar_body_save_file",
                        SQLiteDataType.Boolean);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
            } catch (Throwable throwable) {
                ErrorLogger.i("add calendar body is save file error");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add calendar body column";
        }
    }


    /**
     * Adds source_key as a nullable Long column, backing sourceId. It is the one migration here
     * that logs its failure through EmailLogger.log instead of ErrorLogger.i.
     */
    public static class MailSourceKey implements Migration {

        @Override
        public void up(IDatabase iDatabase, int oldVersion, int newVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn column = new SQLiteColumn("source_key",
                        SQLiteDataType.Long);
                column.setAutoIncrement(false);
                column.setNullable(true);
                column.setPrimaryKey(false);
                MigrationExecutor.addColumn(iDatabase, column, "Message");
            } catch (Throwable throwable) {
                EmailLogger.log("add mail source key fail");
            }
        }

        @Override
        public String getMigrationUUID() {
            return "add mail source key 2018-7-20";
        }
    }

    /**
     * Bit values for mFlags. Apart from FLAG_NO and the two masks, each constant is a single bit
     * distinct from all the others, so any set of them can be ORed together without overlap. A new
     * flag must use a bit not yet taken here.
     */
    public static final class MessageFlag {
        public static final int FLAG_NO = 0x0;
        public static final int FLAG_TYPE_FORWARD = 0x2;
        public static final int FLAG_NOT_INCLUDE_QUOTED_TEXT = 0x20000;
        public static final int FLAG_INCOMING_MEETING_INVITE = 0x4;
        public static final int FLAG_INCOMING_MEETING_CANCEL = 0x8;
        /**
         * 0x4 | 0x8 = 0xC, so flags & FLAG_INCOMING_MEETING_MASK is non-zero when either the
         * invite or the cancel bit is set.
         */
        public static final int FLAG_INCOMING_MEETING_MASK = FLAG_INCOMING_MEETING_INVITE
                | FLAG_INCOMING_MEETING_CANCEL;
        public static final int FLAG_OUTGOING_MEETING_ACCEPT = 0x40;
        /**
         * Covers the low two bits, FLAG_TYPE_REPLY 0x1 and FLAG_TYPE_FORWARD 0x2. For example,
         * 0x40002 & 0x3 = 0x2, which is forward, because FLAG_REPLIED_TO (0x40000) falls outside
         * the mask.
         */
        public static final int FLAG_TYPE_MASK = 0x3;
        public static final int FLAG_CONVERT_INLINE_IMG = 0x100000;
        public static final int FLAG_TYPE_REPLY = 0x1;
        /**
         * 0x200000 lies outside FLAG_TYPE_MASK, so masking with 0x3 does not see this flag. It has
         * to be tested separately.
         */
        public static final int FLAG_TYPE_FORWARD_CALENDAR = 0x200000;
        public static final int FLAG_OUTGOING_MEETING_INVITE = 0x10;
        public static final int FLAG_OUTGOING_MEETING_CANCEL = 0x20;
        public static final int FLAG_REPLIED_TO = 0x40000;
        public static final int FLAG_OUTGOING_MEETING_DECLINE = 0x80;
        public static final int FLAG_OUTGOING_MEETING_TENTATIVE = 0x100;
        public static final int FLAG_FORWARDED = 0x80000;

        /**
         * The private constructor stops MessageFlag from being instantiated; only its constants
         * are used.
         */
        private MessageFlag() {}
    }

    /**
     * The FLAG_LOADED_* values are whole values for mFlagLoaded, not bits. For example, 3 is
     * DELETED, although COMPLETE | PARTIAL also equals 3, so compare them with == rather than &.
     */
    public static final int FLAG_LOADED_UNLOADED = 0;
    public static final int FLAG_LOADED_COMPLETE = 1;
    public static final int FLAG_LOADED_PARTIAL = 2;
    public static final int FLAG_LOADED_DELETED = 3;
    public static final int FLAG_LOADED_FAIL = 4;
    /**
     * Values for priority. PRIORITY_NOMAL (3) equals the column default and the default set by
     * MessageAddPriorityMigration.
     */
    public static final int PRIORITY_URGENT = 1;
    public static final int PRIORITY_NOMAL = 3;
}
