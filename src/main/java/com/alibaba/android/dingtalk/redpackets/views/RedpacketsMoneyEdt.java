package com.alibaba.android.dingtalk.redpackets.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount input of the red packet send screens, in yuan. Only digits and one decimal point are
 * accepted, with at most two decimals; a leading point becomes "0.". getTextDouble reads the
 * amount, 0 when the field is empty or unreadable.
 */
public class RedpacketsMoneyEdt extends EditText {

    public RedpacketsMoneyEdt(Context context) {
        super(context);
        init();
    }

    public RedpacketsMoneyEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedpacketsMoneyEdt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String text = edt.toString();
                if (text.startsWith(".")) {
                    // ".5" reads as "0.5"; the change fires this watcher again on the new text.
                    edt.insert(0, "0");
                    return;
                }
                int point = text.indexOf('.');
                if (point >= 0) {
                    int second = text.indexOf('.', point + 1);
                    if (second >= 0) {
                        edt.delete(second, second + 1);
                        return;
                    }
                    if (text.length() - point - 1 > 2) {
                        edt.delete(point + 3, text.length());
                    }
                }
            }
        });
    }

    public double getTextDouble() {
        String text = getText() == null ? null : getText().toString().trim();
        if (TextUtils.isEmpty(text) || ".".equals(text)) {
            return 0d;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
