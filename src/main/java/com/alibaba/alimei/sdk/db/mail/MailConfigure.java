/*
 * Holds the one Configuration of the mail database, named EmailProvider.db at version 1, and fills
 * it in a static block: first eleven table classes, then the column migrations declared inside
 * those classes. Callers use sConfiguration to open the database; the private constructor keeps
 * the class a holder of static state.
 */
package com.alibaba.alimei.sdk.db.mail;

import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.db.mail.entry.Attachment;
import com.alibaba.alimei.sdk.db.mail.entry.Body;
import com.alibaba.alimei.sdk.db.mail.entry.MailParticipantsEntry;
import com.alibaba.alimei.sdk.db.mail.entry.MailReadStatusEntry;
import com.alibaba.alimei.sdk.db.mail.entry.MailRevokeStatus;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;
import com.alibaba.alimei.sdk.db.mail.entry.Tag;

/**
 * Defines the mail database, EmailProvider.db: its tables (mailboxes, messages, bodies,
 * attachments, sync records, tags, read status, participants, revoke status, recipient lookup)
 * and the column migrations each table class carries for databases made by older versions.
 * Tables and migrations are registered once, when the class is loaded.
 */
public final class MailConfigure {

    /**
     * File name of the SQLite database the Configuration describes.
     */
    public static final String DATABASE_NAME = "EmailProvider.db";

    /**
     * Passed with the name to the Configuration; the columns themselves come from the table
     * classes registered below.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Created before the static block runs; class initialization finishes the whole block before
     * any other class can use this field.
     */
    public static final Configuration sConfiguration = new Configuration(DATABASE_NAME, DATABASE_VERSION);

    static {
        sConfiguration.addTableEntry(Mailbox.class);
        sConfiguration.addTableEntry(Message.class);
        sConfiguration.addTableEntry(Body.class);
        sConfiguration.addTableEntry(Attachment.class);
        sConfiguration.addTableEntry(MessageSync.class);
        sConfiguration.addTableEntry(Tag.class);
        sConfiguration.addTableEntry(MailReadStatusEntry.class);
        sConfiguration.addTableEntry(MailParticipantsEntry.class);
        sConfiguration.addTableEntry(MailRevokeStatus.class);
        sConfiguration.addTableEntry(RecipientLookup.class);
        // The frequent-contact table lives in this database too; it is named in full because it is
        // not imported.
        sConfiguration.addTableEntry(com.alibaba.alimei.sdk.db.frequentcontacts.entry.FrequentContactEntry.class);

        // Migrations are added after all tables, each an inner class of the table it changes, in
        // the order written; Message has the most, twenty of them.
        sConfiguration.addMigration(new Attachment.AttachmentMigrationSpace());
        sConfiguration.addMigration(new Attachment.AddImapColumnMigraton());
        sConfiguration.addMigration(new Body.SaveTextContentToFileMigrate());
        sConfiguration.addMigration(new MailReadStatusEntry.MailReadStatusMigration1());
        sConfiguration.addMigration(new Mailbox.OrderMigration());
        sConfiguration.addMigration(new Mailbox.LastVisitTimeMigration());
        sConfiguration.addMigration(new Message.MessageAddLocalExt());
        sConfiguration.addMigration(new Message.MessageAddExtHeader());
        sConfiguration.addMigration(new Message.MessageStatusCodeMigration());
        sConfiguration.addMigration(new Message.MessageDelegateAccountMigration());
        sConfiguration.addMigration(new Message.MessageAddConversationMigration());
        sConfiguration.addMigration(new Message.MessageAddPriorityMigration());
        sConfiguration.addMigration(new Message.MessageAddImapTextEncodingMigration());
        sConfiguration.addMigration(new Message.MessageAddImapHtmlPartIdMigration());
        sConfiguration.addMigration(new Message.MessageAddReferencesMigration());
        sConfiguration.addMigration(new Message.MessageAddExtDataMigration());
        sConfiguration.addMigration(new Message.MessageAddImapTextPartIdMigration());
        sConfiguration.addMigration(new Message.MessageAddImapHtmlEncodingMigration());
        sConfiguration.addMigration(new Message.MessageAddImapHtmlContentTypeMigration());
        sConfiguration.addMigration(new Message.MessageAddImapTextContentTypeMigration());
        sConfiguration.addMigration(new Message.MessageAddImapUidMigration());
        sConfiguration.addMigration(new Message.MessageAddDraftIdContentMigration());
        sConfiguration.addMigration(new Message.MessageAddCalenarPartMigration());
        sConfiguration.addMigration(new Message.MessageAddSeparateAndTimingSendMigration());
        sConfiguration.addMigration(new Message.MessageAddCalendarBody());
        sConfiguration.addMigration(new Message.MailSourceKey());
        sConfiguration.addMigration(new MessageSync.ExtendMigration());
        sConfiguration.addMigration(new MessageSync.MessageSyncAddLongDataMigration());
    }

    /**
     * Never instantiated; only the static fields are used.
     */
    private MailConfigure() {
    }
}
