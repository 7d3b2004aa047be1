/*
 * Stand-in for com.alipay.uplayer.LogTag (native video player SDK of the maker; not served): log tags.
 */
package com.alipay.uplayer;

public class LogTag {
    public static final String TAG_PLAYER = "uplayer";
}
