/*
 * Consumes a batch of message sync records, sorts each one by its type code into local
 * per-conversation buckets, then writes the results into the message and conversation caches.
 * onReceived walks the batch once. It collects new messages, shield, recall and delete ids, read
 * and view ids, extension and tag edits, sender unread counts, at-me status and conversation clear
 * or hide requests into collections that live only for that one call. After the loop it applies
 * clears, hands the new messages to MessageUpdater and acks from that result, then applies hides,
 * recalls, shields, deletes and the remaining edits in a fixed order. The static type filter given
 * to the superclass pairs each handled type code with the model class its record is cast to.
 */
package com.alibaba.wukong.im.sync;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.ConversationChangeModel;
import com.alibaba.wukong.idl.im.models.MessageChangeListModel;
import com.alibaba.wukong.idl.im.models.MessageChangeModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.groupnick.GroupNickUpdater;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.user.UserConverterImpl;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncPackageDataHandler;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-batch state between calls apart from the static filter; each onReceived builds its
 * own collections, so nothing from one batch carries over into the next.
 */
public class MessageSyncHandler extends SyncPackageDataHandler {
    /**
     * Read at the start of each method and passed, with a per-method key, to
     * AndroidInstantRuntime.support; when that returns true the call goes to ipc$dispatch instead
     * of the body below.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Shared by every instance and filled once in the static block, which runs before any
     * constructor, so super(typeFilter) always receives the complete table.
     */
    private static SyncDataHandler.TypeFilter typeFilter = new SyncDataHandler.TypeFilter();

    static {
        // Code 1000 carries a single new message, most change codes carry one MessageChangeModel,
        // 1007 and 1024 carry a list of changes, and 1006, 1010 and 1011 carry conversation
        // changes; onReceived casts data.model to the class registered here, so a mismatch shows
        // up as an exception caught per record.
        typeFilter.addType(1000, MessageModel.class);
        typeFilter.addType(1001, MessageChangeModel.class);
        typeFilter.addType(1002, MessageChangeModel.class);
        typeFilter.addType(1003, MessageChangeModel.class);
        typeFilter.addType(1004, MessageChangeModel.class);
        typeFilter.addType(1005, MessageChangeModel.class);
        typeFilter.addType(1007, MessageChangeListModel.class);
        typeFilter.addType(1008, MessageChangeModel.class);
        typeFilter.addType(1009, MessageChangeModel.class);
        typeFilter.addType(1015, MessageChangeModel.class);
        typeFilter.addType(1024, MessageChangeListModel.class);
        typeFilter.addType(1006, ConversationChangeModel.class);
        typeFilter.addType(1010, ConversationChangeModel.class);
        typeFilter.addType(1011, ConversationChangeModel.class);
    }

    /**
     * Registers the shared filter with the superclass; no per-instance state is set up.
     */
    public MessageSyncHandler() {
        super(typeFilter);
    }

    /**
     * Returns the list stored under k, creating and storing an empty ArrayList on first use.
     * Because the stored list itself is returned, callers append to it and the map sees the
     * change: the first call for "c1" stores an empty list, and later calls add to that same list.
     */
    private static <K, V> List<V> getOrCreateList(Map<K, List<V>> map, K k) {
        IpChange ipChange$ = $ipChange;
        // When the runtime claims this key, the dispatched result is returned in place of the
        // lookup below.
        if (AndroidInstantRuntime.support(ipChange$, "44987")) {
            return (List) ipChange$.ipc$dispatch("44987", new Object[]{map, k});
        }
        // A null lookup is treated as absent; every map passed in this file is a HashMap, which
        // also accepts a null key, so a record without a conversation id still gets its own
        // bucket.
        List<V> l = map.get(k);
        if (l == null) {
            l = new ArrayList<>();
            map.put(k, l);
        }
        return l;
    }

