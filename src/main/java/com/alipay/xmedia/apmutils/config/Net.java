package com.alipay.xmedia.apmutils.config;

import java.io.Serializable;

/**
 * Config bean parsed from the config service by ConfigRegister: network settings of media transfers.
 */
public class Net implements Serializable {
}
