/*
 * Five int search-type codes, valued 1 to 5 with none repeated, and nothing else.
 */
package com.alibaba.dingtalk.cspace.constants;

public class SearchType {
    public static final int TYPE_ALL = 3;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_ORG = 1;
    public static final int TYPE_SHARE = 4;
    public static final int TYPE_SHARE_ORG = 5;
}
