/*
 * Applies server sync pushes about conversation state to the local conversation and message
 * caches. These cover membership notices, top sort, notification switch, ban-word settings,
 * hiding, private extensions and member roles. onReceived walks the package and updates cached
 * conversations directly. Conversation ids that are referenced but not cached are collected in a
 * set shared across entries. After the loop the whole package is acknowledged once, and then the
 * collected ids are fetched in a single ConversationServiceImpl call. Errors in single entries are
 * logged and do not change the ack.
 */
package com.alibaba.wukong.im.sync;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.ConversationChangeModel;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.ConversationsHideChangeModel;
import com.alibaba.wukong.idl.im.models.RoleChangeModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationCache;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.groupnick.GroupNickServiceImpl;
import com.alibaba.wukong.im.utils.ConversationChangeNotifyUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncPackageDataHandler;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class  ConversationSyncHandler extends SyncPackageDataHandler {
    /**
     * Seven type codes are registered, and five of them share ConversationChangeModel. The
     * branches in onReceived therefore tell them apart by data.type, not by model class.
     */
    private static SyncDataHandler.TypeFilter typeFilter = new SyncDataHandler.TypeFilter();
    static {
        typeFilter.addType(IMSync.CONVERSATION_NOTIFICATION_TYPE, ConversationChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_NOTIFICATION_OFF_TYPE, ConversationChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_SORT_TYPE, ConversationChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_BANWORDS_TYPE, ConversationChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_HIDE_CHANGE, ConversationsHideChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_PRIVATE_EXTENSION, ConversationChangeModel.class);
        typeFilter.addType(IMSync.CONVERSATION_MEMBER_ROLE_CHANGE, RoleChangeModel.class);
    }

    public ConversationSyncHandler() {
        super(typeFilter);
    }

    /**
     * One trace covers the package. Unlike the category handler, the ack here is sent once for all
     * entries, after the loop.
     */
    @Override
    public void onReceived(List<SyncData> dataPackage, SyncAck ack) {
        WKTrace trace = null;

        try {
            trace = TraceUtil.startTrace("[TAG] SyncConv");
            if (dataPackage == null) {
                trace.info("[SYNC] sync conv is null");
                ack.success();
                return;
            }

            // Shared by every branch that finds no cached conversation. A set means one id
            // appearing in several entries is requested once: three entries for the same missing
            // id give one id in the fetch.
            Set<String> conversationIds = new HashSet<String>();
            for (SyncData data : dataPackage) {
                if (data == null) {
                    continue;
                }

                int type = data.type;
                // An exception only logs and drops this entry; the package is still acknowledged
                // as a success after the loop.
                try {
                    if (type == IMSync.CONVERSATION_NOTIFICATION_TYPE) {
                        // No class or null check here: a null or differently typed model throws
                        // and is caught below, while a null convNoticeModel is skipped quietly.
                        ConversationChangeModel convNoticeChangeModel = (ConversationChangeModel)data.model;
                        ConversationNotificationModel model = convNoticeChangeModel.convNoticeModel;
                        if (model == null) {
                            continue;
                        }

                        String cid = model.conversationId;

                        boolean isKicked = Utils.booleanValue(model.isKicked);
                        boolean isQuit = Utils.booleanValue(model.isQuit);
                        boolean isDisband = Utils.booleanValue(model.isDisband);

                        ConversationImpl conversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);

                        // conversation lazy load
                        if (conversation == null) {
                            // An uncached conversation is queued for fetching only when none of
                            // the kicked, quit or disband flags is set; otherwise the notice is
                            // dropped.
                            if (!isKicked && !isQuit && !isDisband) {
                                conversationIds.add(cid);
                            }
                        } else {
                            // Flags are tested as disband, then kicked, then quit. So a notice
                            // with both isDisband and isKicked true takes only the disband path.
                            if (isDisband) {
                                trace.info("[SYNC] disband " + cid);
                                boolean isSucc = ModuleCenterV1.getInstance().getConversationCache().
                                        updateStatus(cid, Conversation.ConversationStatus.DISBAND);
                                // Messages are cleared only when the status update reports
                                // success.
                                if (isSucc) {
                                    ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                                }
                            } else if (isKicked) {
                                // Kicked: the current user's own group nick is removed and the
                                // conversation stays cached with KICKOUT status. The quit reason
                                // is stored only when the notice carries one.
                                trace.info("[SYNC] kick out " + cid);
                                // group nick
                                GroupNickServiceImpl.getInstance().removeGroupNick(
                                        cid, IMContext.getInstance().getUid(), null);

                                ModuleCenterV1.getInstance().getConversationCache().updateStatus(cid, Conversation.ConversationStatus.KICKOUT);
                                if (model.quitReasonType != null) {
                                    ModuleCenterV1.getInstance().getConversationCache().updateQuitReason(cid , model.quitReasonType);
                                }
                            } else if (isQuit) {
                                // Unlike kicked, quitting removes the conversation from the cache,
                                // and its messages are cleared only if that removal succeeded.
                                trace.info("[SYNC] is quit " + cid);
                                // group nick
                                GroupNickServiceImpl.getInstance().removeGroupNick(
                                        cid, IMContext.getInstance().getUid(), null);

                                boolean isSucc = ModuleCenterV1.getInstance().getConversationCache().remove(cid);
                                if (isSucc) {
                                    ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                                }
                            } else {
                                // Any other notice for a cached conversation is passed with the
                                // cached object to notifyChange.
                                trace.info("[SYNC] Conv change " + cid);
                                // notify
                                ConversationChangeNotifyUtil.notifyChange(conversation, model);
                            }
                        }
                    } else if (type == IMSync.CONVERSATION_SORT_TYPE) {
                        ConversationChangeModel convNoticeChangeModel = (ConversationChangeModel)data.model;
                        // The model and its fields are used without checks; a null model throws
                        // into the catch.
                        String cid = convNoticeChangeModel.conversationId;
                        long sort = Utils.longValue(convNoticeChangeModel.sort);
                        trace.info("[SYNC] conv " + cid + " sort " + sort);
                        // get
                        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                        if (conv == null) {
                            conversationIds.add(cid);
                        } else if (convNoticeChangeModel.sort != null && sort != conv.getTop()) {
                            ModuleCenterV1.getInstance().getConversationCache().updateTop(cid , sort);
                        }
                    } else if (type == IMSync.CONVERSATION_BANWORDS_TYPE) {
                        Object ob =  data.model;
                        // This branch checks the model class and skips a mismatch without logging,
                        // rather than letting the cast throw.
                        if (!(ob instanceof  ConversationChangeModel))
                            continue;

                        ConversationChangeModel convNoticeChangeModel = (ConversationChangeModel)data.model;
                        String cid = convNoticeChangeModel.conversationId;
                        if (TextUtils.isEmpty(cid)) {
                            continue;
                        }

                        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                        if (conv == null) {
                            conversationIds.add(cid);
                        } else {
                            trace.info("[SYNC] Conv ban change " + cid);
                            ConversationCache conversationCache = ModuleCenterV1.getInstance().getConversationCache();

                            // Each flag counts as set only when its value is exactly 1, so 2 or 0
                            // clears it. The three settings are written by three separate cache
                            // calls.
                            conversationCache.updateInBanWhite(cid, Utils.intValue(convNoticeChangeModel.inBanWhite) == 1);
                            conversationCache.updateInBanBlack(cid, Utils.intValue(convNoticeChangeModel.inBanBlack) == 1);
                            conversationCache.updateBanWordsTime(cid, Utils.longValue(convNoticeChangeModel.banWordsTime));
                        }
                    } else if (type == IMSync.CONVERSATION_NOTIFICATION_OFF_TYPE) {
                        ConversationChangeModel convNoticeChangeModel = (ConversationChangeModel)data.model;
                        String cid = convNoticeChangeModel.conversationId;
                        // Despite its name, the local holds the enabled state: true unless the
                        // server value is 1. So notificationOff 1 gives false, and 0 gives true.
                        boolean notificationOff = Utils.intValue(convNoticeChangeModel.notificationOff) != 1;
                        trace.info("[SYNC] conv " + cid + " notification enable " + notificationOff);
                        ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                        if (conv == null) {
                            conversationIds.add(cid);
                        } else if (convNoticeChangeModel.notificationOff != null && notificationOff != conv.isNotificationEnabled()) {
                            ModuleCenterV1.getInstance().getConversationCache().updateNotification(cid , notificationOff);
                        }
                    } else if (type == IMSync.CONVERSATION_HIDE_CHANGE) {
                        // Hidden ids go straight to the cache without a cached-conversation
                        // lookup, so none of them are added to the fetch set.
                        if (data.model instanceof ConversationsHideChangeModel) {
                            trace.info("[SYNC] Conv hide change");
                            List<String> hideIds = ((ConversationsHideChangeModel) data.model).conversationIds;
                            if (hideIds != null && !hideIds.isEmpty()) {
                                trace.info("[SYNC] Conv hide change size=" + hideIds.size());
                                // The list is copied into an array sized exactly to it, since
                                // hideConversations takes an array.
                                ModuleCenterV1.getInstance().getConversationCache().hideConversations(
                                        hideIds.toArray(new String[hideIds.size()]));
                            }
                        }
                    } else if (type == IMSync.CONVERSATION_PRIVATE_EXTENSION) {
                        if (data.model instanceof ConversationChangeModel) {
                            ConversationChangeModel conversationChangeModel = (ConversationChangeModel) data.model;
                            trace.info("[SYNC] Conv private extension chang, cid=" + conversationChangeModel.conversationId);

                            // An update needs both a non-empty conversation id and a non-empty
                            // extension; anything else is only logged.
                            if (!TextUtils.isEmpty(conversationChangeModel.conversationId)
                                    && conversationChangeModel.memberExtension != null
                                    && !conversationChangeModel.memberExtension.isEmpty()) {
                                ModuleCenterV1.getInstance().getConversationCache().updatePrivateExtension(
                                        conversationChangeModel.conversationId, conversationChangeModel.memberExtension);
                            }
                        }
                    } else if (type == IMSync.CONVERSATION_MEMBER_ROLE_CHANGE) {
                        if (data.model instanceof RoleChangeModel) {
                            RoleChangeModel roleChangeModel = (RoleChangeModel)data.model;
                            trace.info("[SYNC] Conv member role changed, cid=" + roleChangeModel.conversationId + ", role = " +
                                    roleChangeModel.role + ", openIds " + roleChangeModel.openIds);
                            // Only a missing role blocks the call; conversationId and openIds are
                            // passed through as received, without checks.
                            if (roleChangeModel.role != null) {
                                ModuleCenterV1.getInstance().getConversationCache().notifyMemberRoleChanged(
                                        roleChangeModel.conversationId,
                                        roleChangeModel.role,
                                        roleChangeModel.openIds);
                            }
                        }
                    }
                } catch (Exception e) {
                    trace.error("[SYNC] sync conv err, model not matched type=" + type);
                }
            }

            // Reached after every entry, including those that threw, so the package is always
            // acknowledged as a success.
            trace.info("[SYNC] conv info ack succ");
            // The ack is sent before the fetch below starts, so the fetch's outcome has no effect
            // on it.
            ack.success();

            // get conversation
            if (!conversationIds.isEmpty()) {
                // The set is copied into a list, and null is passed as the second argument.
                ConversationServiceImpl.getInstance().getConversationsAndParent(new ArrayList<String>(conversationIds), null);
            }
        } finally {
            // Ends the trace on every path, including the early return for a null package.
            TraceUtil.endTrace(trace);
        }
    }
}
