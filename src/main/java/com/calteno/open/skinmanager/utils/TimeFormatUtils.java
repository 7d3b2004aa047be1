/*
 * Formats the current time and parses date strings to epoch milliseconds with SimpleDateFormat,
 * falling back to the current time when the input is empty or cannot be parsed.
 */
package com.calteno.open.skinmanager.utils;

import android.text.TextUtils;

import com.calteno.open.seer.util.AssertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述: 时间转换
 */
public class TimeFormatUtils {

    public final static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurDate(String targetFormat) {
        long lt = System.currentTimeMillis();
        Date date = new Date(lt);
        return new SimpleDateFormat(targetFormat).format(date);
    }

    public static long getStringToDate(String date, String fromFormatter) {
        if (TextUtils.isEmpty(date)) {
            return new Date().getTime();
        }
        Long time;
        // This initial value is the fallback: a parse error or an invalid pattern leaves dd as the
        // current time, so failures never return 0.
        Date dd = new Date();
        try {
            SimpleDateFormat format = new SimpleDateFormat(fromFormatter);
            dd = format.parse(date);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        time = dd.getTime();
        return time;
    }


    public static long getStringToDate(String date) {
        return getStringToDate(date, DEFAULT_PATTERN);
    }
}
