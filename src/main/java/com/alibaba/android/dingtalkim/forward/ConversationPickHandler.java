/*
 * Turns the conversations a user picked into forward requests sent as local broadcasts with the
 * action "com.workapp.conversation.FORWARD". Batch picks go through send2ConversationsImpl, which
 * collects conversation ids and titles into parallel lists, broadcasts them and closes the
 * activity. Single picks go through share2SingleConversationImpl, which may first ask for
 * confirmation. It then calls verifyConversationTitle, which can replace the title with a fetched
 * user name, and finally sendChat, which broadcasts one conversation. The constructor fixes the
 * confirm flag, corp id and menu seed; setSupportMultiple may change the multiple-selection flag
 * at any time.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Forward handler whose sends become broadcasts; it never sends message content itself.
 */
public class ConversationPickHandler extends BaseForwardHandler {
    
    /**
     * Each method first asks AndroidInstantRuntime.support whether this object handles its key. If
     * it does, the method passes its arguments to ipc$dispatch, returns that result and skips its
     * own body.
     */
    private static transient IpChange $ipChange;
    
    private boolean mShowConfirmDialog;
    /**
     * Starts false and is set only through setSupportMultiple; the constructor leaves it alone.
     */
    private boolean mSupportMultiple;
    /**
     * Copied into every single-conversation broadcast as "corpid", along with mMenuSeed as
     * "intent_key_menu_seed"; batch broadcasts carry neither.
     */
    private String mCorpId;
    private long mMenuSeed;
    
    /**
     * showConfirmDialog controls both the batch tips dialog answer and the per-conversation
     * confirm dialog.
     */
    public ConversationPickHandler(boolean showConfirmDialog, String corpId, long menuSeed) {
        super();
        mShowConfirmDialog = showConfirmDialog;
        this.mCorpId = corpId;
        this.mMenuSeed = menuSeed;
    }
    
