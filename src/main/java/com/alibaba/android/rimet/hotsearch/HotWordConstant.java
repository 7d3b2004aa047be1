/*
 * Values for HotWordBean.source that tell local words from network words.
 */
package com.alibaba.android.rimet.hotsearch;

public class HotWordConstant {
    /**
     * 表示本地热词
     */
    public static final int LOCAL_WORDS = 1;
    /**
     * 表示网络热词
     */
    public static final int NET_WORDS = 2;
}
