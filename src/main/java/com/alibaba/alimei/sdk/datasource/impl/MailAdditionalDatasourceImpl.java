/*
 * Keeps per-mail side data in the local email database through Select, Update and Delete query
 * builders: read-status counters, one participant row per address and role (to, cc, bcc, from), a
 * recipient lookup table for fuzzy search, and revoke-status rows. Participant rows are created
 * from the cached Message address lists by loadMailRecipientIntoParticipants, which feeds
 * handleMailRecipientIntoParticipants and handle. handleMailReadListResult and
 * handleMailInfoStatus then only update rows matched by account, mail server id and address, so
 * they change nothing until those rows exist. A counter change detected by
 * insertOrUpdateSendStatus makes handleMailReadListResult post an event through AccountProvider
 * with a freshly read status model.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.framework.datasource.IDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.MailSendStatus;
import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadSingleResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.sdk.datasource.MailAdditionalDatasource;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.db.mail.entry.MailParticipantsEntry;
import com.alibaba.alimei.sdk.db.mail.entry.MailReadStatusEntry;
import com.alibaba.alimei.sdk.db.mail.entry.MailRevokeStatus;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountProvider;
import unnamed.EmailLogger;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.NameNormalizer;
import unnamed.TagPacker;

/**
 * Data source for the mail tables above. The synchronized methods share this instance's lock, so
 * counter upserts and participant loading for one instance run one at a time.
 */
public class MailAdditionalDatasourceImpl extends BaseDatasource implements IDatasource, MailAdditionalDatasource {

    /**
     * Log tag passed to EmailLogger when a handler returns early.
     */
    private static final String TAG = "MailAdditionalDatasourceImpl";

    /**
     * Package-private, so instances can only be created from code in this package.
     */
    MailAdditionalDatasourceImpl() {
    }

    @Override
    public int handleMailSendStatus(long accountKey, String mailServerId, MailSendStatus status) {
        // A null status returns -1, the same code insertOrUpdateSendStatus uses for "nothing
        // changed", so a caller cannot tell the two apart.
        if (status == null) {
            return -1;
        }
        return insertOrUpdateSendStatus(accountKey, mailServerId, status.recipientCount, status.unreadCount, status.shouldDetail);
    }

    /**
     * Returns 0 when a new row is inserted, -1 when nothing changed,
     * otherwise the result of the update.
     */
    private synchronized final int insertOrUpdateSendStatus(long accountKey, String serverId, int recipientCount, int unreadCount, boolean shouldDetail) {
        // Only the id and the three counters are loaded, because the method only compares the
        // counters and then targets the row by _id.
        Select sel  = new Select(MailReadStatusEntry.class);
        sel.addColumns("_id",
                "unreadCount",
                "totalCount",
                "unknownCount");

        sel.columnAnd("accountKey", accountKey);
        sel.columnAnd("mailServerId", serverId);

        // Null when no row exists yet for this account and mail server id, which selects the
        // insert branch.
        MailReadStatusEntry statusEntry = sel.executeSingle();
        if (statusEntry == null) {
            statusEntry = new MailReadStatusEntry();
            statusEntry.accountKey = accountKey;
            statusEntry.mailServerId = serverId;
            statusEntry.unreadCount = unreadCount;
            statusEntry.totalCount = recipientCount;
            // shouldDetail is kept as a 1/0 flag in unknownCount; buildMailReadStatusModel turns
            // any value above zero back into true.
            statusEntry.unknownCount = shouldDetail ? 1 : 0;
            // save returns the new row id; the method still reports 0 for an insert, not the id.
            statusEntry.mId = statusEntry.save();
            return 0;
        } else {
            final boolean hasUknowStatus = shouldDetail;
            // The write is skipped when all three stored values already match. Example: stored
            // unread 3, total 5, flag 0 and incoming unread 2 means an update; incoming 3, 5,
            // false returns -1.
            if (statusEntry.unreadCount != unreadCount 
                    || statusEntry.unknownCount != (hasUknowStatus ? 1 : 0)
                    || statusEntry.totalCount != recipientCount) {
                Update update = new Update(MailReadStatusEntry.class);
                update.addUpdateColumn("unreadCount", unreadCount);
                update.addUpdateColumn("totalCount", recipientCount);
                update.addUpdateColumn("unknownCount", shouldDetail ? 1 : 0);
                // The update is keyed on the _id found above, not on account and server id, so
                // only that one row changes.
                update.columnAnd("_id", statusEntry.mId);
                // The builder's result goes back to the caller; handleMailReadListResult posts its
                // event only when this is above zero.
                return update.execute();
            } else {
                return -1;
            }
        }
    }

