/*
 * Decides, for a set of chosen users, whether a new conversation should be created or an existing
 * group offered instead, and reports the outcome to a CreateCheckListener. checkCreate copies the
 * non-null users into selectedUsers; a single user goes straight to onCreateNotExist, while
 * several are sent, with the current user added, to the similar-groups request. An empty answer
 * again means create; otherwise a receiver is registered on a per-instance action and a
 * similar-group page is opened, whose broadcast reply is mapped to create, open existing, or
 * cancel. The listener should be set before checkCreate, and destroy unregisters a receiver still
 * waiting.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.groupcheck.CreateCheckListener;
import com.alibaba.android.dingtalkim.rpc.GroupRecommendationApiImpl;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConversationCreateHelper {
    private Activity activity;
    /**
     * Non-null users from the latest checkCreate call, read later by the async callbacks and the
     * broadcast receiver.
     */
    private List<UserIdentityObject> selectedUsers;

    private BroadcastReceiver resultReceiver;
    private final String callbackAction;
    private CreateCheckListener createCheckListener;

    public ConversationCreateHelper(Activity activity) {
        // A fixed prefix plus the creation time in milliseconds, used both as the broadcast action
        // and as an extra for the opened page, so the receiver accepts only replies sent on this
        // helper's action.
        this.callbackAction = StringUtils.getAppendString("ConversationCreateHelper", String.valueOf(System.currentTimeMillis()));
        this.selectedUsers = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Only a DingtalkBaseActivity shows the loading dialog; for other activities this method and
     * dismissLoading do nothing.
     */
    private void showLoading() {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    private void dismissLoading() {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    public void checkCreate(List<UserIdentityObject> mSelectedUsers) {
        // Null or empty input returns without any listener callback.
        if (mSelectedUsers == null || mSelectedUsers.isEmpty()) {
            return;
        }
        if (!canCreate()) {
            if (createCheckListener != null) {
                createCheckListener.onCreateNotExist(mSelectedUsers);
            }
            return;
        }

        // Cleared first so users from an earlier call on the same helper are not carried over.
        this.selectedUsers.clear();
        for (UserIdentityObject user : mSelectedUsers) {
            if (user != null) {
                this.selectedUsers.add(user);
            }
        }
        //只有一个成员则直接回调创建
        if (mSelectedUsers.size() == 1) {
            if (createCheckListener != null) {
                createCheckListener.onCreateNotExist(selectedUsers);
            }
        } else {
            //检查是否存在相应的会话
            List<Long> userIds = new ArrayList<>();
            // Reached whenever the caller's list size, nulls included, is not 1, so [A, null] also
            // lands here and looks up [A, me].
            for (UserIdentityObject user : this.selectedUsers) {
                if (user != null) {
                    userIds.add(user.uid);
                }
            }
            // The current user's id is appended only when absent, so [A, B] becomes [A, B, me].
            long meUid = UserEngine.getInstance().getCurrentUid();
            if (!userIds.contains(meUid)) {
                userIds.add(meUid);
            }
            // Both the error and the data callback dismiss this dialog first.
            showLoading();
            //推荐相似群会话
            ApiEventListener<List<com.alibaba.wukong.im.Conversation>> callback = new ApiEventListener<List<com.alibaba.wukong.im.Conversation>>() {
                @Override
                public void onException(String errorCode, String errorMessage) {
                    dismissLoading();
                    // On failure only the toast is shown; the listener is not called.
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                @Override
                public void onDataReceived(final List<com.alibaba.wukong.im.Conversation> conversationList) {
                    dismissLoading();
                    // When no similar group comes back, the helper reports onCreateNotExist, the
                    // same as for a single user.
                    if (conversationList == null || conversationList.isEmpty()) {
                        if (createCheckListener != null) {
                            createCheckListener.onCreateNotExist(selectedUsers);
                        }
                    } else {
                        // Registered before navigating so the page's reply broadcast has a
                        // receiver waiting.
                        registerResultReceiver();
                        DoraemonTools.getNavigator(activity).to("https://qr.messenger.example/page/similar_group_conversation", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("intent_key_callback_action", callbackAction);
                                // The list is copied into an ArrayList so it goes in as a
                                // Serializable extra, beside the action the page should reply on.
                                intent.putExtra("intent_key_conversation_list", new ArrayList<>(conversationList));
                                return intent;
                            }
                        });
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }
            };
            // Requests groups similar to the id list; the callback is passed through
            // DoraemonTools.newCallback together with the activity.
            GroupRecommendationApiImpl.getInstance().getSimilarGroups(userIds, DoraemonTools.newCallback(callback, ApiEventListener.class, activity));
        }
    }

    private boolean canCreate() {
        return true;
    }

    public void destroy() {
        // Only matters while a reply is outstanding, since the receiver also removes itself on its
        // first matching broadcast.
        unregisterResultReceiver();
    }

    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            // Resetting the field makes repeated calls do nothing.
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    private void registerResultReceiver() {
        // At most one receiver exists at a time; if one is still waiting, it is reused rather than
        // registered twice.
        if (resultReceiver == null) {
            resultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (callbackAction.equals(intent.getAction())) {
                        // Unregisters before dispatching, so each registration handles at most one
                        // reply.
                        unregisterResultReceiver();
                        // A missing type reads as 0 and ends in onCanceled; 1 creates anyway, and
                        // 2 opens the conversation sent in the extra.
                        int type = intent.getIntExtra("intent_key_conversation_select_type", 0);
                        if (type == 1) {
                            //强制创建群
                            if (createCheckListener != null) {
                                createCheckListener.onCreateNotExist(selectedUsers);
                            }
                        } else if (type == 2) {
                            //进入已存在的群
                            Serializable obj = intent.getSerializableExtra("conversation");
                            // Type 2 without a conversation extra calls no listener method.
                            if (obj != null) {
                                com.alibaba.wukong.im.Conversation conversation = (com.alibaba.wukong.im.Conversation) obj;
                                if (createCheckListener != null) {
                                    createCheckListener.onExistConversationSelected(conversation.conversationId());
                                }
                            }
                        } else {
                            if (createCheckListener != null) {
                                createCheckListener.onCanceled(selectedUsers);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(callbackAction);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(resultReceiver, filter);
        }
    }

    /**
     * Outcomes are dropped while this is unset, since each call site checks for null.
     */
    public void setCreateCheckListener(CreateCheckListener createCheckListener) {
        this.createCheckListener = createCheckListener;
    }

}
