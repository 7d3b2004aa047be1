/*
 * A channel item whose channel id is offset by a tab_id entry read from paramMap.
 */
package com.alibaba.android.uc.business.template.model;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.NumberUtil;

public class TemplateChannelItem extends ChannelItem {

    /**
     * Returns the parent channel id plus NumberUtil.toInt of the tab_id string, which stays null
     * when paramMap is empty or lacks that key.
     */
    @Override
    public long getCurrentChannelId() {
        String tabId=null;
        if(!CollectionUtil.isEmpty(paramMap)){
            tabId=paramMap.get("tab_id");
        }

        //用 tab_id 拼接频道 id
        return super.getCurrentChannelId() + NumberUtil.toInt(tabId);
    }
}
