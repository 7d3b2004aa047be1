/*
 * Turns each usable jump info of an Article into a "more" card. Each card carries the article's
 * identity fields, the jump text as its title and the jump URL as its special URL. getRealId
 * strips the one-character id prefix back off.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import android.text.TextUtils;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleMoreItem;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目更多
 */
public class ModuleMore extends AbstractCardData<ModuleMoreItem> {

    /**
     * The one-character prefix is what getRealId removes, so its length must stay 1.
     */
    public static final String ID_PRE = "m";

    public ModuleMore() {
        super(new ModuleMoreItem());
        setCardType(FeedsModelEntry.getInstance().getCardTypeDef().moreType());
    }

    @Override
    public int getItem_type() {
        return getBean().item_type;
    }

    /**
     * 获取真正的ID
     */
    public String getRealId() {
        // Example: "m123" gives "123"; an empty, null or one-character id is returned unchanged.
        String _id = getId();

        if (!TextUtils.isEmpty(_id) && _id.length() > 1) {
            return _id.substring(1);
        }

        return _id;
    }

    /**
     * 根据内容创建栏目更多列表
     */
    public static List<ModuleMore> createList(Article parent) {
        // Never returns null; a null article, a null bean or an empty jumpInfos list yields an
        // empty list.
        List<ModuleMore> moreList = new ArrayList<>();

        if (parent == null || parent.getBean() == null || CollectionUtil.isEmpty(parent.getBean().jumpInfos)) {
            return moreList;
        }

        for (JumpInfo info : parent.getBean().jumpInfos) {
            // Entries lacking either a URL or a description are dropped, so the list can be
            // shorter than jumpInfos.
            if (info == null || TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getDesc())) {
                continue;
            }

            ModuleMore more = new ModuleMore();
            // Every card built from the same article gets the same id, "m" plus the article id.
            more.setId(ID_PRE + parent.getId());
            more.setAggregatedId(parent.getId());
            more.setAggregatedStyle(parent.getStyle_type());

            // 根据父子关系，设置公共的字段
            more.setGrab_time(parent.getGrab_time());
            more.setRecoid(parent.getRecoid());
            more.setTransferInfo(parent.getTransferInfo());

            ModuleMoreItem item = more.getBean();
            item.title = info.getDesc();
            item.special_url = info.getUrl();

            // 设置专题相关的字段
            item.mIsSpecial = FeedsUtils.isSubjectGroup(parent.getStyle_type());

            moreList.add(more);
        }

        return moreList;
    }
}
