/*
 * Tab type codes 1 to 3 for PageTab.tab_type: static, dynamic and selector.
 */
package com.calteno.open.feeds.model.api.bean.template;

public @interface PageTabType {

    int PAGE_TAB_TYPE_STATIC = 1;

    int PAGE_TAB_TYPE_DYNAMIC = 2;

    int PAGE_TAB_TYPE_SELECTOR = 3;
}
