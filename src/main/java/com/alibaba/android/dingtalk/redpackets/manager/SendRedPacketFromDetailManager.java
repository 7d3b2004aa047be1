/*
 * Routes a user from a red packet detail screen into sending a red packet, using logic objects
 * that other screens run through ActivityLogicInjecter.doLogic. SelectConversationLogic loads a
 * conversation by id from a Bundle. CreateConversationLogic either creates a conversation for a
 * single chosen user or hands several users to a confirm screen together with an
 * OnCreateConversationLogic. Both success paths end in openSendRedPacket and then finish the
 * calling activity. openSendRedPacket attaches the conversation and an
 * OnSendRedPacketCompleteLogic to the send page intent, and that logic later opens the
 * conversation. Every method first forwards to the static $ipChange hook when one is set, and then
 * skips its own body.
 */
package com.alibaba.android.dingtalk.redpackets.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorToaster;

public final class SendRedPacketFromDetailManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Set by the constructor. The static method and the nested logic classes take their activity
     * as a parameter instead of reading this field.
     */
    public Activity activity;

    public SendRedPacketFromDetailManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Navigates from activity to the send page. The IntentRewriter fills in the intent that the
     * navigator passes it, so the conversation and the completion logic travel as extras.
     * conversation is captured by the anonymous rewriter, which is why the parameter is final.
     */
    public static void openSendRedPacket(final Activity activity, final Conversation conversation) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.chatapp.example/page/red_packets/send.html", new IntentRewriter() {
            public static transient volatile IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public final Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                // An unset hook fails the instanceof test, so null falls through to the local
                // body. When the hook is set, its returned Intent is used and no extras are added
                // here.
                if (ipChange instanceof IpChange) {
                    return (Intent) ipChange.ipc$dispatch("onIntentRewrite.(Landroid/content/Intent;)Landroid/content/Intent;", new Object[]{this, intent});
                }
                intent.putExtra("conversation", conversation);
                // The send page gets a fresh OnSendRedPacketCompleteLogic to run once sending
                // finishes. The object holds no instance state, so a new one per call is enough.
                intent.putExtra("redpacket_on_send_complete", new OnSendRedPacketCompleteLogic());
                return intent;
            }
        });
    }

    /**
     * Expects args[0] to be a Bundle holding conversation_id. A null activity, null or empty args,
     * a non-Bundle first argument or an empty id all make doLogic do nothing.
     */
    public static class SelectConversationLogic implements ActivityLogicInjecter {
        public static transient volatile IpChange $ipChange;

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            }
        }

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void doLogic(final Activity activity, Object... args) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("doLogic.(Landroid/app/Activity;[Ljava/lang/Object;)V", new Object[]{this, activity, args});
            } else if (activity != null && args != null && args.length > 0 && (args[0] instanceof Bundle)) {
                String conversationId = ((Bundle) args[0]).getString("conversation_id");
                if (!TextUtils.isEmpty(conversationId)) {
                    // The lookup is asynchronous, and the activity is finished only in onSuccess.
                    // On onException the user stays on the current screen and sees the error
                    // through ErrorToaster.
                    IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                        public static transient volatile IpChange $ipChange;

                        @Override // com.alibaba.wukong.Callback
                        public final void onSuccess(Conversation conversation) {
                            SendRedPacketFromDetailManager.openSendRedPacket(activity, conversation);
                            activity.finish();
                        }

                        @Override // com.alibaba.wukong.Callback
                        public final void onProgress(Conversation conversation, int progress) {
                        }

                        @Override // com.alibaba.wukong.Callback
                        public final void onException(String code, String reason) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, reason});
                            } else {
                                ErrorToaster.show(code, reason);
                            }
                        }
                    }, conversationId);
                }
            }
        }
    }

    /**
     * When run with a Conversation as args[0], it opens that conversation and finishes the
     * activity it was given. Any other arguments are ignored.
     */
    public static class OnSendRedPacketCompleteLogic implements ActivityLogicInjecter {
        public static transient volatile IpChange $ipChange;

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            }
        }

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void doLogic(Activity activity, Object... args) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("doLogic.(Landroid/app/Activity;[Ljava/lang/Object;)V", new Object[]{this, activity, args});
            } else if (activity != null && args != null && args.length > 0 && (args[0] instanceof Conversation)) {
                Conversation conversation = (Conversation) args[0];
                IMInterface.getInstance().navigateToConversation(activity, conversation, true);
                activity.finish();
            }
        }
    }

    /**
     * Expects args[0] to be an Intent whose choose_user_identities extra lists UserIdentityObject
     * entries. Without an Intent, or without that list, nothing happens.
     */
    public static class CreateConversationLogic implements ActivityLogicInjecter {
        public static transient volatile IpChange $ipChange;

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            }
        }

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void doLogic(final Activity activity, Object... args) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("doLogic.(Landroid/app/Activity;[Ljava/lang/Object;)V", new Object[]{this, activity, args});
            } else if (activity != null && args != null && args.length > 0 && (args[0] instanceof Intent)) {
                List userIdentities = ((Intent) args[0]).getParcelableArrayListExtra("choose_user_identities");
                if (userIdentities != null) {
                    // With exactly one user, a conversation is created here. The one-element
                    // profile list exists only so getConversationIconFromUserList can build the
                    // icon from that user's nick and avatar media id.
                    if (userIdentities.size() == 1) {
                        final long uid = ((UserIdentityObject) userIdentities.get(0)).uid;
                        UserIdentityObject userIdentityObject = (UserIdentityObject) userIdentities.get(0);
                        String nick = userIdentityObject.displayName;
                        String mediaId = userIdentityObject.mediaId;
                        UserProfileObject userProfileObject = new UserProfileObject();
                        userProfileObject.uid = uid;
                        userProfileObject.nick = nick;
                        userProfileObject.avatarMediaId = mediaId;
                        ArrayList userProfiles = new ArrayList(1);
                        userProfiles.add(userProfileObject);
                        String icon = IMInterface.getInstance().getConversationIconFromUserList(userProfiles, false);
                        // Conversation creation is asynchronous and receives the user's display
                        // name, the computed icon and the uid. On success the send page opens and
                        // this activity finishes. On exception only an error is shown and the
                        // activity stays open.
                        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                            public static transient volatile IpChange $ipChange;

                            @Override // com.alibaba.wukong.Callback
                            public final void onSuccess(Conversation conversation) {
                                SendRedPacketFromDetailManager.openSendRedPacket(activity, conversation);
                                activity.finish();
                            }

                            @Override // com.alibaba.wukong.Callback
                            public final void onProgress(Conversation conversation, int progress) {
                            }

                            @Override // com.alibaba.wukong.Callback
                            public final void onException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, reason});
                                } else {
                                    ErrorToaster.show(code, reason);
                                }
                            }
                        }, nick, icon, null, 1, Long.valueOf(uid));
                        // Returning here keeps the multi-user path below from also running.
                        // Finishing the activity waits for the callback.
                        return;
                    }
                    // Any count other than one, including an empty list, goes to the confirm
                    // screen. OnCreateConversationLogic is stored with putSerializable so it can
                    // travel in the bundle. The current activity finishes right away instead of
                    // waiting.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_on_conversation_create", new OnCreateConversationLogic());
                    IMInterface.getInstance().nav2ConfirmCreatingConversation(activity, userIdentities, bundle);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Stored in the confirm screen's bundle under intent_on_conversation_create. When run with a
     * Conversation as args[0], it opens the send page for that conversation and finishes the given
     * activity.
     */
    public static class OnCreateConversationLogic implements ActivityLogicInjecter {
        public static transient volatile IpChange $ipChange;

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            }
        }

        @Override // com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
        public void doLogic(final Activity activity, Object... args) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("doLogic.(Landroid/app/Activity;[Ljava/lang/Object;)V", new Object[]{this, activity, args});
                return;
            }
            // This is the same guard as in the other logic classes, written as a negation. It
            // proceeds only for a non-null activity with a Conversation in args[0].
            if (!(activity == null || args == null || args.length <= 0 || !(args[0] instanceof Conversation))) {
                SendRedPacketFromDetailManager.openSendRedPacket(activity, (Conversation) args[0]);
                activity.finish();
            }
        }
    }
}
