// Stand-in for the verify-identity framework's input box (identity/face-check host): one text field.
package com.alipay.mobile.verifyidentity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class APInputBox extends FrameLayout {

    private final EditText etContent;

    public APInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        addView(etContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEtContent() {
        return etContent;
    }

    public String getInputedText() {
        return etContent.getText().toString();
    }
}
