/*
 * Builds the footer card that sits under a Module or Article. It copies identity, grab time, reco
 * id and transfer info from the parent, and for an Article it also copies the title, the URL and
 * the subject-group flag.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleFooterItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;

/**
 * 栏目底部
 */
public class ModuleFooter extends AbstractCardData<ModuleFooterItem> {

    /**
     * The prefix is prepended to the parent id to form the footer id, so it differs from the
     * header's "h" and the more-card's "m".
     */
    public static final String ID_PRE = "f";

    public ModuleFooter() {
        super(new ModuleFooterItem());
        setCardType(FeedsModelEntry.getInstance().getCardTypeDef().footerType());
    }

    public static ModuleFooter create(Module parent) {
        ModuleFooter footer = new ModuleFooter();
        // Example: a parent id "123" gives the footer id "f123", while the aggregated id keeps the
        // plain "123".
        footer.setId(ID_PRE + parent.getId());
        footer.setAggregatedId(parent.getId());
        footer.setGrab_time(parent.getGrab_time());
        footer.setRecoid(parent.getRecoid());
        footer.setTransferInfo(parent.getTransferInfo());
        return footer;
    }

    /**
     * 根据专题创建栏目尾部
     */
    public static ModuleFooter create(Article parent) {
        ModuleFooter footer = new ModuleFooter();
        footer.setId(ID_PRE + parent.getId());
        footer.setAggregatedId(parent.getId());
        // Unlike the Module variant, this one also records the parent's item type and style, which
        // allows the footer to be told apart as belonging to an article group.
        footer.setAggregatedType(parent.getItem_type());
        footer.setAggregatedStyle(parent.getStyle_type());
        footer.setGrab_time(parent.getGrab_time());
        footer.setRecoid(parent.getRecoid());
        footer.setTransferInfo(parent.getTransferInfo());

        ModuleFooterItem item = footer.mBean;
        item.title = parent.getTitle();
        item.special_url = parent.getUrl();

        // 设置专题相关的字段
        footer.getBean().mIsSpecial = FeedsUtils.isSubjectGroup(parent.getStyle_type());

        return footer;
    }
}
