package com.alibaba.android.dingtalkim.base.groupcheck;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * Result of the similar-group check run before a group chat is created.
 */
public interface CreateCheckListener {
    /** the user left the check without choosing; the picked members are handed back */
    void onCanceled(List<UserIdentityObject> users);

    /** no similar group was taken: create a new group with these members */
    void onCreateNotExist(List<UserIdentityObject> users);

    /** the user chose an existing group instead of creating one */
    void onExistConversationSelected(String conversationId);
}
