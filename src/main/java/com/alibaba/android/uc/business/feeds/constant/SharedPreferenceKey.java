/*
 * Holds one string key constant used for a shared preference entry.
 */
package com.alibaba.android.uc.business.feeds.constant;

public class SharedPreferenceKey {

    public static final String WEATHER_RESPONSE_KEY = "weather_response_key";
}
