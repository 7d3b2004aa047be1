/*
 * Chooses, once per process, which conversation receive filter is handed out, based on the
 * use_new_filter config flag read on the first call.
 */
package com.alibaba.android.dingtalkim.session;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.wukong.im.OnConversationReceiveFilter;

public class ConversationReceiveFilterFactory {
    private static volatile OnConversationReceiveFilter conversationFilter;

    public static OnConversationReceiveFilter getConversationFilter() {

        if (conversationFilter == null) {
            synchronized (ConversationReceiveFilterFactory.class) {
                if(conversationFilter == null){
                    // Flag 1, also the default, selects ConversationReceiveFilterV2, and any other
                    // value selects ConversationReceiveFilter. The result is cached in the static
                    // field, so later config changes have no effect for the life of the process.
                    int filterFlag = AguaEntry.getInstance().getDictValue("st_im_conv_control", "use_new_filter", 1).intValue();
                    if(filterFlag == 1){
                        conversationFilter = ConversationReceiveFilterV2.getInstance();
                    } else {
                        conversationFilter = ConversationReceiveFilter.getInstance();
                    }
                    TraceUtils.trace("im", null, "filterFlag=" + filterFlag +",filter.class=" + conversationFilter.getClass().getSimpleName());
                }
            }
        }

        return conversationFilter;
    }
}