    @Override
    public MailReadStatusModel queryMailReadStatus(long accountKey, String serverId) {
        Select sel = new Select(MailReadStatusEntry.class);
        sel.columnAnd("accountKey", accountKey);
        sel.columnAnd("mailServerId", serverId);
        MailReadStatusEntry statusEntry = sel.executeSingle();
        if (statusEntry == null) {
            return null;
        }

        return buildMailReadStatusModel(statusEntry);
    }

    /**
     * Maps a stored counter row to the public model, with null in giving null out.
     */
    private static MailReadStatusModel buildMailReadStatusModel(MailReadStatusEntry statusEntry) {
        MailReadStatusModel statusModel = null;
        if (statusEntry == null) {
            return null;
        }

        statusModel = new MailReadStatusModel();
        statusModel.mailServerId = statusEntry.mailServerId;
        statusModel.unreadCount = statusEntry.unreadCount;
        statusModel.totalToCount = statusEntry.totalCount;
        // Any unknownCount above zero counts as an unknown status, matching the 1/0 flag written
        // by insertOrUpdateSendStatus.
        statusModel.hasUnknowStatus = statusEntry.unknownCount > 0 ? true : false;

        return statusModel;
    }


    @Override
    public synchronized void loadMailRecipientIntoParticipants(long accountKey, String mailServerId, boolean forceLoad) {
        if (!forceLoad) {
            Select sel = new Select(MailParticipantsEntry.class);
            sel.addColumn("_id");

            sel.columnAnd("accountKey", accountKey);
            sel.columnAnd("mailServerId", mailServerId);
            sel.andIn("recpType", "to", "cc", "bcc");

            // True when at least one to, cc or bcc row exists.
            boolean toccbcccount = sel.isExist();

            // Clears the previous conditions but keeps the _id column, so the sender check does
            // not also carry the recpType IN filter.
            sel.resetSelectAndKeepColumns();
            sel.columnAnd("accountKey", accountKey);
            sel.columnAnd("mailServerId", mailServerId);
            sel.columnAnd("recpType", "from");

            boolean from = sel.isExist();

            // Both checks must pass to skip. A mail with only a sender row, or only recipient
            // rows, is read again from the Message table.
            if(toccbcccount && from) {
                return;
            }
        }

        // Reads the address lists from the cached Message table, which stores the mail's server id
        // in syncServerId rather than mailServerId.
        Select sel = new Select(Message.class, "EmailProvider.db", "Message");
        sel.addColumns("toList",
                "bccList",
                "ccList",
                "fromList");

        sel.columnAnd("accountKey", accountKey);
        sel.columnAnd("syncServerId", mailServerId);
        Message message = sel.executeSingle();
        // When no cached message exists, nothing is written and no error is reported.
        if (message != null) {
            List<AliAddress> tos = TagPacker.unpackAddresses(message.mTo);
            List<AliAddress> ccs = TagPacker.unpackAddresses(message.mCc);
            List<AliAddress> bccs = TagPacker.unpackAddresses(message.mBcc);
            AliAddress from = TagPacker.unpackAddress(message.mFrom);
            // Forced reloads do not create duplicates, because handle inserts only rows that are
            // missing.
            handleMailRecipientIntoParticipants(accountKey, mailServerId, tos, ccs, bccs, from);
        }

    }

    @Override
    public void handleMailRecipientIntoParticipants(long accountKey, String mailServerId,
            List<AliAddress> tos, List<AliAddress> ccs, List<AliAddress> bccs, AliAddress from) {
        Select sel = new Select(MailParticipantsEntry.class);
        sel.addColumn("_id");
        if (tos != null) {
            for(AliAddress ali : tos) {
                handle(accountKey, mailServerId, sel, ali, "to");
            }
        }
        if (ccs != null) {
            for(AliAddress ali : ccs) {
                handle(accountKey, mailServerId, sel, ali, "cc");
            }
        }
        if (bccs != null) {
            for(AliAddress ali : bccs) {
                handle(accountKey, mailServerId, sel, ali, "bcc");
            }
        }

        if (from != null) {
            handle(accountKey, mailServerId, sel, from, "from");
        }
    }

