/*
 * Checks account IDs and phone-number input against regular expressions.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

public class MatcherUtils {

    /**
     * The first character must not be a digit and the whole string may hold only ASCII letters and
     * digits, so "a123" matches and "1abc" does not.
     */
    public static boolean isMatchDingtalkID(String account) {
        return !TextUtils.isEmpty(account) && !account.substring(0,1).matches("[0-9]*") && account.matches("[a-zA-Z0-9]*");
    }

    /**
     * Applies the same rule and also requires a length of 6 to 20 characters, so "abc12" fails for
     * being too short.
     */
    public static boolean isValidDingtalkID(String account) {
        return !TextUtils.isEmpty(account) && account.length() >= 6 && account.length() <= 20 && !account.substring(0,1).matches("[0-9]*") && account.matches("[a-zA-Z0-9]*");
    }

    public static boolean isMatchPhoneNumber(String input) {
        if(TextUtils.isEmpty(input)) {
            return false;
        }

        String phone = input.trim();
        if(TextUtils.isEmpty(phone)) {
            // 去掉空格后，为空
            return false;
        }
        // 允许输入包含 0-9 + - ( 括号 ) 空格，且不能少于1个字符
        return phone.matches("^[\\+\\-\\(\\) 0-9]+$");
    }
}
