/*
 * Stand-in for the Ariver kernel's pattern helper (com.alibaba.ariver, the maker's mini-app SDK;
 * not served): whether a whole text matches a regular expression.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.util.regex.Pattern;

public class PatternUtils {

    public static boolean matchRegex(String regex, String text) {
        return regex != null && text != null && Pattern.compile(regex).matcher(text).matches();
    }
}