    /**
     * Inserts one participant row when none exists yet for this account, mail, address and role.
     * The same address sent as both to and cc gets two rows.
     */
    private void handle(long accountKey, String mailServerId, Select sel, AliAddress ali,
            String recipientType) {
        // Null addresses and empty address strings are skipped without writing.
        if (ali != null && !TextUtils.isEmpty(ali.address)) {
            if (sel == null) {
                sel = new Select(MailParticipantsEntry.class);
            } else {
                // Drops the conditions of the previous address so the builder can be reused.
                sel.resetSelect();
            }

            sel.columnAnd("accountKey", accountKey);
            sel.columnAnd("mailServerId", mailServerId);
            sel.columnAnd("recpAddr", ali.address);
            sel.columnAnd("recpType", recipientType);

            if (!sel.isExist()) {
                MailParticipantsEntry entry = new MailParticipantsEntry();
                entry.accountKey = accountKey;
                entry.mailServerId = mailServerId;
                entry.recipientAddress =  ali.address;
                // -1 marks the address type as not yet known; handleReadList and
                // handleMailInfoStatus overwrite it later.
                entry.recipientAddressType = -1;
                entry.recipientType = recipientType;
                // The stored name comes from TagPacker.getDisplayName, which can differ from the
                // raw address.
                entry.recipientName = TagPacker.getDisplayName(ali);
                entry.save();
            }
        }
    }


    @Override
    public synchronized void handleMailReadListResult(long accountKey, String accountName, String mailServerId, MailReadListResult readResult) {
        if (readResult != null) {
            // One Update builder is shared by every group and status list; each use resets it
            // first.
            Update update = new Update(MailParticipantsEntry.class, "EmailProvider.db", "mailParticipants");
            MailReadSingleResult outdomain = readResult.getOutdomain();
            handleReadList(update, accountKey, mailServerId, outdomain, 1);
            MailReadSingleResult maillist = readResult.getMaillist();
            handleReadList(update, accountKey, mailServerId, maillist, 2);
            handleReadList(update, accountKey, mailServerId, readResult.getEmail(), 0);

            // Counters are written only when the report lists at least one recipient; a count of
            // zero leaves the stored counters as they are.
            if (readResult.recipientCount > 0) {
                int updateCount = insertOrUpdateSendStatus(accountKey, mailServerId, readResult.recipientCount,
                        readResult.unreadCount, readResult.shouldDetail);
                // Only a changed existing row gives a positive count. A first insert returns 0 and
                // an unchanged row returns -1, so neither posts the event.
                if (updateCount > 0) {
                    EventMessage msg = new EventMessage("ptcpUnreadCountChanged", accountName, 1);
                    msg.param3 = mailServerId;

                    // The model is read back from the table, so the event carries exactly the
                    // stored values.
                    MailReadStatusModel statusModel = queryMailReadStatus(accountKey, mailServerId);
                    msg.data = statusModel;
                    AccountProvider.getInstance().post(msg);
                }
            }

        }
    }

    /**
     * Writes the six status lists in a fixed order: read, unread, sending, sent, fail, unknown. An
     * address listed twice ends with the later status; one listed in both read and unknown keeps
     * "unknown".
     */
    private void handleReadList(Update update, long accountKey,String mailServerId,
            MailReadSingleResult readSingle, int RecipientAddressType) {
        if (readSingle != null) {
            List<MailReadSingleResult.MailAddrItem> reads = readSingle.getRead();
            handleReadList(update, accountKey, mailServerId, reads, RecipientAddressType, "read");
            List<MailReadSingleResult.MailAddrItem> unreads = readSingle.getUnread();
            handleReadList(update, accountKey, mailServerId, unreads, RecipientAddressType, "unread");
            List<MailReadSingleResult.MailAddrItem> sending = readSingle.getSending();
            handleReadList(update, accountKey, mailServerId, sending, RecipientAddressType, "sending");
            List<MailReadSingleResult.MailAddrItem> send = readSingle.getSent();
            handleReadList(update, accountKey, mailServerId, send, RecipientAddressType, "sent");
            List<MailReadSingleResult.MailAddrItem> fail = readSingle.getFail();
            handleReadList(update, accountKey, mailServerId, fail, RecipientAddressType, "fail");
            List<MailReadSingleResult.MailAddrItem> unkown = readSingle.getUnknown();
            handleReadList(update, accountKey, mailServerId, unkown, RecipientAddressType, "unknown");
        }

    }

