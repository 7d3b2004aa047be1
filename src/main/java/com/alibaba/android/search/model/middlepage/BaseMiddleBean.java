/*
 * Base model for one middle-page UI item. Subclasses fix its panel type, term type and list
 * position. This class holds either a single keyword or a keyword list, depending on which
 * constructor runs.
 */
package com.alibaba.android.search.model.middlepage;

import java.util.Collections;
import java.util.List;

/**
 * 基础的中间页UI Bean
 */
public abstract class BaseMiddleBean {

    /**
     * 面板类型:0热词，1历史，2热点
     * @return 标识值
     */
    public abstract int getType();

    /**
     * 词条类型
     * @return 标识值
     */
    public abstract String getTermType();

    /**
     * 在list的位置
     * @return 在list位置
     */
    public abstract int getPosition();

    /**
     * Starts as the shared empty list, so a list-built item given null and a single-keyword item
     * both report size 0.
     */
    private List<MiddleResultBean> keyWordsList = Collections.EMPTY_LIST;

    private MiddleResultBean keyWords;

    public BaseMiddleBean(MiddleResultBean middleResultBeanList) {
        this.keyWords = middleResultBeanList;
    }

    public BaseMiddleBean(List<MiddleResultBean> middleResultBeanList) {
        if (middleResultBeanList != null) {
            // The list is kept by reference, so later changes such as a reverse reorder the
            // caller's own list.
            this.keyWordsList = middleResultBeanList;
        }
    }

    /**
     * @return 单一热词的关键字
     */
    public MiddleResultBean getKeyWords() {
        return keyWords;
    }

    /**
     * @return 热词list
     */
    public List<MiddleResultBean> getKeyWordsList() {
        return keyWordsList;
    }

    /**
     * 单一热点的热词
     * @return 如果keyword是null，返回""
     */
    public String getKeyWordsString() {
        // Only a missing bean yields an empty string; a bean whose keyword is null still returns
        // null.
        return keyWords == null ? "" : keyWords.getKeyWord();
    }

    /**
     * 热词list的大小
     * @return 如果list是null返回0
     */
    public int getListSize() {
        return keyWordsList != null ? keyWordsList.size() : 0;
    }

    public void setKeyWords(MiddleResultBean keyWords) {
        this.keyWords = keyWords;
    }

    public void setKeyWordsList(List<MiddleResultBean> keyWordsList) {
        this.keyWordsList = keyWordsList;
    }
}
