/*
 * Keeps the logged-in user's conversations in a concurrent map keyed by cid and backed by
 * ConversationDB, so each cid has one ConversationImpl that every caller shares. Reads look in the
 * map and fall back to the database, and whole-list queries first load every row once through
 * loadAll. Server data enters through bulkMerge, which writes the rows and then either stores the
 * incoming instance or copies its fields into the shared one. Most single-field changes go through
 * update(cid, cv, Change), which writes first and then applies the value and posts the matching
 * ConversationEventPoster event. The map, mAllLoaded and the static initialized flag start over
 * after clear.
 */
package com.alibaba.wukong.im.conversation;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKConfDB;
import com.alibaba.wukong.im.base.WKConfEntry;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.interfaces.IConversationProvider;
import com.alibaba.wukong.idl.im.models.SearchableModel;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversations of the logged-in user: the rows of tbconversation (through ConversationDB) with one shared
 * ConversationImpl instance per cid kept in memory. Every change is written to the database first;
 * only a written change reaches the memory copy and the change listeners
 * (ConversationEventPoster). Reads load missing conversations from the database into memory.
 */
public class ConversationCache implements IConversationProvider {

    private static final String TAG = "[TAG] ConvCache";

    /**
     * Set once a non-group conversation list was loaded from the server in this session; until
     * then listings prefer the server.
     */
    public static volatile boolean initialized = false;

    /**
     * Every read and write of the conversation and last-message rows goes through this object.
     */
    private final ConversationDB mDb = new ConversationDB();

    /**
     * cid to the one shared instance. Readers iterate it without a lock, which ConcurrentHashMap
     * allows. Every insert happens under this object's lock, so two threads cannot put different
     * instances for one cid, and once a cid is here later merges copy into that instance instead
     * of replacing it.
     */
    private final Map<String, ConversationImpl> mConversations =
            new ConcurrentHashMap<String, ConversationImpl>();
    /**
     * Set only after loadAll finished without an exception; a failed load leaves it false so the
     * next whole-list query tries again. clear resets it.
     */
    private volatile boolean mAllLoaded = false;

    public ConversationCache() {
    }

    /**
     * Returns the instance ModuleCenterV1 holds, the same one CategoryServiceImpl reaches.
     */
    public static ConversationCache getInstance() {
        return ModuleCenterV1.getInstance().getConversationCache();
    }

    /**
     * Change that applies a written value to the memory copy and names the event to post.
     */
    private interface Change {
        /**
         * update runs this only after the database write succeeded and only when the cid is
         * already in memory.
         */
        void apply(ConversationImpl conv);

        /**
         * Called right after apply on the same Change object, so a Change may keep state from
         * apply for post (updateSearchable does).
         */
        void post(ConversationImpl conv);
    }

    // ---------------------------------------------------------------- reads

    public ConversationImpl queryFromMemory(String cid) {
        // Never touches the database, so a conversation not yet loaded reads as null here.
        return TextUtils.isEmpty(cid) ? null : mConversations.get(cid);
    }

