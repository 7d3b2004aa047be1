package com.calteno.open.feeds.model.utils;

/**
 * String keys for feed setting values. Any lookup matches the text of a value, so renaming a
 * constant is harmless, but changing a value stops that lookup from finding what is stored under
 * the old text.
 */
public class FeedsSettingFlag {

    // 没有更多内容的提示标识
    public static final String LOAD_NO_MORE_TIPS = "0F87E1703A1C04D84D748034E8AE98FF";

    // 信息流频道列表上次更新时间
    public static final String INFOFLOW_CHANNEL_LIST_LAST_UPDATE_TIME = "d824abd08cb64155d2aca7bd7ca972da";

    // 频道刷新控制
    public static final String FLAG_CHANNEL_REFRESH_CONTROL = "1783AC00B650F5DFB42ADFC4EC67566F";

    // 是否替换默认频道开关
    public static final String FLAG_INFO_FLOW_ENABLE_REPLACE_CHANNEL_LIST = "FE9DEF275685FE2CDEEB15C717D93C62";

    // channelId map的版本号
    public static final String FLAG_CHANNEL_LIST_VERSION = "0CDB0A4198BA93C6FF993D70885378DC";
}
