/*
 * Stand-in for com.alipay.mobile.framework.quinoxless.QuinoxlessFramework (the mobile framework's
 * "quinoxless" entry, the maker's SDK; not served). The app starts the framework without its own
 * bundle loader (MP.init), which is that mode.
 */
package com.alipay.mobile.framework.quinoxless;

public class QuinoxlessFramework {

    public static boolean isQuinoxlessMode() {
        return true;
    }
}
