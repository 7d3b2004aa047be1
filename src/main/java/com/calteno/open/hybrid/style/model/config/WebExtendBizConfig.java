/*
 * Holds one type string for the web extend business config; "comment" is the only named value.
 */
package com.calteno.open.hybrid.style.model.config;

public class WebExtendBizConfig {
    public static final String WEB_EXTEND_BIZ_TYPE_COMMENT = "comment";

    /**
     * Null until set; setType stores any string without comparing it to the constant.
     */
    private String type = null;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
