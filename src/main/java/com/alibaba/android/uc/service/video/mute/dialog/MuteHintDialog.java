/*
 * Builds a hint dialog with one or two buttons from a Builder. The caller fills the Builder with a
 * title, button texts, colors, cancel flags and a click listener, and build() passes it to the
 * private constructor. The constructor applies the window background and the cancel flags right
 * away. onCreate reads the remaining values from the same Builder later, so text, colors and mode
 * changed after build() but before creation still take effect. Each click is forwarded to the
 * listener with the button mode and BUTTON_NEGATIVE or BUTTON_POSITIVE, and neither button
 * dismisses the dialog itself.
 */
package com.alibaba.android.uc.service.video.mute.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MuteHintDialog extends DDDialog {
    /**
     * Every method below except the constructors checks this hook first: when
     * AndroidInstantRuntime.support accepts it for the method's id, the call is dispatched through
     * it with the receiver and arguments, and the body is skipped.
     */
    private static transient IpChange $ipChange;

    private TextView        titleView;
    private TextView        cancelButton;
    private TextView        confirmButton;
    private View            splitLine;

    /**
     * Kept rather than copied, so onCreate and the click handlers read its values at the time they
     * run.
     */
    private Builder         builder;

    /**
     * With source-only retention the mode travels as a plain int, and any value other than
     * SINGLE_BTN shows both buttons, including the unset default 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonMode {
        int SINGLE_BTN = 1;
        int DOUBLE_BTN = 2;
    }

    /**
     * The dialog stays open after the call unless the listener closes it.
     */
    public interface OnClickListener {
        /**
         * @param buttonMode SINGLE_BTN DOUBLE_BTN
         * @param which BUTTON_NEGATIVE or BUTTON_POSITIVE
         */
        void onClick(DialogInterface dialog, int buttonMode, int which);
    }

    /**
     * Fields start at Java defaults: mode 0, null texts and listener, colors 0 and both cancel
     * flags false, so a dialog built without setCancelable(true) cannot be cancelled by back press
     * or by an outside touch.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        private Context context;
        private int     buttonMode;
        private String  title;
        private String  cancelText;
        private String  confirmText;

        private boolean canceledOnTouchOutside;
        private boolean cancelable;

        private int     cancelColor;
        private int     confirmColor;

        private OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining, so null text or an
         * unlisted mode is accepted.
         */
        public MuteHintDialog.Builder setTitle(String title) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87550")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87550", new Object[]{this, title});
            }
            this.title = title;
            return this;
        }

        public MuteHintDialog.Builder setCancel(String cancelText) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87543")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87543", new Object[]{this, cancelText});
            }
            this.cancelText = cancelText;
            return this;
        }

        public MuteHintDialog.Builder setConfirm(String confirmText) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87547")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87547", new Object[]{this, confirmText});
            }
            this.confirmText = confirmText;
            return this;
        }

        public MuteHintDialog.Builder setOnClickListener(OnClickListener onClickListener) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87549")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87549", new Object[]{this, onClickListener});
            }
            this.onClickListener = onClickListener;
            return this;
        }

        public MuteHintDialog.Builder setButtonMode(int buttonMode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87542")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87542", new Object[]{this, buttonMode});
            }
            this.buttonMode = buttonMode;
            return this;
        }

        public MuteHintDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87546")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87546", new Object[]{this, canceledOnTouchOutside});
            }
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MuteHintDialog.Builder setCancelable(boolean cancelable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87545")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87545", new Object[]{this, cancelable});
            }
            this.cancelable = cancelable;
            return this;
        }

        public MuteHintDialog.Builder setCancelColor(int cancelColor) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87544")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87544", new Object[]{this, cancelColor});
            }
            this.cancelColor = cancelColor;
            return this;
        }

        public MuteHintDialog.Builder setConfirmColor(int confirmColor) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87548")) {
                return (MuteHintDialog.Builder) change.ipc$dispatch("87548", new Object[]{this, confirmColor});
            }
            this.confirmColor = confirmColor;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this Builder, so a later setOnClickListener
         * reaches even dialogs already shown.
         */
        public Dialog build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "87541")) {
                return (Dialog) change.ipc$dispatch("87541", new Object[]{this});
            }
            return new MuteHintDialog(this);
        }
    }

    private MuteHintDialog(Builder builder) {
        super(builder.context, R.style.dialogNoTitle);
        // getWindow() is available as soon as the Dialog constructor returns, so the transparent
        // background is set before onCreate and only the layout itself is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Dialog.setCanceledOnTouchOutside(true) also makes a dialog cancelable, so setCancelable
        // runs second and its value wins; when it is false, an outside touch does not cancel
        // either.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87551")) {
            change.ipc$dispatch("87551", new Object[]{this, savedInstanceState});
            return;
        }
        setContentView(R.layout.dialog_mute_hint);
        titleView = (TextView) findViewById(R.id.tv_title);
        applySysTypeface(titleView);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        applySysTypeface(cancelButton);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        applySysTypeface(confirmButton);
        splitLine = findViewById(R.id.btn_split_line);

        // Single-button mode hides the cancel button and the divider, leaving only the confirm
        // button; the hidden button still gets text and a listener below.
        if (builder.buttonMode == ButtonMode.SINGLE_BTN) {
            cancelButton.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }

        // TextView treats a null text as empty, so an unset title or button text shows blank.
        titleView.setText(builder.title);
        cancelButton.setText(builder.cancelText);
        // Any nonzero color value is applied; zero (the builder default) keeps the text color
        // from the layout.
        if (builder.cancelColor != 0){
            cancelButton.setTextColor(builder.cancelColor);
        }

        confirmButton.setText(builder.confirmText);
        if (builder.confirmColor != 0){
            confirmButton.setTextColor(builder.confirmColor);
        }

        // The listener is read from the Builder on each click, so with none set a click does
        // nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87539")) {
                    change.ipc$dispatch("87539", new Object[]{this, v});
                    return;
                }
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(MuteHintDialog.this, builder.buttonMode, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "87540")) {
                    change.ipc$dispatch("87540", new Object[]{this, v});
                    return;
                }
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(MuteHintDialog.this, builder.buttonMode, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Applied to the title and to both buttons in onCreate, using whatever typeface TypeFaceUtil
     * returns for the key "DEFAULT".
     */
    private void applySysTypeface(TextView textView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87552")) {
            change.ipc$dispatch("87552", new Object[]{this, textView});
            return;
        }
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }
}