    @Override
    public ConversationImpl queryByCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        ConversationImpl conv = mConversations.get(cid);
        if (conv != null) {
            return conv;
        }
        // The second lookup under the lock matters because another thread may have loaded the cid
        // meanwhile, and putting a second instance would split the shared copy. A cid missing from
        // the database is not remembered, so each call for it queries again.
        synchronized (this) {
            conv = mConversations.get(cid);
            if (conv == null) {
                conv = mDb.queryByCid(cid);
                if (conv != null) {
                    mConversations.put(cid, conv);
                }
            }
        }
        return conv;
    }

    /**
     * Never null; cids not found are left out.
     */
    public List<ConversationImpl> queryByCids(Collection<String> cids) {
        final List<ConversationImpl> result = new ArrayList<ConversationImpl>();
        if (cids == null || cids.isEmpty()) {
            return result;
        }
        // Result order: memory hits first in input order, then the loaded rest in the order
        // ConversationDB returns them. For cids [a, b, c] with a in memory, b only in the database
        // and c nowhere, the result is [a, b] and b is now in memory.
        final List<String> missing = new ArrayList<String>();
        for (String cid : cids) {
            final ConversationImpl conv = cid == null ? null : mConversations.get(cid);
            if (conv != null) {
                result.add(conv);
            } else if (cid != null) {
                missing.add(cid);
            }
        }
        if (!missing.isEmpty()) {
            final List<ConversationImpl> loaded = mDb.queryByCids(missing);
            if (loaded != null) {
                // The database read runs outside the lock; inside it, a cid another thread loaded
                // meanwhile keeps that thread's instance and the just-read copy is dropped.
                synchronized (this) {
                    for (ConversationImpl conv : loaded) {
                        if (conv == null) {
                            continue;
                        }
                        final ConversationImpl current = mConversations.get(conv.mCid);
                        if (current != null) {
                            result.add(current);
                        } else {
                            mConversations.put(conv.mCid, conv);
                            result.add(conv);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rows already in memory are not replaced, since callers may hold those instances and they may
     * be newer than the database. Whatever queryConversations puts into outdated is passed to
     * updateOutdatedLastMsg afterwards. On an exception the error is logged once and mAllLoaded
     * stays false.
     */
    private synchronized void loadAll() {
        if (mAllLoaded) {
            return;
        }
        try {
            final Map<ConversationImpl, MessageImpl> outdated = new HashMap<ConversationImpl, MessageImpl>();
            final List<ConversationImpl> all = mDb.queryConversations(outdated);
            if (all != null) {
                for (ConversationImpl conv : all) {
                    if (conv != null && !mConversations.containsKey(conv.mCid)) {
                        mConversations.put(conv.mCid, conv);
                    }
                }
            }
            if (!outdated.isEmpty()) {
                mDb.updateOutdatedLastMsg(outdated);
            }
            mAllLoaded = true;
        } catch (Exception e) {
            TraceUtil.errorOnce(TAG, "[CACHE] load convs err " + e.getMessage());
        }
    }

    /**
     * Visible conversations, sorted (top first, then by last activity), at most count.
     */
    public List<ConversationImpl> queryConversationImpls(int count) {
        loadAll();
        final List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        for (ConversationImpl conv : mConversations.values()) {
            if (ConversationImpl.isVisible(conv)) {
                list.add(conv);
            }
        }
        // Order comes from ConversationImpl's compareTo. A count of 0 or less returns all: with 35
        // visible conversations, count 20 gives the first 20 and count 0 gives all 35.
        Collections.sort(list);
        return limit(list, count);
    }

    public List<Conversation> queryConversations(int count) {
        // A new list typed as Conversation over the same shared instances.
        return new ArrayList<Conversation>(queryConversationImpls(count));
    }

    /**
     * Visible group conversations (type 2), sorted, at most count.
     */
    public List<Conversation> queryGroupConversations(int count) {
        loadAll();
        final List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        for (ConversationImpl conv : mConversations.values()) {
            // Type 2 is the group type; all other conversations are left out.
            if (conv.mConversationType == 2 && ConversationImpl.isVisible(conv)) {
                list.add(conv);
            }
        }
        Collections.sort(list);
        return new ArrayList<Conversation>(limit(list, count));
    }

    public List<ConversationImpl> queryConversationsByCategoryId(long categoryId) {
        // Unlike the listings above, hidden and invalid conversations are included and the list is
        // not sorted.
        loadAll();
        final List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        for (ConversationImpl conv : mConversations.values()) {
            if (conv.mCategoryId == categoryId) {
                list.add(conv);
            }
        }
        return list;
    }

    public int getConversationSize() {
        // Counts every conversation in memory after loadAll, hidden and invalid ones included.
        loadAll();
        return mConversations.size();
    }

    /**
     * Only conversations with mIsNotification set are summed, and a stored count below 0 adds
     * nothing, so -1 contributes 0. With includeHidden a conversation counts when isInvalid does
     * not reject it or when its status is HIDE; without it only conversations that isVisible
     * accepts count.
     */
    public int getTotalUnreadCount(boolean includeHidden) {
        loadAll();
        int total = 0;
        for (ConversationImpl conv : mConversations.values()) {
            if (!conv.mIsNotification) {
                continue;
            }
            if (includeHidden ? !ConversationImpl.isInvalid(conv) || conv.mStatus == Conversation.ConversationStatus.HIDE
                    : ConversationImpl.isVisible(conv)) {
                total += Math.max(0, conv.mUnreadCount);
            }
        }
        return total;
    }

    public int getAuthority(String cid) {
        // 0 when the cid is unknown; queryByCid may load the conversation from the database first.
        final ConversationImpl conv = queryByCid(cid);
        return conv == null ? 0 : conv.mAuthority;
    }

    public int getJoinValidationType(String cid) {
        final ConversationImpl conv = queryByCid(cid);
        return conv == null ? 0 : conv.mJoinValidationType;
    }

    /**
     * Of the given cids, those that are missing or no longer usable (hidden, quit, disbanded...).
     */
    public List<String> getInvalidOrAbsentCidList(String... cids) {
        // The order of cids is kept, and a null entry is returned as absent because queryByCid
        // gives null for it.
        final List<String> result = new ArrayList<String>();
        if (cids == null) {
            return result;
        }
        for (String cid : cids) {
            final ConversationImpl conv = queryByCid(cid);
            if (conv == null || ConversationImpl.isInvalid(conv)) {
                result.add(cid);
            }
        }
        return result;
    }

    /**
     * Stored number of a conversation setting (e.g. "conversation_loaded"); 0 when absent.
     */
    public long getConf(String key) {
        // Reads every conversation-type entry on each call and uses the first whose name matches;
        // a null key, no match, or a value that is not a whole number gives 0.
        final List<WKConfEntry> entries = WKConfDB.queryByType(WKConfDB.TYPE_CONVERSATION);
        if (entries == null || key == null) {
            return 0;
        }
        for (WKConfEntry entry : entries) {
            if (entry != null && key.equals(entry.name)) {
                try {
                    return Long.parseLong(entry.value);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- merges

    /**
     * Writes one conversation from the server and makes the memory copy equal to it. Announced as
     * added when new, as refreshed otherwise.
     */
    public boolean merge(ConversationImpl conv) {
        if (conv == null || TextUtils.isEmpty(conv.mCid)) {
            return false;
        }
        // Goes through bulkMerge with a one-element list, so its events and unread rule apply;
        // true when the row was written.
        final List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        list.add(conv);
        final List<ConversationImpl> merged = bulkMerge(list);
        return merged != null && !merged.isEmpty();
    }

    /**
     * Writes the conversations and returns the memory instances now holding them, or null when
     * nothing could be written.
     */
    public List<ConversationImpl> bulkMerge(List<ConversationImpl> convs) {
        if (convs == null || convs.isEmpty()) {
            return null;
        }
        // Entries that are null or have no cid are dropped before anything is written. When
        // ConversationDB reports no row written, memory is left alone and no event is posted; last
        // messages are written only after the rows.
        final List<ConversationImpl> valid = new ArrayList<ConversationImpl>();
        for (ConversationImpl conv : convs) {
            if (conv != null && !TextUtils.isEmpty(conv.mCid)) {
                valid.add(conv);
            }
        }
        if (valid.isEmpty() || mDb.bulkMerge(valid) <= 0) {
            return null;
        }
        mDb.bulkMergeLastMessage(valid);

        final List<ConversationImpl> result = new ArrayList<ConversationImpl>();
        final ArrayList<Conversation> added = new ArrayList<Conversation>();
        final ArrayList<Conversation> refreshed = new ArrayList<Conversation>();
        // Three cases per conversation: a new cid makes the passed instance the shared one
        // (added); the shared instance passed back again stays (refreshed); any other instance has
        // its fields copied into the shared one, so holders of that reference see the server's
        // values (refreshed). The result holds the shared instances, which need not be the objects
        // passed in.
        synchronized (this) {
            for (ConversationImpl conv : valid) {
                final ConversationImpl current = mConversations.get(conv.mCid);
                if (current == null || current == conv) {
                    mConversations.put(conv.mCid, conv);
                    result.add(conv);
                    if (current == null) {
                        added.add(conv);
                    } else {
                        refreshed.add(conv);
                    }
                } else {
                    // Locking the shared instance pairs with increaseUnreadCount, which locks the
                    // same object, so a pushed increase cannot fall between reading the local
                    // count and copying.
                    synchronized (current) {
                        // a listing without a server count keeps the count the pushed messages made
                        final int localUnread = current.mUnreadCount;
                        copyInto(conv, current);
                        // The bulk write already stored the listing's count, so the database is
                        // rewritten too: local 5 against a listing's 0 ends as 5 in memory and in
                        // the row.
                        if (!conv.isUnreadCountFromServer() && localUnread != conv.mUnreadCount) {
                            current.mUnreadCount = localUnread;
                            final ContentValues cv = new ContentValues();
                            cv.put("unreadCount", localUnread);
                            mDb.update(conv.mCid, cv);
                        }
                    }
                    result.add(current);
                    refreshed.add(current);
                }
            }
        }
        // Events are posted after the lock is released, added before refreshed.
        if (!added.isEmpty()) {
            ConversationEventPoster.onAdded(added);
        }
        if (!refreshed.isEmpty()) {
            ConversationEventPoster.onRefreshed(refreshed);
        }
        return result;
    }

    /**
     * bulkMerge of a listing, remembering how many conversations of that kind are now stored
     * locally (type 2: group list).
     */
    public List<ConversationImpl> bulkMergeAndGet(List<ConversationImpl> convs, int type, int queryCount) {
        final List<ConversationImpl> merged = bulkMerge(convs);
        // The stored number only grows: stored 50 with queryCount 20 stays 50, queryCount 80 makes
        // it 80. It is written even when bulkMerge wrote nothing.
        final String key = type == 2 ? WKConfDB.NAME_GROUP_CONVERSATION_LOADED
                : WKConfDB.NAME_CONVERSATION_LOADED;
        final long loaded = Math.max(getConf(key), queryCount);
        WKConfDB.merge(key, Long.toString(loaded), WKConfDB.TYPE_CONVERSATION);
        return merged;
    }

    /**
     * Replaces all stored conversations with the given full list (a full resync). Conversations
     * not in the list are removed.
     */
    public boolean refreshAll(List<ConversationImpl> convs) {
        // loadAll first, so rows that are only in the database are also compared against the list.
        // Duplicate cids in convs keep the last one.
        loadAll();
        final Map<String, ConversationImpl> incoming = new HashMap<String, ConversationImpl>();
        if (convs != null) {
            for (ConversationImpl conv : convs) {
                if (conv != null && !TextUtils.isEmpty(conv.mCid)) {
                    incoming.put(conv.mCid, conv);
                }
            }
        }
        final ArrayList<String> gone = new ArrayList<String>();
        // The keys are copied because the loop below removes from the map.
        for (String cid : new ArrayList<String>(mConversations.keySet())) {
            if (!incoming.containsKey(cid)) {
                gone.add(cid);
            }
        }
        for (String cid : gone) {
            // A result of 0 still counts as removed, so a cid with no row left leaves memory as
            // well; only a negative result keeps it.
            if (mDb.delete(cid) >= 0) {
                mDb.deleteLastMessage(cid);
                mConversations.remove(cid);
            }
        }
        // Removals are announced before the merge, and an empty or null list removes every
        // conversation and returns true.
        if (!gone.isEmpty()) {
            ConversationEventPoster.onRemovedByCids(gone);
        }
        if (incoming.isEmpty()) {
            return true;
        }
        // true when bulkMerge wrote at least one of the incoming conversations.
        return bulkMerge(new ArrayList<ConversationImpl>(incoming.values())) != null;
    }

    /**
     * Last message and members are taken only when the incoming copy has them, so a listing
     * without them does not wipe the shared values. The unread count is copied here, but bulkMerge
     * may put the local one back right after.
     */
    private static void copyInto(ConversationImpl from, ConversationImpl to) {
        to.mConversationType = from.mConversationType;
        to.mTag = from.mTag;
        to.mTitle = from.mTitle;
        to.mIcon = from.mIcon;
        to.mTotalMemberCount = from.mTotalMemberCount;
        to.mCreateAt = from.mCreateAt;
        to.mExtension = from.mExtension;
        to.mPrivateExtension = from.mPrivateExtension;
        to.mStatus = from.mStatus;
        to.mLastModify = from.mLastModify;
        to.mIsNotification = from.mIsNotification;
        to.mTop = from.mTop;
        if (from.mLastMessage != null) {
            to.mLastMessage = from.mLastMessage;
        }
        to.mAuthority = from.mAuthority;
        if (from.mMembers != null) {
            to.mMembers = from.mMembers;
        }
        to.mMemberLimit = from.mMemberLimit;
        to.mGroupLevel = from.mGroupLevel;
        to.mUnreadCount = from.mUnreadCount;
        to.mParentId = from.mParentId;
        to.mAtStatus = from.mAtStatus;
        to.mIsParent = from.mIsParent;
        to.mOwnerId = from.mOwnerId;
        to.mFlag = from.mFlag;
        to.mJoinValidationType = from.mJoinValidationType;
        to.mIsBanWords = from.mIsBanWords;
        to.mInBanWhite = from.mInBanWhite;
        to.mInBanBlack = from.mInBanBlack;
        to.mBanWordsTime = from.mBanWordsTime;
        to.mGroupIconType = from.mGroupIconType;
        to.mGroupIcon = from.mGroupIcon;
        to.mGroupIconTag = from.mGroupIconTag;
        to.mShowHistoryType = from.mShowHistoryType;
        to.mGroupId = from.mGroupId;
        to.mTitleSearchable = from.mTitleSearchable;
        to.mGroupIdSearchable = from.mGroupIdSearchable;
        to.mAtAllType = from.mAtAllType;
        to.mCategoryId = from.mCategoryId;
        to.mNotificationSound = from.mNotificationSound;
        // Local-only state (draft, local extras) stays as it is on this device.
    }

    // ---------------------------------------------------------------- removal

    /**
     * Deletes the conversation and its stored last message; true when it was stored.
     */
    public boolean remove(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        final int ret = mDb.delete(cid);
        // No row deleted means false, with the memory copy and listeners left as they were.
        if (ret <= 0) {
            return false;
        }
        mDb.deleteLastMessage(cid);
        // Listeners get the instance when it was in memory, otherwise only the cid.
        final ConversationImpl conv = mConversations.remove(cid);
        if (conv != null) {
            ConversationEventPoster.onRemoved(conv);
        } else {
            final ArrayList<String> cids = new ArrayList<String>();
            cids.add(cid);
            ConversationEventPoster.onRemovedByCids(cids);
        }
        return true;
    }

    /**
     * Hides the conversations (status HIDE, unread count 0); true when at least one changed.
     */
    public boolean hideConversations(String... cids) {
        if (cids == null || cids.length == 0) {
            return false;
        }
        // One database update covers all cids. Once it wrote at least one row, every cid that is
        // in memory is set to HIDE with 0 unread, whether or not its own row changed; cids not in
        // memory pick the values up when read from the database later.
        final ContentValues cv = new ContentValues();
        cv.put("status", Conversation.ConversationStatus.HIDE.value);
        cv.put("unreadCount", 0);
        if (mDb.update(cids, cv) <= 0) {
            return false;
        }
        final List<Conversation> changed = new ArrayList<Conversation>();
        for (String cid : cids) {
            final ConversationImpl conv = cid == null ? null : mConversations.get(cid);
            if (conv != null) {
                conv.mStatus = Conversation.ConversationStatus.HIDE;
                conv.mUnreadCount = 0;
                changed.add(conv);
            }
        }
        if (!changed.isEmpty()) {
            ConversationEventPoster.onStatusChanged(changed);
        }
        return true;
    }

    /**
     * Drops the memory copies (on logout or user switch); the database stays.
     */
    public synchronized void clear() {
        mConversations.clear();
        mAllLoaded = false;
        // initialized is reset too, so the next session's listings go to the server first.
        initialized = false;
    }

    // ---------------------------------------------------------------- unread counts

    public boolean increaseUnreadCount(String cid, int count) {
        // count may be negative; the result is clamped at 0, so 2 plus -5 stores 0. A count of 0
        // returns false without writing.
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null || count == 0) {
            return false;
        }
        // Read, write and set happen as one step under the instance's lock, against other
        // increments and against bulkMerge copying into it; the event is posted after the lock is
        // released.
        synchronized (conv) {
            final int newCount = Math.max(0, conv.mUnreadCount + count);
            final ContentValues cv = new ContentValues();
            cv.put("unreadCount", newCount);
            if (mDb.update(cid, cv) <= 0) {
                return false;
            }
            conv.mUnreadCount = newCount;
        }
        ConversationEventPoster.onUnreadCountChanged(conv);
        return true;
    }

    public boolean resetUnreadCount(String... cids) {
        if (cids == null || cids.length == 0) {
            return false;
        }
        final ContentValues cv = new ContentValues();
        cv.put("unreadCount", 0);
        if (mDb.update(cids, cv) <= 0) {
            return false;
        }
        // Only conversations in memory whose count was not already 0 are announced.
        final ArrayList<Conversation> changed = new ArrayList<Conversation>();
        for (String cid : cids) {
            final ConversationImpl conv = cid == null ? null : mConversations.get(cid);
            if (conv != null && conv.mUnreadCount != 0) {
                conv.mUnreadCount = 0;
                changed.add(conv);
            }
        }
        if (!changed.isEmpty()) {
            ConversationEventPoster.onUnreadCountChanged(changed);
        }
        return true;
    }

    public boolean resetAllUnreadCount() {
        final ContentValues cv = new ContentValues();
        cv.put("unreadCount", 0);
        // Only a negative result fails, so 0 rows written (an empty table) still succeeds. Copies
        // not in memory are not touched here and read 0 when loaded later.
        if (mDb.updateAll(cv) < 0) {
            return false;
        }
        final ArrayList<Conversation> changed = new ArrayList<Conversation>();
        for (ConversationImpl conv : mConversations.values()) {
            if (conv.mUnreadCount != 0) {
                conv.mUnreadCount = 0;
                changed.add(conv);
            }
        }
        if (!changed.isEmpty()) {
            ConversationEventPoster.onUnreadCountChanged(changed);
        }
        return true;
    }

    /**
     * Sets the unread counts given per cid (absolute values from the server) and, when given,
     * the last messages per cid.
     */
    public boolean mergeAndUpdateUnreadCount(Map<String, Integer> unreadCounts,
                                             Map<String, MessageImpl> lastMessages) {
        boolean ok = true;
        // Counts replace the stored ones rather than add to them. Null values are skipped in
        // memory but still passed to bulkUpdateUnreadCount. A failed count write does not stop the
        // last messages; the last-message part counts as done when any one was written.
        if (unreadCounts != null && !unreadCounts.isEmpty()) {
            ok = mDb.bulkUpdateUnreadCount(unreadCounts) > 0;
            if (ok) {
                final ArrayList<Conversation> changed = new ArrayList<Conversation>();
                for (Map.Entry<String, Integer> entry : unreadCounts.entrySet()) {
                    final ConversationImpl conv = mConversations.get(entry.getKey());
                    if (conv != null && entry.getValue() != null) {
                        conv.mUnreadCount = entry.getValue();
                        changed.add(conv);
                    }
                }
                if (!changed.isEmpty()) {
                    ConversationEventPoster.onUnreadCountChanged(changed);
                }
            }
        }
        if (lastMessages != null && !lastMessages.isEmpty()) {
            // bulkUpdateLastMessage is evaluated before ok, so it runs even when ok is already
            // false.
            ok = bulkUpdateLastMessage(lastMessages) && ok;
        }
        return ok;
    }

    // ---------------------------------------------------------------- last message

    /**
     * Makes msg the conversation's last message when it is newer than the current one.
     */
    public boolean updateLastMessage(String cid, MessageImpl msg) {
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null || msg == null) {
            return false;
        }
        final Message current = conv.mLastMessage;
        // Only an older message with a different id is refused: with the current one created at
        // 1000, a different message at 900 is refused, one at 1000 is written, and the same
        // message id is always written again.
        if (current != null && current.messageId() != msg.messageId()
                && current.createdAt() > msg.createdAt()) {
            return false;
        }
        return writeLastMessage(conv, msg);
    }

    /**
     * Sets the last message whatever its time (after deletes or clearing); null clears it.
     */
    public boolean forceUpdateLastMessage(String cid, MessageImpl msg) {
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null) {
            return false;
        }
        // With null, the stored last message and the lastMid column are cleared; those writes are
        // not checked, so this returns true whenever the conversation exists.
        if (msg == null) {
            mDb.deleteLastMessage(cid);
            final ContentValues cv = new ContentValues();
            cv.put("lastMid", 0L);
            mDb.update(cid, cv);
            conv.mLastMessage = null;
            ConversationEventPoster.onLatestMessageChanged(conv);
            return true;
        }
        return writeLastMessage(conv, msg);
    }

    public boolean bulkUpdateLastMessage(Map<String, MessageImpl> lastMessages) {
        if (lastMessages == null || lastMessages.isEmpty()) {
            return false;
        }
        boolean any = false;
        for (Map.Entry<String, MessageImpl> entry : lastMessages.entrySet()) {
            // |= does not short-circuit, so every entry is tried; the result is true when any was
            // written.
            any |= updateLastMessage(entry.getKey(), entry.getValue());
        }
        return any;
    }

    private boolean writeLastMessage(ConversationImpl conv, MessageImpl msg) {
        // The message row must be written first, and only a negative result fails; the lastMid
        // column is then set without checking its result, and only then do memory and listeners
        // change.
        if (mDb.mergeLastMessage(conv.mCid, msg) < 0) {
            return false;
        }
        final ContentValues cv = new ContentValues();
        cv.put("lastMid", msg.messageId());
        mDb.update(conv.mCid, cv);
        conv.mLastMessage = msg;
        ConversationEventPoster.onLatestMessageChanged(conv);
        return true;
    }

    public boolean updateLastMessageLocalExtras(String cid, MessageImpl msg, Map<String, String> localExtras) {
        // Same as the longer form with updateCache true.
        return updateLastMessageLocalExtras(cid, msg, localExtras, true);
    }

    /**
     * Writes the local extras of the conversation's last message, when msg is that message.
     */
    public boolean updateLastMessageLocalExtras(String cid, MessageImpl msg, Map<String, String> localExtras,
                                                boolean updateCache) {
        final ConversationImpl conv = queryByCid(cid);
        // Acts only when msg has the id of the current last message. With updateCache false only
        // the database changes, with no memory swap and no event; with true, msg itself replaces
        // the memory last message.
        if (conv == null || msg == null || conv.mLastMessage == null
                || conv.mLastMessage.messageId() != msg.messageId()) {
            return false;
        }
        final ContentValues cv = new ContentValues();
        cv.put("localExtras", Utils.toJson(localExtras));
        final boolean ok = mDb.updateConversationLastMessage(cid, msg.messageId(), cv) > 0;
        if (ok && updateCache) {
            conv.mLastMessage = msg;
            ConversationEventPoster.onLatestMessageChanged(conv);
        }
        return ok;
    }

    /**
     * Marks the conversation's last message read in memory when it is among mids.
     */
    public boolean updateGroupTaskLastMessageReadState(String cid, List<Long> mids) {
        // Memory only: nothing is written to the database. False when cid is not in memory, the
        // last message is not among mids, or it is already read.
        final ConversationImpl conv = queryFromMemory(cid);
        if (conv == null || mids == null || !(conv.mLastMessage instanceof MessageImpl)) {
            return false;
        }
        final MessageImpl last = (MessageImpl) conv.mLastMessage;
        if (!mids.contains(last.messageId()) || last.iHaveRead()) {
            return false;
        }
        updateGroupTaskLastMessageCacheReadState(last);
        return true;
    }

    /**
     * Marks the given last message read in the memory copy and tells the listeners.
     */
    public void updateGroupTaskLastMessageCacheReadState(Message message) {
        if (!(message instanceof MessageImpl) || message.conversation() == null) {
            return;
        }
        // The conversation is taken from the message and must be in memory with this message id as
        // its last; the read flag is then set on the cached last message, which may be a different
        // object from message.
        final ConversationImpl conv = queryFromMemory(message.conversation().conversationId());
        if (conv == null || conv.mLastMessage == null
                || conv.mLastMessage.messageId() != message.messageId()) {
            return;
        }
        ((MessageImpl) conv.mLastMessage).setIsRead(true);
        ConversationEventPoster.onLatestMessageChanged(conv);
    }

    // ---------------------------------------------------------------- single-field updates

    private boolean update(String cid, ContentValues cv, Change change) {
        // An empty cid or no values return false without a write. After a write of at least one
        // row the change reaches memory only when the cid is already loaded; otherwise no event is
        // posted and the next queryByCid reads the new row.
        if (TextUtils.isEmpty(cid) || cv == null || cv.size() == 0) {
            return false;
        }
        if (mDb.update(cid, cv) <= 0) {
            return false;
        }
        final ConversationImpl conv = mConversations.get(cid);
        if (conv != null && change != null) {
            change.apply(conv);
            change.post(conv);
        }
        return true;
    }

    public boolean updateStatus(String cid, final Conversation.ConversationStatus status) {
        // A null status writes nothing; status.value is what the column holds.
        if (status == null) {
            return false;
        }
        final ContentValues cv = new ContentValues();
        cv.put("status", status.value);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mStatus = status;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onStatusChanged(conv);
            }
        });
    }

    /**
     * The quit reason has no column of its own; it is kept with the local extras.
     */
    public boolean updateQuitReason(String cid, Integer quitReasonType) {
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null || quitReasonType == null) {
            return false;
        }
        // The extras are copied so the memory map changes only after the write succeeds through
        // updateLocalExtras, which stores them in the desc column and posts onLocalExtrasChanged.
        // The reason is kept as text under quitReason.
        final ConcurrentHashMap<String, String> extras = conv.mLocalExtras == null
                ? new ConcurrentHashMap<String, String>()
                : new ConcurrentHashMap<String, String>(conv.mLocalExtras);
        extras.put("quitReason", String.valueOf(quitReasonType));
        return updateLocalExtras(cid, extras);
    }

    public boolean updateTop(String cid, final long top) {
        final ContentValues cv = new ContentValues();
        cv.put("top", top);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mTop = top;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onTopChanged(conv);
            }
        });
    }

    public boolean updateNotification(String cid, final boolean isNotification) {
        final ContentValues cv = new ContentValues();
        // Booleans are stored as 1 or 0, as in the other flag columns of this class.
        cv.put("isNotification", isNotification ? 1 : 0);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mIsNotification = isNotification;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onNotificationChanged(conv);
            }
        });
    }

    public boolean updateAtStatus(String cid, final boolean atStatus) {
        final ContentValues cv = new ContentValues();
        cv.put("atStatus", atStatus ? 1 : 0);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mAtStatus = atStatus;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onAtMeStatusChanged(conv);
            }
        });
    }

    public boolean updateAtAllType(String cid, final int atAllType) {
        final ContentValues cv = new ContentValues();
        cv.put("atAllType", atAllType);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mAtAllType = atAllType;
            }

            // No event is posted for this field, so listeners are not told of it.
            public void post(ConversationImpl conv) {
            }
        });
    }

    public boolean updateAuthority(String cid, final int authority) {
        final ContentValues cv = new ContentValues();
        cv.put("authority", authority);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mAuthority = authority;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onAuthorityChanged(conv);
            }
        });
    }

    public boolean updateBanWords(String cid, final boolean isBanWords) {
        final ContentValues cv = new ContentValues();
        // The banWordsType column holds 1 or 0.
        cv.put("banWordsType", isBanWords ? 1 : 0);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mIsBanWords = isBanWords;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onBanWordsChanged(conv);
            }
        });
    }

    public boolean updateDraft(String cid, final String draft) {
        final ContentValues cv = new ContentValues();
        // A null draft is stored as a null value and set as null in memory.
        cv.put("draftContent", draft);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mDraftText = draft;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onDraftChanged(conv);
            }
        });
    }

    public boolean updateExtension(String cid, final Map<String, String> extension) {
        final ContentValues cv = new ContentValues();
        // Stored as JSON; memory gets its own ConcurrentHashMap copy, so later edits to the
        // caller's map do not reach the cached one, and null stays null.
        cv.put("ext", Utils.toJson(extension));
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mExtension = extension == null ? null : new ConcurrentHashMap<String, String>(extension);
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onExtensionChanged(conv);
            }
        });
    }

    public boolean updatePrivateExtension(String cid, final Map<String, String> extension) {
        final ContentValues cv = new ContentValues();
        // The private extension goes to the memberExt column, as JSON like the extension.
        cv.put("memberExt", Utils.toJson(extension));
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mPrivateExtension = extension == null ? null : new ConcurrentHashMap<String, String>(extension);
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onPrivateExtensionChanged(conv);
            }
        });
    }

    public boolean updateLocalExtras(String cid, final Map<String, String> localExtras) {
        final ContentValues cv = new ContentValues();
        // Local extras live in the desc column; updateQuitReason writes through here.
        cv.put("desc", Utils.toJson(localExtras));
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mLocalExtras = localExtras == null ? null : new ConcurrentHashMap<String, String>(localExtras);
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onLocalExtrasChanged(conv);
            }
        });
    }

    public boolean updateFlag(String cid, final int flag) {
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null) {
            return false;
        }
        final int oldFlag = conv.mFlag;
        // Set on the shared instance before the write and restored when no row was written; no
        // event is posted either way.
        conv.mFlag = flag;
        // The flag is stored inside extInfo, which update(ConversationImpl) writes as a whole.
        if (mDb.update(conv) <= 0) {
            conv.mFlag = oldFlag;
            return false;
        }
        return true;
    }

    public boolean updateIcon(String cid, final String icon) {
        final ContentValues cv = new ContentValues();
        cv.put("icon", icon);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mIcon = icon;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onIconChanged(conv);
            }
        });
    }

    public boolean updateTitle(String cid, final String title) {
        final ContentValues cv = new ContentValues();
        cv.put("title", title);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mTitle = title;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onTitleChanged(conv);
            }
        });
    }

    public boolean updateTag(String cid, final long tag) {
        final ContentValues cv = new ContentValues();
        cv.put("tag", tag);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mTag = tag;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onTagChanged(conv);
            }
        });
    }

    public boolean updateShowHistoryType(String cid, final int showHistoryType) {
        final ContentValues cv = new ContentValues();
        cv.put("showHistoryType", showHistoryType);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mShowHistoryType = showHistoryType;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onShowHistoryTypeChanged(conv);
            }
        });
    }

    public boolean updateMemberCount(String cid, final int memberCount) {
        final ContentValues cv = new ContentValues();
        // Stored in the memberCount column; the memory field is mTotalMemberCount.
        cv.put("memberCount", memberCount);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mTotalMemberCount = memberCount;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onMemberCountChanged(conv);
            }
        });
    }

    public boolean updateMembers(String cid, List<MemberRole> members) {
        // No event is posted; memory takes the caller's list as it is, and only when the cid is
        // loaded.
        final int ret = mDb.updateMembers(cid, members);
        if (ret > 0) {
            final ConversationImpl conv = mConversations.get(cid);
            if (conv != null) {
                conv.mMembers = members;
            }
        }
        return ret > 0;
    }

    /**
     * Sets the category of the listed conversations (0 for none). Returns the cids not stored
     * locally, which the caller may fetch.
     */
    public List<String> updateCategoryId(List<String> cids, Long oldCategoryId, long newCategoryId) {
        final List<String> absent = new ArrayList<String>();
        if (cids == null || cids.isEmpty()) {
            return absent;
        }
        final List<String> present = new ArrayList<String>();
        for (String cid : cids) {
            if (cid == null) {
                continue;
            }
            // queryByCid loads each known conversation into memory, so every present cid is in
            // memory when the values are set below. Example: [a, null, b] with b unknown updates a
            // and returns [b]. No event is posted here.
            if (queryByCid(cid) == null) {
                absent.add(cid);
            } else {
                present.add(cid);
            }
        }
        if (present.isEmpty()) {
            return absent;
        }
        final ContentValues cv = new ContentValues();
        cv.put("categoryId", newCategoryId);
        // When the write fails memory is not changed, and the absent list is returned all the
        // same.
        if (mDb.update(present.toArray(new String[present.size()]), cv) > 0) {
            for (String cid : present) {
                final ConversationImpl conv = mConversations.get(cid);
                if (conv != null) {
                    conv.mCategoryId = newCategoryId;
                }
            }
        }
        return absent;
    }

    /**
     * Stores new group icons; returns cid to icon for those written, or null when none was.
     */
    public Map<String, String> updateGroupIconAndGet(List<GroupIconObject> groupIcons) {
        // Nothing happens unless the database wrote at least one icon. The result then has an
        // entry for every icon with a conversationId, and each such conversation in memory takes
        // the new type, icon and tag.
        if (groupIcons == null || groupIcons.isEmpty() || mDb.bulkUpdateGroupIcon(groupIcons) <= 0) {
            return null;
        }
        final Map<String, String> result = new HashMap<String, String>();
        final ArrayList<Conversation> changed = new ArrayList<Conversation>();
        for (GroupIconObject obj : groupIcons) {
            if (obj == null || obj.conversationId == null) {
                continue;
            }
            result.put(obj.conversationId, obj.groupIcon);
            final ConversationImpl conv = mConversations.get(obj.conversationId);
            if (conv != null) {
                conv.mGroupIconType = obj.groupIconType;
                conv.mGroupIcon = obj.groupIcon;
                conv.mGroupIconTag = obj.groupIconTag;
                changed.add(conv);
            }
        }
        if (!changed.isEmpty()) {
            ConversationEventPoster.onGroupIconChanged(changed);
        }
        return result;
    }

    public void notifyMemberRoleChanged(String cid, Integer role, List<Long> openIds) {
        final ConversationImpl conv = queryByCid(cid);
        // Nothing is stored; the event is posted only when the conversation exists and a role is
        // given.
        if (conv == null || role == null) {
            return;
        }
        ConversationEventPoster.onMemberRoleChange(conv, role, openIds);
    }

    // ---------------------------------------------------------------- children (folders)

    /**
     * Conversations whose parent is parentCid, sorted.
     */
    public List<Conversation> queryChildren(String parentCid) {
        // An empty parentCid returns null rather than an empty list; otherwise the visible
        // children, sorted like the other listings.
        if (TextUtils.isEmpty(parentCid)) {
            return null;
        }
        loadAll();
        final List<ConversationImpl> list = new ArrayList<ConversationImpl>();
        for (ConversationImpl conv : mConversations.values()) {
            if (parentCid.equals(conv.mParentId) && ConversationImpl.isVisible(conv)) {
                list.add(conv);
            }
        }
        Collections.sort(list);
        return new ArrayList<Conversation>(list);
    }

    public ArrayList<ConversationImpl> bulkMergeAndGetChildren(List<ConversationImpl> children) {
        // null when nothing was written, else a new ArrayList over the shared instances.
        final List<ConversationImpl> merged = bulkMerge(children);
        return merged == null ? null : new ArrayList<ConversationImpl>(merged);
    }

    // ---------------------------------------------------------------- more single-field updates

    public boolean updateTagAndExtension(String cid, final long tag, final Map<String, String> extension) {
        // One write for both columns, then both events.
        final ContentValues cv = new ContentValues();
        cv.put("tag", tag);
        cv.put("ext", Utils.toJson(extension));
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mTag = tag;
                conv.mExtension = extension == null ? null : new ConcurrentHashMap<String, String>(extension);
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onTagChanged(conv);
                ConversationEventPoster.onExtensionChanged(conv);
            }
        });
    }

    /**
     * Writes msg again as the stored last message (after its content changed).
     */
    public boolean updateConversationLastMsg(String cid, MessageImpl msg) {
        final ConversationImpl conv = queryByCid(cid);
        if (conv == null || msg == null) {
            return false;
        }
        // Unlike updateLastMessage there is no time check: msg is written even when older than the
        // current one.
        return writeLastMessage(conv, msg);
    }

    public boolean updateJoinValidationType(String cid, final int type) {
        final ContentValues cv = new ContentValues();
        cv.put("joinValidationType", type);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mJoinValidationType = type;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onJoinValidationTypeChanged(conv);
            }
        });
    }

    public boolean updateOwnerId(String[] cids, final long ownerId) {
        if (cids == null || cids.length == 0) {
            return false;
        }
        // One write for all cids; each loaded conversation whose owner differs is set and
        // announced on its own, so unchanged ones post nothing.
        final ContentValues cv = new ContentValues();
        cv.put("ownerId", ownerId);
        if (mDb.update(cids, cv) <= 0) {
            return false;
        }
        for (String cid : cids) {
            final ConversationImpl conv = cid == null ? null : mConversations.get(cid);
            if (conv != null && conv.mOwnerId != ownerId) {
                conv.mOwnerId = ownerId;
                ConversationEventPoster.onGroupOwnerChange(conv);
            }
        }
        return true;
    }

    public boolean updateMemberLimit(String cid, final int memberLimit) {
        final ContentValues cv = new ContentValues();
        cv.put("memberLimit", memberLimit);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mMemberLimit = memberLimit;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onMemberLimitChanged(conv);
            }
        });
    }

    public boolean updateGroupLevel(String cid, final int groupLevel) {
        final ContentValues cv = new ContentValues();
        // The group level is stored in the category column.
        cv.put("category", groupLevel);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mGroupLevel = groupLevel;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onGroupLevelChanged(conv);
            }
        });
    }

    /**
     * Group number and whether the group can be found by number or title.
     */
    public boolean updateSearchable(String cid, ConversationImpl impl, SearchableModel model) {
        if (model == null) {
            return false;
        }
        // Missing numbers read as 0 through Utils, and a searchable flag is on only when it equals
        // 1.
        final long groupId = Utils.longValue(model.groupId);
        final boolean groupIdSearchable = Utils.intValue(model.groupIdSearchable) == 1;
        final boolean titleSearchable = Utils.intValue(model.titleSearchable) == 1;
        final ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("groupIdSearchable", groupIdSearchable);
        cv.put("titleSearchable", titleSearchable);
        return update(cid, cv, new Change() {
            // Set in apply and read in post, which update runs in that order on this same object;
            // onGroupIdChange fires only when the number differed.
            private boolean mIdChanged;

            public void apply(ConversationImpl conv) {
                mIdChanged = conv.mGroupId != groupId;
                conv.mGroupId = groupId;
                conv.mGroupIdSearchable = groupIdSearchable;
                conv.mTitleSearchable = titleSearchable;
            }

            public void post(ConversationImpl conv) {
                if (mIdChanged) {
                    ConversationEventPoster.onGroupIdChange(conv);
                }
                ConversationEventPoster.onGroupSearchableChange(conv);
            }
        });
    }

    /**
     * The ban white list, black list and ban time updates all post onBanWordsChanged, as
     * updateBanWords does.
     */
    public boolean updateInBanWhite(String cid, final boolean inBanWhite) {
        final ContentValues cv = new ContentValues();
        cv.put("inBanWhite", inBanWhite ? 1 : 0);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mInBanWhite = inBanWhite;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onBanWordsChanged(conv);
            }
        });
    }

    public boolean updateInBanBlack(String cid, final boolean inBanBlack) {
        final ContentValues cv = new ContentValues();
        cv.put("inBanBlack", inBanBlack ? 1 : 0);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mInBanBlack = inBanBlack;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onBanWordsChanged(conv);
            }
        });
    }

    public boolean updateBanWordsTime(String cid, final long banWordsTime) {
        final ContentValues cv = new ContentValues();
        cv.put("banWordsTime", banWordsTime);
        return update(cid, cv, new Change() {
            public void apply(ConversationImpl conv) {
                conv.mBanWordsTime = banWordsTime;
            }

            public void post(ConversationImpl conv) {
                ConversationEventPoster.onBanWordsChanged(conv);
            }
        });
    }

    /**
     * A count of 0 or less, or one not below the size, returns the list itself; otherwise a new
     * list, since subList is only a view of list.
     */
    private static <T> List<T> limit(List<T> list, int count) {
        if (count > 0 && list.size() > count) {
            return new ArrayList<T>(list.subList(0, count));
        }
        return list;
    }
}
