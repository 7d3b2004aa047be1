/*
 * Pairs a parsed ArticleItem with a JSON string in mutable package-visible fields. The article
 * service stamps the item's cacheTime before caching it.
 */
package com.alibaba.android.uc.service.articleInfo;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

/**
 * Desc : ArticleItemWrapper
 */
public class ArticleItemWrapper {
    ArticleItem item;
    String      json;

    public ArticleItemWrapper(ArticleItem item, String json) {
        this.item = item;
        this.json = json;
    }

    public ArticleItem getItem() {
        return item;
    }

    public String getJson() {
        return json;
    }

    public void setItem(ArticleItem item) {
        this.item = item;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
