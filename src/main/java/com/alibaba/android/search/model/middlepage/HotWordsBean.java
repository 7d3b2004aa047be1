/*
 * Hot-word panel item, built from a keyword list or from one title wrapped as a single keyword,
 * with type, term type and position all 0.
 */
package com.alibaba.android.search.model.middlepage;

import java.util.List;

/**
 * 热词
 *
 */
public class HotWordsBean extends BaseMiddleBean {

    public HotWordsBean(List<MiddleResultBean> middleResultBeanList) {
        super(middleResultBeanList);
    }

    public HotWordsBean(String title) {
        super(new MiddleResultBean(title));
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTermType() {
        return "0";
    }

    @Override
    public int getType() {
        return MiddleConstant.HOTWORDS;
    }
}
