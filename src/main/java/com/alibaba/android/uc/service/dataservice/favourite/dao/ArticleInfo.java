/*
 * ARTICLE_ELEMENT_TYPE tells ArticleDao which column to write, favourite or like; each constant
 * carries an int code via getValue.
 */
package com.alibaba.android.uc.service.dataservice.favourite.dao;

public class ArticleInfo {

    public enum ARTICLE_ELEMENT_TYPE {
        ARTICLE_UNDEFINED(0),
        ARTICLE_FAV(1),
        ARTICLE_LIKE(2);
        private int mValue;

        ARTICLE_ELEMENT_TYPE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
