/*
 * Marks messages as read from a list of read-status notices, on a ThreadTask run by the WK
 * executor. Each notice is checked against the conversation cache. For conversations present and
 * not a parent, the read status is updated at once, one call per conversation, and unread counts
 * are optionally reset. Message ids for absent or parent conversations go into
 * absentConversationReadIds. Those conversations are then fetched through the task's callback, and
 * onAfterRpc applies their read status once the fetch returns. The push is acked when onExecuteRpc
 * finishes, before that fetch result is handled.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.im.models.DeliveryMessageReadStatusModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageReceiverStatusUpdater {
    private static transient IpChange $ipChange;

    /**
     * resetUnread controls whether conversation unread counts are reset alongside the message read
     * status. The push handler passes true.
     */
    public static void update(final ReceiverMessageHandler.AckCallback ackCallback, final List<DeliveryMessageReadStatusModel> readStatusList, final boolean resetUnread) {
        if(AndroidInstantRuntime.support($ipChange,"44561")){$ipChange.ipc$dispatch("44561",new Object[]{ackCallback, readStatusList,resetUnread});
        return;}
        WKTrace trace = null;
        try {
            // This outer trace only logs the list size. It ends as soon as the task is started;
            // the real work is logged by the trace inside onExecuteRpc.
            trace = TraceUtil.startTrace("[TAG] MsgRecverStatus");
            if (readStatusList == null) {
                trace.info("[Push] Recv msg recver status null");
            } else {
                trace.info("[Push] Recv msg recver status " + readStatusList.size());
            }

            new ThreadTask<Void, List<Conversation>>(null, true, WKManager.getWKExecutor(), Priority.NORMAL) {
                private static transient IpChange $ipChange;
                // State shared by the two callbacks of one task: onExecuteRpc fills it and
                // onAfterRpc reads it. Each update call builds a new task, so concurrent pushes do
                // not share this map.
                final Map<String,List<Long>> absentConversationReadIds = new HashMap<String, List<Long>>();
                @Override
                public void onExecuteRpc(Void param, Callback<List<Conversation>> callback) {
                    if(AndroidInstantRuntime.support($ipChange,"44510")){$ipChange.ipc$dispatch("44510",new Object[]{this, param,  callback});
                    return;}
                    WKTrace trace = null;

                    try {
                        trace = TraceUtil.startTrace("[TAG] MsgRecverStatus");
                        // For a null or empty list, nothing is updated or fetched, but the ack
                        // below is still sent as success.
                        if (readStatusList != null && !readStatusList.isEmpty()) {

                            Map<String, List<Long>> cidMessageIdsMap = new HashMap<String, List<Long>>();
                            Set<String> cids = new HashSet<String>();

                            for (DeliveryMessageReadStatusModel model:readStatusList 	) {

                                String conversationId = model.conversationId;
                                long messageId = Utils.longValue(model.messageId);

                                Conversation conversation = ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
                                // Example: notices (c1,5), (c2,7), (c1,9) with c1 cached and c2
                                // absent give cidMessageIdsMap {c1:[5,9]}, cids {c1} and
                                // absentConversationReadIds {c2:[7]}.
                                if (ConversationImpl.isAbsentOrParent(conversation)) {
                                    List<Long> absentredIdList = absentConversationReadIds.get(conversationId);
                                    if (absentredIdList == null) {
                                        absentredIdList = new ArrayList<Long>();
                                        absentConversationReadIds.put(conversationId,absentredIdList);
                                    }
                                    // Ids are appended as they arrive, without de-duplication, for
                                    // both the absent and the cached grouping.
                                    absentredIdList.add(messageId);
                                    continue;
                                }

                                //存在变更的 cid
                                cids.add(conversationId);

                                //cid update
                                List<Long> messageIdList = cidMessageIdsMap.get(conversationId);
                                if (messageIdList == null) {
                                    messageIdList = new ArrayList<Long>();
                                    cidMessageIdsMap.put(conversationId,messageIdList);
                                }
                                messageIdList.add(messageId);
                            }

                            //update cid
                            if (!cidMessageIdsMap.isEmpty()) {
                                for (Map.Entry<String, List<Long>> entry : cidMessageIdsMap.entrySet()) {
                                    String conversationId   = entry.getKey();
                                    List<Long> messageIdList = entry.getValue();
                                    // update message unread status
                                    ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(conversationId,messageIdList);

                                }

                                // update conversation unread
                                if (resetUnread) {
                                    // Only conversations already cached are reset here. Fetched
                                    // ones are reset one by one in onAfterRpc.
                                    ModuleCenterV1.getInstance().getConversationCache().resetUnreadCount(cids.toArray(new String[cids.size()]));
                                }
                            }

                            // fetch conversations missing locally; their read status is updated in onAfterRpc
                            List<String> notExistCidList = new ArrayList<String>(absentConversationReadIds.keySet());
                            // Called even when the list is empty. The fetched List<Conversation>
                            // matches the task's result type, which onAfterRpc receives.
                            ConversationServiceImpl.getInstance().getConversationsAndParent(notExistCidList, callback);
                        }

                    } finally {
                        TraceUtil.endTrace(trace);
                    }
                    // Placed after the finally, so it runs after the inner trace ends. It is
                    // skipped if anything in the try throws.
                    AckUtils.ackSuccess(ackCallback);
                }

                @Override
                public RPCResult onAfterRpc(RPCResult result) {
                    if(AndroidInstantRuntime.support($ipChange,"44505")){return (RPCResult)$ipChange.ipc$dispatch("44505",new Object[]{this, result});}
                    // Failed or empty fetch results are returned unchanged, and the ids collected
                    // for them are left unapplied.
                    if (result.mIsSuccess && result.mRpcResult != null) {
                        for (Conversation conversation : result.mRpcResult) {
                            String conversationId = conversation.conversationId();
                            if (resetUnread) {
                                // The reset goes through the conversation cache entry looked up by
                                // id, not through the returned object.
                                ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId).resetUnreadCount();
                            }

                            // The ids are matched by the returned conversation's id, so each
                            // fetched conversation gets exactly the ids grouped under it in
                            // onExecuteRpc.
                            List<Long> messageIdList = absentConversationReadIds.get(conversationId);
                            ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(conversationId,messageIdList);
                        }
                    }
                    return result;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
