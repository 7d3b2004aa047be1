/*
 * Callback for the asynchronous conversation lookup that opens the chat screen. On success with a
 * conversation it stores it on the activity and finishes early if shouldExit is true. Otherwise it
 * runs view, menu, input, receiver and message-list setup in a fixed order, then loads messages
 * from the anchor time and starts timers, media, the bottom bar, sync and unread updates. Every
 * outcome ends the get_conversation sub-duration of the chat_load statistic first.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.ResourceIds3;

final class ChatMsgV2Activity$45 implements Callback {
    final ChatMsgV2Activity this$0;
    /**
     * Both values are captured from the request: anchorTime seeds the first message-range load,
     * and a non-zero focusMessageId is the message scrolled to.
     */
    final long val$anchorTime;
    final long val$focusMessageId;

    ChatMsgV2Activity$45(final ChatMsgV2Activity this$0, final long val$focusMessageId, final long val$anchorTime) {
        this.this$0 = this$0;
        this.val$focusMessageId = val$focusMessageId;
        this.val$anchorTime = val$anchorTime;
    }

    @Override
    public final void onProgress(final Object result, final int progress) {
    }

    @Override
    public final void onSuccess(final Object result) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        final Conversation conversation = (Conversation)result;
        ((Statistics)Doraemon.getArtifact("STATISTICS")).endOffLineSubDurationStatistics("chat_load", "get_conversation");
        if (conversation != null) {
            // The conversation is stored on the activity before shouldExit and every init step
            // run, so they all see the loaded conversation.
            this.this$0.conversation = conversation;
            if (this.this$0.shouldExit()) {
                this.this$0.finish();
                return;
            }
            this.this$0.initViews();
            ChatMsgV2Activity.bindConversation(this.this$0, this.this$0.conversation);
            this.this$0.setTitle(this.this$0.conversation.title(), 0);
            // Conversation views and chat menus are built only when the activity was not loaded
            // from cache; refreshMenus and the steps after it run either way.
            if (!this.this$0.fromCache) {
                this.this$0.initConversationViews();
                ChatMsgV2Activity.initChatMenus(this.this$0, this.this$0.conversation);
            }
            this.this$0.refreshMenus();
            if (this.this$0.bottomBar != null) {
                this.this$0.bottomBar.refresh();
            }
            if (this.this$0.headerView != null) {
                this.this$0.headerView.conversation = this.this$0.conversation;
            }
            this.this$0.initInputPanel();
            this.this$0.initEmotion();
            this.this$0.initGestures();
            this.this$0.initReceivers();
            this.this$0.initAtSupport();
            this.this$0.initReplySupport();
            ChatMsgV2Activity.loadConversationData(this.this$0, this.this$0.conversation.conversationId());
            this.this$0.initScroll();
            ChatMsgV2Activity.initMessageList(this.this$0, this.this$0.conversation);
            // The scroll to the focus message happens only on a non-cached load with a non-zero id
            // and a conversation that has a latest message. It runs before the range load from the
            // anchor time.
            if (!this.this$0.fromCache && this.val$focusMessageId != 0L && this.this$0.conversation.latestMessage() != null) {
                this.this$0.messageScroller.scrollTo(this.val$focusMessageId);
            }
            // The tip check runs 200 ms later on the activity's handler and reads the conversation
            // tag at that moment.
            this.this$0.handler.postDelayed((Runnable)new ChatMsgV2Activity$45$1(this), 200L);
            this.this$0.loadMessageRange(this.val$anchorTime, 0L, false);
            this.this$0.startTimers();
            this.this$0.initMedia();
            ChatMsgV2Activity.initBottomBar(this.this$0, conversation);
            this.this$0.registerSync();
            this.this$0.updateUnread();
            this.this$0.refreshTitleBar();
            return;
        }
        // A null result shows a not-found toast and closes the screen. onException shows the error
        // and closes the screen after ending the statistic.
        DisplayUtils.showToast(ResourceIds3.StringIds.conversation_not_found);
        this.this$0.finish();
    }

    @Override
    public final void onException(final String code, final String reason) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        ((Statistics)Doraemon.getArtifact("STATISTICS")).endOffLineSubDurationStatistics("chat_load", "get_conversation");
        DisplayUtils.showError(code, reason);
        this.this$0.finish();
    }
}