    /**
     * Stamps every listed address with this type code and status. A null or empty list returns
     * before the builder is touched.
     */
    private void handleReadList(Update update, long accountKey, String mailServerId,
            List<MailReadSingleResult.MailAddrItem> items, int RecipientAddressType, String status) {
        if (items == null || items.size() == 0) {
            return;
        }
        
        if (update == null) {
            update = new Update(MailParticipantsEntry.class, "EmailProvider.db", "mailParticipants");
        } else {
            update.resetUpdate();
        }
        MailReadSingleResult.MailAddrItem mailItem;
        for (int i = 0; i < items.size(); i++) {
            mailItem = items.get(i);
            if (mailItem != null) {
                String email = mailItem.email;
                String name = mailItem.name;
                // Reset for each item so the previous address's columns and conditions do not
                // carry over into this statement.
                update.resetUpdate();
                update.addUpdateColumn("recpAddrType", RecipientAddressType);
                update.addUpdateColumn("_status", status);
                // A name is written only when the server sent one, so an empty name never clears a
                // stored name.
                if (!TextUtils.isEmpty(name)) {
                    update.addUpdateColumn("recpName", name);
                }
                // No recpType condition is used, so every row for the address is updated,
                // including a to row and a cc row for the same address.
                update.columnAnd("accountKey", accountKey);
                update.columnAnd("mailServerId", mailServerId);
                update.columnAnd("recpAddr", email);
                update.execute();
            }
        }
    }


    @Override
    public Map<String, List<MailParticipantsModel>> queryMailParticipantsMap(long accountKey,
            String mailServerId, boolean includeMailSender) {
        Select select = new Select(MailParticipantsEntry.class, "EmailProvider.db", "mailParticipants");
        select.columnAnd("accountKey", accountKey);
        select.columnAnd("mailServerId", mailServerId);
        if(!includeMailSender) {
            // Sender rows are filtered out in the query itself when the sender is not wanted.
            select.and("recpType" + " != ?", "from");
        }
        List<MailParticipantsEntry> entries = select.execute();

        HashMap<String, List<MailParticipantsModel>> maps = new HashMap<String, List<MailParticipantsModel>>(3);

        // A null result gives an empty map with no keys. Otherwise the to, cc and bcc keys are
        // always present, even with empty lists.
        if (entries != null) {

            List<MailParticipantsModel> tos = new ArrayList<MailParticipantsModel>(entries.size());
            List<MailParticipantsModel> ccs = new ArrayList<MailParticipantsModel>(entries.size());
            List<MailParticipantsModel> bccs = new ArrayList<MailParticipantsModel>(entries.size());
            List<MailParticipantsModel> froms = new ArrayList<MailParticipantsModel>(1);

            MailParticipantsModel mailParticipants = null;
            if (entries != null) {
                // Rows whose recpType is none of the four roles are dropped.
                for (MailParticipantsEntry entry : entries) {
                    mailParticipants = buildMailParticipantsModel(entry);
                    if (mailParticipants != null) {
                        if ("to".equals(mailParticipants.recipientType)) {
                            tos.add(mailParticipants);
                        } else if ("cc".equals(mailParticipants.recipientType)) {
                            ccs.add(mailParticipants);
                        } else if ("bcc".equals(mailParticipants.recipientType)) {
                            bccs.add(mailParticipants);
                        } else if ("from".equals(mailParticipants.recipientType)) {
                            froms.add(mailParticipants);
                        }
                    }
                }
            }
            maps.put("to", tos);
            maps.put("cc", ccs);
            maps.put("bcc", bccs);
            // The "from" list can only hold rows when the sender was included in the query, so its
            // key is added only then.
            if(includeMailSender) {
                maps.put("from", froms);
            }
        }
        return maps;
    }

