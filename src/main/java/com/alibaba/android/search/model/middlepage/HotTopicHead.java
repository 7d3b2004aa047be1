/*
 * Header item for the hot-topic section. The title becomes its single keyword, so
 * getKeyWordsString returns it, and the list stays empty.
 */
package com.alibaba.android.search.model.middlepage;

/**
 * 热点话题title<br />
 *
 */
public class HotTopicHead extends BaseMiddleBean {

    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position = 0;

    public HotTopicHead(String title) {
        super(new MiddleResultBean(title));
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getTermType() {
        return "6";
    }

    @Override
    public int getType() {
        return MiddleConstant.HOTTOPIC_HEAD;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
