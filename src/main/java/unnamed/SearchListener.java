package unnamed;

import com.alibaba.dingtalk.cspace.favorite.search.SearchTypeItem;

/**
 * What a search result fragment asks of the screen that holds the search field: take a picked
 * type (null for none), refresh after the keyword or type changed, and move the field's focus.
 */
public interface SearchListener {

    void onSearchTypeChanged(SearchTypeItem item);

    void onKeywordChanged(String keyword);

    void clearSearchFocus();

    void requestSearchFocus();
}
