/*
 * Parses aspect-ratio strings written as "width:height" into a two-int array or a float, falling
 * back to 1:1 on any bad input.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;

public final class AiGenerateImageUtils {

    private AiGenerateImageUtils() {
    }

    /** Parses ratio to float. */
    public static float parseRatioToFloat(@NonNull String ratio) {
        int[] parts = parseRatioToIntArray(ratio);
        // Example: "3:4" gives 3/4 = 0.75; the divisor is always positive, from either parsing or
        // the 1:1 fallback.
        return (float) parts[0] / parts[1];
    }

    /** Parses ratio to int array. */
    public static int[] parseRatioToIntArray(@NonNull String ratio) {
        try {
            String[] split = ratio.split(":");
            // Both parts are trimmed and must be positive, so " 16 : 9 " gives {16, 9}. Values
            // like "0:1", "4:3:2" or "abc" fall back to {1, 1}, and only parse exceptions are
            // logged.
            if (split.length == 2) {
                int first = Integer.parseInt(split[0].trim());
                int second = Integer.parseInt(split[1].trim());
                if (first > 0 && second > 0) {
                    return new int[]{first, second};
                }
            }
        } catch (Exception e) {
            STFeedsTraceUtils.error(
                    "AiGenerateImageUtils",
                    "parseRatioToIntArray failed, input=" + ratio + ", error=" + e.getMessage());
        }
        return new int[]{1, 1};
    }
}
