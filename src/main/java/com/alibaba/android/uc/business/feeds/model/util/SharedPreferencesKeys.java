/*
 * Holds one shared-preferences key name as a constant, to be used verbatim.
 */
package com.alibaba.android.uc.business.feeds.model.util;

public class SharedPreferencesKeys {
    public static final String INFO_FLOW_CHANNEL_EDIT_ADD_TIP_TIME_DIFF = "A6A5FE2B91D273C68E7BA9F6CDEE0CF1";
}
