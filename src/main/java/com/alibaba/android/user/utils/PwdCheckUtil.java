package com.alibaba.android.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.user.settings.activity.ChangePwdActivity;

/**
 * Password rules of the login password and the prompt shown when the server says the current
 * password no longer meets them (errors 85006/85007 of the trust check).
 */
public class PwdCheckUtil {

    public static final int MIN_LENGTH = 8;
    public static final int MAX_LENGTH = 20;

    /**
     * True when pwd has MIN_LENGTH..MAX_LENGTH characters, no blanks, and at least minKinds of the
     * four kinds: digits, lower-case letters, upper-case letters, other symbols.
     */
    public static boolean check(String pwd, int minKinds) {
        if (TextUtils.isEmpty(pwd) || pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
            return false;
        }
        boolean digit = false;
        boolean lower = false;
        boolean upper = false;
        boolean other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (Character.isWhitespace(c)) {
                return false;
            }
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return kinds >= minKinds;
    }

    /**
     * Tells the user the password must be changed and offers the change-password screen.
     */
    public static void checkPwd(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(message)
                ? activity.getString(com.alibaba.android.user.R.string.st_login_password_invalid_tip) : message;
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(activity, ChangePwdActivity.class)))
                .show();
    }
}
