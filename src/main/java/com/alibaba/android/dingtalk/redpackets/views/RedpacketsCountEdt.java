/*
 * Right-aligned EditText for entering a red packet count, limited to three characters, that
 * reports counts above 500 to an optional listener. Every constructor calls initListeners, so each
 * instance gets the same gravity and text watcher. getTextCount parses the current text for
 * callers.
 */
package com.alibaba.android.dingtalk.redpackets.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.pnf.dex2jar5;

public class RedpacketsCountEdt extends EditText {

    public RedpacketsCountEdt(Context context) {
        super(context);

        initListeners();
    }

    public RedpacketsCountEdt(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
    }

    public RedpacketsCountEdt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initListeners();
    }

    /**
     * Receives an error code when the typed count goes over 500; the only code raised here is
     * 1001.
     */
    public interface CountErrorListener {
        void onCountExceeded(int errCode);
    }

    private CountErrorListener errorListener;

    public void setErrorListener(CountErrorListener listener) {
        errorListener = listener;
    }

    private void initListeners() {
        setGravity(Gravity.RIGHT);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable edt) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                final String temp = edt.toString();
                // Deleting from the Editable inside afterTextChanged runs this watcher again on
                // the trimmed text. The range check below therefore runs on that second pass:
                // typing 1234 becomes 123 and is then checked as 123.
                if (temp.length() > 3) {
                    edt.delete(3, temp.length());
                } else {
                    //红包个数超过500时通知监听者
                    int count = 0;
                    if (!TextUtils.isEmpty(temp)) {
                        count = Integer.valueOf(temp);
                    }
                    // Empty text counts as 0, so clearing the field never notifies the listener. A
                    // count of 600 raises 1001, while 500 does not, since the test is strictly
                    // greater than 500.
                    if (count > 500 && errorListener != null) {
                        errorListener.onCountExceeded(1001);
                    }
                }
            }
        });
    }

    /**
     * Parses the text the same way the watcher does and returns 0 for empty text. The int result
     * is widened to double on return.
     */
    public double getTextCount() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        final String temp = getText().toString();
        int count = 0;
        if (!TextUtils.isEmpty(temp)) {
            count = Integer.valueOf(temp);
        }
        return count;
    }
}
