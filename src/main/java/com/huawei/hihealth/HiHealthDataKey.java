/*
 * Holds string keys that name fields of health data records, such as start, end and creation
 * times, the point value and unit, and device details.
 */
package com.huawei.hihealth;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public class HiHealthDataKey {
    public static final String CREATE_TIME = "create_time";
    public static final String DATA_ID = "data_id";
    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_UNIQUECODE = "device_uniquecode";
    public static final String END_TIME = "end_time";
    public static final String MODIFIED_TIME = "modified_time";
    /**
     * Unlike the other keys, this value starts with a space, so it matches only keys written with
     * that space.
     */
    public static final String POINT_UNIT = " point_unit";
    public static final String POINT_VALUE = "point_value";
    public static final String START_TIME = "start_time";
    
    /**
     * Private, so this constant holder cannot be instantiated from outside the class.
     */
    private HiHealthDataKey() {
    }
}
