/*
 * Maps the Attachment table through ORM annotations on public fields, each bound to a named column
 * and column order, and holds two migrations that add later columns to older databases. Each
 * migration builds nullable, non-key Text columns and adds them one at a time through
 * MigrationExecutor. Every add sits in its own try block that logs and swallows any Throwable, so
 * one failed add neither stops the next nor makes the migration throw. The column names passed to
 * the migrations must match the names in the field annotations, such as originSpaceId and partId.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.pnf.dex2jar5;

import unnamed.ErrorLogger;

/**
 * Attachment table schema and migrations.
 */
@Table(name = "Attachment")
public class Attachment extends MailTableEntry {

    /**
     * Holds the integer codes for the attachment_type column; the private constructor keeps it
     * from being instantiated, so its constants are only read statically.
     */
    public static final class AttachmentType {
        private AttachmentType() {

        }

        /**
         * Normal attachment type.
         */
        public static final int Normal = 0;
        /**
         * Resource attachment type.
         */
        public static final int Resource = 1;
    }

    /**
     * Adds the five origin-related Text columns (originSpaceId, originId, originToken, oid,
     * originAccount) that the fields further down map to.
     */
    public static class AttachmentMigrationSpace implements Migration {

        /**
         * The version range is not read, so every add is attempted whenever this runs, and nothing
         * is thrown back to the caller.
         */
        @Override
        public void up(IDatabase database, int startVersion, int endVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                // Nullable with no autoincrement or key, so rows already in the table simply get
                // no value in the new column.
                SQLiteColumn originSpaceIdColumn = new SQLiteColumn("originSpaceId", SQLiteDataType.Text);
                originSpaceIdColumn.setAutoIncrement(false);
                originSpaceIdColumn.setNullable(true);
                originSpaceIdColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, originSpaceIdColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originspaceId error");
            }

            // Each column has its own try block, so if originSpaceId fails, originId and the later
            // columns are still attempted.
            try {
                SQLiteColumn originIdColumn = new SQLiteColumn("originId", SQLiteDataType.Text);
                originIdColumn.setAutoIncrement(false);
                originIdColumn.setNullable(true);
                originIdColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, originIdColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originId error");
            }

            try {
                SQLiteColumn originIdColumn = new SQLiteColumn("originToken", SQLiteDataType.Text);
                originIdColumn.setAutoIncrement(false);
                originIdColumn.setNullable(true);
                originIdColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, originIdColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originId error");
            }

            try {
                SQLiteColumn originIdColumn = new SQLiteColumn("oid", SQLiteDataType.Text);
                originIdColumn.setAutoIncrement(false);
                originIdColumn.setNullable(true);
                originIdColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, originIdColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add oid error");
            }

            try {
                SQLiteColumn originAccountColumn = new SQLiteColumn("originAccount",
                        SQLiteDataType.Text);
                originAccountColumn.setAutoIncrement(false);
                originAccountColumn.setNullable(true);
                originAccountColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, originAccountColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originAccount error");
            }
        }

