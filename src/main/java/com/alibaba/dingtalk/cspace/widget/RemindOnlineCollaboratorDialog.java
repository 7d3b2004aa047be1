/*
 * Lets the user write a reminder that mentions collaborators on an online-edited file, and sends
 * it as a remind message. When a non-empty user list is set, a one-time flag makes the next
 * mention change append mentionText to the input. Confirm shows loading and sends the mentioned
 * users, the text and the file fields. Success shows toastMessage if one is set and closes the
 * dialog; failure shows the error and leaves the dialog open.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

import unnamed.ActivityUtils2;
import unnamed.CallbackFactory;
import unnamed.CSpaceApi;
import unnamed.DataCallback;
import unnamed.DisplayUtils;

/**
 * 在线协作提醒dialog
 */
public class RemindOnlineCollaboratorDialog extends SpaceAtEditTextDialog {

    /**
     * Text appended once after a non-empty user list is set; a null or empty value appends
     * nothing.
     */
    public String mentionText;

    /**
     * Shown after a successful send, and only when it is non-empty.
     */
    public String toastMessage;

    public String fileName;
    public String spaceId;
    public String fileId;
    public int fileType;

    /**
     * Set by setUserList and cleared by the first mention change that appends text, so the append
     * happens once per non-empty list.
     */
    private boolean pendingMention;

    public RemindOnlineCollaboratorDialog(Activity context) {
        super(context);
        setOkListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DataCallback<Void> callback = CallbackFactory.getCallbackManager().newCallback(new DataCallback<Void>() {
                    @Override
                    public final void onDataReceived(Void aVoid) {
                        if (!TextUtils.isEmpty(toastMessage)) {
                            DisplayUtils.showText(toastMessage);
                        }

                        // The toast shows regardless, but the dialog is hidden and closed only
                        // while the owner activity is alive.
                        if (!ActivityUtils2.isFinishing(getOwnerActivity())) {
                            hideLoading();
                            dismiss();
                        }
                    }

                    @Override
                    public final void onProgress(Object aVoid, int i) {
                    }

                    @Override
                    public final void onException(String errorCode, String errorMsg) {
                        // On error, loading is hidden but the dialog stays open with its text.
                        DisplayUtils.showError(errorCode, errorMsg);
                        if (!ActivityUtils2.isFinishing(getOwnerActivity())) {
                            hideLoading();
                        }
                    }
                }, DataCallback.class, getOwnerActivity());
                showLoading();
                CSpaceApi.getInstance().sendRemindMessage(spaceId, fileType, fileId,
                    0, getAtUsers(), getAtText(), fileName, null, callback);
            }
        });

        setOnAtChangeListener(new OnAtChangeListener() {
            @Override
            public final void onAtChanged(EditText editText) {
                // If mentionText is empty, the flag stays set, so a text assigned later is still
                // appended on the next change.
                if (pendingMention && !TextUtils.isEmpty(mentionText)) {
                    pendingMention = false;
                    editText.getText().append(mentionText);
                }
            }
        });
    }

    @Override
    public final void setUserList(List<UserIdentityObject> cces) {
        // The flag is set before calling super, so it is already set if the parent's setUserList
        // triggers the mention listener.
        pendingMention = cces != null && !cces.isEmpty();
        super.setUserList(cces);
    }
}
