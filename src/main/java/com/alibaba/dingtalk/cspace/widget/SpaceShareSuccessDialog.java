/*
 * Shows a dialog confirming a successful share, with an optional button that opens the chat for
 * the given conversation and a button that just closes. Everything is built in the constructor, so
 * the dialog is ready as soon as it is created. Width is three quarters of the smaller screen
 * side. The jump button dismisses first, then navigates with an intent rewritten to target that
 * chat.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import unnamed.AppResources4;
import unnamed.DisplayUtils;

public class SpaceShareSuccessDialog extends DDDialog {
    /**
     * 是否展示可编辑提示
     */
    private final boolean showEditableTip;
    /**
     * 聊天会话
     */
    private final Conversation conversation;

    public SpaceShareSuccessDialog(Activity activity, Conversation conversation, boolean showEditableTip) {
        super(activity);

        setOwnerActivity(activity);

        this.showEditableTip = showEditableTip;
        this.conversation = conversation;
        View root = LayoutInflater.from(getContext()).inflate(AppResources4.layout.layout_shre_success_dialog, null);
        // Using the smaller screen side keeps the width the same in portrait and landscape, e.g.
        // 1080 x 1920 gives 1080 * 3 / 4 = 810 px.
        int minScreenSize = Math.min(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()));
        root.setLayoutParams(new ViewGroup.LayoutParams(minScreenSize * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        TextView title = (TextView) root.findViewById(AppResources4.id.tv_title);
        // Each view is null-checked, so a layout lacking one of these views still works.
        if (title != null) {
            title.setText(AppResources4.string.dt_cspace_share_success);
        }

        TextView jumpToChat = (TextView) root.findViewById(AppResources4.id.tv_jump_to_chat);
        if (jumpToChat != null) {
            // Without a conversation there is no chat to open, so the jump button is hidden.
            if (conversation == null) {
                jumpToChat.setVisibility(View.GONE);
            } else {
                jumpToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before navigation so it does not stay attached over
                        // the owner activity.
                        dismiss();

                        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                .from(getOwnerActivity())
                                .to("https://qr.messenger.example/app/home.html", new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // The extras tell the target page to open the chat and
                                        // pass both the conversation id and the conversation
                                        // itself.
                                        intent.putExtra("to_page", "to_chat");
                                        intent.putExtra("conversation_id", conversation.conversationId());
                                        intent.putExtra("conversation", conversation);
                                        intent.putExtra("im_navigator_from", "profile");
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of
                                        // the target activity in the task and finishes the
                                        // activities above it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        return intent;
                                    }
                                });
                    }
                });
            }
        }

        TextView stayInDingdrive = (TextView) root.findViewById(AppResources4.id.tv_stay_in_ding_drive);
        // The stay button only dismisses, leaving the user on the current screen.
        if (stayInDingdrive != null) {
            stayInDingdrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
