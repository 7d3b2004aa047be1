/*
 * Removes everything stored locally for one mail account: mail rows across many tables, message
 * bodies, attachment URI records, caches and calendar data. removeAccountRelativeData runs the
 * mail purge first and the calendar purge second, and each checks the model for null itself. Most
 * mail tables are matched by the numeric account id and two by the account name string. Message
 * ids are read before the Message rows are deleted, because Body rows sit in a separate database
 * and are matched only by message id. Per-table deletion counts go to the debug log.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.datasource.AccountAdditionalDatasource;
import com.alibaba.alimei.sdk.datasource.CalendarDatasource;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.frequentcontacts.entry.FrequentContactEntry;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentLogger;
import unnamed.LogMessageBuilder;
import unnamed.AttachmentUriUtil;
import unnamed.CacheCleaner;

public class AccountAdditionalDatasourceImpl extends BaseDatasource implements AccountAdditionalDatasource {

    private static final String TAG = "AccountAdditionalDatasourceImpl";

    /**
     * Largest number of message ids placed in one IN list when deleting bodies, so a large account
     * is purged in several statements rather than one statement holding every id.
     */
    private static final int PAGE_SIZE = 200;

    @Override
    public void removeAccountRelativeData(UserAccountModel accountModel) {
        // Mail and calendar removal are independent; both receive the same model, and neither
        // depends on the other's result.
        removeMailData(accountModel);
        deleteCalendarData(accountModel);
    }

    private void removeMailData(UserAccountModel accountModel) {
        if (accountModel == null) {
            return;
        }
        // The numeric id keys the mailbox, tag, message, sync, read-status, participant,
        // attachment and revoke tables; the name keys the recipient lookup and frequent contact
        // tables.
        long accountId = accountModel.getId();
        String accountName = accountModel.accountName;

        Delete delete = new Delete(Mailbox.class, "EmailProvider.db", "Mailbox");
        delete.columnAnd("accountKey", accountId);
        int mailboxCount = delete.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete mailboxCount = ", String.valueOf(mailboxCount)));

        // 删除标签
        Delete tagDel = new Delete(Tag.class, "EmailProvider.db", "tags");
        tagDel.columnAnd("account_key", accountId);
        int tagCount = tagDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete tagCount = ", String.valueOf(tagCount)));

        // 先读出所有的message id
        Select select = new Select(Message.class, "EmailProvider.db", "Message");
        // Only _id is fetched because the list exists only to supply messageKey values for the
        // Body deletion below. This select must run before the Message delete, or it would return
        // no rows and the bodies would be left behind.
        select.addColumn("_id");
        select.columnAnd("accountKey", accountId);
        List<Message> msgList = select.execute();

        // 删除消息
        Delete msgDel = new Delete(Message.class, "EmailProvider.db", "Message");
        msgDel.columnAnd("accountKey", accountId);
        int msgCount = msgDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete msgCount = ", String.valueOf(msgCount)));

        // 消息云端同步删除
        Delete readStatusDel = new Delete(MessageSync.class, "EmailProvider.db",
                "SyncMsg");
        readStatusDel.columnAnd("accountId", accountId);
        int msgSyncCount = readStatusDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete readStatusCount = ", String.valueOf(msgSyncCount)));

        // 删除已读状态信息
        Delete statusDel = new Delete(MailReadStatusEntry.class, "EmailProvider.db",
                "mailReadStatusCache");
        statusDel.columnAnd("accountKey", accountId);
        int readStatusCount = statusDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete readStatusCount = ", String.valueOf(readStatusCount)));

        // 删除邮件参与人信息
        Delete participantDel = new Delete(MailParticipantsEntry.class, "EmailProvider.db",
                "mailParticipants");
        participantDel.columnAnd("accountKey", accountId);
        int participantCount = participantDel.execute();
        AttachmentLogger.log(TAG,
                LogMessageBuilder.build("delete participantCount = ", String.valueOf(participantCount)));

        //删除收件人共现信息
        Delete recipientDel = new Delete(RecipientLookup.class, "EmailProvider.db",
                "recipient_lookup");
        recipientDel.columnAnd("account", accountName);
        int recipientCount = recipientDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete recipientCount = ", String.valueOf(recipientCount)));

        //删除常用联系人表
        Delete freDel = new Delete(FrequentContactEntry.class, "EmailProvider.db",
                "frequent_contact");
        // The account_id column of this table is compared with the account name, not the numeric
        // id.
        freDel.columnAnd("account_id", accountName);
        int freCount = freDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete freCount = ", String.valueOf(freCount)));

        // 附件
        Delete attDel = new Delete(Attachment.class, "EmailProvider.db", "Attachment");
        attDel.columnAnd("accountKey", accountId);
        int attCount = attDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete attCount = ", String.valueOf(attCount)));

        // 清除撤销状态表
        Delete revokeDel = new Delete(MailRevokeStatus.class, "EmailProvider.db",
                "MailRevokeStatus");
        revokeDel.columnAnd("accountKey", accountId);
        int revokeCount = revokeDel.execute();
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete revokeCount = ", String.valueOf(revokeCount)));

        // 最后删除正文
        int bodyCount = 0;
        // A null or empty message list skips body deletion entirely, and bodyCount stays 0 in the
        // total.
        if (msgList != null && !msgList.isEmpty()) {
            // Bodies live in EmailProviderBody.db, a different file from every other table here,
            // and are matched only by messageKey.
            Delete bodyDel = new Delete(Body.class, "EmailProviderBody.db", "Body");
            List<Long> msgIdList;

            final int total = msgList.size();
            // One more batch than there are full pages. 450 ids give 3 batches of 200, 200 and 50.
            // 400 ids also give 3 batches, but the third collects no ids and the isEmpty check
            // skips it.
            final int taskCount = total / PAGE_SIZE + 1;
            msgIdList = new ArrayList<>(PAGE_SIZE);

            for (int i = 0, offset; i < taskCount; i++) {
                // The same Delete and id list are reused for every batch, so both are reset before
                // the batch is filled.
                bodyDel.resetDelete();
                msgIdList.clear();

                offset = i * PAGE_SIZE;
                for (int j = 0, maxSize = PAGE_SIZE; j < maxSize; j++) {
                    int index = offset + j;
                    // Ends the last, partial batch at the end of the message list.
                    if (index >= total) {
                        break;
                    }
                    msgIdList.add(msgList.get(index).mId);
                }
                if (!msgIdList.isEmpty()) {
                    bodyDel.andInList("messageKey", msgIdList);
                    bodyCount += bodyDel.execute();
                }
            }

            AttachmentLogger.log(TAG, LogMessageBuilder.build("delete bodyCount = ", String.valueOf(bodyCount)));
        }

        // 统计操作的数量只为了调试日志
        int sum = mailboxCount + tagCount + msgCount + msgSyncCount + readStatusCount + recipientCount
                + participantCount + freCount + attCount + revokeCount + bodyCount;
        AttachmentLogger.log(TAG, LogMessageBuilder.build("delete total count: ", String.valueOf(sum)));

        // Cleanup outside the tables runs last, after every table deletion, and takes only the
        // numeric account id.
        AttachmentUriUtil.removeAll(accountId);
        CacheCleaner.clear(accountId, 0);
        CacheCleaner.clear(accountId, 1);
    }

    /**
     * 删除账号关联的日历信息
     */
    private void deleteCalendarData(UserAccountModel accountModel) {
        // Calendar data is removed by account name, so a model without a name is skipped just like
        // a null model.
        if (accountModel == null || TextUtils.isEmpty(accountModel.accountName)) {
            return;
        }
        CalendarDatasource ds = DatasourceCenter.getCalendarDatasource();
        ds.deleteCalendarAccount(accountModel.accountName, true);
    }

    @Override
    protected String getDatabaseName() {
        // Returns null because every query in this class names its own database file.
        return null;
    }
}