        /**
         * Returns a constant identifier for this migration that does not depend on the version
         * arguments.
         */
        @Override
        public String getMigrationUUID() {
            return "att20140521103101";
        }
    }

    /**
     * Adds the contentType and partId columns to the attachment table for IMAP.
     */
    public static class AddImapColumnMigraton implements Migration {
        /**
         * Like the migration above, this ignores the version range and swallows any Throwable for
         * each column, so contentType and partId are tried independently.
         */
        @Override
        public void up(IDatabase database, int startVersion, int endVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn contentTypeColumn = new SQLiteColumn("contentType",
                        SQLiteDataType.Text);
                contentTypeColumn.setAutoIncrement(false);
                contentTypeColumn.setNullable(true);
                contentTypeColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, contentTypeColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originspaceId error");
            }

            try {
                SQLiteColumn partIdColumn = new SQLiteColumn("partId",
                        SQLiteDataType.Text);
                partIdColumn.setAutoIncrement(false);
                partIdColumn.setNullable(true);
                partIdColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, partIdColumn, "Attachment");
            } catch (Throwable e) {
                ErrorLogger.log("add originId error");
            }
        }

        /**
         * Fixed identifier for this migration, separate from the one used by
         * AttachmentMigrationSpace.
         */
        @Override
        public String getMigrationUUID() {
            return "add_imap_column";
        }
    }

    /**
     * Id of the attachment.
     */
    @Table.Column(columnOrder = 8, name = "attachment_id")
    public String mAttachmentId;

    /**
     * File name of the attachment.
     */
    @Table.Column(name = "fileName", columnOrder = 3)
    public String mFileName;

    /**
     * Content id.
     */
    @Table.Column(name = "contentId", columnOrder = 4)
    public String mContentId;

    /**
     * Content uri.
     */
    @Table.Column(name = "contentUri", columnOrder = 5)
    public String mContentUri;

    /**
     * Content mime type.
     */
    @Table.Column(name = "mimeType", columnOrder = 2)
    public String mMimeType;

    /**
     * Size of the attachment.
     */
    @Table.Column(name = "size", columnOrder = 3)
    public long mSize;

    /**
     * Location of the attachment.
     */
    @Table.Column(name = "location", columnOrder = 7)
    public String mLocation;

    /**
     * Image width.
     */
    @Table.Column(name = "image_width", columnOrder = 10)
    public int mImageWidth;

    /**
     * Image height.
     */
    @Table.Column(name = "image_height", columnOrder = 9)
    public int mImageHeight;

    /**
     * Maps to the column spelled temp_loaction; the field and column keep this spelling, so
     * queries must use it as it stands.
     */
    @Table.Column(name = "temp_loaction", columnOrder = 11)
    public String mTempLoaction;

    /**
     * Encoding.
     */
    @Table.Column(name = "encoding", columnOrder = 12)
    public String mEncoding;

    /**
     * Flags.
     */
    @Table.Column(name = "flags", columnOrder = 13)
    public int mFlags;

    /**
     * UI destination of the attachment.
     */
    @Table.Column(name = "uiDestination", columnOrder = 14)
    public int mUiDestination;

    /**
     * Downloaded size.
     */
    @Table.Column(name = "uiDownloadedSize", columnOrder = 15)
    public int mUiDownloadedSize;

    /**
     * Stored in the uiState column; its values are not interpreted anywhere in this class.
     */
    @Table.Column(name = "uiState", columnOrder = 16)
    public int uiState;

    /**
     * AttachmentType defines Normal (0) and Resource (1) as codes for this column.
     */
    @Table.Column(name = "attachment_type", columnOrder = 17)
    public int attachmentType;

    /**
     * This field and the four after it map to the columns added by AttachmentMigrationSpace; on
     * older databases they exist only after that migration has run.
     */
    @Table.Column(name = "originSpaceId", columnOrder = 18)
    public String originSpaceId;

    @Table.Column(name = "originId", columnOrder = 19)
    public String  originId;

    @Table.Column(name = "originToken", columnOrder = 20)
    public String  originToken;

    /**
     * The Java field is orgId, but the column is oid, the name AttachmentMigrationSpace adds.
     */
    @Table.Column(name = "oid", columnOrder = 21)
    public String  orgId;

    @Table.Column(name = "originAccount", columnOrder = 22)
    public String originAccount;

    /**
     * contentType and partId map to the columns added by AddImapColumnMigraton.
     */
    @Table.Column(name = "contentType", columnOrder = 23)
    public String contentType;

    @Table.Column(name = "partId", columnOrder = 24)
    public String partId;

    /**
     * Mail account key, in Account table.
     */
    @Table.Column(columnOrder = 1, name = "accountKey")
    public long mAccountKey;

    /**
     * Message key, in mail table.
     */
    @Table.Column(index = true, columnOrder = 2, name = "messageKey", indexName =
            "idx_attachment_messageKey")
    public long mMessageKey;
}
