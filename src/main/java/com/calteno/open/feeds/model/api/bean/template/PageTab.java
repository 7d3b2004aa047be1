/*
 * Kept data bean for one page tab: its id, title, tab type code and request parameters.
 */
package com.calteno.open.feeds.model.api.bean.template;

import androidx.annotation.Keep;

@Keep
public class PageTab {   
    public long id;

    public String title;

    // 见 PageTabType：1-静态tab列表，2-动态tab列表，3-selector
    public int tab_type;

    public TabRequestParam tab_request_param;
}
