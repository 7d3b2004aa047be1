/*
 * Stand-in for com.alipay.mobile.framework.locale.LocaleHelper (mPaaS framework, the maker's SDK; not
 * served): the app's current language, described the way mini apps get it (zh-Hans, zh-Hant, en...).
 */
package com.alipay.mobile.framework.locale;

import java.util.Locale;

public class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    /** The current locale: zh-Hans for simplified Chinese, zh-Hant for traditional, else the language code. */
    public String getAlipayLocaleDes() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String script = locale.getScript();
            String country = locale.getCountry();
            if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zh-Hant";
            }
            return "zh-Hans";
        }
        return language == null || language.length() == 0 ? "en" : language;
    }
}
