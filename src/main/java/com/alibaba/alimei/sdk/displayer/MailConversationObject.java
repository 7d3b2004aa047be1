/*
 * Groups the mail snippets of one conversation and keeps a separate summary model, firstMail, that
 * a list can show in place of the whole thread. Each added or updated mail passes through
 * handleConversationStatus, which records its flags per local id in sparse arrays that are created
 * only when needed. The items themselves are indexed three ways: an ordered list, a map by server
 * id and a map by local id. After a change, handleConversationMailStatus folds those flag arrays
 * and the item count back onto firstMail, so the summary reflects the current items.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.util.LongSparseArray;

public class MailConversationObject {


    /**
     * conversation id
     * */
    public final String conversationId;

    /**
     * Items in display order; addConversationItem keeps the mail newer than the summary at index
     * 0, but the comparator overload of getConversationItems re-sorts this list in place.
     */
    private final List<MailSnippetModel> conversationItems;

    /**
     * @{Map<String, MailSnippetModel>} all the mail snippet, key : serverId
     * */
    private final Map<String, MailSnippetModel> itemServerIdMap;

    /**
     * all the mail snippet, key: local mail id,  value: {@MailSnippetModel}
     * */
    private final LongSparseArray<MailSnippetModel> itemIdMap;

    /**
     * A copy made at construction, never one of the listed items; its fields are overwritten with
     * the newest mail's data and with aggregate status, so it describes the conversation as a
     * whole.
     */
    public final MailSnippetModel firstMail;

    /**
     * For these flag arrays, presence of a local mail id means that mail has the flag; each array
     * stays null until some mail first carries the flag, so null and empty both mean no mail has
     * it.
     */
    private LongSparseArray<Boolean> unreadMailMap = null;

    private LongSparseArray<Boolean> favoriteMailMap = null;

    private LongSparseArray<Boolean> hasAttachmenteMailMap = null;

    private LongSparseArray<Boolean> hasResourceAttachmenteMailMap = null;

    private LongSparseArray<Boolean> reminderMailMap = null;

    /**
     * Maps a local mail id to that mail's draftLocalId for each mail whose draftLocalId is
     * positive.
     */
    private LongSparseArray<Long> hasQuickReplyDraft = null;

    /**
     * The list and both maps hold the caller's object, while firstMail is a distinct new model
     * built by newMailCopy, so later writes to the summary do not touch the stored item.
     */
    public MailConversationObject(String conversationId, MailSnippetModel mail) {
        this.conversationId = conversationId;
        this.firstMail = newMailCopy(mail);
        this.conversationItems = new ArrayList<MailSnippetModel>();
        this.itemServerIdMap = new HashMap<String, MailSnippetModel>();
        this.itemIdMap = new LongSparseArray<MailSnippetModel>();
        this.itemServerIdMap.put(mail.serverId, mail);
        this.itemIdMap.put(mail.getId(), mail);
        this.conversationItems.add(mail);
        handleConversationStatus(mail);
        handleConversationMailStatus();
    }

    public static MailConversationObject create(String conversationId, MailSnippetModel mail) {
        return new MailConversationObject(conversationId, mail);
    }

    public boolean isEmpty() {
        return conversationItems == null || conversationItems.isEmpty();
    }

    /**
     * @param comparator 排序器
     *  获取邮件集合
     * */
    public List<MailSnippetModel> getConversationItems(Comparator<MailSnippetModel> comparator) {
        // Sorts the internal list in place and returns it rather than a copy, so the new order
        // persists for getConversationItems() and for the index-0 lookup in
        // deleteConversationItem.
        if (conversationItems != null) {
            Collections.sort(this.conversationItems, comparator);
        }
        return conversationItems;
    }

    public List<String> getConversationItemServerIds() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        ArrayList<String> itemServerIds = new ArrayList<String>();
        // With no server ids indexed, for example after clearAllConversationItems, this falls back
        // to the summary's server id, so the result is never empty.
        if (this.itemServerIdMap.size() == 0) {
            itemServerIds.add(firstMail.serverId);
        } else {
            itemServerIds.addAll(this.itemServerIdMap.keySet());
        }
        return itemServerIds;
    }

    public List<MailSnippetModel> getConversationItems() {
        return conversationItems;
    }

    /**
     * 获取当前邮件自己所在对话的邮件数量
     */
    public int itemCounts() {
        return conversationItems.size();
    }

    public boolean isConversationGroup() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return itemCounts() >= 2;
    }

    /**
     * 邮件对话状态
     * */
    private boolean hasUnreadMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return unreadMailMap != null && unreadMailMap.size() > 0;
    }

    private boolean hasReminderMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return reminderMailMap != null && reminderMailMap.size() > 0;
    }

    private boolean hasFavoriteMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return favoriteMailMap != null && favoriteMailMap.size() > 0;
    }

    private boolean hasAttachmentMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return hasAttachmenteMailMap != null && hasAttachmenteMailMap.size() > 0;
    }

    private boolean hasResourceAttachmentMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        return hasResourceAttachmenteMailMap != null && hasResourceAttachmenteMailMap.size() > 0;
    }

    private long quickReplyDraftLocalId() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Reports 1 when any mail has a draft and -1 otherwise rather than an actual draft id;
        // handleConversationMailStatus stores this value on firstMail.draftLocalId.
        return hasQuickReplyDraft != null && hasQuickReplyDraft.size() != 0 ? 1L : -1L;
    }

    /**
     * Records one mail's read, favorite, attachment, resource-attachment, reminder and draft state
     * under its local id, adding or removing its entry so that a mail whose flag was cleared stops
     * counting.
     */
    private void handleConversationStatus(MailSnippetModel mail) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        long mailId = mail.getId();
        if (mail.isRead) {
            addOrRemove(false, mailId, this.unreadMailMap);
        } else {
            // The unread array is created only for an unread mail; a read mail against a
            // still-null array is a no-op through addOrRemove.
            if (this.unreadMailMap == null) {
                this.unreadMailMap = new LongSparseArray<Boolean>();
            }
            addOrRemove(true, mailId, this.unreadMailMap);
        }
        if (mail.isFavorite && this.favoriteMailMap == null) {
            this.favoriteMailMap = new LongSparseArray<Boolean>();
        }
        addOrRemove(mail.isFavorite, mailId, this.favoriteMailMap);
        if (mail.hasAttachment && this.hasAttachmenteMailMap == null) {
            this.hasAttachmenteMailMap = new LongSparseArray<Boolean>();
        }
        addOrRemove(mail.hasAttachment, mailId, this.hasAttachmenteMailMap);
        if (mail.hasResourceAttachment && this.hasResourceAttachmenteMailMap == null) {
            this.hasResourceAttachmenteMailMap = new LongSparseArray<Boolean>();
        }
        addOrRemove(mail.hasResourceAttachment, mailId, this.hasResourceAttachmenteMailMap);
        if (mail.isReminder && this.reminderMailMap == null) {
            this.reminderMailMap = new LongSparseArray<Boolean>();
        }
        addOrRemove(mail.isReminder, mailId, this.reminderMailMap);
        if (mail.draftLocalId > 0) {
            if (hasQuickReplyDraft == null) {
                hasQuickReplyDraft = new LongSparseArray<Long>();
            }
            hasQuickReplyDraft.put(mailId, mail.draftLocalId);
        } else if (hasQuickReplyDraft != null) {
            hasQuickReplyDraft.remove(mailId);
        }
    }

    /**
     * A null map means no mail ever had this flag, so removal has nothing to do and adding is
     * skipped too; callers create the map first whenever they need to add.
     */
    private void addOrRemove(boolean add, long mailId, LongSparseArray<Boolean> map) {
        if (map != null) {
            if (add) {
                map.put(mailId, true);
            } else {
                map.remove(mailId);
            }
        }
    }

    private void removeConversationStatus(Long mailId) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        addOrRemove(false, mailId, hasAttachmenteMailMap);
        addOrRemove(false, mailId, hasResourceAttachmenteMailMap);
        addOrRemove(false, mailId, unreadMailMap);
        addOrRemove(false, mailId, favoriteMailMap);
        addOrRemove(false, mailId, reminderMailMap);
        if (hasQuickReplyDraft != null) {
            hasQuickReplyDraft.remove(mailId);
        }
    }

    /**
     * Removes a mail from the flag arrays, both index maps and the list, matching by local id. If
     * it was the mail the summary shows and others remain, the current list head is copied into
     * firstMail; for example, deleting C from [C, B, A] while firstMail shows C copies B into it.
     * Returns whether any item remains.
     */
    public boolean deleteConversationItem(MailSnippetModel mail) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        boolean canShow = false;
        Long mailId = mail.getId();
        removeConversationStatus(mailId);
        if (this.itemIdMap != null) {
            this.itemIdMap.remove(mail.getId());
        }
        this.itemServerIdMap.remove(mail.serverId);
        if (conversationItems != null) {
            // Only the first entry with this local id is removed.
            for (Iterator<MailSnippetModel> conversationItemsIterator = conversationItems.iterator(); conversationItemsIterator.hasNext();) {
                if (conversationItemsIterator.next().getId() == mail.getId()) {
                    conversationItemsIterator.remove();
                    break;
                }
            }
        }
        int itemCounts = itemCounts();
        // When the last item is removed, the summary keeps the deleted mail's data; only its
        // status and count are reset below.
        if (itemCounts > 0 && this.firstMail.getId() == mail.getId()) {
            MailSnippetModel firstMail = conversationItems.get(0);
            copyWithoutConversationStatus(firstMail, this.firstMail);
        }
        handleConversationMailStatus();
        canShow = itemCounts > 0;
        return canShow;
    }

    /**
     * @param tag 合法的邮件tag key
     * */
    public boolean hasTag(String tag) {
        // Returns true if any item's tags contain the key; any exception during the scan is
        // printed and the result is then false.
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        try {
            for (MailSnippetModel model : conversationItems) {
                if ((model.tags != null) && model.tags.contains(tag)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Looks for a match by messageId first and then by server id key.
     */
    public boolean contain(MailSnippetModel mail) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        boolean contain = false;
        if (conversationItems != null) {
            for (MailSnippetModel model : conversationItems) {
                if (model != null && model.messageId != null && model.messageId.equals(mail.messageId)) {
                    contain = true;
                    break;
                }
            }
        }
        // The server id fallback lets a mail without a messageId still be found.
        if (!contain && mail != null && this.itemServerIdMap != null) {
            contain = this.itemServerIdMap.containsKey(mail.serverId);
        }
        return contain;
    }

    /**
     * True if any item belongs to the given folder.
     */
    public boolean contains(long folderId) {
        boolean contains = false;
        if (conversationItems != null) {
            for (MailSnippetModel model : conversationItems) {
                if (model.folderId == folderId) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * 添加一封邮件到当前邮件对话中；已存在的邮件则更新其内容
     * */
    public void addConversationItem(MailSnippetModel newMail) {
        // Status is recorded before the lookup, so flags update even when the mail is already
        // present.
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        MailSnippetModel needHandled = null;
        handleConversationStatus(newMail);
        Long messageId = newMail.getId();
        // An existing item is found by local id first and then by server id. A hit copies the new
        // fields into it and refreshes the summary only if the mail is newer than firstMail or is
        // the mail firstMail represents.
        MailSnippetModel existItem = this.itemIdMap.get(messageId.longValue());
        if (existItem == null) {
            existItem = this.itemServerIdMap.get(newMail.serverId);
        }
        if (existItem != null) {
            copyWithoutConversationStatus(newMail, existItem);
            if (newMail.timeStamp > firstMail.timeStamp || firstMail.getId() == newMail.getId()) {
                needHandled = newMail;
            }
        } else {
            int itemCounts = itemCounts();
            this.itemServerIdMap.put(newMail.serverId, newMail);
            this.itemIdMap.put(messageId.longValue(), newMail);
            // With no items, the mail becomes both the head of the list and the summary.
            if (itemCounts == 0) {
                needHandled = newMail;
                conversationItems.add(0, newMail);
            } else if (itemCounts <= 1) {
                conversationItems.clear();
                if (firstMail.getId() == newMail.getId()) {
                    needHandled = newMail;
                    conversationItems.add(0, newMail);
                } else {
                    MailSnippetModel oldMail = newMailCopy(this.firstMail);
                    this.itemServerIdMap.put(oldMail.serverId, oldMail);
                    this.itemIdMap.put(Long.valueOf(oldMail.getId()).longValue(), oldMail);
                    if (newMail.timeStamp <= firstMail.timeStamp) {
                        conversationItems.add(0, oldMail);
                        conversationItems.add(1, newMail);
                    } else {
                        needHandled = newMail;
                        conversationItems.add(0, newMail);
                        conversationItems.add(1, oldMail);
                    }
                }
            } else {
                // With two or more items, a mail newer than the summary goes to the head; any
                // other mail is appended rather than inserted by time.
                if (newMail.timeStamp > firstMail.timeStamp) {
                    needHandled = newMail;
                    conversationItems.add(0, newMail);
                } else {
                    conversationItems.add(newMail);
                }
            }
        }
        // The summary receives copied field values and never becomes the newMail object itself.
        if (needHandled != null) {
            copyWithoutConversationStatus(needHandled, this.firstMail);
        }
        handleConversationMailStatus();
    }

    /**
     * Updates in place a mail already indexed by server id. Otherwise, if an item is indexed under
     * a server id equal to newMail's messageId, that item is replaced by newMail at the end of the
     * list and re-keyed by newMail's server and local ids. A mail matching neither key is ignored.
     */
    public void updateConversationItem(MailSnippetModel newMail) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (this.itemServerIdMap.containsKey(newMail.serverId)) {
            MailSnippetModel needHandled = null;
            handleConversationStatus(newMail);
            MailSnippetModel existItem = this.itemServerIdMap.get(newMail.serverId);
            copyWithoutConversationStatus(newMail, existItem);
            // Only a strictly newer mail is copied into the summary here.
            if (newMail.timeStamp > firstMail.timeStamp) {
                needHandled = newMail;
            }
            if (needHandled != null) {
                copyWithoutConversationStatus(needHandled, this.firstMail);
            }
            handleConversationMailStatus();
        } else if (!TextUtils.isEmpty(newMail.messageId) && this.itemServerIdMap.containsKey(newMail.messageId)) {
            MailSnippetModel serverIdModel = this.itemServerIdMap.remove(newMail.messageId);
            if (serverIdModel != null) {
                this.conversationItems.remove(serverIdModel);
                this.conversationItems.add(newMail);
                this.itemIdMap.remove(serverIdModel.getId());
            }
            this.itemServerIdMap.put(newMail.serverId, newMail);
            this.itemIdMap.put(newMail.getId(), newMail);
            handleConversationStatus(newMail);
        }
    }

    /**
     * Applies a batch. A mail with a known server id is updated in place as in
     * updateConversationItem; an unknown mail first removes any item with the same messageId and
     * is then added. Returns true if at least one mail went through that add path.
     */
    public boolean updateConversationItems(ArrayList<MailSnippetModel> list) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        boolean needRefresh = false;
        for (MailSnippetModel mailSnippetModel : list) {
            if (this.itemServerIdMap.containsKey(mailSnippetModel.serverId)) {
                MailSnippetModel needHandled = null;
                handleConversationStatus(mailSnippetModel);
                MailSnippetModel existItem = this.itemServerIdMap.get(mailSnippetModel.serverId);
                copyWithoutConversationStatus(mailSnippetModel, existItem);
                if (mailSnippetModel.timeStamp > firstMail.timeStamp) {
                    needHandled = mailSnippetModel;
                }
                if (needHandled != null) {
                    copyWithoutConversationStatus(needHandled, this.firstMail);
                }
            } else {
                for (MailSnippetModel model : conversationItems) {
                    if (model != null && model.messageId != null && model.messageId.equals(mailSnippetModel.messageId)) {
                        // The delete inside the for-each is followed at once by break, so the
                        // iterator is not advanced after the list has changed.
                        deleteConversationItem(model);
                        break;
                    }
                }
                addConversationItem(mailSnippetModel);
                needRefresh = true;
            }
        }
        handleConversationMailStatus();
        return needRefresh;
    }

    /**
     * Empties the items and every index but leaves firstMail untouched; isEmpty() then returns
     * true.
     */
    public void clearAllConversationItems() {
        this.conversationItems.clear();
        this.itemServerIdMap.clear();
        clearMap(this.itemIdMap);
        clearMap(this.hasAttachmenteMailMap);
        clearMap(this.hasResourceAttachmenteMailMap);
        clearMap(this.unreadMailMap);
        clearMap(this.favoriteMailMap);
        clearMap(this.reminderMailMap);
        clearMap(this.hasQuickReplyDraft);
    }

    private void clearMap(LongSparseArray<?> map) {
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Folds aggregate state onto firstMail: it is read only if no mail is unread, and favorite or
     * reminder if any mail is. itemCount ends as the item count for two or more mails and 0
     * otherwise; for example, 3 items give 3 with isConversation true, and 1 item gives 0 with
     * isConversation false. The attachment arrays are kept but not folded here.
     */
    public void handleConversationMailStatus() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        firstMail.itemCount = itemCounts();
        firstMail.isConversation = firstMail.itemCount > 1;
        firstMail.isRead = !hasUnreadMail();
        firstMail.isFavorite = hasFavoriteMail();
        firstMail.isReminder = hasReminderMail();
        if(firstMail.isConversation) {
            firstMail.itemCount = (conversationItems != null) ? conversationItems.size() : 0;
        } else {
            firstMail.itemCount = 0;
        }
        firstMail.draftLocalId = quickReplyDraftLocalId();
    }

    /**
     * Builds a new model with the same local id and the copied fields.
     */
    private static MailSnippetModel newMailCopy(MailSnippetModel mail) {
        MailSnippetModel newMail = new MailSnippetModel(mail.getId());
        copyWithoutConversationStatus(mail, newMail);
        return newMail;
    }

    /**
     * Copies the listed fields from origin onto newMail, including the read, favorite, attachment
     * and reminder flags; itemCount and isConversation are not copied. Reference fields such as
     * tags are assigned, so both models share the same objects.
     */
    private static void copyWithoutConversationStatus(MailSnippetModel origin, MailSnippetModel newMail) {
        newMail.setId(origin.getId());
        newMail.accountId = origin.accountId;
        newMail.folderId = origin.folderId;
        newMail.serverId = origin.serverId;
        newMail.messageId = origin.messageId;
        newMail.conversationId = origin.conversationId;
        newMail.snippet = origin.snippet;
        newMail.subject = origin.subject;
        newMail.timeStamp = origin.timeStamp;
        newMail.from = origin.from;
        newMail.fromAddress = origin.fromAddress;
        newMail.to = origin.to;
        newMail.toAddress = origin.toAddress;
        newMail.cc = origin.cc;
        newMail.ccAddress = origin.ccAddress;
        newMail.isRead = origin.isRead;
        newMail.isFavorite = origin.isFavorite;
        newMail.hasAttachment = origin.hasAttachment;
        newMail.hasResourceAttachment = origin.hasResourceAttachment;
        newMail.isReminder = origin.isReminder;
        newMail.calendar = origin.calendar;
        newMail.lastReadTimeStamp = origin.lastReadTimeStamp;
        newMail.hasBeenRepliedTo = origin.hasBeenRepliedTo;
        newMail.hasBeenForwarded = origin.hasBeenForwarded;
        newMail.tags = origin.tags;
        newMail.statusCode = origin.statusCode;
        newMail.shouldLoadData = origin.shouldLoadData;
        newMail.folderType = origin.folderType;
        newMail.conversationExtension = origin.conversationExtension;
        newMail.uid = origin.uid;
        newMail.draftLocalId = origin.draftLocalId;
        newMail.isCalendarBodySaveFile = origin.isCalendarBodySaveFile;
        newMail.priority = origin.priority;
    }
}
