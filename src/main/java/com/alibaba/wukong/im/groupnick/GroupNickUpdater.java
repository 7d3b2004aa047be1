/*
 * Decides whether a group nickname needs refetching, given a version tag seen elsewhere, and sends
 * the needed fetches to one shared GroupNickFetchTask so they are batched. It ignores empty
 * conversation ids, conversations where getPeerOpenId returns a nonzero id, openIds of zero or
 * less, and negative tags. It then reads the local nick asynchronously. A fetch starts when no
 * nick is stored, when the stored tag is lower, or when the local query fails. Fetched nicks are
 * merged with isMsg true.
 */
package com.alibaba.wukong.im.groupnick;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;

/**
 * A helper class to update local {@link GroupNickObject}
 */
public class GroupNickUpdater {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile GroupNickUpdater instance;

    public static GroupNickUpdater getInstance() {
        if (instance == null) {
            synchronized (GroupNickUpdater.class) {
                if (instance == null) {
                    instance = new GroupNickUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Created once with syncFlag true, so every caller shares one batching window and one handler
     * thread.
     */
    private volatile GroupNickFetchTask fetchTask;

    private GroupNickUpdater() {
        fetchTask = new GroupNickFetchTask(true);
    }

    public void fetchNewGroupNickIfNecessary(final String conversationId, final long openId, final long tag) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        // chat singles, don't need groupNick
        long peerOpenId = ConversationServiceImpl.getPeerOpenId(conversationId, IMContext.getInstance().getUid());
        if (peerOpenId != 0) {
            return;
        }

        // For example, openId 5 with tag 0 continues, while tag -1 or openId 0 stops here.
        if (openId <= 0 || tag < 0) {
            return;
        }

        TraceUtil.infoOnce("WKLog", "[groupNick]fetch new group nick if necessary. tag:" + tag);
        GroupNickServiceImpl.getInstance().getGroupNick(conversationId, openId, new Callback<GroupNickObject>() {
            @Override
            public void onSuccess(final GroupNickObject data) {
                // if local data isn't newer
                if (data == null || tag > data.getTag()) {
                    // With an incoming tag of 7, a stored tag of 5 starts a fetch, but a stored
                    // tag of 7 does not, because equal tags count as current.
                    fetchTask.start(conversationId, openId);
                }
            }

            @Override
            public void onProgress(GroupNickObject data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.infoOnce("WKLog", "[groupNick]fetch new group nick if necessary. no local group nick.");
                // A failed local query is treated like a missing nick, so a fetch is still
                // requested.
                fetchTask.start(conversationId, openId);
            }
        });
    }
}
