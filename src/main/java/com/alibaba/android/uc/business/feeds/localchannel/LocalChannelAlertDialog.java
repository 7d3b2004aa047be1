/*
 * Confirmation dialog for switching city, with a message plus confirm and cancel buttons. Builder
 * stores the message and listener and copies them into a new dialog in build. onCreate runs when
 * the dialog is first shown; it inflates the layout and writes the stored message into the content
 * view, so the content must be set before the first show. Each button click dismisses the dialog,
 * notifies the listener if there is one, and logs a click through LocalChannelTracker.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 切换城市提示对话框
 *
 */
public class LocalChannelAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the two buttons only; a back-key cancel closes the dialog without calling
     * either of them.
     */
    public interface OnDialogClickListener {
        void onConfirmClick();

        void onCancelClick();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismiss runs before the listener, so the callback sees the dialog already closed; the
        // click is logged even when no listener was set.
        if (id == R.id.confirm_button) {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirmClick();
            }
            LocalChannelTracker.onClick(LocalChannelTracker.LocalChannelClickType.IMMEDIATELY_CHANGE.type);
        } else if (id == R.id.dialog_cancel) {
            dismiss();
            if (clickListener != null) {
                clickListener.onCancelClick();
            }
            LocalChannelTracker.onClick(LocalChannelTracker.LocalChannelClickType.LOCAL_CANCEL.type);
        }
    }

    private String content;
    private OnDialogClickListener clickListener;
    private TextView contentText;

    public LocalChannelAlertDialog(@NonNull Context context) {
        super(context, R.style.dialogNoTitle);
        // Taps outside the window do not close it, so the user has to pick a button; the back key
        // is left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_area_dialog);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.location_dialog_background, findViewById(R.id.lay_background));

        // Page-view tracking is bound to this dialog window's decor view, tagged as the city
        // switch popup.
        LocalChannelTracker.registerPageView(getWindow().getDecorView());
        ((TextView) findViewById(R.id.title_text)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentText = findViewById(R.id.content_text);
        contentText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView confirm = findViewById(R.id.confirm_button);
        confirm.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        confirm.setOnClickListener(this);
        TextView cancel = findViewById(R.id.dialog_cancel);
        cancel.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancel.setOnClickListener(this);


        // content was copied in by Builder.build before show; changing the field after onCreate
        // does not update the view.
        contentText.setText(content);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.location_dialog_background, confirm);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.location_dialog_background, cancel);
    }


    public static class Builder {
        private String content;
        private OnDialogClickListener clickListener;


        /**
         * Each call returns a fresh dialog carrying the values set so far; unset values stay null,
         * so with no listener the buttons only dismiss and log.
         */
        public Dialog build(Context context) {
            LocalChannelAlertDialog dialog = new LocalChannelAlertDialog(context);
            dialog.content = content;
            dialog.clickListener = clickListener;
            return dialog;
        }


        public Builder setContent(@NonNull String content) {
            this.content = content;
            return this;
        }

        public Builder setOnDialogClickListener(@NonNull OnDialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }
    }
}