    /**
     * Copies a stored participant row to the public model, including its status and address type
     * code; a null entry returns null.
     */
    private static final MailParticipantsModel buildMailParticipantsModel(
            MailParticipantsEntry entry) {
        MailParticipantsModel model = null;
        if (entry == null) {
            return model;
        }
        model = new MailParticipantsModel();
        model.mailServerId = entry.mailServerId;
        model.recipientAddress = entry.recipientAddress;
        model.recipientName = entry.recipientName;
        model.recipientAddressType = entry.recipientAddressType;
        model.recipientType = entry.recipientType;
        model.status = entry.status;
        return model;
    }


    @Override
    public boolean insertLookUp(final List<RecipientLookup> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        // All saves run inside one transaction. If any save throws, setTransactionSuccessful is
        // skipped and endTransaction still runs in the finally block.
        beginTransaction();
        try {
            for (RecipientLookup rl : list) {
                rl.save();
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
        return true;
    }

    @Override
    public List<RecipientLookup> blurredLookUpQuery(final String accountName,final String key,final int n) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(accountName)) {
            return new ArrayList<RecipientLookup>(0);
        }

        // The lookup column is matched against the normalized form of the key, while the email
        // column uses the key as typed.
        String key_lookup = NameNormalizer.normalize(key.toString());

        String where = "(email like ? or lookup like ?) and account=?";
        Select select = new Select(RecipientLookup.class,getDatabaseName(),"recipient_lookup");
        // Both patterns are substring matches. Example: key "li" becomes "%li%" for the email
        // column.
        select.where(where, '%' + key + '%',"%"+ key_lookup + "%",accountName);
        List<RecipientLookup> list = select.execute();
        if (list == null) {
            list = new ArrayList<RecipientLookup>(0);
        } else {
            // The cap is applied after all matching rows are loaded; subList returns a view of the
            // first n rows. If n is at least the result size, the whole list is returned.
            if (list.size() > n) {
                list = list.subList(0, n);
            }

        }
        return list;
    }

    @Override
    public boolean lookupContains(String account, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(account)) {
            return false;
        }

        Select select = new Select(RecipientLookup.class,getDatabaseName(),"recipient_lookup");
        select.addColumn("_id");

        select.columnAnd("key", key);
        select.columnAnd("account", account);

