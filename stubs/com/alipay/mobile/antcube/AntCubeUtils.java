/*
 * Stand-in for com.alipay.mobile.antcube.AntCubeUtils (Cube native render engine, the maker's SDK; a host, not served).
 */
package com.alipay.mobile.antcube;

public class AntCubeUtils {
    /** Whether the engine has the page in the app's cube package (no packages on this host). */
    public static boolean isSupportPage(String appId, String pageName) {
        return false;
    }
}
