/*
 * Holds one shared string constant naming the feeds group.
 */
package com.alibaba.android.uc.business.feeds.constant;

public class GroupConstant {
    public static final String FEEDS_GROUP = "uc_feeds";
}
