/*
 * Holds the two ad position id strings, "E_0001" and "E_0002".
 */
package com.alibaba.android.dingtalk.ads.base;

public class AdsPositionIds {

    public static String ADS_POSITION_ID_WORK_CIRCLE = "E_0001";
    public static String ADS_POSITION_ID_FACE_LOGIN = "E_0002";
}
