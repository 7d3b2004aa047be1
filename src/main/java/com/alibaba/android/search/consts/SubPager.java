/*
 * Lists the search sub-pages and maps a search group type to the sub-page that shows it, returning
 * null when a type has no mapping.
 */
package com.alibaba.android.search.consts;

import com.alibaba.android.search.SearchGroupType;

public enum SubPager {
    PAGER_LOCALCONTACT,
    PAGER_FRIEND,
    PAGER_ORGCONTACT,
    PAGER_CONTACT,
    PAGER_EXTERNAL_CONTACT,
    PAGE_DETAIL,
    PAGER_MY_GROUP,
    PAGER_PUBLIC_GROUP,
    PAGER_MSG,
    PAGER_DING,
    PAGER_FUNCTION,
    PAGER_LIGHTAPP,
    PAGER_MAIL,
    PAGER_SPACE,
    PAGER_ORG_HOMEPAGE,
    PAGER_ASSUME_SEARCH,
    PAGER_RECOMMEND_SEARCH,
    PAGER_DEPT_SEARCH,
    PAGER_NEWS;

    /**
     * Maps each listed group type to exactly one constant. PAGER_LOCALCONTACT, PAGER_FRIEND,
     * PAGER_ORGCONTACT, PAGE_DETAIL, PAGER_DING and PAGER_MAIL are never returned here. A null
     * argument makes the enum switch throw NullPointerException.
     */
    public static SubPager fromSearchGroupType(SearchGroupType searchGroupType) {
        switch (searchGroupType) {
            case ASSURE:
                return PAGER_ASSUME_SEARCH;
            case RECOMMEND:
                return PAGER_RECOMMEND_SEARCH;
            case CONTACT:
                return PAGER_CONTACT;
            case MY_GROUP:
                return PAGER_MY_GROUP;
            case MSG:
                return PAGER_MSG;
            case FUNCTION:
                return PAGER_FUNCTION;
            case EXTERNAL_CONTACT:
                return PAGER_EXTERNAL_CONTACT;
            case PUBLIC_GROUP:
                return PAGER_PUBLIC_GROUP;
            case SPACE:
                return PAGER_SPACE;
            case LIGHT_APP:
                return PAGER_LIGHTAPP;
            case ORG_HOMEPAGE:
                return PAGER_ORG_HOMEPAGE;
            case DEPT:
                return PAGER_DEPT_SEARCH;
            case NEWS:
                return PAGER_NEWS;
            // Any group type not listed above yields null, so callers must check for it.
            default:
                return null;
        }
    }
}
