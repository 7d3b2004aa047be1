package com.alipay.xmedia.apmutils.config;

import java.io.Serializable;

/**
 * Config bean parsed from the config service by ConfigRegister: settings of the AFTS download links.
 */
public class AftsLinkConf implements Serializable {
}
