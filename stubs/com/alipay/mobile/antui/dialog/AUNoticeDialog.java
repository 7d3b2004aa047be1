/*
 * Stand-in for the AntUI library's notice dialog (the maker's UI SDK; not served): a title, a
 * message and up to two buttons; a button tells its listener and closes the dialog.
 */
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUNoticeDialog extends Dialog {

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    protected final LinearLayout content;
    protected final Button positiveButton;
    protected final Button negativeButton;
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUNoticeDialog(Context context, String title, String message, String positive, String negative, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addText(context, title);
        addText(context, message);
        positiveButton = new Button(context);
        negativeButton = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        if (!TextUtils.isEmpty(negative)) {
            negativeButton.setText(negative);
            buttons.addView(negativeButton);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveButton.setText(positive);
            buttons.addView(positiveButton);
        }
        positiveButton.setOnClickListener(v -> {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick();
            }
        });
        negativeButton.setOnClickListener(v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick();
            }
        });
        content.addView(buttons);
        setContentView(content);
    }

    private void addText(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(context);
            view.setText(text);
            content.addView(view);
        }
    }

    public void setPositiveTextColor(int color) {
        if (color != 0) {
            positiveButton.setTextColor(color);
        }
    }

    public void setNegativeTextColor(int color) {
        if (color != 0) {
            negativeButton.setTextColor(color);
        }
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        negativeListener = listener;
    }
}
