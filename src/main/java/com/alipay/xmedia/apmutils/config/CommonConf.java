package com.alipay.xmedia.apmutils.config;

import java.io.Serializable;

/**
 * Config bean parsed from the config service by ConfigRegister: common switches of the media utilities.
 */
public class CommonConf implements Serializable {
}
