/*
 * Describes how a search term was entered, pairing a term type with an input mode and an optional
 * page view, and turns the mode into a log source string through getSource. The mode constants run
 * consecutively from 0 to 6, each one more than the previous.
 */
package com.alibaba.android.search.model;

import com.alibaba.android.search.log.SearchLogConstants;
import com.calteno.open.foundation.utils.text.StringUtil;

public class SearchKeyWordsType {

    /**
     * Modes are chained by +1, so inserting one shifts every later value, and getSource switches
     * on these exact numbers.
     */
    public static final int SEARCH_EDIT_INPUT = 0;
    public static final int SOFT_KEYBOARD_INPUT = SEARCH_EDIT_INPUT + 1;
    public static final int SUGGEST_INPUT = SOFT_KEYBOARD_INPUT + 1;
    public static final int MID_TYPE_HOT = SUGGEST_INPUT + 1;// 热词
    public static final int MID_TYPE_HISTORY = MID_TYPE_HOT + 1;//最近搜索
    public static final int MID_TYPE_RECOMMEND = MID_TYPE_HISTORY + 1;//搜索推荐
    public static final int SCHEME_QUERY = MID_TYPE_RECOMMEND + 1;

    private final String termType;
    private final int searchMode;
    private String pageView;
 public   SearchKeyWordsType(String termType, int searchMode, String pageView) {
        this.termType = termType;
        this.searchMode = searchMode;
        this.pageView = pageView;
    }

    /**
     * Leaves pageView null until setPageView is called; getSource then builds strings such as
     * "null_sug" for the suggest and keyboard modes, since StringBuffer appends null as the text
     * "null".
     */
    public SearchKeyWordsType(String termType, int searchMode) {
        this.termType = termType;
        this.searchMode = searchMode;
    }

    public String getPageView() {
        return pageView;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public String getSource() {
        // Any mode outside 0 to 6 matches no case and yields this empty string.
        String source = "";
        switch (getSearchMode()) {
            case SEARCH_EDIT_INPUT:
                source = SearchLogConstants.MODULE_DEFAULT;
                break;
            case SUGGEST_INPUT:
                source = new StringBuffer().append(pageView).append("_sug").toString();
                break;
            case SOFT_KEYBOARD_INPUT:
                source = new StringBuffer().append(pageView).append("_but").toString();
                break;
            case MID_TYPE_HOT:
                source = SearchLogConstants.MODULE_ALL;
                break;
            case MID_TYPE_HISTORY:
                source = SearchLogConstants.MODULE_HISTORY;
                break;
            case MID_TYPE_RECOMMEND:
                source = SearchLogConstants.MODULE_SUBJECT;
                break;
            case SCHEME_QUERY:
                // For example, with pageView "home" the format receives "home"; when
                // StringUtil.isEmptyWithNull(pageView) holds, "other" is passed instead.
                source = String.format(SearchLogConstants.MODULE_QUERY, StringUtil.isEmptyWithNull(pageView) ? "other" : pageView);
                break;

        }
        return source;
    }

    public String getTermType() {
        return termType;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }
}
