/*
 * Works out whether the current user may send messages in one conversation and tells registered
 * listeners when that answer changes. Conversation change events and admin-role changes feed
 * refreshRoleState and refreshBanState. refreshRoleState decides whether the user's role is known
 * and whether they are owner or admin. refreshBanState rebuilds the state through getBanInfo and
 * notifies only when the mode differs. A delayed Handler message posted just after a timed ban
 * ends triggers another refresh, and destroy unregisters the conversation listener and drops
 * pending messages.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.conversation.ConversationEventPoster;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话禁言状态检查器
 */
public class BanWordsCheckRunner {

    /**
     * 当前禁言状态
     */
    public enum BanMode {
        /**
         * 全员禁言
         */
        BANNED_ALL,
        /**
         * 指定用户禁言
         */
        BANNED_SPECIFIC,
        /**
         * 顾问不可用
         */
        BANNED_ADVISE,
        BANNED_UNSUPPORTED,
        /**
         * 未禁言
         */
        NOT_BANNED
    }

    /**
     * Snapshot of one ban evaluation: the mode plus, for BANNED_SPECIFIC only, the milliseconds
     * left as computed by getRemainingBanTime; every other mode carries 0.
     */
    public static class BannedInfo {
        private BanMode mode;
        private long leftTime;

        public BannedInfo(BanMode mode, long leftTime) {
            this.mode = mode;
            this.leftTime = leftTime;
        }

        /**
         * Compares modes only, so two BANNED_SPECIFIC snapshots with different remaining times
         * count as the same and cause no notification; a null other is never the same.
         */
        public boolean canRecogniseSame(BannedInfo other) {
            if (other == null) {
                return false;
            }
            return this.mode == other.mode;
        }

        public long getBanLeftTime() {
            return leftTime;
        }

        public BanMode getBanMode() {
            return mode;
        }

        public boolean isBanned() {
            return mode != BanMode.NOT_BANNED;
        }
    }

    private String tag = this.getClass().getSimpleName();

    private Activity activity;
    /**
     * 判断禁言状态的会话
     */
    private Conversation conversation;
    /**
     * 是否已经解析过当前身份，未解析时视为未禁言
     */
    private boolean isRoleResolved;
    /**
     * 是否是群主或群管理员
     */
    private boolean isOwnerOrAdmin;
    /**
     * 保存当前禁言状态
     */
    private BannedInfo bannedInfo;

    /**
     * The only message code posted on the handler; scheduleUnbanCheck sends it delayed, removes it
     * before each reschedule, and destroy clears it.
     */
    private static final int MSG_CHECK_BAN_WORDS = 1000;

    public interface OnBanWordsModeChangeListener {
        void onBanWordsModeChanged(BannedInfo info);
    }

    private List<OnBanWordsModeChangeListener> listeners;

    private Handler handler;

