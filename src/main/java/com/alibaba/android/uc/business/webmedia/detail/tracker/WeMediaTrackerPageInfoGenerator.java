/*
 * Builds the tracking page identifiers for a channel tab on a media author's detail page. The
 * author must be set with setWeMediaData before generateBizPage runs. Until then, it yields an
 * empty string. The tab's channel item supplies the channel id and local-channel data for both the
 * page name and the page arguments.
 */
package com.alibaba.android.uc.business.webmedia.detail.tracker;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.DefaultTabTrackerGenerator;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 自媒体详情页 tracker Page info generator
 *
 * </pre>
 */
public class WeMediaTrackerPageInfoGenerator extends DefaultTabTrackerGenerator {

    /**
     * Author whose id and type shape the page name. It stays null until it is set.
     */
    private WeMediaAuthor weMediaAuthor;

    public WeMediaTrackerPageInfoGenerator() {

    }

    public void setWeMediaData(WeMediaAuthor weMediaAuthor) {
        this.weMediaAuthor = weMediaAuthor;
    }

    @Override
    public String generateBizPage(AbstractContentTab tab, String... args) {
        ChannelItem cm = tab.mChannelItem;
        // A page name needs an author, a channel and a positive channel id; otherwise the result
        // is empty. For example, wmType 1, wmId "abc" and channel 5 give "qgh_abc_5_list". Any
        // other wmType gives "gg_abc_5_list".
        if (weMediaAuthor != null && cm != null && cm.getCurrentChannelId() > 0) {
            if (weMediaAuthor.wmType == 1) {
                return StringUtils.getAppendString("qgh_",
                        weMediaAuthor.wmId, "_",
                        String.valueOf(cm.getCurrentChannelId()), "_list");
            } else {
                return StringUtils.getAppendString("gg_",
                        weMediaAuthor.wmId, "_",
                        String.valueOf(cm.getCurrentChannelId()), "_list");
            }
        }
        return "";
    }

    @Override
    public Map<String, String> generatePageArgs(AbstractContentTab tab, String... args) {
        ChannelItem channelItem = tab.mChannelItem;
        // With no channel item there are no page arguments, and the caller receives null rather
        // than an empty map.
        if (channelItem == null) {
            return null;
        }
        Map<String, String> arg = new HashMap<>();
        arg.put("cid", String.valueOf(channelItem.getCurrentChannelId()));
        // The inherited helper adds the container type entry to the same map.
        inflateContainerType(tab, arg);
        // Only local channels add their adcode under "local_adcode".
        if (channelItem.isLocalChannel()) {
            arg.put("local_adcode", channelItem.localAdcode);
        }
        return arg;
    }

    @Override
    public String generatePageUniqueId(AbstractContentTab tab, String... args) {
        // The id comes from the tab's hashCode, so it is tied to that tab object rather than to
        // the channel.
        return String.valueOf(tab.hashCode());
    }
}
