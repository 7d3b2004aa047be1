package com.alipay.module.face.ui;

import android.content.Context;
import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Keys of an ID number: digits, the check character x or X, and spaces between groups.
 */
public class UserIdKeyListener extends NumberKeyListener {

    private static final char[] ACCEPTED = "0123456789xX ".toCharArray();

    public UserIdKeyListener(Context context) {
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
