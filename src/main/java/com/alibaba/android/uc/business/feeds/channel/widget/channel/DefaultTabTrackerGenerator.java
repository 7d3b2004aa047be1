/*
 * Builds the tracking page identity for a content tab from the channel item it shows. The four
 * Object overloads cast to AbstractContentTab and forward to the typed methods. Each typed method
 * falls back when the tab has no channel item or channel type: an empty page name, null args, or a
 * unique id of the bare hash code.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.TrackerPageInfoGeneratorDefaults;

/**
 * Description :  默认数据埋点实现，根据不同类型参数的Tab子类可以重写对应的方法实现不同的埋点
 */
public class DefaultTabTrackerGenerator implements ITrackerPageInfoGenerator {
    private static transient /* synthetic */ IpChange $ipChange;

    protected static final String ARGS_LOCAL_ADCODE = "local_adcode";
    protected static final String ARGS_CID = "cid";

    @Override
    public String generatePageId(Object obj, String... objs) {
        return TrackerPageInfoGeneratorDefaults.generatePageId(this, obj, objs);
    }

    /**
     * The page name is "type_id", then a local ad code or the current sub-channel id, then
     * "_list". For example, type 3, id 10 and current channel 12 give "3_10_12_list". With no
     * channel item or type the result is empty.
     */
    public String generateBizPage(AbstractContentTab tab, String... objs) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83565")) {
            return (String) ipChange2.ipc$dispatch("83565", new Object[]{this, tab, objs});
        } else if (tab.mChannelItem == null || tab.mChannelItem.getChannelType() == null) {
            return "";
        } else {
            ChannelItem channelItem = tab.mChannelItem;
            String string = String.valueOf(channelItem.getChannelType().type);
            String appendString = StringUtils.getAppendString(string, "_", String.valueOf(channelItem.getId()));
            // The local ad code comes from the ISTLocalChannelService, not from
            // channelItem.localAdcode. It is skipped when that service is unavailable.
            if (channelItem.isLocalChannel()) {
                ISTLocalChannelService iSTLocalChannelService = Services.get(ISTLocalChannelService.class);
                if (iSTLocalChannelService != null) {
                    appendString = StringUtils.getAppendString(appendString, "_", iSTLocalChannelService.getLocalAdCode());
                }
            } else if (channelItem.getId() != channelItem.getCurrentChannelId() || !CollectionUtil.isEmpty(channelItem.sub_channels)) {
                appendString = StringUtils.getAppendString(appendString, "_", String.valueOf(channelItem.getCurrentChannelId()));
            }
            return StringUtils.getAppendString(appendString, "_list");
        }
    }

    @Override // com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator
    public void inflateContainerType(Object obj, Map map) {
        TrackerPageInfoGeneratorDefaults.inflateContainerType(this, obj, map);
    }

    public Map<String, String> generatePageArgs(AbstractContentTab tab, String... objs) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83567")) {
            return (Map) ipChange2.ipc$dispatch("83567", new Object[]{this, tab, objs});
        } else if (tab.mChannelItem == null || tab.mChannelItem.getChannelType() == null) {
            return null;
        } else {
            ChannelItem channelItem = tab.mChannelItem;
            HashMap hashMap = new HashMap();
            // "cid" holds the current channel id, which may be a sub-channel, rather than the
            // parent id used in the page name.
            hashMap.put(ARGS_CID, String.valueOf(channelItem.getCurrentChannelId()));
            inflateContainerType(tab, hashMap);
            if (channelItem.isLocalChannel()) {
                hashMap.put(ARGS_LOCAL_ADCODE, channelItem.localAdcode);
            }
            if (ContextUtils.isHomeActivity(tab.getContext())) {
                int width = tab.getWidth();
                int height = tab.getHeight();
                // Size args are added only on the home activity and only once the tab has been
                // laid out with a positive size. For 1080 by 1920 this gives "1080*1920" and
                // 1080/1920 = 0.5625, which is formatted as "0.56".
                if (width > 0 && height > 0) {
                    hashMap.put("display_resolution", width + "*" + height);
                    // Locale.US keeps the decimal separator a dot whatever the device locale is.
                    hashMap.put("display_ratio", String.format(Locale.US, "%.2f", Float.valueOf(((float) width) / ((float) height))));
                }
            }
            return hashMap;
        }
    }

    public String generatePageUniqueId(AbstractContentTab tab, String... objs) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83568")) {
            return (String) ipChange2.ipc$dispatch("83568", new Object[]{this, tab, objs});
        } else if (tab.mChannelItem == null || tab.mChannelItem.getChannelType() == null) {
            return String.valueOf(tab.hashCode());
        } else {
            ChannelItem channelItem = tab.mChannelItem;
            // The tab's hash code makes the id unique per tab instance, so two tabs showing the
            // same channel still differ. The format is hash_typeName_id_currentId.
            return StringUtils.getAppendString(String.valueOf(tab.hashCode()), "_", channelItem.getChannelType().name, "_", String.valueOf(channelItem.getId()), "_", String.valueOf(channelItem.getCurrentChannelId()));
        }
    }

    public String generateBizType(AbstractContentTab tab, String... objs) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "83566")) {
            return (String) ipChange2.ipc$dispatch("83566", new Object[]{this, tab, objs});
        }
        // Every tab reports the same business type.
        return "contents";
    }

    @Override
    public String generateBizPage(Object obj, String[] strArr) {
        // A non-AbstractContentTab argument throws ClassCastException here and in the other
        // overloads.
        return generateBizPage((AbstractContentTab) obj, strArr);
    }

    @Override
    public String generateBizType(Object obj, String[] strArr) {
        return generateBizType((AbstractContentTab) obj, strArr);
    }

    @Override
    public Map generatePageArgs(Object obj, String[] strArr) {
        return generatePageArgs((AbstractContentTab) obj, strArr);
    }

    @Override
    public String generatePageUniqueId(Object obj, String[] strArr) {
        return generatePageUniqueId((AbstractContentTab) obj, strArr);
    }
}
