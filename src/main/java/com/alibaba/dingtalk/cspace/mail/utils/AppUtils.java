/*
 * Reports the app's language as a locale string such as "en_US". It prefers the locale held by the
 * shared DingtalkBase context and falls back to the JVM default.
 */
package com.alibaba.dingtalk.cspace.mail.utils;

import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.Locale;

public class AppUtils {
    private AppUtils() {
    }

    public static String getLanguage() {
        // Returned unchanged when the context lookup throws.
        String language = "zh_CN";
        try {
            Locale locale = DingtalkBase.getInstance().getBaseDDContext().getLocale();
            if (locale == null) {
                locale = Locale.getDefault();
            }

            if (locale != null) {
                language = locale.toString();
            }
        } catch (Throwable e) {
            CMailLogger.e("AppUtils", "getLanguage fail", e);
        }

        return language;
    }
}
