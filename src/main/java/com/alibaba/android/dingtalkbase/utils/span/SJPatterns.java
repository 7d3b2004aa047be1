package com.alibaba.android.dingtalkbase.utils.span;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns of the things chat text turns into links.
 */
public class SJPatterns {

    public static final Pattern WEB_URL = Patterns.WEB_URL;

    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

    /**
     * Phone numbers: mainland mobile numbers, land lines with area code, and international
     * numbers with a leading '+'.
     */
    public static final Pattern PHONE = Pattern.compile(
            "(\\+\\d{1,3}[- ]?)?(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|\\d{3,4}-\\d{7,8})");
}
