/*
 * Decides when search suggestions apply for a keyword type.
 */
package com.alibaba.android.search.utils;

import com.alibaba.android.search.model.SearchKeyWordsType;

/**
 * @desc 搜索关键词类型判断工具类
 */
public class SearchKeyTypeUtils {

    /**
     * True only for a non-null type with term type "2", isSuggest set, and a search mode other
     * than 1 or 2.
     */
    public static boolean isShowSuggest(SearchKeyWordsType keyWordsType, boolean isSuggest) {
        return keyWordsType != null && isSuggest
                && "2".equals(keyWordsType.getTermType()) &&
                2 != keyWordsType.getSearchMode() &&
                1 != keyWordsType.getSearchMode();
    }

}
