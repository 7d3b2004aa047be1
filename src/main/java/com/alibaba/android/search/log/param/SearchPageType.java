package com.alibaba.android.search.log.param;

/**
 * Search pages as named in tracking: getPage() is the biz page a search event is reported on.
 */
public enum SearchPageType {
    ALL("search_all_page"),
    CONTACT("search_contact_page"),
    CONTACTS_FRIEND_ORG("search_contacts_friend_org_page"),
    GROUP("search_group_page"),
    CHAT("search_chat_page"),
    NEWS("search_content_page"),
    SUGGEST("search_suggest_page");

    private final String page;

    SearchPageType(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
