/*
 * Kept bean of the parameters used to request one tab's content: channel, tab, platform, wm_type
 * and extra string pairs.
 */
package com.calteno.open.feeds.model.api.bean.template;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class TabRequestParam {
    public String channelId;

    public String tab;

    public int platform;

    public int wm_type;

    public Map<String, String> paramMap;

}
