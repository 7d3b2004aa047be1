/*
 * Supplies tracking page info for template channel tabs. The setters store the template's channel
 * item and template type, and the three generators use them to build the business page name, a
 * per-tab unique id and the reported arguments. The template type defaults to 0 until
 * setTemplateType is called, which makes the page name empty.
 */
package com.alibaba.android.uc.business.template;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.DefaultTabTrackerGenerator;
import com.alibaba.android.uc.business.template.model.TemplateType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public class TemplateChannelTrackerPageInfoGenerator extends DefaultTabTrackerGenerator {

    public static final String PAGE_NAME_TEMPLATE_HEAD_BRAND = "mooc_info_home_page";
    public static final String PAGE_NAME_TEMPLATE_HEAD_LIST_DETAIL = "mooc_course_detail_list";

    public static final String PAGE_ARGS_MATERIAL_TYPE = "material_type"; // 模版类型
    public static final String PAGE_ARGS_CIRCLE_ID = "circle_id"; // 圈子id

    private ChannelItem channelItem;
    private @TemplateType
    int templateType;

    public void setChannelItem(ChannelItem channelItem) {
        this.channelItem = channelItem;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Returns an empty name unless both channel items exist and the tab's current channel id is
     * positive. Template type 1 maps to the brand page name and 3 to the list detail name; every
     * other type gives an empty name.
     */
    @Override
    public String generateBizPage(AbstractContentTab channel, String... extra) {
        ChannelItem innerChannelItem = channel.mChannelItem;
        if (channelItem == null || innerChannelItem == null || innerChannelItem.getCurrentChannelId() <= 0) {
            return "";
        }
        switch (templateType) {
            case 1:
                return PAGE_NAME_TEMPLATE_HEAD_BRAND;
            case 3:
                return PAGE_NAME_TEMPLATE_HEAD_LIST_DETAIL;
        }
        return "";
    }

    /**
     * The tab object's identity hash, so each tab instance reports its own id.
     */
    @Override
    public String generatePageUniqueId(AbstractContentTab channel, String... extra) {
        return String.valueOf(channel.hashCode());
    }

    @Override
    public Map<String, String> generatePageArgs(AbstractContentTab channel, String... extra) {
        ChannelItem innerChannelItem = channel.mChannelItem;
        Map<String, String> args = new HashMap<>();
        // Content id, content_type and material type come from the stored channel item, not from
        // the tab's own item.
        if (channelItem != null) {
            args.put("content_id", String.valueOf(channelItem.id));
            // 上报 content_type 字段
            if (channelItem.paramMap != null && channelItem.paramMap.containsKey("content_type")) {
                args.put("content_type", channelItem.paramMap.get("content_type"));
            }
            // 设置当前详情页的模版类型
            args.put(PAGE_ARGS_MATERIAL_TYPE, String.valueOf(templateType));
            // 圈子类型需要上报 circle_id
            if (templateType == 4
                    && innerChannelItem != null
                    && !CollectionUtil.isEmpty(innerChannelItem.sub_channels)
                    && innerChannelItem.sub_channels.get(0) != null) {
                args.put(PAGE_ARGS_CIRCLE_ID, String.valueOf(innerChannelItem.sub_channels.get(0).id));
            }
        }

        // The local adcode depends only on the tab's own item, so it is added even when no channel
        // item was set.
        if (innerChannelItem != null && innerChannelItem.isLocalChannel()) {
            args.put("local_adcode", innerChannelItem.localAdcode);
        }
        inflateContainerType(channel, args);
        return args;
    }
}
