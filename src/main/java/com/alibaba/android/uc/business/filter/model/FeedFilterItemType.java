/*
 * Int codes for filter item kinds: 0 for tags, 1 for dates.
 */
package com.alibaba.android.uc.business.filter.model;

public @interface FeedFilterItemType {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TAG = 0;
}
