/*
 * Names and limits for the light storage; DATABASE_NAME matches the name STMyLightDao passes to
 * its base class, and the label maximum is a mutable static.
 */
package com.alibaba.android.uc.service.dataservice.light.local;

public class STMyLightLocalConstant {
    public static final String DATABASE_NAME = "st_my_light";
    public static final String HIGHLIGHT_CONFIG = "highlight_config";
    public static final String LIGHT_LABEL_LIMIT = "light_label_limit";

    public static int MY_LIGHT_LABEL_MAX_NUMBER = 100;
}