    /**
     * Every message is consumed, but only MSG_CHECK_BAN_WORDS does work, re-evaluating the ban
     * state once a timed ban should have ended.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_BAN_WORDS) {
                refreshBanState();
            }
            return true;
        }
    };

    private ConversationChangeListener conversationListener = new ConversationChangeListener() {

        // The event lists carry Conversation objects; the one equal to the tracked conversation
        // replaces the stored reference so later checks read its current ban fields, and a refresh
        // runs only when such a match was found.
        private void updateCurrentConversation(List<Conversation> list) {
            boolean needRefresh = false;
            if (list != null) {
                for (Conversation conv : list) {
                    if (conv != null && conv.equals(conversation)) {
                        conversation = conv;
                        needRefresh = true;
                        break;
                    }
                }
            }
            if (needRefresh) {
                refreshBanState();
            }
        }

        @Override
        public void onLatestMessageChanged(List<Conversation> conversations) {
            super.onLatestMessageChanged(conversations);
        }

        @Override
        public void onBanWordsChanged(List<Conversation> conversations) {
            // Ban-word, extension and tag changes go through updateCurrentConversation; most other
            // overrides here only defer to the base class.
            super.onBanWordsChanged(conversations);
            updateCurrentConversation(conversations);
        }


        @Override
        public void onClearMessage(List<Conversation> conversations) {
            super.onClearMessage(conversations);
        }

        @Override
        public void onDraftChanged(List<Conversation> conversations) {
            super.onDraftChanged(conversations);
        }

        @Override
        public void onExtensionChanged(List<Conversation> conversations) {
            super.onExtensionChanged(conversations);
            updateCurrentConversation(conversations);
        }

        @Override
        public void onGroupIconChanged(List<Conversation> conversations) {
            super.onGroupIconChanged(conversations);
        }

        @Override
        public void onGroupLevelChanged(List<Conversation> conversations) {
            super.onGroupLevelChanged(conversations);
        }

        @Override
        public void onIconChanged(List<Conversation> conversations) {
            super.onIconChanged(conversations);
        }

        @Override
        public void onJoinValidationTypeChanged(List<Conversation> conversations) {
            super.onJoinValidationTypeChanged(conversations);
        }

        @Override
        public void onLocalExtrasChanged(List<Conversation> conversations) {
            super.onLocalExtrasChanged(conversations);
            // Re-resolves the role on any local-extras change, without checking which
            // conversations the list contains.
            refreshRoleState();
        }

        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            super.onMemberCountChanged(conversations);
        }

        @Override
        public void onMemberLimitChanged(List<Conversation> conversations) {
            super.onMemberLimitChanged(conversations);
        }

        @Override
        public void onMemberRoleChange(Conversation conversation, int role, List<Long> changeUids) {
            super.onMemberRoleChange(conversation, role, changeUids);
            // Matches by conversationId rather than by object and acts only when the current uid
            // is among the changed uids; the admin flag is stored through GroupAdminUtils before
            // refreshRoleState runs and re-queries GroupAdminUtils.amIGroupAdmin.
            if (conversation != null && BanWordsCheckRunner.this.conversation != null &&
                    TextUtils.equals(conversation.conversationId(), BanWordsCheckRunner.this.conversation.conversationId())) {
                long userId = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
                if (changeUids != null && changeUids.contains(userId)) {
                    boolean isGroupAdmin = (role == Member.RoleType.ADMIN.typeValue());
                    GroupAdminUtils.updateConvExtraAmIAdmin(BanWordsCheckRunner.this.conversation, isGroupAdmin);
                    refreshRoleState();
                }
            }
        }

        @Override
        public void onNotificationSoundChanged(List<Conversation> conversations) {
            super.onNotificationSoundChanged(conversations);
        }

        @Override
        public void onPrivateExtensionChanged(List<Conversation> conversations) {
            super.onPrivateExtensionChanged(conversations);
        }

        @Override
        public void onShowHistoryTypeChanged(List<Conversation> conversations) {
            super.onShowHistoryTypeChanged(conversations);
        }

        @Override
        public void onStatusChanged(List<Conversation> conversations) {
            super.onStatusChanged(conversations);
        }

        @Override
        public void onTagChanged(List<Conversation> conversations) {
            super.onTagChanged(conversations);
            updateCurrentConversation(conversations);
        }

        @Override
        public void onTitleChanged(List<Conversation> conversations) {
            super.onTitleChanged(conversations);
        }

        @Override
        public void onTopChanged(List<Conversation> conversations) {
            super.onTopChanged(conversations);
        }

        @Override
        public void onTypingEvent(Conversation conversation, Conversation.TypingCommand typingCommand, Conversation.TypingType typingType) {
            super.onTypingEvent(conversation, typingCommand, typingType);
        }

        @Override
        public void onUnreadCountChanged(List<Conversation> conversations) {
            super.onUnreadCountChanged(conversations);
        }

        @Override
        public void onAuthorityChanged(List<Conversation> conversations) {
            super.onAuthorityChanged(conversations);
        }

        @Override
        public void onAtMeStatusChanged(List<Conversation> conversations) {
            super.onAtMeStatusChanged(conversations);
        }

        @Override
        public void onNotificationChanged(List<Conversation> conversations) {
            super.onNotificationChanged(conversations);
        }
    };

    /**
     * Setup order matters: listeners, handler and the NOT_BANNED starting state must exist before
     * refreshRoleState, which may refresh and notify, and before registerConversationListener,
     * which schedules on the handler.
     */
    public BanWordsCheckRunner(Activity activity, Conversation conv) {
        this.activity = activity;
        this.conversation = conv;
        this.listeners = new ArrayList<OnBanWordsModeChangeListener>();
        this.handler = new Handler(messageCallback);
        this.bannedInfo = new BannedInfo(BanMode.NOT_BANNED, 0);
        refreshRoleState();
        registerConversationListener();
    }

    /**
     * 刷新禁言状态，状态未改变则不通知外部
     */
    private void refreshBanState() {
        // The receiver is evaluated before the argument, so the old snapshot is compared with the
        // new one that getBanInfo has just stored in bannedInfo, and listeners receive that new
        // snapshot. The unban timer is rescheduled only on a mode change.
        if (!bannedInfo.canRecogniseSame(getBanInfo())) {
            notifyBanModeListeners();
            scheduleUnbanCheck();
        }
    }

