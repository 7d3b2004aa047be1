/*
 * Topic item whose panel type comes from the caller, built from one keyword or a list, with term
 * type "3".
 */
package com.alibaba.android.search.model.middlepage;

import java.util.List;

/**
 * 热点话题
 *
 */
public class HotRecommendBean extends BaseMiddleBean {

    private int position;

    private int type;

    public HotRecommendBean(int type, MiddleResultBean middleResultBeanList) {
        super(middleResultBeanList);
        // Because the caller picks the type, one class can serve several panel kinds.
        this.type = type;
    }

    public HotRecommendBean(int type, List<MiddleResultBean> middleResultBeanList) {
        super(middleResultBeanList);
        this.type = type;
    }

    @Override
    public int getPosition() {
        // Stays 0 until setPositon is called.
        return position;
    }

    @Override
    public String getTermType() {
        return "3";
    }

    @Override
    public int getType() {
        return type;
    }

    public void setPositon(int position) {
        this.position = position;
    }
}