        RecipientLookup rl = select.executeSingle();
        return rl != null;
    }

    @Override
    public void handleMailInfoStatus(long accountKey, String mailServerId, MailAddrInfoResult result) {
        if (result == null) {
            EmailLogger.log(TAG, "handleMailInfoStatus fail for result is null");
            return;
        }
        if (TextUtils.isEmpty(mailServerId)) {
            EmailLogger.log(TAG, "handleMailInfoStatus fail for serverId is empty");
            return;
        }

        List<MailAddrInfoResult.InfoItem> succeeds = result.successItems;
        if (succeeds == null || succeeds.isEmpty()) {
            EmailLogger.log(TAG, "handleMailInfo fail for succeList is empty");
            return;
        }
    
        Update update = new Update(MailParticipantsEntry.class, "EmailProvider.db", "mailParticipants");
        for (MailAddrInfoResult.InfoItem item : succeeds) {
            update.resetUpdate();
            // Account type 1 maps to 0 and 2 maps to 2, and every other value maps to 1. These are
            // the codes handleMailReadListResult writes for its email, maillist and outdomain
            // groups.
            if (1 == item.accountType) {
                update.addUpdateColumn("recpAddrType", 0);
            } else if (2 == item.accountType) {
                update.addUpdateColumn("recpAddrType", 2);
            } else {
                update.addUpdateColumn("recpAddrType", 1);
            }

            // An empty alias leaves the stored recipient name unchanged.
            if (!TextUtils.isEmpty(item.alias)) {
                update.addUpdateColumn("recpName", item.alias);
            }
            update.columnAnd("accountKey", accountKey);
            update.columnAnd("mailServerId", mailServerId);
            // The match is on address only, without recpType, so every role row for that address
            // is updated.
            update.columnAnd("recpAddr", item.email);
            update.execute();
        }

    }


    @Override
    public void deleteAllRevokeStatus(long accountKey) {
        Delete delete = new Delete(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        delete.columnAnd("accountKey", accountKey);
        delete.execute();
    }

    @Override
    public void handleRevokeStatus(long accountKey, List<RevokeMailQueryResult> list) {

        if (list == null || list.isEmpty()) {
            EmailLogger.log(TAG, "handleRevokeStatus fail for resultList is null");
            return;
        }

        Select select = new Select(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        // Only _id is selected, because the existence check needs no other column.
        select.addColumn("_id");

        Update update = new Update(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        for (RevokeMailQueryResult result : list) {
            if (result == null) {
                continue;
            }
            String serverId = result.mailId;
            // Keeps the _id column and clears the previous result's conditions.
            select.resetSelectAndKeepColumns();
            select.columnAnd("serverId", serverId);
            select.columnAnd("accountKey", accountKey);

            boolean isExist = select.isExist();
            if (isExist) {
                update.resetUpdate();
                update.addUpdateColumn("elapsedTime", result.elapsedTime);
                update.addUpdateColumn("processedCount", result.processedItems);
                // The failed addresses are stored packed into one column; buildRevokeModel unpacks
                // them with TagPacker.unpackFailedList.
                update.addUpdateColumn("failedMailAddrList", TagPacker.packFailedList(result.getFailedItemList()));
                // The update path does not write the total count, so the total stays as it was
                // saved on first insert.
                update.addUpdateColumn("status", result.status);

                update.columnAnd("serverId", serverId);
                update.columnAnd("accountKey", accountKey);
                update.execute();
            } else {
                MailRevokeStatus revokeStatus = buildRevokeStatus(result);
                // buildRevokeStatus does not set the account, so it is assigned here before
                // saving.
                revokeStatus.mAccountKey = accountKey;
                revokeStatus.save();
            }
        }
    }

    @Override
    public List<RevokeStatusModel> queryAllRevokeStatus(long accountKey) {
        Select select = new Select(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        select.columnAnd("accountKey", accountKey);
        List<MailRevokeStatus> rsList = select.execute();
        List<RevokeStatusModel> resultList = null;
        if (rsList != null) {
            resultList = new ArrayList<RevokeStatusModel>(rsList.size());
            for (MailRevokeStatus rs : rsList) {
                resultList.add(buildRevokeModel(rs));
            }
        }
    
        return resultList;
    }

    @Override
    public void deleteRevokeStatus(long accountKey, String serverId) {
        Delete delete = new Delete(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        delete.columnAnd("accountKey", accountKey);
        delete.columnAnd("serverId", serverId);
        delete.execute();
    }

    @Override
    public RevokeStatusModel queryRevokeStatus(long accountKey, String serverId) {
        Select select = new Select(MailRevokeStatus.class, getDatabaseName(), "MailRevokeStatus");
        select.columnAnd("accountKey", accountKey);
        select.columnAnd("serverId", serverId);
        MailRevokeStatus revokeStatus = select.executeSingle();
        if (revokeStatus == null) {
            return null;
        }
        return buildRevokeModel(revokeStatus);
    }

    /**
     * Builds a new row from a server result. The elapsed time is stored here, but buildRevokeModel
     * does not copy it into the model.
     */
    private static MailRevokeStatus buildRevokeStatus(RevokeMailQueryResult result) {
        MailRevokeStatus revokeStatus = new MailRevokeStatus();
        revokeStatus.mElapsedTime = result.elapsedTime;
        revokeStatus.mFailedList = TagPacker.packFailedList(result.getFailedItemList());
        revokeStatus.mProcessCount = result.processedItems;
        revokeStatus.mServerId = result.getMailId();
        revokeStatus.mStatus = result.getStatus();
        revokeStatus.mTotalCount = result.getTotalItems();
        return revokeStatus;
    }

    /**
     * Maps a stored revoke row to the model, unpacking the failed address list and carrying the
     * row id.
     */
    private static RevokeStatusModel buildRevokeModel(final MailRevokeStatus rs) {
        RevokeStatusModel sm = new RevokeStatusModel();
        sm.mFailedItemList = TagPacker.unpackFailedList(rs.mFailedList);
        sm.mProcessCount = rs.mProcessCount;
        sm.mTotalCount = rs.mTotalCount;
        sm.mServerId = rs.mServerId;
        sm.mId = rs.mId;
        sm.mStatus = rs.mStatus;
        return sm;
    }

    @Override
    protected String getDatabaseName() {
        return "EmailProvider.db";
    }

}
