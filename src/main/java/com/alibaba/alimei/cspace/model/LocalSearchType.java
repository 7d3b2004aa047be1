/*
 * Defines integer codes for the scope of a local file search plus a share-range string, and
 * normalizes a server search type to one of the five codes.
 */
package com.alibaba.alimei.cspace.model;

public class LocalSearchType {

    public static final String SEARCH_RANGE_SPACE_TYPE_SHARE = "cp";

    public static final int TYPE_ORG = 1; //组织空间

    public static final int TYPE_GROUP = 2; //群网盘类型

    public static final int TYPE_ALL = 3; //所有类型

    public static final int TYPE_SHARE = 4; //共享给我的类型

    public static final int TYPE_SHARE_ORG = 5; //组织&其他空间的类型

    public static int fromServerSearchType(int type) {
        switch (type) {
            case TYPE_ORG:
                return TYPE_ORG;
            case TYPE_GROUP:
                return TYPE_GROUP;
            case TYPE_ALL:
                return TYPE_ALL;
            case TYPE_SHARE:
                return TYPE_SHARE;
            case TYPE_SHARE_ORG:
                return TYPE_SHARE_ORG;
        }

        // Any unmatched value, such as 0 or 9, falls back to TYPE_ALL.
        return TYPE_ALL;
    }
}
