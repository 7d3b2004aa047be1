package com.alibaba.android.search.utils;

import com.alibaba.android.search.model.BaseModel;

import java.util.Comparator;

/**
 * Orders search results for display: higher (age-decayed) weight first, then higher raw score,
 * then the more recently changed one.
 */
public class SearchResultComparator implements Comparator<BaseModel> {

    @Override
    public int compare(BaseModel lhs, BaseModel rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        int result = Double.compare(rhs.getWeight(), lhs.getWeight());
        if (result != 0) {
            return result;
        }
        result = Double.compare(rhs.getScore(), lhs.getScore());
        if (result != 0) {
            return result;
        }
        return Long.compare(rhs.getModifyTime(), lhs.getModifyTime());
    }
}
