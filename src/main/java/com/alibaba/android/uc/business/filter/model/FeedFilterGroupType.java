/*
 * Rule group codes; FeedFilterRepository tests groupType against 9 and 6.
 */
package com.alibaba.android.uc.business.filter.model;

public @interface FeedFilterGroupType {
    public static final int GROUP_TYPE_DATE = 9;
    public static final int GROUP_TYPE_SINGLE = 6;
}
