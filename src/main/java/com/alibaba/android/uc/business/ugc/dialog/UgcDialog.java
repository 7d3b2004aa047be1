/*
 * Builds a confirmation dialog with one or two buttons. Builder collects the title, button texts,
 * layout mode, cancel flags and a click listener. build() hands the builder to the private
 * constructor, which applies the cancel flags at once; onCreate reads the texts and mode when the
 * dialog is first created. Button clicks go to the listener with the dialog, the layout mode and
 * which button was pressed, and the click handlers never dismiss the dialog themselves.
 */
package com.alibaba.android.uc.business.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UgcDialog extends DDDialog {

    /**
     * Source-only marker for the layout mode int. onCreate hides the cancel button and split line
     * only for SINGLE_BTN, so any other value, including COUPLE_BTN, shows both buttons.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {
        int SINGLE_BTN = 0;
        int COUPLE_BTN = 1;
    }

    /**
     * Fields keep Java defaults until set: layoutMode starts at 0 (SINGLE_BTN), and both cancel
     * flags start false. A dialog built without the cancel setters therefore passes false to
     * setCancelable and setCanceledOnTouchOutside.
     */
    public static class Builder {

        private OnClickListener clickListener;

        private String title;
        private String cancelText;
        private String confirmText;

        private int layoutMode;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog that shares this builder rather than a copy. A field
         * changed after build() is still seen by a dialog whose onCreate has not yet run.
         */
        public Dialog build() {
            return new UgcDialog(this);
        }

        public Builder setCancel(String text) {
            cancelText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setConfirm(String text) {
            confirmText = text;
            return this;
        }

        public Builder setLayoutMode(@LayoutMode int mode) {
            layoutMode = mode;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * 点击按钮时 whichButton 为 -1（确认）或 -2（取消）
     */
    public interface OnClickListener {

        void onClick(DialogInterface dialog, int layoutMode, int whichButton);

    }

    /**
     * Texts and layout mode are read from here in onCreate, and the listener is read again on
     * every click.
     */
    private Builder builder;
    private TextView cancelButton;
    private TextView confirmButton;
    private View splitLine;
    private TextView titleView;

    private UgcDialog(Builder builder) {
        super(builder.context, R.style.dialogNoTitle);
        // Clears the window background so only the inflated layout's own background is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        this.builder = builder;
    }

    private void applyDefaultTypeface(TextView textView) {
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * Init views and bind the builder's texts and listener
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_ugc_common);
        titleView = (TextView)findViewById(R.id.title);
        applyDefaultTypeface(titleView);
        cancelButton = (TextView)findViewById(R.id.cancel);
        applyDefaultTypeface(cancelButton);
        confirmButton = (TextView)findViewById(R.id.confirm);
        applyDefaultTypeface(confirmButton);
        splitLine = findViewById(R.id.btn_split_line);
        // SINGLE_BTN leaves only the confirm button visible, so the listener of such a dialog only
        // ever receives BUTTON_POSITIVE (-1).
        if (builder.layoutMode == LayoutMode.SINGLE_BTN) {
            cancelButton.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
        titleView.setText(builder.title);
        cancelButton.setText(builder.cancelText);
        confirmButton.setText(builder.confirmText);
        // The handlers only report the click. Closing is left to the listener through the dialog
        // it receives, and with no listener set a click does nothing.
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (builder.clickListener != null) {
                    builder.clickListener.onClick(UgcDialog.this, builder.layoutMode, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (builder.clickListener != null) {
                    builder.clickListener.onClick(UgcDialog.this, builder.layoutMode, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