    /**
     * Always true, reporting that picked conversations are dealt with together.
     */
    @Override
    protected boolean dealWithTogether() {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65171")) {
            return (boolean) ipChange.ipc$dispatch("65171", new Object[]{this});
        }
        return true;
    }
    
    @Override
    public boolean isSupportMultiple() {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65176")) {
            return (boolean) ipChange.ipc$dispatch("65176", new Object[]{this});
        }
        return mSupportMultiple;
    }
    
    /**
     * Returns the same flag that gates the single-conversation confirm dialog.
     */
    @Override
    protected boolean needShowBatchForwardTipsDialog() {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65180")) {
            return (boolean) ipChange.ipc$dispatch("65180", new Object[]{this});
        }
        return mShowConfirmDialog;
    }
    
    /**
     * Adds no checks of its own and defers entirely to the base class.
     */
    @Override
    protected boolean paramInvalidate() {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65185")) {
            return (boolean) ipChange.ipc$dispatch("65185", new Object[]{this});
        }
        return super.paramInvalidate();
    }
    
    /**
     * A null list, or one holding only null or unrecognised entries, still sends a broadcast, with
     * two empty lists.
     */
    @Override
    protected void send2ConversationsImpl(DingtalkBaseActivity activity, List<MessageRecipientDataObject> messageRecipientDataObject) {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65189")) {
            ipChange.ipc$dispatch("65189", new Object[]{this, activity, messageRecipientDataObject});
            return;
        }
        ArrayList<String> conversatonIds = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        if (messageRecipientDataObject != null) {
            for (MessageRecipientDataObject messageRecipientData : messageRecipientDataObject) {
                if (messageRecipientData == null) {
                    continue;
                }
                // A user pick becomes a single-chat id built from the picked uid and the current
                // user's uid, titled with the user's nick. Unlike conversation picks, its id is
                // added without an emptiness check.
                if (messageRecipientData.getData() instanceof UserIdentityObject) {
                    UserIdentityObject identityObject = (UserIdentityObject) messageRecipientData.getData();
                    String cid = ConversationUtils.getCidFromUid(identityObject.uid, UserEngine.getInstance().getCurrentUid());
                    conversatonIds.add(cid);
                    titles.add(identityObject.nick);
                } else if (messageRecipientData.getData() instanceof DingtalkConversation) {
                    DingtalkConversation dtConversation = (DingtalkConversation) messageRecipientData.getData();
                    String cid = ConversationUtils.getConversationId(dtConversation);
                    // Ids and titles are appended as a pair or not at all, so index i of titles
                    // always names index i of the ids; a conversation with an empty id is dropped
                    // from both.
                    if (!TextUtils.isEmpty(cid)) {
                        conversatonIds.add(cid);
                        titles.add(ConversationUtils.getConversationTitle(dtConversation));
                    }
                }
            }
        }
        // Same action as sendChat, but carries lists under "conversation_ids" and
        // "conversation_title" instead of single values.
        Intent intentOfForwardToConversation = new Intent("com.workapp.conversation.FORWARD");
        intentOfForwardToConversation.putStringArrayListExtra("conversation_ids", conversatonIds);
        intentOfForwardToConversation.putStringArrayListExtra("conversation_title", titles);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intentOfForwardToConversation);
        // The picker closes only while it is still active, after the broadcast has been sent.
        if (AndTools.isActivityActive(activity)) {
            activity.finish();
        }
    }
    
    /**
     * Stores the flag that isSupportMultiple reports.
     */
    public void setSupportMultiple(boolean hasSelectAll) {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65194")) {
            ipChange.ipc$dispatch("65194", new Object[]{this, hasSelectAll});
            return;
        }
        this.mSupportMultiple = hasSelectAll;
    }
    
    /**
     * Entry point for one picked conversation; the actual send happens later in
     * verifyConversationTitle and sendChat.
     */
    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, final DingtalkConversation dtConversation, final String conversationTitle) {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65198")) {
            ipChange.ipc$dispatch("65198", new Object[]{this, activity, dtConversation, conversationTitle});
            return;
        }
        // Without an activity there is no dialog host, so the pick fails with code 1001 and
        // nothing is broadcast.
        if (activity == null) {
            onFail(1001, null);
            return;
        }
        // When the dialog is shown, the forward happens only on the positive click; dismissing it
        // sends nothing.
        if (mShowConfirmDialog) {
            ForwardUtils.showForwardConfirmDialog(activity, dtConversation.mConversation.conversationId(), conversationTitle, new ForwardUtils.OnDDAlertDialogPositiveClickListener() {
                
                private static transient IpChange $ipChange;
                
                @Override
                public void onPositiveClick() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65144")) {
                        ipChange.ipc$dispatch("65144", new Object[]{this});
                        return;
                    }
                    // Statistics are recorded only on the confirmed path, and only if a recorder
                    // was set.
                    if (mMsgForwardStatistics != null) {
                        mMsgForwardStatistics.forwardMsgStatistics();
                    }
                    verifyConversationTitle(activity, dtConversation.mConversation, conversationTitle);
                }
            });
        } else {
            verifyConversationTitle(activity, dtConversation.mConversation, conversationTitle);
        }
    }
    
    /**
     * Picks the title to broadcast: type 1 conversations get a freshly fetched user name, and any
     * other type keeps the caller's title. Either way the org id comes from the conversation.
     */
    private void verifyConversationTitle(DingtalkBaseActivity activity, final Conversation conversation, final String conversationTitle) {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65201")) {
            ipChange.ipc$dispatch("65201", new Object[]{this, activity, conversation, conversationTitle});
            return;
        }
        // For type 1 the uid is derived from the conversation id, and the caller's
        // conversationTitle is ignored.
        if (conversation.type() == 1) {
            long uid = ConversationUtils.getUidFromCid(conversation.conversationId());
            // The listener is wrapped by the EVENTBUTLER artifact together with the activity, so
            // its callbacks go through that wrapper rather than straight from the contact call.
            ContactInterface.getInterfaceImpl().getUserProfile(uid,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
                        
                        private static transient IpChange $ipChange;
                        
                        @Override
                        public void onException(String code, String reason) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "65161")) {
                                ipChange.ipc$dispatch("65161", new Object[]{this, code, reason});
                                return;
                            }
                            // Passes the contact service's error code and reason unchanged to
                            // onFail.
                            onFail(code, reason);
                        }
                        
                        @Override
                        public void onDataReceived(UserProfileObject userProfileObject) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "65155")) {
                                ipChange.ipc$dispatch("65155", new Object[]{this, userProfileObject});
                                return;
                            }
                            if (null != userProfileObject) {
                                // Only a null nick falls back to realName. An empty but non-null
                                // nick is still used, and if both are null the title is null.
                                String title = (null == userProfileObject.nick) ? userProfileObject.realName : userProfileObject.nick;
                                sendChat(conversation.conversationId(), title, ConversationUtils.getConversationOid(conversation));
                            } else {
                                // A missing profile fails with the same code 1001 used for a
                                // missing activity.
                                onFail(1001, null);
                            }
                        }
                        
                        // Progress is ignored apart from the dispatch check.
                        @Override
                        public void onProgress(Object object, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "65164")) {
                                ipChange.ipc$dispatch("65164", new Object[]{this, object, progress});
                            }
                        }
                    }, ApiEventListener.class, activity));
        } else {
            sendChat(conversation.conversationId(), conversationTitle, ConversationUtils.getConversationOid(conversation));
        }
    }
    
    /**
     * Broadcasts one conversation forward; the order of steps means it always runs after any
     * confirmation and title lookup.
     */
    private void sendChat(String conversationId, String conversationTitle, long orgId) {
        IpChange ipChange = ConversationPickHandler.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65192")) {
            ipChange.ipc$dispatch("65192", new Object[]{this, conversationId, conversationTitle, orgId});
            return;
        }
        Intent intentOfForwardToConversation = new Intent("com.workapp.conversation.FORWARD");
        // With a null id the broadcast is still sent, but it carries no extras at all.
        if (conversationId != null) {
            intentOfForwardToConversation.putExtra("conversation_id", conversationId);
            intentOfForwardToConversation.putExtra("conversation_title", conversationTitle);
            intentOfForwardToConversation.putExtra("org_id", orgId);
            intentOfForwardToConversation.putExtra("corpid", mCorpId);
            intentOfForwardToConversation.putExtra("intent_key_menu_seed", mMenuSeed);
        }
        // Local broadcast on the application context, so only receivers in this app see it, and it
        // does not depend on the picker activity still existing.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intentOfForwardToConversation);
    }
    
}
