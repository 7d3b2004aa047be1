/*
 * Keeps the on-disk message store and a per-conversation in-memory window of messages in step, and
 * posts message and conversation events when either changes. Almost every public method looks up
 * the conversation's MessageListCache, takes its write or read lock, writes through MessageDs, and
 * then patches the matching cached message if there is one. The window holds soft references
 * sorted by createdAt, so getMessages can serve pages from memory and read older pages or
 * collected entries from the database. Message flag bits 2 and 4 mark places where paging stops;
 * bulkMerge, updateCursorFlags, filterFlaggedMessages and repairCursorFlag set, read and move
 * them. A static switch turns every window off at once, and the window classes then behave as if
 * empty.
 */
package com.alibaba.wukong.im.message;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationEventPoster;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.utils.ListUtils;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.im.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCache {
    private static final String TAG = "[TAG] MsgCache";

    /**
     * One list cache per cid, static so it is shared by every MessageCache instance. Entries are
     * created lazily by getOrCreateListCache. clearMessage and clearMessageBefore drop a single
     * entry, and clear and setCacheEnabled(false) drop them all.
     */
    private final static ConcurrentHashMap<String, MessageListCache> listCaches =
            new ConcurrentHashMap<String, MessageListCache>();

    /**
     * Instance-level store used for most calls. Single-row reads and updates go through static
     * MessageDs methods instead.
     */
    private MessageDs messageDs = new MessageDs();

    /**
     * Checked at the start of each MessageListCache method. While false, lookups return null or
     * -1, size is 0, isEmpty is true and mutators do nothing. Every caller therefore takes its
     * database path.
     */
    private static volatile boolean cacheEnabled = true;

    /**
     * Turning the cache off also empties the shared map, so nothing written to the old lists is
     * seen after it is turned on again. bulkMergeWithFlag switches it off and back on around a
     * bulk database merge.
     */
    public void setCacheEnabled(boolean enable) {
        cacheEnabled = enable;
        if (!cacheEnabled) {
            listCaches.clear();
        }
    }

    /**
     * Same as the full bulkInsert, with no merge of already stored messages and flag 0.
     */
    public ArrayList<MessageImpl> bulkInsert(
            String cid, Collection<MessageImpl> msgs) throws WKException {
        return bulkInsert(cid, msgs, false);
    }

    /**
     * Stores a batch for one conversation and returns the messages the store put under its INSERT
     * key. It returns null for an empty cid or batch, or when the store gives no result. A store
     * failure becomes a WKException. Only the first non-null message gets the flag value, and the
     * flag is written even when it is 0.
     */
    public ArrayList<MessageImpl> bulkInsert(
            String cid, Collection<MessageImpl> msgs, boolean skipInsert, int flag) throws WKException {
        if (TextUtils.isEmpty(cid) || msgs == null || msgs.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] bInsert param err, cid=" + cid);
            return null;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        ArrayList<MessageImpl> addList = null;

        try {
            trace = TraceUtil.startTrace(TAG);
            trace.info("[CACHE] bInsert cid=" + cid + " sz=" + msgs.size());

            // The lock is taken inside the try, so the finally below always releases it and ends
            // the trace. The database write, the cache update and the conversation changes
            // therefore run as one step for this cid.
            listCache.mLock.writeLock().lock();

            try {
                // only the first non-null message gets the flag
                for (MessageImpl msg : msgs) {
                    if (msg != null) {
                        msg.mFlag = flag;

                        if (flag != 0) {
                            trace.info("[CACHE] bInsert cid=" + cid
                                    + " sz=" + msgs.size()
                                    + " firstMsg=" + msg.messageId()
                                    + " flag=" + msg.mFlag);
                        }
                        break;
                    }
                }

                Map<String, ArrayList<MessageImpl>> nInserts;
                // The result is read under the keys INSERT and IGNORE. IGNORE is used only when
                // skipInsert is set.
                nInserts = messageDs.bulkInsert(cid, msgs);

                addList = nInserts == null ? null : nInserts.get("INSERT");
                // With skipInsert, messages the store did not insert are merged into their stored
                // rows rather than left untouched. A null group is passed on to bulkMerge as it
                // is.
                if (skipInsert) {
                    ArrayList<MessageImpl> ignoredList = nInserts == null ? null : nInserts.get("IGNORE");
                    messageDs.bulkMerge(cid, ignoredList);
                }
            } catch (WKException wex) {
                trace.error("[CACHE] bulk save msg to db err: " + wex.getMessage());
                // Only the trace keeps the underlying message; the caller gets a generic
                // exception.
                throw new WKException("bulk save msg exp");
            }

            // The whole batch is offered to the window, not just the inserted ones, and sortAdd
            // refuses an entry whose mid matches its sorted neighbour. An empty window is left
            // empty, because windows are seeded only through prependToCache in getMessages.
            if (addList != null) {
                if (!listCache.isEmpty()) {
                    for (MessageImpl msg : msgs) {
                        if (msg == null) {
                            continue;
                        }

                        // keep an unread count that the cache already knows to be zero
                        if (cid.contains(":")) {
                            // Example: an incoming copy says unread 3 while the cached copy of the
                            // same mid already says 0. The incoming copy is set to 0 before it is
                            // added, so a resync cannot raise the count again. This only happens
                            // for cids containing a colon.
                            if (msg.unReadCount() > 0) {
                                MessageImpl cacheMsg = listCache.getByMid(msg.messageId());
                                if (cacheMsg != null) {
                                    if (cacheMsg.unReadCount() == 0) {
                                        msg.mUnreadCount = cacheMsg.unReadCount();
                                        trace.info("[SYNC] update msgs cache reset unreadCount "
                                                + "cid=" + cid + " msg=" + cacheMsg.messageId());
                                    }
                                }
                            }
                        }

                        listCache.sortAdd(msg);
                    }
                }

                // Only a batch that really inserted something can bring a hidden parent or
                // conversation back to NORMAL. The parent is checked before the conversation
                // itself. onAdded is posted only when updateStatus reports a change. Example: a
                // batch that inserted one silent message changes nothing, while two inserted
                // messages unhide even if both are silent.
                if (!addList.isEmpty()) {
                    ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                    if (conv != null) {
                        ConversationImpl parent = conv.getParent();
                        if (ConversationImpl.isHide(parent)) {
                            boolean assertNormalCons = true;
                            // a single silent message does not reveal a hidden conversation
                            if (addList.size() == 1 && isSilentMessage(addList.get(0))) {
                                assertNormalCons = false;
                            }

                            if (assertNormalCons
                                    && ModuleCenterV1.getInstance().getConversationCache().updateStatus(
                                    parent.conversationId(), Conversation.ConversationStatus.NORMAL)) {
                                ConversationEventPoster.onAdded(parent);
                            }
                        }
                        if (ConversationImpl.isHide(conv)) {
                            boolean assertNormalCons = true;
                            if (addList.size() == 1 && isSilentMessage(addList.get(0))) {
                                assertNormalCons = false;
                            }

                            if (assertNormalCons
                                    && ModuleCenterV1.getInstance().getConversationCache().updateStatus(cid,
                                    Conversation.ConversationStatus.NORMAL)) {
                                ConversationEventPoster.onAdded(conv);
                            }
                        }
                    }
                }
            }
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return addList;
    }

    /**
     * Same as the three-argument insert, with conversation side effects on.
     */
    public boolean insert(String cid, MessageImpl msg) throws WKException {
        return insert(cid, msg, true);
    }

    /**
     * Stores one message and returns true once it is stored. It returns false for bad input or
     * when the store returns a non-positive id. The store result works as follows: 0 fails at
     * once, and a negative id gets one more attempt. An exception from the first attempt is
     * rethrown as a generic WKException.
     */
    public boolean insert(String cid, MessageImpl msg, boolean affectConv) throws WKException {
        if (TextUtils.isEmpty(cid) || null == msg) {
            TraceUtil.errorOnce(TAG, "[CACHE] insert, param err, cid=" + cid);
            return false;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            long localMid;
            try {
                localMid = messageDs.insert(cid, msg);
            } catch (WKException wex) {
                trace.error("[CACHE] insert msg to db err: " + wex.getMessage());
                throw new WKException("save msg exp");
            }

            if (localMid == 0) {
                trace.error("[CACHE] insert db err " + localMid);
                return false;
            } else if (localMid < 0) {
                // a negative result is retried once
                long rid = messageDs.insert(cid, msg);
                if (rid <= 0) {
                    trace.error("[CACHE] retry insert db err " + rid);
                    return false;
                }
            }

            // As in bulkInsert, only a non-empty window receives the message.
            if (!listCache.isEmpty()) {
                listCache.sortAdd(msg);
            }

            // Conversation side effects come from the message's own conversation field, not from a
            // lookup by cid. They are skipped entirely when affectConv is false.
            ConversationImpl conv = msg.mConversation;
            if (conv != null && affectConv) {
                ConversationImpl parent = conv.getParent();
                boolean assertNormalCons = true;
                if (ConversationImpl.isHide(parent)) {
                    // a silent message does not reveal a hidden conversation
                    if (isSilentMessage(msg)) {
                        assertNormalCons = false;
                    }

                    if (assertNormalCons
                            && ModuleCenterV1.getInstance().getConversationCache().updateStatus(parent.conversationId(),
                            Conversation.ConversationStatus.NORMAL)) {
                        ConversationEventPoster.onAdded(parent);
                    }
                }
                // Reset so the conversation's own check does not depend on whether its parent was
                // hidden.
                assertNormalCons = true;
                if (ConversationImpl.isHide(conv)) {
                    if (isSilentMessage(msg)) {
                        assertNormalCons = false;
                    }

                    if (assertNormalCons
                            && ModuleCenterV1.getInstance().getConversationCache().updateStatus(cid,
                            Conversation.ConversationStatus.NORMAL)) {
                        ConversationEventPoster.onAdded(conv);
                    }
                }

                // The unread count and the message event only happen when the conversation is
                // visible and is either normal or has a visible parent. affectUnreadCount decides
                // whether this message counts, and each counted message adds exactly 1.
                if (ConversationImpl.isVisible(conv)
                        && (ConversationImpl.isNormalConversation(conv) || ConversationImpl.isVisible(parent))) {
                    // Otherwise the message is stored and cached silently, and only the trace
                    // records it.
                    if (MessageConverterImpl.affectUnreadCount(msg)) {
                        ModuleCenterV1.getInstance().getConversationCache().increaseUnreadCount(cid, 1);
                    }
                    MessageEventPoster.onAdded(msg);
                } else {
                    trace.info("[CACHE] conv status invisible");
                }
            }

            trace.info("[CACHE] insert msg succ, " + msg.mMid + " cid=" + cid);
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return true;
    }

    public ArrayList<MessageImpl> bulkInsert(String cid, Collection<MessageImpl> msgs, boolean skipInsert)
            throws WKException {
        return bulkInsert(cid, msgs, skipInsert, 0);
    }

    /**
     * Checks the window under the read lock, then falls back to a database read with the
     * conversation looked up by cid. A mid of 0 is treated as absent. A collected soft reference
     * also falls through to the database.
     */
    public MessageImpl getMessage(String cid, long mid) {
        if (TextUtils.isEmpty(cid) || mid == 0) {
            return null;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.readLock().lock();
            MessageImpl msg = listCache.getByMid(mid);
            if (msg != null) {
                return msg;
            } else {
                ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                return MessageDs.query(cid, mid, conv);
            }
        } finally {
            listCache.mLock.readLock().unlock();
        }
    }

    /**
     * Always read from the database. The read lock only orders this read against writers on the
     * same cid.
     */
    public MessageImpl getByLocalId(String cid, long createdAt, String localId) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(localId)) {
            return null;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);

        try {
            listCache.mLock.readLock().lock();
            return messageDs.queryByLocalId(cid, createdAt, localId, conv);
        } finally {
            listCache.mLock.readLock().unlock();
        }
    }

    /**
     * Writes the status, and for SENT also the local send time, then patches the cached copy. The
     * cached copy gets the time even for other statuses. The passed message itself changes only if
     * it is the cached instance. It returns false when no row was updated.
     */
    public boolean updateStatus(String cid, MessageImpl msg, Message.MessageStatus status) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            TraceUtil.errorOnce(TAG, "[CACHE] updateStatus param err, cid=" + cid);
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("messageStatus", status.typeValue());
            long sentLocalTime = System.currentTimeMillis();
            if (Message.MessageStatus.SENT == status) {
                cv.put("sentlocaltime", sentLocalTime);
            }

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mMessageStatus = status;
                cacheMsg.mSentLocalTime = sentLocalTime;
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Returns true without a write when the flag already matches. Otherwise the whole ext column
     * is rewritten with the new flag, and any exception, such as a JSON failure, is printed and
     * gives false.
     */
    public boolean updateFlag(String cid, MessageImpl msg, int flag) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            if (flag == msg.mFlag) {
                return true;
            }

            try {
                MessageImpl cacheMsg = listCache.get(msg);

                ContentValues cv = new ContentValues();

                // The ext JSON is rebuilt from the passed message, so its other ext fields replace
                // whatever the row held.
                JSONObject jsonExt = MessageConverterImpl.buildExtJSON(msg);
                jsonExt.put("flag", flag);
                cv.put("ext", jsonExt.toString());

                int ret = MessageDs.update(cid, msg.mMid, cv);
                if (ret == 0) {
                    return false;
                }

                msg.mFlag = flag;

                if (cacheMsg != null) {
                    cacheMsg.mFlag = flag;
                }

                TraceUtil.infoOnce("[DB] updateFlag",
                        "[DB] updateFlag mid=" + msg.mMid + ", ext=" + jsonExt.toString());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } finally {
            listCache.mLock.writeLock().unlock();
        }
    }

    /**
     * Moves a sent message from the row stored under its local id to its server values: mid,
     * times, content, SENT status and the local send time. It then re-files it in the window and
     * posts a change. It needs a non-zero localMid and non-null content.
     */
    public boolean updateSentResult(String cid, long localMid, MessageImpl msg) {
        if (TextUtils.isEmpty(cid) || localMid == 0 || msg == null || msg.mMessageContent == null) {
            TraceUtil.errorOnce(TAG, "[CACHE] updateSentRet param err, cid=" + cid);
            return false;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);
            trace.info("[CACHE] update sent ret " + localMid + "->" + msg.mMid + " cid=" + cid);

            listCache.mLock.writeLock().lock();

            // Together these separate an update that matched no row (ret 0, isSuccess true) from
            // one that threw (isSuccess false).
            int ret = 0;
            boolean isSuccess = true;
            try {
                msg.mSentLocalTime = System.currentTimeMillis();

                ContentValues cv = new ContentValues();
                cv.put("mid", msg.mMid);
                cv.put("createdAt", msg.mCreatedAt);
                cv.put("lastModify", msg.mLastModify);
                cv.put("messageStatus", Message.MessageStatus.SENT.typeValue());
                cv.put("content", msg.mMessageContent.toString());
                cv.put("sentlocaltime", msg.mSentLocalTime);

                ret = MessageDs.update(cid, localMid, cv);
            } catch (Exception e) {
                // constraint violation: drop the row stored under the local id
                String errStr = e.getMessage();
                if (errStr != null && errStr.contains("code 19")) {
                    messageDs.delete(cid, localMid, true);
                }

                isSuccess = false;
                Log.e("WKLog", "update sent result err", e);
            }

            // When nothing matched, the message is stored as new through insert. That call takes
            // this cid's write lock again, which the reentrant lock allows. It also brings the
            // usual unhide and event effects. A failed update that threw returns false here.
            if (ret == 0) {
                if (isSuccess) {
                    // nothing was updated, so store the message anew
                    trace.error("[CACHE] update send ret err & retry insert " + msg.mMid);
                    try {
                        insert(cid, msg);
                    } catch (WKException wex) {
                        return false;
                    }
                } else {
                    trace.error("[CACHE] update send ret err:" + ret);
                    return false;
                }
            }

            // The entry under the old local id is found by a linear scan and removed; a missing
            // one gives -1 and a null result. The message is then added at its new sorted place if
            // the window still has entries.
            MessageImpl cacheMsg = listCache.remove(listCache.indexOf(localMid));
            if (!listCache.isEmpty()) {
                boolean added = listCache.sortAdd(msg);
                trace.info("[CACHE] add cache " + added);
            }

            // The previous unread values come from the removed cache entry, or else from the
            // stored row under the new mid.
            if (cacheMsg == null) {
                cacheMsg = MessageDs.query(cid, msg.mMid, msg.mConversation);
            }
            // The stored counts are overwritten only if the sent result lowers unread or no total
            // was known. Example: stored unread 5, sent result 2, so both columns are rewritten.
            // Stored unread 1, result 3 and total 4, so nothing is written. A failure is only
            // traced.
            if (cacheMsg != null && (msg.mUnreadCount < cacheMsg.mUnreadCount || cacheMsg.mTotalCount == 0)) {
                ContentValues cv = new ContentValues();
                cv.put("unreadCount", msg.mUnreadCount);
                cv.put("totalCount", msg.mTotalCount);
                ret = MessageDs.update(cid, msg.mMid, cv);
                if (ret <= 0) {
                    trace.error("[CACHE] up unread err:" + ret);
                }
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return true;
    }

    /**
     * Applies server read-receipt counts to one message, found in the window or else in the
     * database. It returns false only for bad input or a write that matched no row.
     */
    public boolean updateUnreadCount(String cid, MessageImpl msg, int unreadCount, int totalCount) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            MessageImpl foundMsg = listCache.get(msg);
            if (foundMsg == null) {
                ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                foundMsg = MessageDs.query(cid, msg.mMid, conv);
            }

            // the unread count only goes down, unless no total is known yet
            if (foundMsg != null && (unreadCount < foundMsg.mUnreadCount || foundMsg.mTotalCount == 0)) {
                ContentValues cv = new ContentValues();
                cv.put("unreadCount", unreadCount);
                cv.put("totalCount", totalCount);
                long lastUpdateTm = IMUtils.currentTime();
                cv.put("lastUpdateUnreadCount", lastUpdateTm);

                int ret = MessageDs.update(cid, msg.mMid, cv);
                if (ret == 0) {
                    return false;
                }

                msg.mUnreadCount = unreadCount;
                msg.mTotalCount = totalCount;
                msg.mLastUpdateUnreadCount = lastUpdateTm;

                foundMsg.mUnreadCount = unreadCount;
                foundMsg.mTotalCount = totalCount;
                foundMsg.mLastUpdateUnreadCount = lastUpdateTm;
            }

            // The event is posted even when the counts were not lower and nothing was written,
            // carrying the stored values.
            if (foundMsg != null && ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(foundMsg);
            }

            // When the message drops to zero unread and is the latest message of a conversation
            // whose type() is 1, the conversation's copy of its last message is replaced too.
            if (unreadCount == 0 &&
                    msg.conversation() != null &&
                    msg.conversation().type() == 1 &&
                    msg.conversation().latestMessage() != null &&
                    msg.conversation().latestMessage().messageId() == msg.messageId()) {
                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Applies read counts to a message matched by its local id and marks an unsent message as
     * SENT. The passed message is changed before the write, so a false return still leaves the new
     * values on it.
     */
    public boolean updateUnreadCountByLocalId(String cid, MessageImpl msg, int unreadCount, int totalCount) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            MessageImpl foundMsg;

            long lastUpdateTm = IMUtils.currentTime();
            msg.mUnreadCount = unreadCount;
            msg.mTotalCount = totalCount;
            msg.mLastUpdateUnreadCount = lastUpdateTm;

            // a read receipt means the message has been sent
            if (msg.mMessageStatus == Message.MessageStatus.OFFLINE ||
                    msg.mMessageStatus == Message.MessageStatus.SENDING) {
                msg.mMessageStatus = Message.MessageStatus.SENT;
                msg.mSentLocalTime = System.currentTimeMillis();
            }

            int ret = messageDs.updateUnreadCountByLocalId(cid, msg);
            if (ret == 0) {
                return false;
            }

            // The cached copy is found by mid and createdAt, and then takes the counts, status and
            // time from the passed message.
            foundMsg = listCache.get(msg);
            if (foundMsg != null) {
                foundMsg.mUnreadCount = msg.mUnreadCount;
                foundMsg.mTotalCount = msg.mTotalCount;
                foundMsg.mMessageStatus = msg.mMessageStatus;
                foundMsg.mLastUpdateUnreadCount = msg.mLastUpdateUnreadCount;
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Pages messages before or after fromInList, newest page when it is null, and returns null on
     * a flagged stop. Ascending pages and pages starting outside the window come straight from the
     * database. Descending pages near the window are served from it and topped up from the
     * database, and the database part is prepended to the window. The write lock is needed because
     * reads can grow the window.
     */
    public List<MessageImpl> getMessages(String cid, MessageImpl fromInList, int limit, boolean asc) {
        if (TextUtils.isEmpty(cid) || limit < 1) {
            TraceUtil.errorOnce(TAG, "[CACHE] getMsgs param err cid=" + cid);
            return null;
        }

        List<MessageImpl> retList = null;

        WKTrace trace = null;
        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            // Found by binary search on createdAt; -1 when the start message is not in the window
            // or the window is off.
            int fromIndex = listCache.indexOf(fromInList);

            if (asc) {
                // Ascending reads never touch the window. A start message carrying bit 4 ends the
                // page before any query.
                if ((fromInList != null) && ((fromInList.mFlag & 4) != 0)) {
                    trace.info("[CACHE] getMsgs null, forward cursor gap");
                    return null;
                }
                retList = messageDs.listMessages(conv, fromInList, limit, true);
                retList = filterFlaggedMessages(retList, true);
                trace.info("[CACHE] getMsgs from db forward size=" + (retList != null ? retList.size() : 0));
                return retList;
            }

            // A descending page starting at a message with bit 2 is empty by rule.
            if ((fromInList != null) && ((fromInList.mFlag & 2) != 0)) {
                trace.info("[CACHE] getMsgs null, cursor gap");
                return null;
            }

            if (fromInList != null && fromIndex == -1) {
                // the start message is not cached: read from db without touching the cache
                retList = messageDs.listMessages(conv, fromInList, limit, false);
                retList = filterFlaggedMessages(retList, false);
                trace.info("[CACHE] getMsgs from db size=" + (retList != null ? retList.size() : 0));
                return retList;
            }

            // With no start message, paging begins after the last cached entry, meaning from the
            // end.
            if (fromInList == null) {
                fromIndex = listCache.size();
            }

            // Index 0 means the start is the oldest cached entry, or the window is empty and no
            // start was given. Only in the second case may an empty window be seeded with the
            // newest page.
            if (fromIndex == 0) {
                retList = messageDs.listMessages(conv, fromInList, limit, false);
                retList = filterFlaggedMessages(retList, false);
                boolean asDbSlot = (fromInList == null);
                prependToCache(listCache, retList, asDbSlot);

                trace.info("[CACHE] getMsgs from db border size=" + (retList != null ? retList.size() : 0));
                return retList;
            }

            // Served fully from memory. Example: 30 cached, no start, limit 20, so entries 10 to
            // 29 are returned, with collected ones reloaded from the database.
            if (fromIndex >= limit) {
                trace.info("[CACHE] getMsgs from cache all size=" + limit);
                return getCachedMessages(conv, listCache, fromIndex - limit, fromIndex);
            }

            retList = new ArrayList<MessageImpl>(limit);
            List<MessageImpl> tmpList;

            // take what the cache has, then fill the rest from db
            if (fromIndex > 0) {
                limit -= fromIndex;
                tmpList = getCachedMessages(conv, listCache, 0, fromIndex);
                retList.addAll(tmpList);
            }

            // A collected oldest entry gives null here, as does one carrying bit 2. Either way
            // only the cached part is returned.
            MessageImpl firstMessage = listCache.get(0);
            if (firstMessage == null || (firstMessage.mFlag & 2) != 0) {
                trace.info("[CACHE] getMsgs from cache size=" + fromIndex);
                return retList;
            }

            // Reads the remaining count of messages older than the oldest cached one, cuts the
            // result at the first flag, and places it before the cached part both in the window
            // and in the result.
            tmpList = filterFlaggedMessages(messageDs.listMessages(
                    conv, firstMessage, limit, false), false);
            boolean asDbSlot = fromInList == null;

            prependToCache(listCache, tmpList, asDbSlot);

            if (tmpList != null) {
                retList.addAll(0, tmpList);
            }
            trace.info("[CACHE] getMsgs from cache " + fromIndex + " & db " + limit);
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return retList;
    }

    /**
     * Reads straight from the database, without the window or its lock.
     */
    public List<MessageImpl> getMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return null;
        }

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        return messageDs.queryByMids(conv, mids);
    }

    /**
     * Filtered reads go to the database only; the read lock orders them against writers on this
     * cid.
     */
    public List<MessageImpl> getLocalMessages(
            String cid, MessageImpl fromInList, int limit, boolean asc, int basicFilter,
            boolean filterSilent, long msgExt) {
        if (TextUtils.isEmpty(cid) || limit < 1) {
            return null;
        }

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.readLock().lock();

            return messageDs.listMessages(conv, fromInList, limit, asc, basicFilter, filterSilent, msgExt);
        } finally {
            listCache.mLock.readLock().unlock();
        }
    }

    public List<MessageImpl> getLocalMessages(String cid, MessageImpl fromInList, int limit, boolean asc,
                                              int[] basicFilter, boolean filterSilent, long msgExt) {
        if (TextUtils.isEmpty(cid) || limit < 1) {
            return null;
        }

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.readLock().lock();

            return messageDs.listMessages(conv, fromInList, limit, asc, basicFilter, filterSilent, msgExt);
        } finally {
            listCache.mLock.readLock().unlock();
        }
    }

    /**
     * Builds a page around fromInList from two database reads. It takes up to limit / 2 messages
     * before the start and fills the rest after it. Example: limit 21 with 10 found before gives
     * up to 11 after, and only 4 found before gives up to 17 after. The silent filter is applied
     * only to the earlier half.
     */
    public List<MessageImpl> getLocalMessages(
            String cid, MessageImpl fromInList, int limit, int[] basicFilter, boolean filterSilent, long msgExt) {
        if (TextUtils.isEmpty(cid) || limit < 1) {
            return null;
        }

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.readLock().lock();

            // half the limit before the start message, the rest after it
            List<MessageImpl> descMsgList = messageDs.listMessages(conv, fromInList, limit / 2, false, basicFilter,
                    filterSilent, msgExt);
            int needAscCount = limit;
            if (descMsgList != null) {
                needAscCount -= descMsgList.size();
            }

            List<MessageImpl> ascMsgList = messageDs.listMessages(conv, fromInList, needAscCount, true, basicFilter,
                    false, msgExt);
            List<MessageImpl> messageList = new ArrayList<MessageImpl>(limit);
            if (descMsgList != null) {
                messageList.addAll(descMsgList);
            }
            if (ascMsgList != null) {
                messageList.addAll(ascMsgList);
            }

            return messageList;
        } finally {
            listCache.mLock.readLock().unlock();
        }
    }


    /**
     * Takes cached messages first and collects the other mids for one database query. The result
     * lists cached hits in mids order followed by the database rows, without re-sorting. Null mids
     * are skipped.
     */
    public List<MessageImpl> getLocalMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return null;
        }

        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            List<MessageImpl> retList = new ArrayList<MessageImpl>();
            List<Long> queryMids = new ArrayList<Long>();
            for (Long mid : mids) {
                if (mid != null) {
                    MessageImpl msg = listCache.getByMid(mid);
                    if (msg != null) {
                        retList.add(msg);
                    } else {
                        queryMids.add(mid);
                    }
                }
            }

            if (!queryMids.isEmpty()) {
                List<MessageImpl> dbList = messageDs.queryByMids(conv, queryMids);
                if (dbList != null && !dbList.isEmpty()) {
                    retList.addAll(dbList);
                }
            }

            return retList;
        } finally {
            listCache.mLock.writeLock().unlock();
        }
    }

    /**
     * Database query by creation time and type filter. Any Throwable is traced and gives null.
     */
    public List<MessageImpl> getLocalMessages(String cid, long createdAt, int[] filter, int limit) {
        if (limit <= 0) {
            return null;
        }

        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        List<MessageImpl> messageImpls = null;

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.readLock().lock();

            messageImpls = messageDs.queryMessages(cid, createdAt, filter, limit);

        } catch (Throwable e) {
            TraceUtil.errorOnce(TAG, Utils.getAppendString("[CACHE] getLocalMessages cid = ", cid, ". " + "errMsg = ", e.getMessage()));
        } finally {
            listCache.mLock.readLock().unlock();
        }

        return messageImpls;
    }

    /**
     * Counts stored rows in the database; an empty cid gives 0.
     */
    public int getMessageCount(String cid) {
        if (TextUtils.isEmpty(cid))
            return 0;

        return messageDs.queryCountByCid(cid);
    }

    /**
     * Returns cached messages in [fromIndex, toIndex), reloading collected entries from db.
     */
    private List<MessageImpl> getCachedMessages(
            ConversationImpl conv, MessageListCache listCache, int fromIndex, int toIndex) {
        // Live entries are taken in order, and collected ones are queried together by mid. Each
        // reloaded message is merged into the result in sorted order and put back into its own
        // cache slot through the mid-to-index map. Example: a range of 10 with 2 collected gives 8
        // live entries plus one query for 2 mids.
        int sz = toIndex - fromIndex;

        List<MessageImpl> retList = new ArrayList<MessageImpl>(sz);
        List<Long> queryMids = new ArrayList<Long>(sz);
        Map<Long, Integer> idMap = new HashMap<Long, Integer>(sz);

        for (int i = fromIndex; i < toIndex; ++i) {
            MessageReference ref = listCache.getReference(i);
            if (ref != null) {
                MessageImpl msg = ref.get();
                if (msg == null) {
                    queryMids.add(ref.mid);
                    idMap.put(ref.mid, i);
                } else {
                    retList.add(msg);
                }
            }
        }

        // No entry was collected, so no query is needed. With the cache turned off, no entry is
        // found and the query runs with an empty mid list.
        if (retList.size() == sz) {
            return retList;
        }

        List<MessageImpl> dbList = messageDs.queryByMids(conv, queryMids);
        if (dbList != null) {
            for (MessageImpl msg : dbList) {
                Utils.sortAdd(retList, msg);
                Integer idx = idMap.get(msg.mMid);
                if (idx != null) {
                    listCache.set(idx, msg);
                }
            }
        }

        return retList;
    }

    /**
     * Puts a page in front of the window. An empty window accepts it only when the page reaches
     * the newest stored message, which is what containsDbBorder means to callers. Otherwise the
     * window would start at an arbitrary older point.
     */
    private void prependToCache(
            MessageListCache listCache, List<MessageImpl> msgList, boolean containsDbBorder) {
        if (listCache == null || msgList == null) {
            return;
        }

        if (!containsDbBorder && listCache.isEmpty()) {
            return;
        }

        listCache.addAll(0, msgList);
    }

    /**
     * Scans from the end and returns the last message whose show_last_msg extension is not "0". It
     * returns null for an empty list or when every message is skipped.
     */
    public MessageImpl getShowLastMessage(List<MessageImpl> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        final int sz = messages.size();
        for (int i = sz - 1; i >= 0; i--) {
            MessageImpl message = messages.get(i);
            if (isNotShowLastMsg(message)) {
                continue;
            }
            return message;
        }

        return null;
    }

    public boolean isNotShowLastMsg(Message msg) {
        if (msg != null) {
            if ("0".equals(msg.extension("show_last_msg"))) {
                TraceUtil.infoOnce(TAG, "[CACHE] not show last msg msgId=" + msg.messageId());
                return true;
            }
        }

        return false;
    }

    /**
     * A message counts as silent if its type is SILENT, or if it was sent by the current user with
     * senderSilent set to "1". The insert paths use this to keep hidden conversations hidden.
     */
    public boolean isSilentMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        if (msg.messageType() == Message.MessageType.SILENT) {
            TraceUtil.infoOnce(TAG, "[Cache] silent status msg id:" + msg.messageId());
            return true;
        }
        if (msg.senderId() == IMContext.getInstance().getUid() &&
                "1".equals(msg.extension("senderSilent"))) {
            TraceUtil.infoOnce(TAG, "[Cache] silent msg id:" + msg.messageId());
            return true;
        }
        return false;
    }

    /**
     * The map entry is dropped while the old list is still locked, so later callers create a
     * fresh, empty list. A non-negative delete result posts the clear event and empties the
     * conversation's last message.
     */
    public void clearMessage(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            listCaches.remove(cid);

            int ret = messageDs.deleteByCid(cid);

            if (ret >= 0) {
                ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                ConversationEventPoster.onClearMessage(conv);
                ModuleCenterV1.getInstance().getConversationCache().forceUpdateLastMessage(cid, null);
            }
            TraceUtil.infoOnce(TAG, "[CACHE] clear msgs " + cid + " ret= " + ret);
        } finally {
            listCache.mLock.writeLock().unlock();
        }
    }

    /**
     * The window is dropped as in clearMessage, and rows created before createdAt are deleted.
     * Only a delete that removed rows recomputes the last message. The clear event is posted only
     * when nothing remains and the conversation is visible.
     */
    public void clearMessageBefore(String cid, long createdAt) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            listCaches.remove(cid);

            int ret = messageDs.deleteByCid(cid, createdAt);

            if (ret > 0) {
                ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                MessageImpl lastMessage = MessageDs.queryLastMessage(cid, conv);
                if (lastMessage == null && ConversationImpl.isVisible(conv)) {
                    ConversationEventPoster.onClearMessage(conv);
                }
                ModuleCenterV1.getInstance().getConversationCache().forceUpdateLastMessage(cid,
                        lastMessage);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }
    }

    /**
     * Database comparison of two messages' positions; 0 for bad input.
     */
    public int compareOffset(
            String cid, Message msg, Message otherMsg, Message.CreatorType direction) {
        if (TextUtils.isEmpty(cid) || null == msg || null == otherMsg) {
            return 0;
        }
        return messageDs.queryCompareOffset(cid, msg, otherMsg, direction);
    }

    public Message getOffsetMessage(
            String cid, MessageImpl fromMsg, int offset, Message.CreatorType direction, boolean isSilent) {
        if (TextUtils.isEmpty(cid) || null == fromMsg) {
            return null;
        }

        // Finds a message by position relative to fromMsg in the database, scoped by the cached
        // conversation.
        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        return messageDs.queryOffsetMessage(cid, fromMsg, offset, direction, isSilent, conv);
    }

    /**
     * Deletes one message from the store and the window, marks it DELETED, posts removal, and
     * refreshes the conversation's last message. In a burn conversation the delete is local only,
     * and the cursor repair is skipped.
     */
    public boolean remove(String cid, MessageImpl msg) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            TraceUtil.errorOnce(TAG, "[CACHE] del, param err, cid=" + cid);
            return false;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);
            trace.info("[CACHE] delete msg " + msg.mMid + " cid=" + cid);

            listCache.mLock.writeLock().lock();

            ConversationImpl conversationImpl = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            boolean onlyDeleteLocal = conversationImpl != null && conversationImpl.isBurn();

            int ret = messageDs.delete(cid, msg.mMid, onlyDeleteLocal);
            if (ret == 0) {
                trace.error("[CACHE] msg del err " + ret);
                return false;
            }

            listCache.remove(msg);
            msg.mMessageStatus = Message.MessageStatus.DELETED;

            MessageEventPoster.onRemoved(msg);

            List<Long> mids = new ArrayList<Long>();
            mids.add(msg.mMid);

            refreshLastMessageAfterDelete(cid, mids);
            if (!onlyDeleteLocal) {
                repairCursorFlag(cid, msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return true;
    }

    /**
     * Moves the cursor flag of a removed message to its neighbour.
     */
    private void repairCursorFlag(String cid, MessageImpl msg) {
        if (msg == null) {
            return;
        }

        int offset;

        // Bit 2 searches at offset 1 and bit 4 at offset -1. A message with neither bit needs no
        // repair.
        if ((msg.mFlag & 2) != 0) {
            offset = 1;
        } else if ((msg.mFlag & 4) != 0) {
            offset = -1;
        } else {
            return;
        }

        MessageImpl offsetMsg = messageDs.queryOffsetMessage(
                cid, msg, offset, null, false, msg.mConversation);

        // If no neighbour exists in that direction, the other side is tried. The flag given
        // follows the offset finally used: 2 for offset 1 and 4 for offset -1. updateFlag replaces
        // the neighbour's whole flag value with that bit.
        if (offsetMsg == null) {
            offset = -offset;
            offsetMsg = messageDs.queryOffsetMessage(
                    cid, msg, offset, null, false, msg.mConversation);
        }

        if (offsetMsg != null) {
            updateFlag(cid, offsetMsg, offset == 1 ? 2 : 4);
        }
    }

    /**
     * Reads the stored messages first, so the removal event and the return value carry full
     * objects. Mids with no row simply do not appear. It returns null if none exist or the delete
     * removed nothing.
     */
    public ArrayList<Message> removeMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] rm, param err, cid=" + cid);
            return null;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);
        ArrayList<Message> delList;
        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);

            List<MessageImpl> msgList = messageDs.queryByMids(conv, mids);

            if (msgList == null || msgList.isEmpty()) {
                trace.error("[CACHE] msgs not exist");
                return null;
            }

            boolean onlyDeleteLocal = conv != null && conv.isBurn();
            int ret = messageDs.deleteByMids(cid, mids, onlyDeleteLocal);
            if (ret <= 0) {
                trace.error("[CACHE] msgs del err " + ret);
                return null;
            }

            for (MessageImpl msg : msgList) {
                listCache.remove(msg);
            }
            trace.info("[CACHE] rm msgs, sz=" + msgList.size());

            // Cursor flags are moved to neighbours before the event, and the conversation's last
            // message is recomputed last.
            delList = new ArrayList<Message>(msgList);

            if (!onlyDeleteLocal) {
                for (MessageImpl msg : msgList) {
                    repairCursorFlag(cid, msg);
                }
            }
            MessageEventPoster.onRemoved(delList);

            refreshLastMessageAfterDelete(cid, mids);

        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return delList;
    }

    /**
     * Marks the given messages recalled in one bulk update. The cached instance is reported where
     * one exists, so listeners see the objects they already hold. The message equal to the
     * conversation's latest is found, if any, and pushed through updateLastMessage so the
     * conversation shows the recalled state.
     */
    public ArrayList<Message> recallMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] recall, param err, cid=" + cid);
            return null;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);
        ArrayList<Message> delList;
        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            List<MessageImpl> msgList = messageDs.queryByMids(conv, mids);
            if (msgList == null || msgList.isEmpty()) {
                trace.error("[CACHE] msgs not exist");
                return null;
            }

            ContentValues cv = new ContentValues();
            cv.put("recall", 1);
            int ret = messageDs.bulkUpdate(cid, mids, cv);
            if (ret <= 0) {
                trace.error("[CACHE] msgs bup err " + ret);
                return null;
            }

            MessageImpl lastMsg = null;
            MessageImpl optLast = conv == null ? null : (MessageImpl) conv.latestMessage();
            ArrayList<Message> changedList = new ArrayList<Message>();

            for (MessageImpl msg : msgList) {
                msg.mRecallStatus = 1;

                MessageImpl cacheMsg = listCache.get(msg);
                if (cacheMsg == null) {
                    changedList.add(msg);
                } else {
                    cacheMsg.mRecallStatus = 1;
                    changedList.add(cacheMsg);
                }

                if (lastMsg == null) {
                    if (msg.equals(optLast)) {
                        lastMsg = msg;
                    }
                }
            }
            trace.info("[CACHE] up msgs, sz=" + msgList.size());

            if (ConversationImpl.isVisible(conv)) {
                MessageEventPoster.onChanged(changedList);
            }

            if (lastMsg != null) {
                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, lastMsg);
            }

            delList = changedList;
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return delList;
    }

    /**
     * Same flow as recallMessages, but it sets shieldStatus instead of recall.
     */
    public ArrayList<Message> shieldMessages(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] shield, param err, cid=" + cid);
            return null;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);
        ArrayList<Message> delList;
        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            List<MessageImpl> msgList = messageDs.queryByMids(conv, mids);
            if (msgList == null || msgList.isEmpty()) {
                trace.error("[CACHE] msgs not exist");
                return null;
            }

            ContentValues cv = new ContentValues();
            cv.put("shieldStatus", 1);
            int ret = messageDs.bulkUpdate(cid, mids, cv);
            if (ret <= 0) {
                trace.error("[CACHE] msgs bup err " + ret);
                return null;
            }

            MessageImpl lastMsg = null;
            MessageImpl optLast = conv == null ? null : (MessageImpl) conv.latestMessage();
            ArrayList<Message> changedList = new ArrayList<Message>();

            for (MessageImpl msg : msgList) {
                msg.mShieldStatus = 1;

                MessageImpl cacheMsg = listCache.get(msg);
                if (cacheMsg == null) {
                    changedList.add(msg);
                } else {
                    cacheMsg.mShieldStatus = 1;
                    changedList.add(cacheMsg);
                }

                if (lastMsg == null) {
                    if (msg.equals(optLast)) {
                        lastMsg = msg;
                    }
                }
            }
            trace.info("[CACHE] up msgs, sz=" + msgList.size());

            if (ConversationImpl.isVisible(conv)) {
                MessageEventPoster.onChanged(changedList);
            }

            if (lastMsg != null) {
                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, lastMsg);
            }

            delList = changedList;
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return delList;
    }

    /**
     * Same as the four-argument version, with no change event.
     */
    public boolean updateMessageContent(String cid, MessageImpl msg, MessageContent messageContent) {
        return updateMessageContent(cid, msg, messageContent, false);
    }

    /**
     * Writes the content's string form, then sets it on both the passed message and any cached
     * copy. When asked, it posts the cached copy, or the passed one if none, for visible
     * conversations.
     */
    public boolean updateMessageContent(String cid, MessageImpl msg, MessageContent messageContent,
                                        boolean notifyChange) {
        if (TextUtils.isEmpty(cid) || null == msg || messageContent == null) {
            TraceUtil.errorOnce(TAG, "[CACHE] param err, cid=" + cid);
            return false;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("content", messageContent.toString());

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                trace.error("[CACHE] update content err " + ret);
                return false;
            }

            msg.mMessageContent = messageContent;
            MessageImpl cacheMsg = listCache.get(msg);

            if (cacheMsg != null) {
                cacheMsg.mMessageContent = messageContent;
            }

            if (notifyChange) {
                if (ConversationImpl.isVisible(msg.mConversation)) {
                    MessageEventPoster.onChanged(cacheMsg != null ? cacheMsg : msg);
                }
            }
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return true;
    }

    /**
     * Same as the four-argument version, with a change event.
     */
    public boolean updateLocalExtras(String cid, MessageImpl msg, Map<String, String> localExtras) {
        return updateLocalExtras(cid, msg, localExtras, true);
    }

    /**
     * Rewrites ext from the passed message with new local_extras. The cached copy then shares the
     * same map instance as the passed message. Any exception is printed and returns false, and the
     * finally still unlocks.
     */
    public boolean updateLocalExtras(String cid, MessageImpl msg, Map<String, String> localExtras,
                                     boolean notifyChange) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            trace = TraceUtil.startTrace(TAG);

            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            try {
                MessageImpl cacheMsg = listCache.get(msg);

                JSONObject jsonExt = MessageConverterImpl.buildExtJSON(msg);
                jsonExt.put("local_extras", Utils.toJson(localExtras));
                cv.put("ext", jsonExt.toString());

                int ret = MessageDs.update(cid, msg.mMid, cv);
                if (ret == 0) {
                    return false;
                }
                msg.mLocalExtras = MapUtils.convert2ConcurrentHashMap(localExtras);

                if (cacheMsg != null) {
                    cacheMsg.mLocalExtras = msg.mLocalExtras;
                }

                if (notifyChange) {
                    if (ConversationImpl.isVisible(msg.mConversation)) {
                        MessageEventPoster.onChanged(msg);
                    }
                }

                trace.info("[CACHE] update extras succ " + msg.messageId() + ", ext=" + jsonExt.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return true;
    }

    /**
     * Resolves the message through getMessage, which takes and releases the read lock before the
     * write lock is taken, because a read lock cannot be upgraded. The message may be the cached
     * instance or a fresh database copy. The change event is posted without a visibility check.
     */
    public boolean updateAtStatus(String cid, Long mid, List<AtMeStatusObject> atMeStatusObjects) {
        if (TextUtils.isEmpty(cid) || null == mid || atMeStatusObjects == null || atMeStatusObjects.isEmpty()) {
            return false;
        }

        MessageImpl msg = getMessage(cid, mid);
        if (msg == null) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            try {
                JSONObject jsonExt = MessageConverterImpl.buildExtJSON(msg);
                jsonExt.put("atStatus",
                        MessageConverterImpl.getAtMeStatusObjectsString(atMeStatusObjects));
                cv.put("ext", jsonExt.toString());

                int ret = MessageDs.update(cid, mid, cv);
                if (ret == 0) {
                    return false;
                }
                msg.mAtMeStatusObjects = ListUtils.convert2ThreadSaveList(atMeStatusObjects);

                MessageEventPoster.onChanged(msg);

                TraceUtil.infoOnce("", "messageCache updateAtStatus"
                        + " mid=" + msg.messageId()
                        + ", ext=" + jsonExt.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Replaces the whole extension column, mirrors it onto a cached copy, and refreshes the
     * conversation's last message if this message is it. There is no equality shortcut here.
     */
    public boolean updateExtension(String cid, MessageImpl msg, Map<String, String> extension) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("extension", Utils.toJson(extension));

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }
            msg.mExtension = MapUtils.convert2ConcurrentHashMap(extension);

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mExtension = msg.mExtension;
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }

            refreshLastMessage(cid, msg);
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Skips the write and returns true when the private extension is unchanged, where two nulls
     * also count as unchanged.
     */
    public boolean updatePrivateExtension(String cid, MessageImpl msg, Map<String, String> extension) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            if ((extension == null && msg.mPrivateExtension == null) ||
                    (extension != null && extension.equals(msg.mPrivateExtension))) {
                return true;
            }

            ContentValues cv = new ContentValues();
            cv.put("memberExtension", Utils.toJson(extension));

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }
            msg.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(extension);

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mPrivateExtension = msg.mPrivateExtension;
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }

            refreshLastMessage(cid, msg);
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Skips the write when the tag already matches; otherwise it stores it and mirrors it like
     * updatePrivateExtension.
     */
    public boolean updatePrivateTag(String cid, MessageImpl msg, long memberTag) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            if (memberTag == msg.mPrivateTag) {
                return true;
            }

            ContentValues cv = new ContentValues();
            cv.put("memberTag", memberTag);

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }
            msg.mPrivateTag = memberTag;

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mPrivateTag = memberTag;
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }

            refreshLastMessage(cid, msg);
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Writes both columns unless both already match. A change to either one rewrites both.
     */
    public boolean updatePrivateTagAndExtension(String cid, MessageImpl msg, long memberTag, Map<String,
            String> extension) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            if (memberTag == msg.mPrivateTag
                    && ((extension == null && msg.mPrivateExtension == null) ||
                    (extension != null && extension.equals(msg.mPrivateExtension)))) {
                return true;
            }

            ContentValues cv = new ContentValues();
            cv.put("memberTag", memberTag);
            cv.put("memberExtension", Utils.toJson(extension));
            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }
            msg.mPrivateExtension = MapUtils.convert2ConcurrentHashMap(extension);
            msg.mPrivateTag = memberTag;

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mPrivateTag = memberTag;
                cacheMsg.mPrivateExtension = msg.mPrivateExtension;
            }

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }

            refreshLastMessage(cid, msg);
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Stores the recall status of one message (1 recalled, 0 not) in the database and the list
     * cache, then refreshes the conversation's last message and posts the change.
     */
    public boolean updateRecallStatus(String cid, MessageImpl msg, int recallStatus) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("recall", recallStatus);

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }

            msg.mRecallStatus = recallStatus;

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mRecallStatus = recallStatus;
            }

            // The conversation's last message is updated before listeners hear of the change.
            refreshLastMessage(cid, msg);

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    public boolean updateShieldStatus(String cid, MessageImpl msg, int shieldStatus) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("shieldStatus", shieldStatus);

            int ret = MessageDs.update(cid, msg.mMid, cv);
            if (ret == 0) {
                return false;
            }

            msg.mShieldStatus = shieldStatus;

            MessageImpl cacheMsg = listCache.get(msg);
            if (cacheMsg != null) {
                cacheMsg.mShieldStatus = shieldStatus;
            }

            refreshLastMessage(cid, msg);

            if (ConversationImpl.isVisible(msg.mConversation)) {
                MessageEventPoster.onChanged(msg);
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Marks the given mids read in one bulk update and on any cached copies. Cached copies are
     * matched by linear scan, and null mids are skipped. No event is posted when the conversation
     * is not in the conversation cache.
     */
    public boolean updateReadStatus(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("isRead", Message.ReadStatus.READ.typeValue());

            int ret = messageDs.bulkUpdate(cid, mids, cv);
            if (ret == 0) {
                return false;
            }

            for (Long mid : mids) {
                if (mid == null) {
                    continue;
                }

                MessageImpl cacheMsg = listCache.getByMid(mid);
                if (cacheMsg != null) {
                    cacheMsg.mIsRead = true;
                }
            }

            ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);

            // burn conversations report the full messages, others only the read ids
            if (conv != null && conv.isBurn()) {
                // Burn conversations are reported with full messages re-read from the database;
                // others report only the ids.
                List<MessageImpl> msgList = getMessages(cid, mids);
                if (msgList != null) {
                    MessageEventPoster.onChanged(new ArrayList<Message>(msgList));
                }
            } else if (conv != null) {
                MessageEventPoster.onReadMessage(mids);
            }

        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Marks the given mids viewed in the store and on cached copies. No event is posted.
     */
    public boolean updateViewStatus(String cid, List<Long> mids) {
        if (TextUtils.isEmpty(cid) || mids == null || mids.isEmpty()) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            ContentValues cv = new ContentValues();
            cv.put("viewStatus", MessageImpl.ViewStatus.VIEW.typeValue());

            int ret = messageDs.bulkUpdate(cid, mids, cv);
            if (ret == 0) {
                return false;
            }

            for (Long mid : mids) {
                if (mid == null) {
                    continue;
                }

                MessageImpl cacheMsg = listCache.getByMid(mid);
                if (cacheMsg != null) {
                    cacheMsg.mViewStatus = MessageImpl.ViewStatus.VIEW.typeValue();
                }
            }

        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Rewrites the whole stored row, then re-files a cached entry. The live cached instance takes
     * the new values in place, so existing holders see them, and it is re-added so a changed
     * createdAt moves it. A collected entry is replaced by the passed message. Messages not in the
     * window are left alone.
     */
    public boolean update(String cid, MessageImpl msg) {
        if (TextUtils.isEmpty(cid) || null == msg) {
            return false;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            int ret = messageDs.update(cid, msg);
            if (ret == 0) {
                return false;
            }

            if (!listCache.isEmpty()) {
                int idx = listCache.indexOf(msg);
                MessageReference ref = listCache.getReference(idx);
                if (ref != null) {
                    listCache.remove(idx);
                    MessageImpl cacheMsg = ref.get();
                    if (cacheMsg != null) {
                        MessageConverterImpl.copyMessage(msg, cacheMsg, true);
                        listCache.sortAdd(cacheMsg);
                    } else {
                        listCache.sortAdd(msg);
                    }
                }
            }
        } finally {
            listCache.mLock.writeLock().unlock();
        }

        return true;
    }

    private MessageListCache getOrCreateListCache(String cid) {
        // ConcurrentHashMap should return the old one is there is one. so just use the returned prev
        // directly
        MessageListCache prev, listCache;
        listCache = listCaches.get(cid);

        if (listCache == null) {
            listCache = new MessageListCache();
            // If another thread stored a list first, that list is used and the new one is dropped,
            // so every caller for a cid locks the same object.
            prev = listCaches.putIfAbsent(cid, listCache);
            if (prev != null) {
                listCache = prev;
            }
        }

        return listCache;
    }

    /**
     * Drops every window in the shared map without touching the switch.
     */
    public void clear() {
        listCaches.clear();
    }

    /**
     * Soft reference that keeps the mid and createdAt of its message, so ordering, binary search
     * and reloads still work after the message itself is collected.
     */
    private static class MessageReference extends SoftReference<MessageImpl> {
        protected long mid;
        protected long createdAt;

        public MessageReference(MessageImpl referent) {
            super(referent);
            mid = referent.mMid;
            createdAt = referent.mCreatedAt;
        }
    }

    /**
     * A conversation's window, sorted by ascending createdAt. It has no locking of its own:
     * callers must hold mLock, write for changes and read for lookups. Its private constructor
     * limits creation to getOrCreateListCache.
     */
    public static class MessageListCache {
        protected final ReadWriteLock mLock = new ReentrantReadWriteLock();
        protected List<MessageReference> mList = new ArrayList<MessageReference>(20);

        private MessageListCache() {
        }

        public MessageImpl get(int index) {
            if (!MessageCache.cacheEnabled) return null;

            if (index < 0) {
                return null;
            }

            // An index past the end throws as ArrayList does; only negative indexes are caught.
            MessageReference msgRef = mList.get(index);

            return msgRef.get();
        }

        public MessageReference getReference(int index) {
            if (!MessageCache.cacheEnabled) return null;

            if (index < 0) {
                return null;
            }
            return mList.get(index);
        }

        public MessageReference set(int index, MessageImpl msg) {
            if (!MessageCache.cacheEnabled) return null;

            if (index < 0) {
                return null;
            }
            return mList.set(index, new MessageReference(msg));
        }

        /**
         * Linear scan from the newest end. It returns null both when the mid is missing and when
         * its message was collected.
         */
        public MessageImpl getByMid(long mid) {
            if (!MessageCache.cacheEnabled) return null;

            MessageReference msgRef;

            for (int i = mList.size() - 1; i >= 0; --i) {
                msgRef = mList.get(i);
                if (msgRef.mid == mid) {
                    return msgRef.get();
                }
            }
            return null;
        }

        public int indexOf(long mid) {
            if (!MessageCache.cacheEnabled) return -1;

            int sz = mList.size() - 1;
            for (int i = sz; i >= 0; --i) {
                if (mList.get(i).mid == mid) {
                    return i;
                }
            }
            return -1;
        }

        public int indexOf(MessageImpl msg) {
            if (!MessageCache.cacheEnabled) return -1;

            if (msg == null || mList.size() == 0) {
                return -1;
            }

            return binarySearch(msg.mMid, msg.mCreatedAt);
        }

        /**
         * Binary search over the list ordered by createdAt; an entry matches by mid.
         */
        private int binarySearch(long mid, long createdAt) {
            int lo = 0, hi = mList.size() - 1;
            int mid_idx;

            while (lo <= hi) {
                mid_idx = (lo + hi) / 2;
                if (mid == mList.get(mid_idx).mid) {
                    return mid_idx;
                } else if (createdAt > mList.get(mid_idx).createdAt) {
                    lo = mid_idx + 1;
                } else {
                    hi = mid_idx - 1;
                }
            }

            return -1;
        }

        public MessageImpl get(MessageImpl msg) {
            if (!MessageCache.cacheEnabled) return null;

            int idx = indexOf(msg);
            if (idx == -1) {
                return null;
            }
            return mList.get(idx).get();
        }

        public void addAll(int index, List<MessageImpl> msgList) {
            if (!MessageCache.cacheEnabled) return;

            if (msgList == null) {
                return;
            }

            List<MessageReference> refList = new ArrayList<MessageReference>();
            for (MessageImpl msg : msgList) {
                refList.add(new MessageReference(msg));
            }

            mList.addAll(index, refList);
        }

        public void clear() {
            if (!MessageCache.cacheEnabled) return;

            mList.clear();
        }

        /**
         * Walks back from the newest entry to the last one whose createdAt is not above the new
         * one, and inserts after it unless that neighbour has the same mid. Example: times 10, 20,
         * 30 and a new 25 inserts at index 2. A message older than the first entry is not added,
         * and false is returned.
         */
        public boolean sortAdd(MessageImpl msg) {
            if (!MessageCache.cacheEnabled) return false;

            long tm;
            int i;

            if (msg == null) {
                return false;
            }

            if (mList.isEmpty()) {
                mList.add(new MessageReference(msg));
                return true;
            }

            tm = msg.mCreatedAt;
            for (i = mList.size() - 1; i > 0; --i) {
                MessageReference ref = mList.get(i);
                if (tm >= ref.createdAt) {
                    if (ref.mid != msg.mMid) {
                        mList.add(i + 1, new MessageReference(msg));
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            MessageReference tmpRef = mList.get(0);
            if (tm >= tmpRef.createdAt && tmpRef.mid != msg.mMid) {
                mList.add(1, new MessageReference(msg));
                return true;
            }

            return false;
        }

        /**
         * A negative index, such as -1 from a failed indexOf, returns null instead of throwing. It
         * also returns null when the removed entry was collected.
         */
        public MessageImpl remove(int index) {
            if (!MessageCache.cacheEnabled) return null;

            if (index < 0) {
                return null;
            }

            MessageReference ref = mList.remove(index);
            return (ref != null) ? ref.get() : null;
        }

        public void remove(MessageImpl msg) {
            if (!MessageCache.cacheEnabled) return;

            int index = indexOf(msg);
            if (index == -1) {
                return;
            }

            mList.remove(index);
        }

        /**
         * Reported empty while the cache is off, so callers skip window updates.
         */
        public boolean isEmpty() {
            return !MessageCache.cacheEnabled || mList.isEmpty();
        }

        public int size() {
            if (!MessageCache.cacheEnabled) return 0;

            return mList.size();
        }
    }


    /**
     * Pushes msg to the conversation cache only when it is, by mid, the conversation's current
     * latest message.
     */
    private void refreshLastMessage(String cid, MessageImpl msg) {
        if (!TextUtils.isEmpty(cid) && msg != null) {
            ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            if (conv != null) {
                MessageImpl convLast = (MessageImpl) conv.latestMessage();
                if (convLast != null && convLast.mMid == msg.mMid) {
                    ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, msg);
                }
            }
        }
    }

    /**
     * Trims the conversation's stored messages through MessageDs.limitMessages under the write
     * lock. The smallest createdAt among live cached messages is passed along, and -1 when none is
     * found, including when every entry was collected.
     */
    public void limitMessages(String cid, int count, Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        MessageListCache listCache = getOrCreateListCache(cid);

        try {
            listCache.mLock.writeLock().lock();

            long now = System.currentTimeMillis();
            long minCreateAt = now;
            for (int i = 0; i < listCache.size(); i++) {
                MessageImpl msg = listCache.get(i);
                if (msg == null) {
                    continue;
                }
                minCreateAt = Math.min(minCreateAt, msg.createdAt());
            }
            // nothing cached
            if (minCreateAt == now) {
                minCreateAt = -1;
            }

            long start = System.currentTimeMillis();

            TraceUtil.infoOnce(TAG, "[CACHE] limit msgs " + cid + " deleted:"
                    + messageDs.limitMessages(cid, count, minCreateAt, 2000L, callback)
                    + "  ;db consume:" + (System.currentTimeMillis() - start));
        } finally {
            listCache.mLock.writeLock().unlock();
        }
    }


    /**
     * Cuts the list at the first cursor flag met in the reading direction.
     */
    private List<MessageImpl> filterFlaggedMessages(List<MessageImpl> msgList, boolean asc) {
        if (msgList == null || msgList.isEmpty()) {
            return msgList;
        }

        final int sz = msgList.size();
        List<MessageImpl> retList = new ArrayList<MessageImpl>();

        if (asc) {
            for (int i = 0; i < sz; ++i) {
                MessageImpl msg = msgList.get(i);
                if ((msg.mFlag & 2) != 0 || (msg.mFlag & 8) != 0) {
                    return retList;
                }

                if ((msg.mFlag & 4) != 0) {
                    retList.add(msg);
                    return retList;
                }
                retList.add(msg);
            }
        } else {
            for (int i = sz - 1; i >= 0; --i) {
                MessageImpl msg = msgList.get(i);
                if ((msg.mFlag & 2) != 0) {
                    retList.add(0, msg);
                    break;
                }

                if ((msg.mFlag & 4) != 0 || (msg.mFlag & 8) != 0) {
                    break;
                }
                retList.add(0, msg);
            }
        }

        return retList;
    }

    /**
     * Returns whatever table names the data source lists.
     */
    public HashSet<String> queryAllMessageTables() {
        return messageDs.queryAllMessageTable();
    }

    /**
     * Merges messages from many conversations. Every window is turned off, and therefore emptied,
     * through the shared instance for the merge, and turned back on in the finally. An empty map
     * counts as success, and a WKException gives false.
     */
    public boolean bulkMergeWithFlag(Map<String, MessageImpl> messageMap) {
        if (messageMap == null || messageMap.isEmpty()) {
            TraceUtil.infoOnce(TAG, "[CACHE] param empty");
            return true;
        }

        WKTrace trace = null;
        boolean succ = false;
        try {
            trace = TraceUtil.startTrace(TAG);
            trace.info("[CACHE] bulkInsertWithFlag size=" + messageMap.size());

            ModuleCenterV1.getInstance().getMessageCache().setCacheEnabled(false);

            int ret = 0;
            try {
                ret = messageDs.bulkMerge(messageMap);
            } catch (WKException wex) {
                trace.error("[CACHE] bulkInsertWithFlag db err: " + wex.getMessage());
            }

            succ = ret > 0;
        } finally {
            TraceUtil.endTrace(trace);
            ModuleCenterV1.getInstance().getMessageCache().setCacheEnabled(true);
        }

        return succ;
    }

    /**
     * Merges a synced page next to the cursor message curMsg. It sets the border flags on the
     * page, writes the page, clears the cursor bit from curMsg, and updates the window. It returns
     * the page without curMsg, or null on bad input or a store failure.
     */
    public ArrayList<MessageImpl> bulkMerge(
            String cid, MessageImpl curMsg, List<MessageImpl> nMsgs,
            boolean cursorInDesc, boolean msgChanged) {
        if (TextUtils.isEmpty(cid) || nMsgs == null || nMsgs.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] param err, cid=" + cid);
            return null;
        }

        WKTrace trace = null;
        MessageListCache listCache = getOrCreateListCache(cid);
        ArrayList<MessageImpl> addList;

        try {
            trace = TraceUtil.startTrace(TAG);

            final int sz = nMsgs.size();
            trace.info("[CACHE] bulkMerge cid=" + cid + " size=" + sz);
            listCache.mLock.writeLock().lock();
            // Sorts the caller's list in place by the messages' natural order, so the border below
            // is its first or last element.
            Collections.sort(nMsgs);

            addList = new ArrayList<MessageImpl>(nMsgs);
            if (curMsg != null) {
                addList.remove(curMsg);
            }
            boolean empty = addList.isEmpty();
            if (empty) {
                trace.info("[CACHE] bulkMerge addList isEmpty"
                        + " cid=" + cid + " size=" + sz);
                return addList;
            }

            // Descending syncs put bit 4 on the last message of the page; ascending ones put bit 2
            // on the first.
            MessageImpl nextMsg = cursorInDesc ? nMsgs.get(sz - 1) : nMsgs.get(0);
            int flag = cursorInDesc ? 4 : 2;
            updateCursorFlags(cid, curMsg, nMsgs, nextMsg, flag);

            int ret = messageDs.bulkMerge(cid, nMsgs);

            if (ret > 0) {
                if (curMsg != null) {
                    // The flag is cleared on the caller's object to match what was stored. Bit 8
                    // is also cleared for ascending syncs, as updateCursorFlags does.
                    if ((curMsg.mFlag & flag) != 0) {
                        curMsg.mFlag &= ~flag;

                        if (!cursorInDesc) {
                            curMsg.mFlag &= ~8;
                        }
                    }
                }

                MessageImpl tmpMsg = (!cursorInDesc && !listCache.isEmpty()) ? listCache.get(0) : null;

                if (tmpMsg != null && (tmpMsg.mFlag & flag) != 0) {
                    // the cached head sits on a cursor that was just filled: drop the cache
                    listCache.clear();
                }

                // New messages go into a window that is still filled only when the caller says the
                // page changed.
                if (msgChanged && !listCache.isEmpty()) {
                    for (MessageImpl msg : addList) {
                        listCache.sortAdd(msg);
                    }
                }
            } else {
                trace.error("[CACHE] bulkMerge db err");
                return null;
            }
        } catch (WKException wex) {
            trace.error("[CACHE] bulkMerge db err");
            return null;
        } finally {
            listCache.mLock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        return addList;
    }

    /**
     * Prepares the page before the merge. The cursor message keeps its other bits or is dropped if
     * it carried none of the flag. A flagged cursor outside the page is appended as a copy with
     * flag 0, so the merge clears its stored flag. The border message takes over the flag.
     */
    private void updateCursorFlags(
            String cid, MessageImpl curMsg, List<MessageImpl> msgList,
            MessageImpl nextMsg, int flag) {
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace(TAG);
            if (curMsg != null) {
                int curIdx = msgList.indexOf(curMsg);
                if (curIdx != -1) {
                    // The page's equal element may be a different object from curMsg; the new flag
                    // value is written to that element.
                    MessageImpl cacheMsg = msgList.get(curIdx);
                    if (cacheMsg != null) {
                        int nflag = curMsg.mFlag;
                        // For bit 2, bit 8 is also removed from the value kept.
                        if ((flag & 2) != 0) {
                            nflag &= ~8;
                        }

                        if ((nflag & flag) != 0) {
                            cacheMsg.mFlag = nflag & (~flag);
                        } else {
                            msgList.remove(curIdx);
                        }
                    }
                } else if ((curMsg.mFlag & flag) != 0) {
                    trace.info("[CACHE] append cursor " + curMsg.mMid);
                    MessageImpl copyMsg = MessageImpl.newInstance();
                    MessageConverterImpl.copyMessage(curMsg, copyMsg, true);
                    copyMsg.mFlag = 0;
                    msgList.add(copyMsg);
                }
            }

            if (nextMsg != null) {
                // the border message takes over the cursor flag
                MessageImpl existedMsg = MessageDs.query(cid, nextMsg.mMid, nextMsg.mConversation);
                // A border message new to the store simply gets the flag.
                if (existedMsg == null) {
                    trace.info("[CACHE] border msg not exist " + nextMsg.mMid);
                    nextMsg.mFlag = flag;
                } else {
                    trace.info("[CACHE] border msg exist " + nextMsg.mMid + " flag=" + existedMsg.mFlag);
                    // A stored border message keeps its flags plus the new one only if it already
                    // had this flag, had bit 8, or is the user's own message with a local id. The
                    // opposite cursor bit is cleared. Otherwise the page's own flag value is
                    // written unchanged.
                    if ((existedMsg.mFlag & flag) != 0
                            || (existedMsg.mFlag & 8) != 0 || (
                            existedMsg.mSenderId == IMContext.getInstance().getUid() && !TextUtils.isEmpty(existedMsg.mLocalId))) {

                        nextMsg.mFlag = existedMsg.mFlag | flag;
                        if ((flag & 2) != 0) {
                            nextMsg.mFlag &= ~4;
                        } else if ((flag & 4) != 0) {
                            nextMsg.mFlag &= ~2;
                        }
                    }
                }
            }
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * Recomputes the conversation's last message from the store when there is none or when it was
     * among the deleted mids. A deleted last message is marked DELETED first. Other deletions
     * leave it alone.
     */
    private void refreshLastMessageAfterDelete(String cid, List<Long> mids) {
        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
        if (conv == null) {
            return;
        }

        MessageImpl convLast = (MessageImpl) conv.latestMessage();

        if (convLast == null || mids.contains(convLast.mMid)) {
            if (convLast != null) {
                convLast.mMessageStatus = Message.MessageStatus.DELETED;
            }
            MessageImpl lastMsg = MessageDs.queryLastMessage(cid, conv);
            ModuleCenterV1.getInstance().getConversationCache().forceUpdateLastMessage(cid, lastMsg);
        }
    }

}
