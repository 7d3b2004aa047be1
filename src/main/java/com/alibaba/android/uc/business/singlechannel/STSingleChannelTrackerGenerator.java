/*
 * Builds the tracking identifiers for a single-channel content tab: a fixed page id and biz type,
 * a biz page made from the channel type code and the channel ids, page args holding the current
 * cid, and a unique id. The unique id combines the tab's hash code, the type name and both ids.
 * generatePageArgs returns null for a null tab. The from varargs are never read.
 */
package com.alibaba.android.uc.business.singlechannel;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class STSingleChannelTrackerGenerator implements ITrackerPageInfoGenerator<AbstractContentTab> {
    private static transient IpChange $ipChange;

    @Override
    public String generatePageId(AbstractContentTab data, String... from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90032")) {
            return (String)ipChange.ipc$dispatch("90032", new Object[]{this, data, from});
        }

        return "STSingleChannelWindow";
    }

    @Override
    public String generateBizPage(AbstractContentTab data, String... from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90029")) {
            return (String)ipChange.ipc$dispatch("90029", new Object[]{this, data, from});
        }

        // Starts as "<SINGLE_CHANNEL type>_<channelId>". For example, with type code T, channel
        // 100 and current channel 200, the result is "T_100_200_list"; with current 100 and no
        // sub-channels it is "T_100_list".
        String biz = StringUtils.getAppendString(String.valueOf(STFeedsChannelType.SINGLE_CHANNEL.type), "_", String.valueOf(data.getChannelId()));
        // The current id is also appended when the channel item has sub-channels, even while still
        // on the root, so the result is "T_100_100_list" there.
        if (data.getChannelId() != data.getCurrentChannelId()
            || (data.getChannelItem() != null && !CollectionUtil.isEmpty(data.getChannelItem().sub_channels))) {
            biz = StringUtils.getAppendString(biz, "_", String.valueOf(data.getCurrentChannelId()));
        }
        return StringUtils.getAppendString(biz, "_list");
    }

    @Override
    public String generateBizType(AbstractContentTab data, String... from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90030")) {
            return (String)ipChange.ipc$dispatch("90030", new Object[]{this, data, from});
        }

        return "contents";
    }

    @Override
    public Map<String, String> generatePageArgs(AbstractContentTab data, String... from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90031")) {
            return (Map<String, String>)ipChange.ipc$dispatch("90031", new Object[]{this, data, from});
        }

        if (data == null) {
            return null;
        }
        Map<String, String> args = new HashMap<>();
        // cid is the current channel, which may be a sub-channel, not the root channelId.
        args.put("cid", String.valueOf(data.getCurrentChannelId()));
        // inflateContainerType receives the same map after cid has been put into it.
        inflateContainerType(data, args);
        return args;
    }

    @Override
    public String generatePageUniqueId(AbstractContentTab data, String... from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90033")) {
            return (String)ipChange.ipc$dispatch("90033", new Object[]{this, data, from});
        }

        // The hash code keeps ids apart for two tab instances showing the same channels, e.g.
        // "<hash>_<name>_100_200".
        return StringUtils.getAppendString(String.valueOf(data.hashCode()), "_", STFeedsChannelType.SINGLE_CHANNEL.name, "_", String.valueOf(data.getChannelId()), "_",
                String.valueOf(data.getCurrentChannelId()));
    }
}
