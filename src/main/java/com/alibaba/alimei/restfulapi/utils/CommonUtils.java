/*
 * Helpers for error text and for sorting request sizes into fixed text labels; each byte threshold
 * constant pairs with a label, and getSizeRange checks them in ascending order.
 */
package com.alibaba.alimei.restfulapi.utils;

public class CommonUtils {

    /**
     * Thresholds are computed in int arithmetic; the largest, 50 * 1024 * 1024 = 52,428,800, fits
     * an int before widening to long.
     */
    public final static long ON_TH_KB = 100 * 1024;
    public final static long FIVE_TH_KB = 500 * 1024;
    public final static long ONE_KB = 1024;
    public final static long FIVE_KB = 5 * 1024;
    public final static long TEN_KB = 10 * 1024;
    public final static long TWENTY_KB = 20 * 1024;
    public final static long FIFTY_KB = 50 * 1024;
    public final static long ONE_MB = 1024 * 1024;
    public final static long TWO_MB = 2 * 1024 * 1024;
    public final static long FIVE_MB = 5 * 1024 * 1024;
    public final static long TEN_MB = 10 * 1024 * 1024;
    public final static long TWENTY_MB = 20 * 1024 * 1024;
    public final static long FIFTY_MB = 50 * 1024 * 1024;

    /**
     * Each label names a range whose upper threshold is inclusive; for example, LESS_ONE_KB covers
     * sizes up to and including ONE_KB.
     */
    public final static String LESS_ONE_TH_KB = "50KB~100KB";
    public final static String LESS_FIVE_TH_KB = "100KB~500KB";
    public final static String LESS_ONE_MB = "500KB~1MB";
    public final static String LESS_TWO_MB = "1MB~2MB";
    public final static String LESS_FIVE_MB = "2MB~5MB";
    public final static String LESS_TEN_MB = "5MB~10MB";
    public final static String LESS_ONE_KB = "0~1KB";
    public final static String LESS_FIVE_KB = "1~5KB";
    public final static String LESS_TEN_KB = "5KB~10KB";
    public final static String LESS_TWENTY_KB = "10KB~20KB";
    public final static String LESS_FIFTY_KB = "20KB~50KB";
    public final static String LESS_TWENTY_MB = "10MB~20MB";
    public final static String LESS_FIFTY_MB = "20MB~50MB";
    public final static String MORE_FIFTY_MB = "50MB~";

    private CommonUtils() {

    }

    public static String getErrorMsg(final Throwable e) {
        // Returns null when the throwable has no message; only a null throwable gives an empty
        // string.
        return e != null ? e.getMessage() : "";
    }

    public static String getStackTrace(final Throwable e) {
        String errMsg = "";
        if (e != null) {
            StackTraceElement[] stackElements = e.getStackTrace();
            // With no frames the message is not reported either, and the result stays empty.
            if (stackElements != null && stackElements.length > 0) {
                final StringBuilder sBuiled = new StringBuilder();
                // A null message is appended as the text null; each frame follows, and every part
                // is followed by two spaces.
                sBuiled.append(e.getMessage());
                sBuiled.append("  ");
                for (StackTraceElement stackElement : stackElements) {
                    if (stackElement != null) {
                        sBuiled.append(stackElement.toString());
                        sBuiled.append("  ");
                    }
                }
                errMsg = sBuiled.toString();
            }
        }
        return errMsg;
    }

    /**
     * 获取网络请求内容的大小范围
     *
     * @param size
     *            网络请求内容大小,单位字节
     */
    public static String getSizeRange(final long size) {

        // Thresholds are tested smallest first and each bound is inclusive: 1024 gives 0~1KB, 1025
        // gives 1~5KB, and 0 or a negative size also lands in 0~1KB.
        if (size <= ONE_KB) {
            return LESS_ONE_KB;
        }

        if (size <= FIVE_KB) {
            return LESS_FIVE_KB;
        }

        if (size <= TEN_KB) {
            return LESS_TEN_KB;
        }

        if (size <= TWENTY_KB) {
            return LESS_TWENTY_KB;
        }

        if (size <= FIFTY_KB) {
            return LESS_FIFTY_KB;
        }

        if (size <= ON_TH_KB) {
            return LESS_ONE_TH_KB;
        }

        if (size <= FIVE_TH_KB) {
            return LESS_FIVE_TH_KB;
        }

        if (size <= ONE_MB) {
            return LESS_ONE_MB;
        }

        if (size <= TWO_MB) {
            return LESS_TWO_MB;
        }

        if (size <= FIVE_MB) {
            return LESS_FIVE_MB;
        }

        if (size <= TEN_MB) {
            return LESS_TEN_MB;
        }

        if (size <= TWENTY_MB) {
            return LESS_TWENTY_MB;
        }

        if (size <= FIFTY_MB) {
            return LESS_FIFTY_MB;
        }

        // Anything above 52,428,800 bytes falls through to the open-ended label.
        return MORE_FIFTY_MB;
    }
}
