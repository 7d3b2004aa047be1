/*
 * Bundle keys read by AppSchemaBean.parseFromBundle, plus the schema type as a JSON string and as
 * the bean's int default.
 */
package com.alibaba.android.uc.service.dataservice.schma;

public class AppSchemaConst {
    public static final String KEY_SOURCE = "xuexi_source";
    public static final String KEY_APPID = "appId";
    public static final String KEY_SUBSOURCE = "xuexi_subsource";
    public static final String KEY_WMID = "wmid";
    public static final String SCHEMA_TYPE = "2";
    public static final int WEMEDIA_TYPE = 2;
}
