/*
 * Applies a conversation-info push to the local conversation cache. The model's three flags choose
 * the path: disband comes before kick-out, kick-out before quit, and with no flag set the model's
 * fields overwrite the cached conversation. When the cached conversation can't be used, the full
 * record is fetched instead of patched. Every path that finishes without an exception ends by
 * acking success, and the trace is closed in all cases.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationCache;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationInfoUpdater {

    /**
     * A null model returns without acking.
     */
    public static void update(final ReceiverMessageHandler.AckCallback ack, final ConversationNotificationModel conveModel) {
        if (conveModel == null) {
            return;
        }

        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] ConvInfo");
            wkTrace.info("[Push] Recv conv info cid=" + conveModel.conversationId);

            final String cid = conveModel.conversationId;
            boolean isKickout = Utils.booleanValue(conveModel.isKicked);
            boolean isQuit = Utils.booleanValue(conveModel.isQuit);
            boolean isDisband = Utils.booleanValue(conveModel.isDisband);

            final ConversationImpl impl = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            // When isAbsentOrParent reports true there is nothing to patch. The conversation is
            // then fetched from the service with no callback, unless a flag says the user has left
            // it, in which case nothing is fetched.
            if (ConversationImpl.isAbsentOrParent(impl)) {
                wkTrace.error("[Push] Conv null");
                if (!isKickout && !isQuit && !isDisband) {
                    ConversationServiceImpl.getInstance().getConversationAndParent(cid, null);
                }
            } else {
                if (isDisband) {
                    wkTrace.info("[Push] disband");
                    // Messages are cleared only when updateStatus reports a change.
                    if (ModuleCenterV1.getInstance().getConversationCache().updateStatus(cid, Conversation.ConversationStatus.DISBAND)) {
                        ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                    }
                } else if (isKickout) {
                    wkTrace.info("[Push] kick out");
                    ModuleCenterV1.getInstance().getConversationCache().updateStatus(cid, Conversation.ConversationStatus.KICKOUT);
                } else if (isQuit) {
                    wkTrace.info("[Push] is quit");
                    // Quitting removes the conversation from the cache, and its messages are
                    // cleared only if the removal succeeded.
                    if (ModuleCenterV1.getInstance().getConversationCache().remove(cid)) {
                        ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                    }
                } else {
                    wkTrace.info("[Push] Conv change");
                    ConversationCache cc = ModuleCenterV1.getInstance().getConversationCache();
                    cc.updateTitle(cid, conveModel.title);
                    cc.updateIcon(cid, conveModel.icon);
                    cc.updateMemberCount(cid, Utils.intValue(conveModel.memberCount));
                    cc.updateTag(cid, Utils.longValue(conveModel.tag));
                    cc.updateExtension(cid, conveModel.extension);
                    cc.updateAuthority(cid, Utils.intValue(conveModel.authority));
                    cc.updateMemberLimit(cid, Utils.intValue(conveModel.memberLimit));
                    cc.updateGroupLevel(cid, Utils.intValue(conveModel.superGroup));
                    cc.updateOwnerId(new String[]{cid}, Utils.longValue(conveModel.ownerId));

                    final GroupValidationInfoModel groupValidationInfo = conveModel.groupValidationInfo;
                    // A missing groupValidationInfo counts as type 0.
                    final int type = groupValidationInfo != null ? Utils.intValue(groupValidationInfo.type) : 0;
                    cc.updateJoinValidationType(cid, type);
                    // Ban words is on only when banWordsType is 1; any other value turns it off.
                    cc.updateBanWords(cid, Utils.intValue(conveModel.banWordsType) == 1);
                    cc.updateSearchable(cid, impl, conveModel.searchableModel);

                    // A plain info push for a conversation cached as disbanded, kicked out or quit
                    // means it is active again, so its status is reset to NORMAL. The status is
                    // read from impl as it was fetched before the updates above.
                    final Conversation.ConversationStatus conversationStatus = impl.status();
                    if ((conversationStatus == Conversation.ConversationStatus.DISBAND)
                            || (conversationStatus == Conversation.ConversationStatus.KICKOUT)
                            || (conversationStatus == Conversation.ConversationStatus.QUIT)) {
                        cc.updateStatus(cid, Conversation.ConversationStatus.NORMAL);
                    }
                }
            }

            // This is reached on every branch. If a cache call throws, the finally block still
            // ends the trace but no ack is sent.
            AckUtils.ackSuccess(ack);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
