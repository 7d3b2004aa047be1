/*
 * Reads a feeds single page's argument Bundle into one STSingleParamTuple, whose package-private
 * fields the page then reads. The constructor is private, so fromBundle is the only way to get an
 * instance. A null bundle gives an instance that holds only the field defaults. Channel ids and
 * platform arrive as strings and are parsed to numbers, while the flags are read as booleans with
 * their own defaults.
 */
package com.alibaba.android.uc.business.singlechannel;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.NumberUtil;

import java.io.Serializable;

/**
 * 解析传参类，Feeds单页面
 */
public class STSingleParamTuple {
    public static final String KEY_CHANNEL_ITEM = "channel_item";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_NEED_TITLE = "need_title";
    public static final String KEY_PULL_TO_REFRESH_ENABLED = "pull_to_refresh_enabled";
    public static final String KEY_NEED_AUTO_PV = "need_auto_pv";
    public static final String KEY_USE_DEFAULT_LIST_LOADING_STYLE = "use_default_list_loading_style";
    private transient static IpChange $ipChange;
    /**
     * -1 is both the starting value and the fallback that fromBundle passes to NumberUtil.toLong,
     * so it stands for an id that was not supplied.
     */
    long channelId = -1;
    long subChannelId = -1;
    // true when the page was opened for a sub-channel (a sub_channel_id was passed)
    boolean isSubChannel;
    int platform;
    boolean needTitle = true;
    boolean pullToRefreshEnabled = true;
    boolean useDefaultListLoadingStyle = true;
    boolean needAutoPv = true;

    // 频道model数据
    ChannelItem channelItem;

    /**
     * The same Bundle that fromBundle read from, kept by reference so later code can look up keys
     * not parsed here; it stays null when fromBundle got a null bundle.
     */
    Bundle arguments;

    private STSingleParamTuple() {
    }


    static STSingleParamTuple fromBundle(Bundle bundle) {
        // If AndroidInstantRuntime reports support for this method key, the call goes to $ipChange
        // and its result is returned instead of the body running; every method in these files
        // starts with the same check under its own key.
        if (AndroidInstantRuntime.support($ipChange, "90061")) {
            return (STSingleParamTuple) $ipChange.ipc$dispatch("90061", new Object[]{bundle});
        }
        STSingleParamTuple tuple = new STSingleParamTuple();
        if (null != bundle) {
            String channelId = bundle.getString(KEY_CHANNEL_ID);
            String subChannelId = bundle.getString("sub_channel_id");
            String platform = bundle.getString("platform");
            Serializable channelItem = bundle.getSerializable(KEY_CHANNEL_ITEM);
            // A serializable of any other type stored under channel_item is ignored, and
            // channelItem stays null.
            if (channelItem instanceof ChannelItem) {
                tuple.channelItem = (ChannelItem) channelItem;
            }
            tuple.channelId = NumberUtil.toLong(channelId, -1);
            tuple.subChannelId = NumberUtil.toLong(subChannelId, -1);
            // Example: sub_channel_id "12" parses to 12, so isSubChannel is true; with no
            // sub_channel_id the value stays -1 and isSubChannel is false.
            tuple.isSubChannel = tuple.subChannelId != -1;
            tuple.needTitle = bundle.getBoolean(KEY_NEED_TITLE, true);
            tuple.pullToRefreshEnabled = bundle.getBoolean(KEY_PULL_TO_REFRESH_ENABLED, true);
            tuple.useDefaultListLoadingStyle = bundle.getBoolean(KEY_USE_DEFAULT_LIST_LOADING_STYLE, true);
            tuple.needAutoPv = bundle.getBoolean(KEY_NEED_AUTO_PV, false);
            tuple.platform = NumberUtil.toInt(platform);
            tuple.arguments = bundle;
        }

        return tuple;
    }
}