    /**
     * Processes one sync batch and acknowledges it through ack. The ack reflects only
     * MessageUpdater's result, and the cache updates that come after it run whether the ack
     * succeeded or failed.
     */
    @Override
    public void onReceived(List<SyncData> datas, SyncAck ack) {
        IpChange ipChange$ = $ipChange;
        // When the runtime claims this key, the whole batch goes to ipc$dispatch and nothing below
        // runs.
        if (AndroidInstantRuntime.support(ipChange$, "45034")) {
            ipChange$.ipc$dispatch("45034", new Object[]{this, datas, ack});
            return;
        }
        // Declared outside the try so the finally block can end the trace on every exit.
        WKTrace t = null;
        try {
            t = TraceUtil.startTrace("[TAG] SyncMsg");
            // A null batch is logged and acked as a success with nothing applied. An empty list
            // skips this and runs every later step with empty collections, still calling
            // MessageUpdater and SyncLogger.
            if (datas == null) {
                t.info("[SYNC] sync msg data is null");
                ack.success();
                return;
            }
            // New messages per conversation id; messages of absent-or-parent conversations go to
            // absentMsgs instead, and both maps reach MessageUpdater together.
            Map<String, List<MessageImpl>> msgs = new HashMap<>();
            Map<String, List<MessageImpl>> absentMsgs = new HashMap<>();
            // Sender details keyed by openId; a later message from the same sender replaces the
            // earlier entry, so each user is updated once with the last details seen.
            Map<Long, OpenIdExModel> users = new HashMap<>();
            // Conversations to hide after the message update; a set, so repeated hide records for
            // one id hide it once.
            Set<String> hideConvIds = new HashSet<>();
            // Ids of new messages, each followed by a comma: ids 5 and 7 give "5,7,". Written to
            // SyncLogger after the loop.
            StringBuilder msgIds = new StringBuilder();
            // Each change collection stays null until a record of its kind appears, and every
            // later step checks for null or empty before using it.
            Map<String, List<Long>> recallIds = null;
            Map<String, List<Long>> shieldIds = null;
            Map<String, List<Long>> deleteIds = null;
            Map<String, List<Long>> readIds = null;
            Map<String, List<Long>> viewIds = null;
            List<MessageChangeModel> extChanges = null;
            List<MessageChangeModel> tagChanges = null;
            List<MessageChangeModel> privateExtChanges = null;
            List<MessageChangeModel> tagAndExtChanges = null;
            List<MessageChangeModel> statusChanges = null;
            List<MessageChangeListModel> atChanges = null;
            List<ConversationChangeModel> hideChanges = null;
            List<ConversationChangeModel> clearChanges = null;
            // Records are handled in batch order, and that order matters: a clear drops only
            // messages collected before it, and a new message cancels only hides already seen.
            for (SyncData data : datas) {
                // Null entries are skipped; an exception from one record, including a failed cast,
                // is caught below so the rest of the batch still runs.
                if (data != null) {
                    try {
                        switch (data.type) {
                            case 1000:
                                // new msg
                                MessageModel msgModel = (MessageModel) data.model;
                                t.info("[SYNC] sync msg " + msgModel.baseMessage.messageId);
                                // The id is also used below to cancel any hide for this
                                // conversation collected earlier in the batch: a hide for c1
                                // followed by a message in c1 leaves c1 visible, while a message
                                // followed by a hide for c1 still hides it.
                                String cid = msgModel.baseMessage.conversationId;
                                // The cached conversation feeds the conversion and decides which
                                // bucket the message lands in.
                                ConversationImpl conv = ModuleCenterV1.getInstance()
                                    .getConversationCache().queryByCid(cid);
                                MessageImpl msg = MessageConverterImpl.getMessageFromModel(msgModel,
                                    IMContext.getInstance().getUid(), conv);
                                // A model that converts to null is not queued, but its id is still
                                // logged, the hide is still cancelled and its sender is still
                                // recorded.
                                if (null != msg) {
                                    if (ConversationImpl.isAbsentOrParent(conv)) {
                                        t.info("[SYNC] absent conv " + cid);
                                        getOrCreateList(absentMsgs, cid).add(msg);
                                    } else {
                                        getOrCreateList(msgs, cid).add(msg);
                                    }
                                }
                                /* a new message cancels a pending hide of its conversation */
                                hideConvIds.remove(cid);

                                msgIds.append(msgModel.baseMessage.messageId);
                                msgIds.append(",");

                                /* users */
                                OpenIdExModel senderEx = msgModel.baseMessage.openIdEx;
                                // Only a non-null sender is recorded for the user update at the
                                // end.
                                if (senderEx != null) {
                                    users.put(senderEx.openId, senderEx);
                                }
                                /* group nickname */
                                try {
                                    // Any exception here is logged and swallowed, so the message,
                                    // already queued above, is kept and the case still ends
                                    // normally.
                                    GroupNickUpdater.getInstance().fetchNewGroupNickIfNecessary(
                                        msgModel.baseMessage.conversationId,
                                        Utils.longValue(senderEx.openId),
                                        Utils.intValue(msgModel.baseMessage.groupNickTag));
                                } catch (Exception e) {
                                    t.info("[SYNC] fetch group nick err " + e.getMessage());
                                }
                                break;
                            case 1001:
                                // shield or recall
                                MessageChangeModel changeModel = (MessageChangeModel) data.model;
                                // Shield is checked first and breaks out of the case, so a record
                                // with shieldStatus 1 is never examined for recall, even if its
                                // recallStatus is also 1.
                                if (Utils.intValue(changeModel.shieldStatus) == 1) {
                                    if (shieldIds == null) {
                                        shieldIds = new HashMap<>();
                                    }
                                    t.info("[SYNC] shield msg " + changeModel.messageId);
                                    String shieldCid = changeModel.conversationId;
                                    // The id is queued for shieldMessages after the message
                                    // update, and the converted message below is also merged into
                                    // the new-message bucket.
                                    getOrCreateList(shieldIds, shieldCid).add(changeModel.messageId);
                                    // add shielded msg
                                    ConversationImpl shieldConv = ModuleCenterV1.getInstance()
                                        .getConversationCache().queryByCid(shieldCid);
                                    MessageImpl msgShielded = MessageConverterImpl.getMessageFromModel(
                                        changeModel.messageModel, IMContext.getInstance().getUid(), shieldConv);
                                    // Shielded messages of absent-or-parent conversations are not
                                    // queued at all, unlike new messages, which go to absentMsgs.
                                    if (msgShielded != null && !ConversationImpl.isAbsentOrParent(shieldConv)) {
                                        List<MessageImpl> shieldList = getOrCreateList(msgs, shieldCid);
                                        int shieldSize = shieldList.size();
                                        // Only the last queued message is compared. With createdAt
                                        // values [100, 300], a shielded message at 200 goes to
                                        // index 1, giving [100, 200, 300], while one at 400 is
                                        // appended. An empty list just takes it.
                                        if (shieldSize > 0) {
                                            shieldSize--;
                                            // keep it before the last message if that one is newer
                                            if (shieldList.get(shieldSize).createdAt() > msgShielded.createdAt()) {
                                                shieldList.add(shieldSize, msgShielded);
                                            } else {
                                                shieldList.add(msgShielded);
                                            }
                                        } else {
                                            shieldList.add(msgShielded);
                                        }
                                    }
                                    // Leaving here stops the recall branch below from running for
                                    // the same record.
                                    break;
                                }
                                // Recall follows the same pattern as shield: queue the id for
                                // recallMessages, merge the converted message into the bucket
                                // unless the conversation is absent or a parent, and place it
                                // relative only to the last element.
                                if (Utils.intValue(changeModel.recallStatus) == 1) {
                                    if (recallIds == null) {
                                        recallIds = new HashMap<>();
                                    }
                                    t.info("[SYNC] recall msg " + changeModel.messageId);
                                    String id = changeModel.conversationId;
                                    getOrCreateList(recallIds, id).add(changeModel.messageId);
                                    // add recalled msg
                                    ConversationImpl recallConv = ModuleCenterV1.getInstance()
                                        .getConversationCache().queryByCid(id);
                                    MessageImpl msgRecalled = MessageConverterImpl.getMessageFromModel(
                                        changeModel.messageModel, IMContext.getInstance().getUid(), recallConv);
                                    if (msgRecalled != null && !ConversationImpl.isAbsentOrParent(recallConv)) {
                                        List<MessageImpl> recallList = getOrCreateList(msgs, id);
                                        int recallSize = recallList.size();
                                        if (recallSize > 0) {
                                            recallSize--;
                                            // keep it before the last message if that one is newer
                                            if (recallList.get(recallSize).createdAt() > msgRecalled.createdAt()) {
                                                recallList.add(recallSize, msgRecalled);
                                            } else {
                                                recallList.add(msgRecalled);
                                            }
                                        } else {
                                            recallList.add(msgRecalled);
                                        }
                                    }
                                    // A recall that carries an extension also goes through the
                                    // extension step, which runs after recallMessages.
                                    if (changeModel.extension != null) {
                                        // save recalled msg to extension changelist
                                        if (extChanges == null) {
                                            extChanges = new ArrayList<>();
                                        }
                                        extChanges.add(changeModel);
                                    }
                                }
                                break;
                            case 1002:
                                // del msg
                                MessageChangeModel delModel = (MessageChangeModel) data.model;
                                // Delete ids are normalised with longValue before queuing, then
                                // removed per conversation after the message update.
                                long delId = Utils.longValue(delModel.messageId);
                                if (deleteIds == null) {
                                    deleteIds = new HashMap<>();
                                }
                                t.info("[SYNC] del msg " + delId);
                                getOrCreateList(deleteIds, delModel.conversationId).add(delId);
                                break;
                            case 1003:
                                // Extension edits are applied near the end by fetching each cached
                                // message and calling updateExtension; edits for messages not
                                // found in the cache are dropped at that point.
                                if (extChanges == null) {
                                    extChanges = new ArrayList<>();
                                }
                                MessageChangeModel extModel = (MessageChangeModel) data.model;
                                extChanges.add(extModel);
                                break;
                            case 1004:
                                // Private tag edits, logged with their tag and applied later
                                // through updatePrivateTag.
                                MessageChangeModel extPrivate = (MessageChangeModel) data.model;
                                t.info("[SYNC] msg " + extPrivate.messageId + " private tag="
                                    + extPrivate.privateTag);
                                if (tagChanges == null) {
                                    tagChanges = new ArrayList<>();
                                }
                                tagChanges.add(extPrivate);
                                break;
                            case 1005:
                                // Private extension edits, applied later through
                                // updatePrivateExtension.
                                if (privateExtChanges == null) {
                                    privateExtChanges = new ArrayList<>();
                                }
                                MessageChangeModel privateExt = (MessageChangeModel) data.model;
                                privateExtChanges.add(privateExt);
                                break;
                            case 1009:
                                // Combined tag and extension edits, applied later in one
                                // updatePrivateTagAndExtension call per message.
                                if (tagAndExtChanges == null) {
                                    tagAndExtChanges = new ArrayList<>();
                                }
                                MessageChangeModel tagExt = (MessageChangeModel) data.model;
                                tagAndExtChanges.add(tagExt);
                                break;
                            case 1008:
                                // Sender-side unread counts; the log prints null when
                                // senderMessageStatus is missing, and such records are skipped in
                                // the later update.
                                MessageChangeModel statusModel = (MessageChangeModel) data.model;
                                t.info("[SYNC] msg " + statusModel.messageId + " sender unread="
                                    + (statusModel.senderMessageStatus == null ? null
                                        : statusModel.senderMessageStatus.unReadCount));
                                if (statusChanges == null) {
                                    statusChanges = new ArrayList<>();
                                }
                                statusChanges.add(statusModel);
                                break;
                            case 1015:
                                // The map is created even when no record ends up matching, which
                                // the non-empty check before use allows for.
                                if (viewIds == null) {
                                    viewIds = new HashMap<>();
                                }
                                MessageChangeModel vki = (MessageChangeModel) (data.model);
                                // Only records whose viewStatus equals VIEW are queued; any other
                                // view status is ignored.
                                if (Utils.intValue(vki.viewStatus) == MessageImpl.ViewStatus.VIEW.typeValue()) {
                                    long mid = Utils.longValue(vki.messageId);
                                    getOrCreateList(viewIds, vki.conversationId).add(mid);
                                }
                                break;
                            case 1007:
                                // batch read
                                if (readIds == null) {
                                    readIds = new HashMap<>();
                                }
                                MessageChangeListModel rki = (MessageChangeListModel) (data.model);
                                List<MessageChangeModel> rpl = rki.messageChangeList;
                                if (rpl == null) {
                                    break;
                                }
                                for (MessageChangeModel rp : rpl) {
                                    ReceiverMessageStatusModel sm = rp.receiverMessageStatus;
                                    if (sm == null) {
                                        continue;
                                    }
                                    if (Utils.intValue(sm.readStatus) == Message.ReadStatus.READ
                                        .typeValue()) {
                                        long mid = Utils.longValue(rp.messageId);
                                        getOrCreateList(readIds, rp.conversationId).add(mid);
                                    }
                                }
                                break;
                            case 1024:
                                // At-me changes are kept as whole lists and unpacked only at the
                                // end, where null lists, entries and statuses are skipped.
                                if (atChanges == null) {
                                    atChanges = new ArrayList<>();
                                }
                                MessageChangeListModel changeList = (MessageChangeListModel) data.model;
                                atChanges.add(changeList);
                                break;
                            case 1010:
                            case 1006:
                            case 1011:
                                // clear or hide group
                                ConversationChangeModel chm = (ConversationChangeModel) data.model;
                                t.info((data.type == 1006 ? "[SYNC] clear" :
                                    (data.type == 1011 ? "[SYNC] hide"
                                        : "[SYNC] clear & hide")) + " conv " + chm.conversationId);
                                if (data.type == 1011) {
                                    // A hide is queued only when status is 0; any other status
                                    // leaves the conversation as it is.
                                    if (0 == Utils.intValue(chm.status)) {
                                        hideConvIds.add(chm.conversationId);
                                    }
                                    break;
                                } else {
                                    // clear curr msg list
                                    msgs.remove(chm.conversationId);
                                    // Messages of this conversation collected earlier in the batch
                                    // are dropped from both buckets; messages arriving later in
                                    // the batch are kept.
                                    absentMsgs.remove(chm.conversationId);
                                    // others clear msgs before modifyTime
                                    if (data.type == 1006) {
                                        // clear
                                        if (clearChanges == null) {
                                            // Plain clears are applied after the loop through
                                            // clearMessageBefore with the record's modifyTime.
                                            clearChanges = new ArrayList<>();
                                        }
                                        clearChanges.add(chm);
                                    } else {
                                        // clear & hide
                                        if (0 == Utils.intValue(chm.status)) {
                                            // Clear-and-hide is queued only for status 0; with any
                                            // other status the record only drops the messages
                                            // already collected above.
                                            if (hideChanges == null) {
                                                hideChanges = new ArrayList<>();
                                            }
                                            hideChanges.add(chm);
                                        }
                                    }
                                    break;
                                }
                            default:
                                break;
                        }// endswitch
                    } catch (Exception e) {
                        // Only the type is logged; the failing record is skipped, and anything it
                        // added to the collections before the exception stays there.
                        t.error("[SYNC] sync msg err, model not matched type=" + data.type);
                    }
                }//end data != null
            }// end loop

            // Written once per batch with the comma list built above, even when it is empty.
            SyncLogger.getInstance().write(1, msgIds.toString());

            // clear conversation messages
            if (hideChanges != null && !hideChanges.isEmpty()) {
                // Clear-and-hide runs before the message update, and messages before modifyTime
                // are cleared only when hiding the conversation succeeds.
                for (ConversationChangeModel chm : hideChanges) {
                    boolean success = ModuleCenterV1.getInstance().getConversationCache()
                        .hideConversations(chm.conversationId);
                    if (success) {
                        ModuleCenterV1.getInstance().getMessageCache()
                            .clearMessageBefore(chm.conversationId, Utils.longValue(chm.modifyTime));
                    }
                }
            }

            if (clearChanges != null && !clearChanges.isEmpty()) {
                // Plain clears run for each record with no success check, also before the message
                // update.
                for (ConversationChangeModel chm : clearChanges) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .clearMessageBefore(chm.conversationId, Utils.longValue(chm.modifyTime));
                }
            }

            // update messages
            if (MessageUpdater.update(msgs, absentMsgs,
                readIds, viewIds, ack.getReconnectType() == 1 ?
                    MessageListener.DataType.RECONNECT : MessageListener.DataType.SYNC)) {
                // The ack follows MessageUpdater alone: reconnect type 1 marks the data as
                // RECONNECT and any other value as SYNC, and readIds and viewIds are passed as
                // they are, possibly null.
                t.info("[SYNC] msg ack succ");
                ack.success();
            } else {
                t.info("[SYNC] msg ack fail");
                ack.failed("msg fail");
                // A failed update is also counted as a rate failure; the steps below still run.
                StatisticsTools.commitRateFailure("SyncMsg", "101007", "");
            }

            if (!hideConvIds.isEmpty()) {
                // The set becomes an array twice, once to hide and once for the lookup; after a
                // successful hide, messages are cleared only for the ids the cache reports as
                // invalid or absent.
                boolean hideSuccess = ModuleCenterV1.getInstance()
                    .getConversationCache().hideConversations(
                        hideConvIds.toArray(new String[hideConvIds.size()]));
                if (hideSuccess) {
                    List<String> list = ModuleCenterV1.getInstance().getConversationCache()
                        .getInvalidOrAbsentCidList(
                            hideConvIds.toArray(new String[hideConvIds.size()]));
                    if (null != list && !list.isEmpty()) {
                        for (String cid : list) {
                            ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                        }
                    }
                }
            }

            // handle message changes here
            if (recallIds != null && !recallIds.isEmpty()) {
                // Recall, shield and delete are applied per conversation after MessageUpdater has
                // run with the messages merged from those same records.
                for (Map.Entry<String, List<Long>> entry : recallIds.entrySet()) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .recallMessages(entry.getKey(), entry.getValue());
                }
            }
            if (shieldIds != null && !shieldIds.isEmpty()) {
                for (Map.Entry<String, List<Long>> entry : shieldIds.entrySet()) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .shieldMessages(entry.getKey(), entry.getValue());
                }
            }
            if (deleteIds != null && !deleteIds.isEmpty()) {
                // Each conversation gets one removeMessages call with all of its ids from the
                // batch.
                for (Map.Entry<String, List<Long>> entry : deleteIds.entrySet()) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .removeMessages(entry.getKey(), entry.getValue());
                }
            }

            // update sender status
            if (statusChanges != null && !statusChanges.isEmpty()) {
                for (MessageChangeModel statusChange : statusChanges) {
                    // Records without sender status are skipped.
                    if (statusChange.senderMessageStatus == null) {
                        continue;
                    }
                    MessageImpl message = ModuleCenterV1.getInstance().getMessageCache()
                        .getMessage(statusChange.conversationId, statusChange.messageId);
                    int unread = Utils.intValue(statusChange.senderMessageStatus.unReadCount);
                    int total = Utils.intValue(statusChange.senderMessageStatus.totalCount);
                    if (message != null) {
                        // only update if cached unread count > new count
                        if (message.unReadCount() > unread) {
                            boolean isSuccess = ModuleCenterV1.getInstance().getMessageCache()
                                .updateUnreadCount(statusChange.conversationId, message, unread, total);
                            if (!isSuccess) {
                                t.error("[SYNC] msg update unread count fail mid:" + message.messageId());
                            }
                        }
                    } else {
                        // try to find by uuid
                        if (!TextUtils.isEmpty(statusChange.uuid)) {
                            // When the message id finds nothing, a non-empty uuid is tried as the
                            // local id for the current user; this path updates without comparing
                            // counts.
                            MessageImpl msg = ModuleCenterV1.getInstance().getMessageCache()
                                .getByLocalId(statusChange.conversationId, IMContext.getInstance().getUid(), statusChange.uuid);
                            if (msg != null) {
                                boolean isSuccess = ModuleCenterV1.getInstance().getMessageCache()
                                    .updateUnreadCountByLocalId(statusChange.conversationId, msg, unread, total);
                                if (!isSuccess) {
                                    t.error("[SYNC] msg update unread count fail mid:" + msg.messageId());
                                }
                            }
                        }
                    }
                }
            }

            // mark read(s)
            if (readIds != null && !readIds.isEmpty()) { // cid -> mids
                // Read ids were already passed to MessageUpdater and are also applied to the cache
                // here, one call per conversation.
                for (Map.Entry<String, List<Long>> entry : readIds.entrySet()) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .updateReadStatus(entry.getKey(), entry.getValue());
                }
            }

            // update message
            if (extChanges != null && !extChanges.isEmpty()) {
                for (MessageChangeModel ac : extChanges) {
                    // Each edit fetches the message currently cached; edits for messages not
                    // cached are skipped without logging.
                    MessageImpl message = ModuleCenterV1.getInstance().getMessageCache()
                        .getMessage(ac.conversationId, ac.messageId);
                    if (message != null) {
                        ModuleCenterV1.getInstance().getMessageCache()
                                .updateExtension(ac.conversationId, message, ac.extension);
                    }
                }
            }

            if (tagChanges != null && !tagChanges.isEmpty()) {
                for (MessageChangeModel ac : tagChanges) {
                    // Same lookup as above; the tag is normalised with longValue before it is
                    // stored.
                    MessageImpl message = ModuleCenterV1.getInstance().getMessageCache()
                        .getMessage(ac.conversationId, ac.messageId);
                    if (message != null) {
                        ModuleCenterV1.getInstance().getMessageCache().updatePrivateTag(
                            ac.conversationId, message, Utils.longValue(ac.privateTag));
                    }
                }
            }

            if (privateExtChanges != null && !privateExtChanges.isEmpty()) {
                for (MessageChangeModel ac : privateExtChanges) {
                    // Same lookup; the private extension is passed as received.
                    MessageImpl message = ModuleCenterV1.getInstance().getMessageCache()
                        .getMessage(ac.conversationId, ac.messageId);
                    if (message != null) {
                        ModuleCenterV1.getInstance().getMessageCache().updatePrivateExtension(
                            ac.conversationId, message, ac.privateExtension);
                    }
                }
            }

            if (tagAndExtChanges != null && !tagAndExtChanges.isEmpty()) {
                for (MessageChangeModel ac : tagAndExtChanges) {
                    // Same lookup; tag and extension are written together in one cache call.
                    MessageImpl message = ModuleCenterV1.getInstance().getMessageCache()
                            .getMessage(ac.conversationId, ac.messageId);
                    if (message != null) {
                        ModuleCenterV1.getInstance().getMessageCache().updatePrivateTagAndExtension(ac.conversationId, message,
                                Utils.longValue(ac.privateTag), ac.privateExtension);
                    }
                }
            }

            // update user
            UserConverterImpl.updateUsers(users.values());

            // view
            if (viewIds != null && !viewIds.isEmpty()) {
                // Users were updated just above from the senders collected out of new messages;
                // view ids are then applied per conversation, like read ids.
                for (Map.Entry<String, List<Long>> entry : viewIds.entrySet()) {
                    ModuleCenterV1.getInstance().getMessageCache()
                        .updateViewStatus(entry.getKey(), entry.getValue());
                }
            }
            // at status
            if (atChanges != null && !atChanges.isEmpty()) {
                // Each inner change becomes its own updateAtStatus call, with its at-me list
                // converted by fromIdlList.
                for (MessageChangeListModel change : atChanges) {
                    if (change == null) {
                        continue;
                    }
                    if (change.messageChangeList == null) {
                        continue;
                    }
                    for (MessageChangeModel statusChange : change.messageChangeList) {
                        if (statusChange == null) {
                            continue;
                        }
                        if (statusChange.atMeStatus == null) {
                            continue;
                        }
                        List<AtMeStatusObject> statusList = AtMeStatusObject
                            .fromIdlList(statusChange.atMeStatus);
                        ModuleCenterV1.getInstance().getMessageCache().updateAtStatus(
                            statusChange.conversationId, statusChange.messageId, statusList);
                    }
                }
            }
        } finally {
            // Ends the trace on every exit, including the early return for a null batch and any
            // exception thrown outside the per-record catch.
            TraceUtil.endTrace(t);
        }
    }
}
