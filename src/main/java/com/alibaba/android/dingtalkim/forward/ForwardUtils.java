/*
 * Builds and shows the confirmation dialogs used when forwarding or sharing content to chosen
 * recipients, and turns recipient lists into conversation IDs, conversations or users. A recipient
 * is a MessageRecipientDataObject whose type is either CONTACT, carrying a UserIdentityObject, or
 * GROUP_CONVERSATION, carrying a DingtalkConversation. In share2Conversations, the path runs from
 * this class's OnDialogListener through adaptorDialogListener into
 * ShareForwardUtils.showForwardDialog, which calls back into fillAvatarImageView and fillUserName
 * to draw each recipient. Button clicks are reported through an OfflineSingleChatSeerHelper with a
 * shared args map before the caller's listener or BaseForwardHandler runs. showForwardGroupDialog
 * and showForwardConfirmDialog are standalone dialogs that take plain click listeners.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.util.ShareForwardUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.utils.OfflineSingleChatSeerHelper;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardUtils {

    /**
     * Callbacks of the forward dialog: onPositiveClick receives the text the user appended,
     * onFillTipInfo lets the caller write the tip line, and onResetAppendHint lets the caller set
     * the input hint.
     */
    public interface OnDialogListener {
        void onNegativeClick();

        void onPositiveClick(String extra);

        void onFillTipInfo(TextView contentTextView);

        void onResetAppendHint(EditText appendEditTextView);
    }

    public interface OnDDAlertDialogPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Wraps a local OnDialogListener in the ShareForwardUtils form and returns null when listener
     * is null. One seerHelper and one args map are made per adapter and shared by both click
     * paths. Each click overwrites conversation_id with the ID passed in, and share_type is always
     * "im_group" here whatever the recipients are.
     */
    public static ShareForwardUtils.OnDialogListener adaptorDialogListener(final DingtalkBaseActivity activity, final OnDialogListener listener) {
        if (listener == null) {
            return null;
        }
        final OfflineSingleChatSeerHelper seerHelper = new OfflineSingleChatSeerHelper();
        final Map bizArgs = new HashMap();
        ShareForwardUtils.OnDialogListener adaptListener = new ShareForwardUtils.OnDialogListener() {
            @Override
            public void onNegativeClick(String conversationId) {
                bizArgs.put("conversation_id", conversationId);
                bizArgs.put("share_type", "im_group");
                seerHelper.element("im_send_cancel_btn").bizArgus(bizArgs).click();
                listener.onNegativeClick();
            }

            @Override
            public void onPositiveClick(String extra, String conversationId) {
                // Without a network connection the user sees a toast and the activity is finished.
                // The click is not reported and listener.onPositiveClick is never reached, so the
                // caller's send does not run.
                if (!AndTools.isNetworkConnected(activity)) {
                    if (activity != null) {
                        AndTools.showToast(ResHelper.getString(R.string.st_im_please_check_the_network_or_try_again_later));
                        activity.finish();
                    }
                    return;
                }
                bizArgs.put("conversation_id", conversationId);
                bizArgs.put("share_type", "im_group");
                seerHelper.element("im_send_confirm_btn").bizArgus(bizArgs).click();
                listener.onPositiveClick(extra);
            }

            @Override
            public void onFillTipInfo(TextView contentTextView) {
                listener.onFillTipInfo(contentTextView);
            }
        };
        return adaptListener;
    }

    /**
     * Returns null for a null conversation, otherwise a new list holding exactly one recipient
     * built from it.
     */
    public static List<MessageRecipientDataObject> convert2MessageRecipientDataList(DingtalkConversation conversation) {
        if (conversation == null) {
            return null;
        }
        MessageRecipientDataObject messageRecipientDataObject = MessageRecipientDataObject.fromConversation(conversation);
        List<MessageRecipientDataObject> messageRecipientDataObjects = new ArrayList<MessageRecipientDataObject>();
        messageRecipientDataObjects.add(messageRecipientDataObject);

        return messageRecipientDataObjects;
    }

    /**
     * For a contact, the avatar uses displayName, falling back to nick when displayName is empty,
     * together with mediaId. Groups go to ConversationUtils. Any other type, or a type whose data
     * is not the expected class, leaves the view untouched.
     */
    public static void fillAvatarImageView(AvatarImageView imageView, MessageRecipientDataObject messageData) {
        if (imageView == null || messageData == null) {
            return;
        }
        if (messageData.getType() == MessageRecipientDataObject.MessageDataType.CONTACT && messageData.getData() instanceof UserIdentityObject) {
            UserIdentityObject objUser = (UserIdentityObject) messageData.getData();
            String displayName = objUser.displayName;
            imageView.setAvatar(TextUtils.isEmpty(displayName) ? objUser.nick : displayName, objUser.mediaId);
        } else if (messageData.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION && messageData.getData() instanceof DingtalkConversation) {
            DingtalkConversation conversation = (DingtalkConversation) messageData.getData();
            ConversationUtils.setupAvatarFromDingtalkConversation(imageView, conversation, null);
        }
    }

    /**
     * Uses the same name rule as fillAvatarImageView for contacts and the conversation title for
     * groups; mismatched entries leave the text unchanged.
     */
    public static void fillUserName(TextView userNameTextView, MessageRecipientDataObject messageData) {
        if (userNameTextView == null || messageData == null) {
            return;
        }
        if (messageData.getType() == MessageRecipientDataObject.MessageDataType.CONTACT && messageData.getData() instanceof UserIdentityObject) {
            UserIdentityObject objUser = (UserIdentityObject) messageData.getData();
            String displayName = objUser.displayName;
            userNameTextView.setText(TextUtils.isEmpty(displayName) ? objUser.nick : displayName);
        } else if (messageData.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION && messageData.getData() instanceof DingtalkConversation) {
            final DingtalkConversation conversation = (DingtalkConversation) messageData.getData();
            userNameTextView.setText(ConversationUtils.getConversationTitle(conversation));
        }
    }

    /**
     * Returns null for null or empty input, but returns an empty list when no entry qualifies.
     * Output order follows input order, and null entries are skipped.
     */
    public static List<String> getConversationIdList(List<MessageRecipientDataObject> messageDataObjects) {
        if (messageDataObjects == null || messageDataObjects.isEmpty()) {
            return null;
        }
        List<String> conversationIds = new ArrayList<String>();
        String conversationId;
        for (MessageRecipientDataObject messageDataObject : messageDataObjects) {
            if (messageDataObject == null) {
                continue;
            }
            if (messageDataObject.getType() == MessageRecipientDataObject.MessageDataType.CONTACT && messageDataObject.getData() instanceof UserIdentityObject) {
                UserIdentityObject objUser = (UserIdentityObject) messageDataObject.getData();
                // Only a positive uid yields an ID. For example, uid 42 becomes "42:", while uid 0
                // adds nothing.
                if (objUser.uid > 0) {
                    conversationId = String.valueOf(objUser.uid)+":";
                    conversationIds.add(conversationId);
                }
            } else if (messageDataObject.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION && messageDataObject.getData() instanceof DingtalkConversation) {
                conversationId = ConversationUtils.getConversationId((DingtalkConversation) messageDataObject.getData());
                // A group whose conversation ID is empty adds nothing instead of adding an empty
                // string.
                if (TextUtils.isEmpty(conversationId)) {
                    continue;
                }
                conversationIds.add(conversationId);
            }
        }

        return conversationIds;
    }

    /**
     * Keeps only group recipients whose data really is a DingtalkConversation and drops contacts.
     * It returns null for null or empty input and an empty list when no groups are present.
     */
    public static ArrayList<DingtalkConversation> getConversationObjectList(List<MessageRecipientDataObject> messageDataObjects) {
        if (messageDataObjects == null || messageDataObjects.isEmpty()) {
            return null;
        }
        ArrayList<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
        for (MessageRecipientDataObject messageDataObject : messageDataObjects) {
            if (messageDataObject == null) {
                continue;
            }
            if (messageDataObject.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION && messageDataObject.getData() instanceof DingtalkConversation) {
                conversations.add((DingtalkConversation) messageDataObject.getData());
            }
        }
        return conversations;
    }

    /**
     * Mirror of getConversationObjectList for contacts: keeps UserIdentityObject data and drops
     * groups, with the same null versus empty results.
     */
    public static ArrayList<UserIdentityObject> getUserIdentityObjectList(List<MessageRecipientDataObject> messageDataObjects) {
        if (messageDataObjects == null || messageDataObjects.isEmpty()) {
            return null;
        }
        ArrayList<UserIdentityObject> userIdentityObjects = new ArrayList<UserIdentityObject>();

        for (MessageRecipientDataObject messageDataObject : messageDataObjects) {
            if (messageDataObject == null) {
                continue;
            }
            if (messageDataObject.getType() == MessageRecipientDataObject.MessageDataType.CONTACT && messageDataObject.getData() instanceof UserIdentityObject) {
                userIdentityObjects.add((UserIdentityObject) messageDataObject.getData());
            }
        }

        return userIdentityObjects;
    }

    /**
     * Shows the forward dialog for the recipients and hands the confirmed text to forwardHandler.
     * It returns silently if any argument is missing or the list is empty. The tracking args are
     * computed once here, before the dialog opens, and reused by both buttons.
     */
    public static void share2Conversations(final DingtalkBaseActivity activity,
                                           final List<MessageRecipientDataObject> recipients,
                                           final BaseForwardHandler forwardHandler) {
        if (activity == null || recipients == null || recipients.isEmpty() || forwardHandler == null) {
            return;
        }
        final OfflineSingleChatSeerHelper seerHelper = new OfflineSingleChatSeerHelper();
        final Map bizArgs = new HashMap();
        if (!recipients.isEmpty()) {
            String shareType = "friend";
            // The share type is decided only by the first recipient, comparing enum ordinals. A
            // first entry that is CONTACT gives "friend" and anything else gives "im_group", even
            // for mixed lists.
            if (recipients.get(0).getType().ordinal() == MessageRecipientDataObject.MessageDataType.CONTACT.ordinal()) {
                shareType = "friend";
            } else {
                shareType = "im_group";
            }
            List<String> conversationIds = new ArrayList<String>();
            // Only group entries add their ID, joined with commas. Two groups "a" and "b" give
            // "a,b", and a list of contacts only gives an empty join.
            for (MessageRecipientDataObject _obj :recipients) {
                if (_obj.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
                    conversationIds.add(_obj.getId());
                }
            }
            bizArgs.put("conversation_id", StringUtil.join(conversationIds, ","));
            bizArgs.put("share_type", shareType);
        }

        // This listener is passed through adaptorDialogListener, so each click is also reported a
        // second time there with that adapter's own separate args map. The no-network check there
        // runs before onPositiveClick below.
        showForwardDialog(activity, recipients, new OnDialogListener() {
            @Override
            public void onNegativeClick() {
                seerHelper.element("im_send_cancel_btn").bizArgus(bizArgs).click();
                DoraemonTools.getStatistics().ctrlClicked("chat_forward_alert_cancel_clicked");
            }

            @Override
            public void onPositiveClick(String text) {
                // Order on confirm: report the click, then let forwardHandler send the appended
                // text to every recipient, then log the send with chat_count. For example, three
                // recipients log "3".
                seerHelper.element("im_send_confirm_btn").bizArgus(bizArgs).click();
                forwardHandler.share2Conversations(activity, recipients, text);
                Map<String, String> params = new HashMap<String, String>();
                params.put("chat_count", String.valueOf(recipients.size()));
                DoraemonTools.getStatistics().ctrlClicked("chat_forward_alert_send_clicked", params);
            }

            @Override
            public void onFillTipInfo(TextView tipView) {
                // The tip view and edit text may arrive null, and the handler is only called with
                // a non-null view.
                if (tipView != null) {
                    forwardHandler.fillForwardTip(tipView);
                }
            }

            @Override
            public void onResetAppendHint(EditText editText) {
                if (editText != null) {
                    forwardHandler.resetAppendHint(editText);
                }
            }
        });
    }

    /**
     * Does nothing when title or msg is empty. The title argument only gates the call, because the
     * shown title is a fixed resource. Only the positive button has a listener, and that listener
     * may be null.
     */
    public static void showForwardConfirmDialog(Activity activity, String title, String msg, final OnDDAlertDialogPositiveClickListener positiveClickListener) {
        if (activity == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
            return;
        }

        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(R.string.chat_forward_dialog_title)
                .setPositiveButton(R.string.chat_forward_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (positiveClickListener != null) {
                            positiveClickListener.onPositiveClick();
                        }
                    }
                })
                .setNegativeButton(R.string.chat_forward_no, null)
                .setMessage(msg)
                .show();
    }

    /**
     * Adapts listener and renders recipients with this class's own avatar and name helpers, so
     * contacts and groups look the same here as in fillAvatarImageView and fillUserName.
     */
    public static void showForwardDialog(DingtalkBaseActivity activity, List<MessageRecipientDataObject> recipients,
                                         final OnDialogListener listener) {
        ShareForwardUtils.showForwardDialog(activity, recipients, null, adaptorDialogListener(activity, listener), new ShareForwardUtils.AvatarUserNameListener() {
            @Override
            public void fillAvatarImageView(AvatarImageView imageView, MessageRecipientDataObject messageData) {
                ForwardUtils.fillAvatarImageView(imageView, messageData);
            }

            @Override
            public void fillUserName(TextView textView, MessageRecipientDataObject messageData) {
                ForwardUtils.fillUserName(textView, messageData);
            }
        });
    }

    /**
     * Shows a custom dialog offering to forward to one group conversation. Both button listeners
     * are optional, and a null activity means nothing is shown.
     */
    public static void showForwardGroupDialog(Activity activity, DingtalkConversation conversation,
                                              final View.OnClickListener oknListener, final View.OnClickListener cancelListener) {
        if (activity == null) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity, R.style.ForwardDialog);
        final Dialog dialog = builder.create();
        builder.show();

        // Window size, background and content are applied to the dialog from create() after show()
        // has been called, replacing the builder's own content with the inflated layout.
        Window window = dialog.getWindow();

        // Width is set to three quarters of the screen width in pixels, for example 1080 becomes
        // 810, and the height is left as it is. Resizing is skipped if the window manager, display
        // or attributes are null.
        WindowManager wm = window.getWindowManager();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                display.getMetrics(displaymetrics);

                WindowManager.LayoutParams wl = window.getAttributes();
                if (wl != null) {
                    wl.width = ((int) (displaymetrics.widthPixels * 0.75f));
                    window.setAttributes(wl);
                }
            }
        }

        window.setBackgroundDrawableResource(R.drawable.bg_forward_dialog);

        // Inflated with no parent and installed straight into the window, so the layout's own root
        // size settings are not applied.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.box_msg_forward, null);
        window.setContentView(contentView);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(activity.getString(R.string.dt_im_trans_to_single));

        // The tip line is hidden and the single-recipient row is forced visible, whatever the
        // layout's defaults are.
        contentView.findViewById(R.id.tv_tip_info).setVisibility(View.GONE);

        View singleParent = contentView.findViewById(R.id.rl_single_parent);
        singleParent.setVisibility(View.VISIBLE);
        TextView tvName = (TextView) singleParent.findViewById(R.id.tv_name);
        AvatarImageView ivHead = (AvatarImageView) singleParent.findViewById(R.id.aiv_head);
        // With a null conversation the name and avatar keep whatever the layout shows by default.
        if (conversation != null) {
            tvName.setText(conversation.mConversation.title());
            ConversationUtils.setupAvatarFromDingtalkConversation(ivHead, conversation, null);
        }

        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        TextView tvSend = (TextView) contentView.findViewById(R.id.tvSend);

        final Context context = DingtalkBase.getInstance().getApplication();
        tvSend.setText(context.getString(R.string.dt_im_trans_to_multiple_action_send));
        // Each button dismisses the dialog first and only then calls its optional listener,
        // passing along the clicked view.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                if (oknListener != null) {
                    oknListener.onClick(view);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });

        ShareForwardUtils.setFZYaSongType(0, tvTitle, tvName);
        ShareForwardUtils.setFZYaSongType(1, tvSend, tvCancel);
    }
}
