/*
 * Integer codes for the daily, pre-release and online environments.
 */
package com.alibaba.alimei.restfulapi.constant;

public class Constant {

    public static int DEV_DAILY = 0;  // 0-日常环境

    public static int DEV_PREPUB = 1;  // 1-预发环境

    public static int DEV_ONLINE = 2;  // 2-线上环境
}
