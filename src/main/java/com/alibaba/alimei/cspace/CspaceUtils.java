package com.alibaba.alimei.cspace;

import android.text.TextUtils;

/**
 * Small helpers of the cspace SDK.
 */
public final class CspaceUtils {

    private CspaceUtils() {
    }

    /**
     * Parses a decimal id; null, empty or non-numeric text gives 0.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
