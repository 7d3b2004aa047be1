package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.wukong.WKManager;

/**
 * Phone-number helpers of the user module, and the app key sent with login requests.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /** The app key of the long connection (WKManager), as login requests carry it. */
    public static String getAppKey() {
        return WKManager.getAppKey(DingtalkBase.getInstance().getApplication());
    }

    /**
     * Normalizes a number from the phone book for matching: separators and spaces are dropped, a
     * leading "00" becomes "+", and China's "+86"/"0086"/"86" prefix before an 11-digit mobile is
     * removed. For example "+86 138-0013-8000" gives "13800138000".
     */
    public static String normalizePhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        String n = sb.toString();
        if (n.startsWith("00")) {
            n = "+" + n.substring(2);
        }
        if (n.startsWith("+86") && n.length() == 14) {
            n = n.substring(3);
        } else if (n.startsWith("86") && n.length() == 13 && n.charAt(2) == '1') {
            n = n.substring(2);
        }
        return n;
    }
}
