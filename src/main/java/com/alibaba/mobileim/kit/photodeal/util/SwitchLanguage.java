/*
 * Sets the locale on a Context's Resources from a short language code, then writes the changed
 * configuration back. Resources looked up after that use the chosen language.
 */
package com.alibaba.mobileim.kit.photodeal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 切换语言环境
 */
public class SwitchLanguage {

	/**
	 * 中文
	 */
	public static final String LANGUAGE_OPTION_ZH = "zh";
	/**
	 * 英文
	 */
	public static final String LANGUAGE_OPTION_EN = "en";
	/**
	 * 繁体
	 */
	public static final String LANGUAGE_OPTION_ZT = "zt";

	/**
	 * 切换不同的语言环境
	 * 
	 * @param language
	 *  zh：中文 en:英文 zt:繁体
	 */
	public static void switchLanguage(Context ctx,String language) {
		Resources resources = ctx.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// "en" gives English with the US country code, "zh" simplified Chinese and "zt"
		// traditional Chinese. Any other value, null included, leaves the locale as it was, but
		// the configuration is still written back.
		if (LANGUAGE_OPTION_EN.equals(language)) {
			config.locale = new Locale(LANGUAGE_OPTION_EN,Locale.US.getCountry()); 
		} else if (LANGUAGE_OPTION_ZH.equals(language)) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (LANGUAGE_OPTION_ZT.equals(language)) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		// The current display metrics are passed back unchanged, so only the locale differs. Text
		// already loaded into views is not updated.
		resources.updateConfiguration(config, dm);
	}
}