    /**
     * 刷新管理员身份
     */
    private void refreshRoleState() {
        // Advisor conversations never treat the user as owner or admin and resolve the role at
        // once.
        if (ConversationUtils.isAdvisorConversation(conversation)) {
            isRoleResolved = true;
            isOwnerOrAdmin = false;
            refreshBanState();
            return;
        }
        // Any conversation type other than 2 resolves immediately as a plain member; only type 2
        // needs an admin or owner lookup.
        if (conversation.type() != 2) {
            isRoleResolved = true;
            isOwnerOrAdmin = false;
        } else {
            // Until the owner lookup succeeds the role stays unresolved, which getBanInfo reports
            // as NOT_BANNED; onFailed refreshes but leaves it unresolved, so after a failed lookup
            // the user stays unbanned.
            isRoleResolved = false;
            isOwnerOrAdmin = GroupAdminUtils.amIGroupAdmin(conversation);
            if (isOwnerOrAdmin) {
                //如果自己是群管理员，则立刻更新禁言状态
                refreshBanState();
            } else {
                ConversationUtils.ConversationOwnerCallback ownerCallback = new ConversationUtils.ConversationOwnerCallback() {
                    @Override
                    public void onFailed() {
                        refreshBanState();
                    }

                    @Override
                    public void onSuccess(long ownerUid) {
                        isRoleResolved = true;
                        isOwnerOrAdmin = (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() == ownerUid);
                        refreshBanState();
                    }
                };
                // The owner callback is wrapped through the EVENTBUTLER artifact's newCallback
                // together with the activity.
                ConversationUtils.getConversationOwnerUid(conversation,
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(ownerCallback, ConversationUtils.ConversationOwnerCallback.class, activity));
            }
        }
    }

    /**
     * 设定定时解禁任务
     */
    private void scheduleUnbanCheck() {
        // Drops any earlier pending check first, so at most one unban check is queued.
        handler.removeMessages(MSG_CHECK_BAN_WORDS);
        if (conversation.isUserBanWords()) {
            long limitedTime = getRemainingBanTime();
            if (limitedTime > 0) {
                // Waits 200 ms past the computed end, e.g. 60000 ms left fires the check after
                // 60200 ms; a ban that has already ended schedules nothing.
                handler.sendEmptyMessageDelayed(MSG_CHECK_BAN_WORDS, limitedTime + 200);
            }
        }
    }

    /**
     * 计算剩下的禁言时长
     */
    private long getRemainingBanTime() {
        // Prefers server time and falls back to the device clock when LWP.currentServerTime
        // returns 0; e.g. banWordsTime 1000060000 and now 1000000000 give 60000, and the result
        // turns negative once the end has passed.
        long now = LWP.currentServerTime();
        now = (now == 0 ? System.currentTimeMillis() : now);
        return conversation.banWordsTime() - now;
    }

    /**
     * 通知监听者禁言状态发生变化
     */
    private void notifyBanModeListeners() {
        if (!listeners.isEmpty()) {
            // Iterates over a copy so a listener may add or remove listeners from inside its
            // callback without disturbing the loop.
            List<OnBanWordsModeChangeListener> listenersCp = new ArrayList<OnBanWordsModeChangeListener>(listeners);
            for (OnBanWordsModeChangeListener listener : listenersCp) {
                listener.onBanWordsModeChanged(bannedInfo);
            }
        }
    }

    /**
     * 允许外部添加监听禁言属性相关的变化
     */
    public void addBanWordsChangedListener(OnBanWordsModeChangeListener listener) {
        // Null and already-added listeners are ignored, so each listener gets one callback per
        // change.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void registerConversationListener() {
        ConversationEventPoster.registerConversationChangeListener(conversationListener);
        //尝试设定定制解禁任务
        scheduleUnbanCheck();
    }

    private void unregisterConversationListener() {
        ConversationEventPoster.unregisterConversationChangeListener(conversationListener);
        // Passing null removes every pending message and callback on this handler, including the
        // unban check.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 页面结束时销毁，注销会话监听并清空监听者
     */
    public void destroy() {
        unregisterConversationListener();
        listeners.clear();
    }

    /**
     * 对外提供当前会话的禁言信息对象
     */
    public BannedInfo getBanInfo() {
        // Checks run in priority order: an ended advisor session comes first. Then no user ban, an
        // unresolved role or an owner/admin role all give NOT_BANNED. Only after that does
        // isBanWords choose between BANNED_ALL and BANNED_SPECIFIC. Each call replaces bannedInfo,
        // which refreshBanState compares against next time.
        if (ConversationUtils.isAdvisorEnd(conversation)) {
            bannedInfo = new BannedInfo(BanMode.BANNED_ADVISE, 0);
        } else if (!conversation.isUserBanWords() || !isRoleResolved || isOwnerOrAdmin) {
            bannedInfo = new BannedInfo(BanMode.NOT_BANNED, 0);
        } else {
            if (conversation.isBanWords()) {
                //全员禁言
                bannedInfo = new BannedInfo(BanMode.BANNED_ALL, 0);
            } else {
                //指定成员禁言
                long remining = getRemainingBanTime();
                bannedInfo = new BannedInfo(BanMode.BANNED_SPECIFIC, remining);
            }
        }
        return bannedInfo;
    }

    /**
     * 取消监听禁言变化事件
     */
    public void removeBanWordsChangedListener(OnBanWordsModeChangeListener listener) {
        // Removing a listener that was never added has no effect.
        listeners.remove(listener);
    }
}
