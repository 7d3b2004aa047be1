/*
 * Maps numeric card type codes to card data objects, and data item classes back to codes. Code 1
 * pairs Article with ArticleItem, 5 pairs ModuleHeader with ModuleHeaderItem, 6 pairs ModuleFooter
 * with ModuleFooterItem, and 7 pairs ModuleMore with ModuleMoreItem. Both static methods first ask
 * AndroidInstantRuntime whether a replacement is registered for them; if one is, they return the
 * result of ipc$dispatch and skip their own body.
 */
package com.calteno.open.feeds.model.innermodel.article.parser;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleMore;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleFooterItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleMoreItem;

public class CardDataFactory {private static transient IpChange $ipChange;

    public CardDataFactory() {
    }

    /**
     * Returns a new, empty card for the code, and any code other than 1, 5, 6 or 7 yields null, so
     * callers must check for null; for example, create(3) returns null.
     */
    public static AbstractCardData create(int i) {
        AbstractCardData abstractCardData;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42007")) {
            return (AbstractCardData) ipChange2.ipc$dispatch("42007", new Object[]{new Integer(i)});
        }
        if (i != 1) {
            if (i != 5) {
                if (i != 6) {
                    if (i != 7) {
                        abstractCardData = null;
                    } else {
                        abstractCardData = new ModuleMore();
                    }
                } else {
                    abstractCardData = new ModuleFooter();
                }
            } else {
                abstractCardData = new ModuleHeader();
            }
        } else {
            abstractCardData = new Article();
        }
        return abstractCardData;
    }

    /**
     * Unlike create, this never signals an unknown input: any class not listed, including null
     * (equals returns false for it), falls back to 1, so getType(String.class) returns 1.
     */
    public static int getType(Class cls) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42027")) {
            return ((Integer) ipChange2.ipc$dispatch("42027", new Object[]{cls})).intValue();
        }
        if (ArticleItem.class.equals(cls)) {
            return 1;
        }
        if (ModuleHeaderItem.class.equals(cls)) {
            return 5;
        }
        if (ModuleFooterItem.class.equals(cls)) {
            return 6;
        }
        if (ModuleMoreItem.class.equals(cls)) {
            return 7;
        }
        return 1;
    }
}
