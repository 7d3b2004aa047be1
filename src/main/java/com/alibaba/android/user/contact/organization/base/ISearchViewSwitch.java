/*
 * Lets callers ask whether the search result view is shown.
 */
package com.alibaba.android.user.contact.organization.base;

/**
 * @brief 切换搜索结果的View
 */
public interface ISearchViewSwitch {

    boolean isSearchViewShow();
}
