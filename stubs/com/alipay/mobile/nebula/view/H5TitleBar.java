/*
 * Stand-in for the Nebula H5 container title bar (com.alipay.mobile.nebula, the maker's SDK; a host,
 * not served): the bar a container page shows; only the calls the host makes.
 */
package com.alipay.mobile.nebula.view;

import com.alibaba.fastjson.JSONObject;

public interface H5TitleBar {
    /** Sets the option menu from a header description (e.g. showSystemMenu). */
    void setOptionMenu(JSONObject header);
}
