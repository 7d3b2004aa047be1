/*
 * After an online edit is saved, offers to send a remind message about the finished edit for the
 * file named by the public fields. Confirm records a statistic, closes the dialog and sends the
 * message. Cancel records a different statistic and closes. The send's result is watched only for
 * errors, which are logged.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import unnamed.AppLogger2;
import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.CSpaceApi;
import unnamed.DataCallback;
import unnamed.LogMessageFormatter;

/**
 * usage: 在线编辑保存提示消息接受着dialog
 */
public class OnlineEditFinishRemindDialog extends RemindDialog {

    /**
     * Set by the caller before confirm. Only spaceId and fileId are passed to the send call;
     * fileType and fileName are not read here.
     */
    public String fileId;
    public String spaceId;
    public String fileType;
    public String fileName;

    public OnlineEditFinishRemindDialog(Activity context) {
        super(context);
    }

    private final String tag = "OnlineEditFinishRemindDialog";

    @Override
    protected final void setupViews() {
        super.setupViews();
        titleView.setText(AppResources4.string.dt_space_online_edit_save_complete_tip);
        messageView.setText(AppResources4.string.dt_space_online_edit_save_complete_remind_message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        cancelButton.setText(AppResources4.string.dt_space_online_edit_remind_cancel);
        confirmButton.setText(AppResources4.string.dt_space_online_edit_remind_sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_mobile_editing_notice");
                // Dismiss runs before the request starts, so no loading state is shown and success
                // gives no feedback.
                dismiss();
                DataCallback<Void> callback = new DataCallback<Void>() {

                    @Override
                    public final void onDataReceived(Void aVoid) {
                    }

                    @Override
                    public final void onProgress(Object data, int progress) {

                    }

                    @Override
                    public final void onException(String errorCode, String reason) {
                        AppLogger2.log("CSpace", tag, LogMessageFormatter.format("OnlineEditFinishRemindDialog sendRemindMessage", errorCode, reason, null));
                    }
                };
                // The callback is wrapped with the activity only when the context is an Activity;
                // otherwise the plain callback is passed.
                if (getContext() instanceof Activity) {
                    callback = CallbackFactory.wrapCallback(callback, DataCallback.class, (Activity) getContext());
                }

                // Compared with the collaborator reminder's call, this one passes 0 where that
                // call passes the file type, and passes no mentioned users and no file name. The
                // message text is the fixed completion tip.
                CSpaceApi.getInstance().sendRemindMessage(spaceId, 0, fileId, 0, null,
                        getContext().getString(AppResources4.string.dt_space_online_edit_complete_remind_tip), null, null, callback);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_mobile_editing_notnotice");
                dismiss();
            }
        });
    }

}
