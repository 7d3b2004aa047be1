/*
 * Static entry point for encrypt and decrypt that forwards each call to one ISafety held in a
 * static field shared by every caller. setSafetyImpl must run first. Until then, both calls go
 * through AssertUtil.mustNotNull and, if that returns, give null.
 */
package com.calteno.open.foundation.utils.safety;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class SafetyUtil {
    private static transient IpChange $ipChange;
    /**
     * Each setSafetyImpl call replaces the previous value.
     */
    private static ISafety safetyImpl;

    public static String decrypt(String input) {
        if (AndroidInstantRuntime.support($ipChange, "39318")) {
            return (java.lang.String) $ipChange.ipc$dispatch("39318", new Object[]{input});
        }

        AssertUtil.mustNotNull(safetyImpl);

        if (safetyImpl != null) {
            return safetyImpl.decrypt(input);
        }

        return null;
    }

    public static String encrypt(String input) {
        if (AndroidInstantRuntime.support($ipChange, "39334")) {
            return (java.lang.String) $ipChange.ipc$dispatch("39334", new Object[]{input});
        }

        AssertUtil.mustNotNull(safetyImpl);

        if (safetyImpl != null) {
            return safetyImpl.encrypt(input);
        }

        return null;
    }


    public static void setSafetyImpl(ISafety safetyImpl) {
        if (AndroidInstantRuntime.support($ipChange, "39345")) {
            $ipChange.ipc$dispatch("39345", new Object[]{safetyImpl});
            return;
        }

        // If the assertion lets a null through, null is stored and later encrypt and decrypt calls
        // return null.
        AssertUtil.mustNotNull(safetyImpl);
        SafetyUtil.safetyImpl = safetyImpl;
    }
}
