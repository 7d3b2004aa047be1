/*
 * Asks a file's owner for edit access by opening a one-to-one chat with them. The caller sets
 * fileOwnerId before confirm is tapped. The click then checks that id and the current user's uid,
 * derives a conversation id from the two uids, and fetches that conversation from the IM service.
 * If a conversation comes back, it is opened directly; if null comes back, the owner's profile is
 * loaded and a chat is opened from that profile instead. Every failure path shows a toast or
 * error, logs the owner id or conversation id, and dismisses the dialog.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.ActivityUtils2;
import unnamed.AppLogger2;
import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.StringUtils2;

/**
 * 在线编辑提示申请账号权限对话框
 */
public class OnlineEditApplyPermissionDialog extends RemindDialog {

    /**
     * Uid of the file's owner. It must be set to a positive value before confirm is tapped; zero
     * or a negative value aborts with an invalid-parameter toast.
     */
    public long fileOwnerId;

    public OnlineEditApplyPermissionDialog(Activity context) {
        super(context);
        // The constructor calls setupViews itself, so the texts and listeners are in place once
        // the dialog is created.
        setupViews();
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        titleView.setText(AppResources4.string.dt_cspace_request_for_access);
        messageView.setText(AppResources4.string.dt_cspace_online_edit_permission_confirm_content);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Only the confirm text is replaced; the cancel button keeps whatever text the parent
        // gives it.
        confirmButton.setText(AppResources4.string.dt_cspace_online_edit_permission_confirm_concat);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_mobile_apply_contact");
                // Zero is the field's default, so a dialog shown without the owner being set ends
                // here.
                if (fileOwnerId <= 0) {
                    DisplayUtils.showToast(AppResources4.string.dt_cspace_invalid_param_tip);
                    AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", StringUtils2.concat(new String[] {"navToConversation: invalid file owner id:", String.valueOf(fileOwnerId)}));
                    dismiss();
                } else {
                    UserProfileExtensionObject user = ContactInterface.getInstance().getCurrentUserProfile();
                    // Both uids are needed to derive the one-to-one conversation id below, so a
                    // missing or non-positive own uid stops the flow.
                    if (user == null || user.uid <= 0) {
                        DisplayUtils.showToast(AppResources4.string.dt_cspace_invalid_param_tip);
                        AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", "navToConversation: null or invalid my user id");
                        dismiss();
                    } else {
                        final String cid = IMInterface.getInstance().getConversationIdByUids(user.uid, fileOwnerId, false);
                        // An empty id leaves nothing to look up, so the flow stops with a generic
                        // failure toast.
                        if (TextUtils.isEmpty(cid)) {
                            DisplayUtils.showToast(AppResources4.string.dt_cspace_fail_tip);
                            AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", "navToConversation: getConversationIdByUids return null");
                            dismiss();
                        } else {
                            // Loading stays visible until one of the callbacks below dismisses the
                            // dialog.
                            showLoading();
                            /** 重新获取会话 **/
                            Callback<Conversation> callback = CallbackFactory.getCallbackManager().newCallback(new Callback<Conversation>() {
                                @Override
                                public final void onSuccess(Conversation conversation) {
                                    // If the activity is finishing when the result arrives, the
                                    // dialog is only dismissed and no chat is opened.
                                    if (ActivityUtils2.isFinishing(getOwnerActivity())) {
                                        dismiss();
                                        return;
                                    }
                                    // With no conversation returned, the flow falls back to
                                    // loading the owner's profile and opening a chat from that
                                    // profile.
                                    if (conversation == null) {
                                        DataCallback<UserProfileObject> userProfileCallback = CallbackFactory.getCallbackManager().newCallback(new DataCallback<UserProfileObject>() {
                                            @Override
                                            public final void onDataReceived(UserProfileObject user) {
                                                // In this branch, dismiss comes before the finishing
                                                // check, so the loading dialog closes even when the
                                                // activity is going away.
                                                dismiss();
                                                if (ActivityUtils2.isFinishing(getOwnerActivity())) {
                                                    return;
                                                }
                                                if (user == null) {
                                                    DisplayUtils.showToast(AppResources4.string.dt_cspace_fail_tip);
                                                    AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", StringUtils2.concat(new String[] {"navToConversation: getUserProfile: return null, uid: ", String.valueOf(fileOwnerId)}));
                                                } else {
                                                    IMInterface.getInstance().openChat(getOwnerActivity(), user);
                                                }
                                            }

                                            @Override
                                            public final void onProgress(Object o, int i) {
                                            }

                                            @Override
                                            public final void onException(String errorCode, String errorMsg) {
                                                dismiss();
                                                AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", StringUtils2.concat("navToConversation: getUserProfile: errorCode: ", errorCode, ", errorMsg: ", errorMsg, ", uid: ", String.valueOf(fileOwnerId)));
                                                if (!ActivityUtils2.isFinishing(getOwnerActivity())) {
                                                    DisplayUtils.showError(errorCode, errorMsg);
                                                }
                                            }
                                        }, DataCallback .class, getOwnerActivity());
                                        // The profile is requested for fileOwnerId, not for the
                                        // current user.
                                        ContactInterface.getInstance().getUserProfile(fileOwnerId, userProfileCallback);
                                    } else {
                                        IMInterface.getInstance().openConversation(getOwnerActivity(), conversation, false);
                                        // Here dismiss runs after openConversation, so the owner
                                        // activity is read while the dialog is still showing.
                                        dismiss();
                                    }
                                }

                                @Override
                                public final void onProgress(Conversation conversation, int i) {
                                }

                                @Override
                                public final void onException(String errorCode, String errorMsg) {
                                    // The dialog is dismissed in all cases; the error is shown
                                    // only while the activity is still alive.
                                    dismiss();
                                    AppLogger2.log("CSpace", "OnlineEditApplyPermissionDialog", StringUtils2.concat("navToConversation: getConversation: errorCode: ", errorCode, ", errorMsg: ", errorMsg, ", cid: ", cid));
                                    if (!ActivityUtils2.isFinishing(getOwnerActivity())) {
                                        DisplayUtils.showError(errorCode, errorMsg);
                                    }
                                }
                            }, Callback.class, getOwnerActivity());
                            IMEngine.getIMService(ConversationService.class).getConversation(callback, cid);
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel only records its own statistic and closes; no request is made.
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_mobile_apply_cancel");
                dismiss();
            }
        });
    }
}
