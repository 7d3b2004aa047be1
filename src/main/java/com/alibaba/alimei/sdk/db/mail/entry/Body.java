/*
 * Maps the Body table, which holds a message's text and html content, its reply parts, intro text
 * and quote start position, and links them to a message through the indexed messageKey.
 * getBodySizeDesc turns one row into a single line of sizes and keys for logging without printing
 * the content itself. SaveTextContentToFileMigrate adds the isSaveTextContentToFile column to
 * databases created before that field existed.
 */
package com.alibaba.alimei.sdk.db.mail.entry;

import android.text.TextUtils;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.pnf.dex2jar5;

import unnamed.ErrorLogger;

/**
 * Body Table in Email database.
 */
@Table(name = "Body")
public class Body extends MailTableEntry {


    /**
     * Text body of the message.
     */
    @Table.Column(name = "textContent", columnOrder = 3)
    public String mTextContent;

    /**
     * Html body of the message.
     */
    @Table.Column(name = "htmlContent", columnOrder = 2)
    public String mHtmlContent;

    /**
     * Text reply.
     */
    @Table.Column(name = "textReply", columnOrder = 5)
    public String mTextReply;

    /**
     * Html reply.
     */
    @Table.Column(name = "htmlReply", columnOrder = 4)
    public String mHtmlReply;

    /**
     * Introductory text.
     */
    @Table.Column(name = "introText", columnOrder = 10)
    public String mIntroText;

    /**
     * Start position of the quoted text.
     */
    @Table.Column(name = "quotedTextStartPos", columnOrder = 6)
    public int mQuotedTextStartPos;

    /**
     * Together with the text flag below, records whether the content is kept in a file instead of
     * this row; getBodySizeDesc prints both flags.
     */
    @Table.Column(name = "isSaveHtmlContentToFile", columnOrder = 7)
    public boolean mIsSaveHtmlContentToFile;

    @Table.Column(name = "isSaveTextContentToFile", columnOrder = 8)
    public boolean mIsSaveTextContentToFile;

    /**
     * Key of the source message.
     */
    @Table.Column(name = "sourceMessageKey", columnOrder = 9)
    public long mSourceKey;

    /**
     * Column name for the message id that this body belongs to.
     */
    @Table.Column(index = true,  columnOrder = 1, name = "messageKey", indexName =
            "body_msgkey_index")
    public long mMessageKey;

    /**
     * Builds the description from byte counts, not character counts: each string is encoded with
     * the platform default charset, so "héllo" reports 6 under UTF-8, not 5. A null or empty field
     * reports "0", which avoids a NullPointerException when calling getBytes. The five sizes come
     * first, in a fixed order, followed by sourceKey, messageKey, both file flags and mId, which
     * is inherited from the superclass.
     */
    public String getBodySizeDesc() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        StringBuilder builder = new StringBuilder();
        builder.append("body text size: ");
        if (!TextUtils.isEmpty(mTextContent)) {
            builder.append(mTextContent.getBytes().length);
        } else {
            builder.append("0");
        }

        builder.append(", body html size: ");
        if (!TextUtils.isEmpty(mHtmlContent)) {
            builder.append(mHtmlContent.getBytes().length);
        } else {
            builder.append("0");
        }

        builder.append(", reply text size: ");
        if (!TextUtils.isEmpty(mTextReply)) {
            builder.append(mTextReply.getBytes().length);
        } else {
            builder.append("0");
        }

        builder.append(", reply html size: ");
        if (!TextUtils.isEmpty(mHtmlReply)) {
            builder.append(mHtmlReply.getBytes().length);
        } else {
            builder.append("0");
        }

        builder.append(", intro text size: ");
        if (!TextUtils.isEmpty(mIntroText)) {
            builder.append(mIntroText.getBytes().length);
        } else {
            builder.append("0");
        }

        builder.append(", sourceKey: ");
        builder.append(mSourceKey);

        builder.append(", messageKey: ");
        builder.append(mMessageKey);

        builder.append(", mIsSaveHtmlContentToFile: ");
        builder.append(mIsSaveHtmlContentToFile);

        builder.append(", mIsSaveTextContentToFile: ");
        builder.append(mIsSaveTextContentToFile);

        builder.append(", mId: ");
        builder.append(mId);

        return builder.toString();
    }

    /**
     * Adds the Boolean column behind mIsSaveTextContentToFile and does not read the version range.
     * Nullability is left unset here, unlike the Attachment migrations, and any Throwable is
     * logged and not rethrown.
     */
    public static class SaveTextContentToFileMigrate implements Migration {
        @Override
        public void up(IDatabase database, int startVersion, int endVersion) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            try {
                SQLiteColumn contentTypeColumn = new SQLiteColumn("isSaveTextContentToFile",
                        SQLiteDataType.Boolean);
                contentTypeColumn.setAutoIncrement(false);
                contentTypeColumn.setPrimaryKey(false);
                MigrationExecutor.addColumn(database, contentTypeColumn, "Body");
            } catch (Throwable e) {
                ErrorLogger.log("add isSaveTextContentToFile error");
            }
        }

        /**
         * Constant identifier for this migration, written as a descriptive phrase, not a coded id.
         */
        @Override
        public String getMigrationUUID() {
            return "add isSaveTextContentToFile column to body";
        }
    }
}
