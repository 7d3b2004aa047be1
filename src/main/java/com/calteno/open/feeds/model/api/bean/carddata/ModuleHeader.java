/*
 * Builds and decodes the header card above a Module or Article. The create methods give the header
 * the id prefix plus the parent id and copy shared and display fields. parseModule does the
 * reverse: it rebuilds a Module from a header, taking the module id from the aggregated id.
 * getRealId strips the one-character prefix again.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import android.text.TextUtils;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;

/**
 * 栏目头部
 */
public class ModuleHeader extends AbstractCardData<ModuleHeaderItem> {

    /**
     * The one-character prefix is what getRealId removes, so its length must stay 1.
     */
    public static final String ID_PRE = "h";

    public ModuleHeader() {
        super(new ModuleHeaderItem());
        setCardType(FeedsModelEntry.getInstance().getCardTypeDef().headerType());
    }

    @Override
    public int getItem_type() {
        // The header reports the item type stored on its own bean, which create copies from the
        // parent.
        return getBean().item_type;
    }

    /**
     * 获取真正的ID
     */
    public String getRealId() {
        // Example: "h123" gives "123". An id of length 0 or 1, or a null id, is returned
        // unchanged.
        String _id = getId();

        if (!TextUtils.isEmpty(_id) && _id.length() > 1) {
            return _id.substring(1);
        }

        return _id;
    }

    /**
     * 根据ModuleHeader信息分解出Module信息
     */
    public void parseModule(Module dstModule) {
        // A null target is ignored without doing anything.
        if (dstModule == null) {
            return;
        }

        dstModule.setGrab_time(getGrab_time());
        dstModule.setRecoid(getRecoid());
        dstModule.setOnTop(isOnTop());
        // The module id comes from the aggregated id, which create set to the parent's id without
        // the prefix.
        dstModule.setId(getAggregatedId());
        dstModule.setChannelId(getChannelId());
        dstModule.setAggregatedId(getAggregatedId());

        dstModule.getBean().title = getBean().title;
        dstModule.getBean().icon_url = getBean().icon_url;
        dstModule.getBean().url = getBean().url;
        dstModule.getBean().dataSource = getBean().dataSource;
    }

    /**
     * Copies title, icon, URL, data source and item type from the parent module's bean.
     */
    public static ModuleHeader create(Module parent) {
        ModuleHeader header = new ModuleHeader();
        header.setId(ID_PRE + parent.getId());
        header.setAggregatedId(parent.getId());

        // 根据父子关系，设置公共的字段
        header.setGrab_time(parent.getGrab_time());
        header.setRecoid(parent.getRecoid());
        header.setTransferInfo(parent.getTransferInfo());

        ModuleHeaderItem item = header.getBean();
        item.title = parent.getBean().title;
        item.icon_url = parent.getBean().icon_url;

        // 专题信息
        item.item_type = parent.getBean().item_type;
        item.url = parent.getBean().url;
        item.dataSource = parent.getBean().dataSource;

        return header;
    }

    /**
     * Unlike the Module variant, this sets the aggregated style, the special URL, the
     * subject-group flag and the style type from the article.
     */
    public static ModuleHeader create(Article parent) {
        ModuleHeader header = new ModuleHeader();
        header.setId(ID_PRE + parent.getId());
        header.setAggregatedId(parent.getId());
        header.setAggregatedStyle(parent.getStyle_type());

        // 根据父子关系，设置公共的字段
        header.setGrab_time(parent.getGrab_time());
        header.setRecoid(parent.getRecoid());
        header.setTransferInfo(parent.getTransferInfo());

        ModuleHeaderItem item = header.getBean();
        item.title = parent.getBean().title;
        item.special_url = parent.getUrl();

        // 设置专题相关的字段
        item.mIsSpecial = FeedsUtils.isSubjectGroup(parent.getStyle_type());
        item.item_type = parent.getItem_type();

        item.url = parent.getBean().url;
        item.dataSource = parent.getBean().dataSource;

        // 样式类型
        item.style_type = parent.getBean().style_type;

        // 下拉刷新的相关信息
        if (FeedsUtils.isSubjectGroupRefresh(parent.getBean().style_type)) {
            item.display_info = parent.getBean().display_info;
            item.extension = parent.getBean().extension;
        }

        return header;
    }
}
