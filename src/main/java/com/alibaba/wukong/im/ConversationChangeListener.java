/*
 * Defines no-op callbacks for changes to conversation properties. Every method has an empty body,
 * so a subclass overrides only the events it cares about and ignores the rest. Most callbacks
 * receive the changed conversations as one batched list. Group id, owner and searchability changes
 * each deliver a single conversation. Typing events add a command and a type, role changes carry
 * the new role and the affected open ids, and group removal passes only conversation id strings.
 */
package com.alibaba.wukong.im;

import java.util.List;

/**
 * 
 * Listener to handle conversation changes
 * which have any properties changed
 */
public abstract class ConversationChangeListener {
    public void onAtMeStatusChanged(List<Conversation> conversations) {

    }

    /**
     * Typing is reported per conversation rather than in a batch. The default does nothing, so
     * typing indicators stay silent unless this is overridden.
     */
    public void onTypingEvent(Conversation conversation,Conversation.TypingCommand command,Conversation.TypingType type){

    }

    public void onUnreadCountChanged(List<Conversation> conversations) {

    }

    public void onAuthorityChanged(List<Conversation> conversations) {

    }

    public void onBanWordsChanged(List<Conversation> conversations) {

    }

    public void onClearMessage(List<Conversation> conversations) {

    }

    public void onDraftChanged(List<Conversation> conversations) {

    }

    public void onExtensionChanged(List<Conversation> conversations) {

    }

    public void onGroupIconChanged(List<Conversation> conversations) {

    }

    public void onIconChanged(List<Conversation> conversations) {

    }

    public void onJoinValidationTypeChanged(List<Conversation> conversations) {

    }

    public void onLatestMessageChanged(List<Conversation> conversations) {

    }

    public void onLocalExtrasChanged(List<Conversation> conversations) {

    }

    public void onMemberCountChanged(List<Conversation> conversations) {

    }

    public void onMemberLimitChanged(List<Conversation> conversations) {

    }

    public void onNotificationChanged(List<Conversation> conversations) {

    }

    public void onPrivateExtensionChanged(List<Conversation> conversations) {

    }

    public void onShowHistoryTypeChanged(List<Conversation> conversations) {

    }

    public void onStatusChanged(List<Conversation> conversations) {

    }

    public void onGroupLevelChanged(List<Conversation> conversations) {

    }

    public void onTagChanged(List<Conversation> conversations) {

    }

    public void onTitleChanged(List<Conversation> conversations) {

    }

    public void onTopChanged(List<Conversation> conversations) {

    }

    public void onNotificationSoundChanged(List<Conversation> conversations) {

    }

    public void onGroupIdChange(Conversation conversation) {

    }

    public void onGroupOwnerChange(Conversation conversation) {

    }

    public void onGroupSearchableChange(Conversation conversation) {

    }

    /**
     * newRole is a plain int that applies to every open id in targetOpenId, so an override has to
     * interpret the value itself.
     */
    public void onMemberRoleChange(Conversation conversation, int newRole, List<Long> targetOpenId) {

    }

    /**
     * Only ids are passed here, not Conversation objects, so an override must look up any local
     * state it needs by id.
     */
    public void onGroupRemoved(List<String> conversationId) {

    }
}
