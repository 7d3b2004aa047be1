/*
 * Stand-in for the AntUI library's input dialog (the maker's UI SDK; not served): a title, a
 * message, a text field and up to two buttons; confirm hands on the text typed.
 */
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUInputDialog extends Dialog {

    public interface OnClickPositiveListener {
        void onClick(String text);
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private final EditText input;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUInputDialog(Context context, String title, String message, String positive, String negative, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{title, message}) {
            if (!TextUtils.isEmpty(text)) {
                TextView view = new TextView(context);
                view.setText(text);
                content.addView(view);
            }
        }
        input = new EditText(context);
        content.addView(input);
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
                positiveListener.onClick(input.getText().toString());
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

    public EditText getInputContent() {
        return input;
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
