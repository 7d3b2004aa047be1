/*
 * Each call reads the JVM default Locale and returns its country or language code, so results
 * follow any later change to that default. Each method first defers to change.ipc$dispatch when
 * AndroidInstantRuntime.support reports a handler.
 */
package com.calteno.open.foundation.utils.lang;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Locale;

public class LocaleUtil {

    private static transient IpChange $ipChange;

    public static String getSystemCountry() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30392")) {
            return (String) change.ipc$dispatch("30392", new Object[0]);
        }
        return Locale.getDefault().getCountry();
    }

    public static String getSystemLanguage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30404")) {
            return (String) change.ipc$dispatch("30404", new Object[0]);
        }
        return Locale.getDefault().getLanguage();
    }
}
