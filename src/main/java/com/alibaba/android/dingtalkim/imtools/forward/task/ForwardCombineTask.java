/*
 * Merges a list of messages into one combined message sent to a target conversation, after first
 * resolving display names for their senders. The entry point validates the params, then
 * fetchSenderNames builds a map from sender id string to name. Its callback hands that map to
 * combineForwardMessages, which calls the service's combine-forward and reports the single
 * resulting message through the params' callback. Failed name lookups do not stop the forward: it
 * proceeds with a null map or with whatever group nicks were found. Each forward outcome is
 * recorded as a combine_forward event.
 */
package com.alibaba.android.dingtalkim.imtools.forward.task;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardCombineParams;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardParams;
import com.alibaba.android.dingtalkim.utils.OfflineSingleChatSeerHelper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combine Task, used to handle combine message forwarding
 */
public class ForwardCombineTask extends ForwardTask<Message> {
    @Override
    public void forward(ForwardParams params) {
        // The one-argument form forwards without emotion replacements, passing null for that map.
        forward(params, null);
    }

    public void forward(final ForwardParams params, final Map<String, ContentModel> replaceEmotions) {
        if (params == null) {
            return;
        }
        if (!params.checkValid()) {
            onParamsError(params);
            return;
        }
        if (!(params instanceof ForwardCombineParams)) {
            onParamsError(params, "Params must be ForwardCombineParams");
            return;
        }

        final ForwardCombineParams combineParams = (ForwardCombineParams) params;
        // Names are resolved first because they are passed into the combine call, so the forward
        // starts only inside this callback.
        fetchSenderNames(combineParams, new Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> senderNames) {
                combineForwardMessages(combineParams, senderNames, replaceEmotions);
            }

            @Override
            public void onException(String code, String reason) {
                // A name lookup failure still forwards, with a null names map; the failure is only
                // traced.
                combineForwardMessages(combineParams, null, replaceEmotions);
                TraceUtils.trace("im", "ForwardCombineTask", StringUtils.getAppendString("ForwardCombineTask",
                        "getSenderNames failed, code=", code, ", reason=", reason));
            }

            @Override
            public void onProgress(Map<String, String> data, int progress) {

            }
        });
    }

    /**
     * 聚合转发
     * @param combineParams
     * @param senderNames
     * @param replaceEmotions
     */
    private void combineForwardMessages(
            final ForwardCombineParams combineParams, Map<String, String> senderNames, Map<String, ContentModel> replaceEmotions) {

        // Read once so the service call and both event reports use the same target id.
        final String conversationId = combineParams.conversation.conversationId();
        IMEngine.getIMService(MessageService.class).combineForward(
            combineParams.messages,
            conversationId,
            senderNames,
            replaceEmotions,
            new Callback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    // The combined forward yields one new message, which is passed to the caller
                    // before the event is recorded.
                    onCallbackSuccess(combineParams, message);
                    OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(conversationId, "im_group", "combine_forward", "1");
                }

                @Override
                public void onException(String code, String reason) {
                    onCallbackException(combineParams, code, reason);
                    TraceUtils.trace("im", "ForwardCombineTask", StringUtils.getAppendString("ForwardCombineTask",
                            "forward failed, code=", code, ", reason=", reason));
                    OfflineSingleChatSeerHelper.ShareUtil.forwardCommonMsg(conversationId, "im_group", "combine_forward", "0");
                }

                // Progress updates are ignored; only the final outcome is reported.
                @Override
                public void onProgress(Message message, int progress) {
                }
            }
        );
    }

    /**
     *  获取消息列表中所有发送者名称
     */
    private void fetchSenderNames(final ForwardCombineParams combineParams, final Callback<Map<String, String>> callback) {
        // Collects distinct sender ids in first-seen order; for example, senders 5, 7, 5 give [5,
        // 7].
        int cnt = combineParams.messages.size();
        final ArrayList<Long> senderIds = new ArrayList<Long>(cnt);
        for (Message message : combineParams.messages) {
            if (!senderIds.contains(message.senderId())) {
                senderIds.add(message.senderId());
            }
        }

        // Working copy of the ids that still lack a name; ids that receive a group nick are
        // removed, so only the rest go to the profile request.
        ArrayList<Long> toBeGetUserProfile = new ArrayList<>(senderIds);
        final HashMap<String, String> groupNickMap = new HashMap<>(cnt);
        // Needs at least one message: the first message's conversation decides whether group nicks
        // are looked up for all senders.
        final Conversation conversation = combineParams.messages.get(0).conversation();
        // type 2: group conversation, prefer the sender's group nick
        if (conversation != null && conversation.type() == 2) {
            for (Long senderId : senderIds) {
                // Synchronous lookup per sender on the calling thread, done before any profile
                // request starts.
                GroupNickObject groupNickObject = IMEngine.getIMService(GroupNickService.class)
                        .getGroupNickSync(conversation.conversationId(), senderId, true);
                if (groupNickObject != null && !TextUtils.isEmpty(groupNickObject.getGroupNick())) {
                    // Keyed by the open id as a string, the same string form used for profile uids
                    // below, so both sources fill one map.
                    groupNickMap.put(String.valueOf(groupNickObject.getOpenId()), groupNickObject.getGroupNick());
                    // With a Long argument this calls remove(Object), which drops the equal
                    // element rather than treating the value as an index.
                    toBeGetUserProfile.remove(senderId);
                }
            }
        }

        // When every sender already has a group nick, the callback fires at once and
        // synchronously, with no profile request.
        if (toBeGetUserProfile.size() <= 0) {
            if (callback != null) {
                callback.onSuccess(groupNickMap);
            }
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfileList(toBeGetUserProfile, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> userProfileList) {
                if (userProfileList != null) {
                    for (UserProfileObject user : userProfileList) {
                        // Profiles with an empty nick are skipped, so those senders are simply
                        // absent from the map.
                        if (!TextUtils.isEmpty(user.nick)) {
                            groupNickMap.put(String.valueOf(user.uid), user.nick);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(groupNickMap);
                }
            }

            @Override
            public void onException(String code, String errorMsg) {
                // A profile failure is still reported as success, carrying only the group nicks
                // gathered so far, so the forward goes ahead; the error is only traced.
                if (callback != null) {
                    callback.onSuccess(groupNickMap);
                }
                TraceUtils.trace("im", "getUserProfileList", StringUtils.getAppendString(
                        "getUserProfileList failed, code=", code, ", reason=", errorMsg));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }
}
