/*
 * Maps a parsed feed item to its card wrapper by exact runtime class: an ArticleItem becomes an
 * Article and a ModuleItem becomes a Module.
 */
package com.calteno.open.feeds.model.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.Module;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleItem;

public class InfoFlowCardDataFactory {
    private static transient IpChange $ipChange;

    /**
     * Exact Class equality is used instead of instanceof, so a subclass of either item type, or
     * any other AbstractItem, yields null. A null item throws NullPointerException at getClass.
     */
    public static AbstractCardData create(AbstractItem abstractItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43423")) {
            return (AbstractCardData) ipChange.ipc$dispatch("43423", new Object[]{abstractItem});
        }
        AbstractCardData abstractCardData = null;
        Class cls = abstractItem.getClass();
        if (cls.equals(ArticleItem.class)) {
            abstractCardData = new Article((ArticleItem) abstractItem);
        } else if (cls.equals(ModuleItem.class)) {
            abstractCardData = new Module((ModuleItem) abstractItem);
        }
        return abstractCardData;
    }
}
