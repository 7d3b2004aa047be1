/*
 * Turns a count into a short display string. Values under 10,000 stay as digits, and larger ones
 * are divided into the 万, 千万 or 亿 unit and cut, not rounded, to one decimal.
 */
package com.alibaba.android.uc.business.circle.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CircleCountUtil {

    private static transient IpChange $ipChange;

    public static String format(long l) {

        if (AndroidInstantRuntime.support($ipChange, "78680")) {
            return (String) $ipChange.ipc$dispatch("78680", new Object[]{l});
        }
        // Negative counts are clamped, so -5 prints "0".
        l = Math.max(0, l);
        if (l < 1_0000) {
            return String.valueOf(l);
        }

        StringBuilder sb = new StringBuilder();
        // For example, 12345 / 10,000 = 1.2345, which RoundingMode.DOWN cuts to 1.2, giving
        // "1.2万"; exactly 10,000 gives "1.0万".
        if (l < 1_000_0000) {
            sb.append(new BigDecimal(l / 10_000d).setScale(1, RoundingMode.DOWN));
            sb.append("万");
        } else if (l < 1_0000_0000) {
            sb.append(new BigDecimal(l / 1_000_0000d).setScale(1, RoundingMode.DOWN));
            sb.append("千万");
        } else {
            sb.append(new BigDecimal(l / 10_000_0000d).setScale(1, RoundingMode.DOWN));
            sb.append("亿");
        }

        return sb.toString();
    }
}
