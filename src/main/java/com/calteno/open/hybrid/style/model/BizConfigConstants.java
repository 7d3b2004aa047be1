/*
 * Holds the names and values used to read page style settings: the URL parameter carrying the
 * extended-business flag, the page config keys and the bar type values that select a style
 * factory.
 */
package com.calteno.open.hybrid.style.model;

public class BizConfigConstants {

    /**
     * 扩展业务flag的指定参数名
     */
    public static final String EXTEND_BIZ_FLAG_URL_PARAM_NAME = "bm";
    public static final int EXTEND_BIZ_MOOC_ID = 1;

    /**
     * 页面配置相关的参数名
     */
    static final String[] CONFIG_KEYS = {
            "default",

            "webBgColor",
            "theme",

            "define_color",
    };

    /**
     * 透明样式的bar类型
     */
    public final static String CONFIG_VALUE_BAR_TYPE_TRANSPARENT = "biz_transparent";
    /**
     * 圆形样式的bar类型
     */
    public final static String CONFIG_VALUE_BAR_TYPE_CIRCLE = "biz_circle";

}
