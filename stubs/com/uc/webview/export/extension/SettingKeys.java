/*
 * Stand-in for com.uc.webview.export.extension.SettingKeys (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: names of UC core settings.
 */
package com.uc.webview.export.extension;

public class SettingKeys {
    public static final String SdkUseUCPlayer = "sdk_use_ucplayer";
}
