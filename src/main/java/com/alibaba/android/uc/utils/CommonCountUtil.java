/*
 * Turns counts into display strings: format abbreviates values of 10000 and above to one decimal
 * with a 万 suffix and caps them at "9999万+", while formatWithComma inserts thousands separators.
 * Each method first asks AndroidInstantRuntime whether the shared static $ipChange supports its
 * id, and if so returns that dispatched result instead of running its own body.
 */
package com.alibaba.android.uc.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.DecimalFormat;

public class CommonCountUtil {
    private static transient IpChange $ipChange;

    /**
     * 对数字进行规整
     *
     * @param count 要规整的数字
     */
    public static String format(long count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100143")) {
            return (String) ipChange.ipc$dispatch("100143", new Object[]{new Long(count)});
        }
        StringBuilder builder = new StringBuilder();
        /*
         1、如果count大于等于0且小于1万，显示为正确的count，例如9999；
         2、如果count大于等于1万小于9999万，显示为 "$(count/10000的结果保留一位小数)万"，例如1.1万；
         3、如果count大于等于9999万，显示"9999万+"
         4、负数返回空字符串
         */
        if (count >= 0 && count < 10000) {
            builder.append(count);
        } else if (count >= 10000 && count < 99990000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Dividing by the float 10000f keeps the fraction that long division would drop, and
            // the "0.0" pattern keeps one decimal, e.g. 12345 becomes 1.2345 and prints as "1.2".
            String temp = decimalFormat.format(count / 10000f);
            builder.append(temp);
            builder.append("万");
        } else if (count >= 99990000) {
            builder.append("9999万+");
        }
        // A negative count matches no branch, so the builder stays empty and the empty string is
        // returned.
        return builder.toString();
    }

    public static String formatWithComma(long count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100144")) {
            return (String) ipChange.ipc$dispatch("100144", new Object[]{new Long(count)});
        }
        if (count < 1000) {
            return String.valueOf(count);
        }
        StringBuilder countBuilder = new StringBuilder(String.valueOf(count));
        // Commas are inserted from the right every three digits, e.g. "1234567" gets one at index
        // 4 and then at index 1, giving "1,234,567"; negatives never get here because they return
        // early above.
        for (int i = countBuilder.length() - 3; i > 0; i -= 3) {
            countBuilder.insert(i, ',');
        }
        return countBuilder.toString();
    }
}
