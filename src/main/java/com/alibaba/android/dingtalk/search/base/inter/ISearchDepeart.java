package com.alibaba.android.dingtalk.search.base.inter;

/**
 * A contact search page that can be limited to one department; 0 searches the whole org.
 */
public interface ISearchDepeart {

    void setDepId(long depId);
}
