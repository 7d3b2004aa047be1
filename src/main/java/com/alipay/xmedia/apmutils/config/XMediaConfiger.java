/*
 * Holds the media module's remotely configurable settings in a lazily created singleton, with one
 * ConfigRegister per config key, each seeded with a default object. The constructor builds all
 * five registers, registerConfig registers each of them, and the static getters read the current
 * value straight from the singleton's registers. The converge-domain register works differently: a
 * listener rebuilds the ConvergeDomainConf from each updated string, and getConvergeTargetDomain
 * maps a source domain through whichever instance is current.
 */
package com.alipay.xmedia.apmutils.config;

import com.alipay.xmedia.apmutils.net.ConvergeDomainConf;
import com.alipay.xmedia.common.biz.config.APMConfigRegisterListener;
import com.alipay.xmedia.common.biz.config.ConfigRegister;

public class XMediaConfiger {

    /**
     * 收敛 domain 配置
     */
    public final static String MULTIMEDIA_CONVERGE_DOMAIN = "APMULTIMEDIA_CONVERGE_DOMAIN";

    /**
     * Holder class: the instance is built on first access to InnerClass, either through
     * getInstance or through any static getter, and the JVM runs that initialization once and
     * thread-safely.
     */
    static class InnerClass {
        private final static XMediaConfiger instance = new XMediaConfiger();
    }

    private ConfigRegister<Net> netConfigRegister;

    private ConfigRegister<QueryCacheConf> queryConfigRegister;

    private ConfigRegister<AftsLinkConf> aftsLinkConfigRegister;

    /**
     * 收敛 domain 配置寄存器
     */
    private ConfigRegister<String> convergeDomainConfigRegister;

    /**
     * domain 切换操作类
     */
    private ConvergeDomainConf convergeDomainConf;

    private ConfigRegister<CommonConf> utilConfigRegister;

    private XMediaConfiger() {
        netConfigRegister = new ConfigRegister<>("APM_XMEDIA_CONFIG_NET", new Net());
        queryConfigRegister = new ConfigRegister<>("APM_XMEDIA_CONFIG_QUERY", new QueryCacheConf());
        aftsLinkConfigRegister = new ConfigRegister<>("APM_AFTS_NETLINK", new AftsLinkConf());

        // Uses the same key string as MULTIMEDIA_CONVERGE_DOMAIN and defaults to an empty string.
        convergeDomainConfigRegister = new ConfigRegister("APMULTIMEDIA_CONVERGE_DOMAIN", "");
        // Built from "" so lookups have an instance before any update reaches the listener.
        convergeDomainConf = new ConvergeDomainConf("");
        convergeDomainConfigRegister.setConfigListener(new APMConfigRegisterListener<String>() {
            @Override
            public void onUpdateConfig(String s) {
                // Replaces the whole object on each update instead of changing the existing one.
                convergeDomainConf = new ConvergeDomainConf(s);
            }
        });

        utilConfigRegister = new ConfigRegister<>("APM_XMEDIA_CONFIG_UTIL_CONF", new CommonConf());
    }

    public void registerConfig() {
        netConfigRegister.registerConfig();
        queryConfigRegister.registerConfig();
        aftsLinkConfigRegister.registerConfig();
        convergeDomainConfigRegister.registerConfig();
        utilConfigRegister.registerConfig();
    }

    public static XMediaConfiger getInstance() {
        return InnerClass.instance;
    }

    public static Net getNetConf() {
        return InnerClass.instance.netConfigRegister.getConfig();
    }

    public static QueryCacheConf getQueryConf() {
        return InnerClass.instance.queryConfigRegister.getConfig();
    }

    public static AftsLinkConf getAftsConf() {
        return InnerClass.instance.aftsLinkConfigRegister.getConfig();
    }

    public static CommonConf getUtilConf() {
        return InnerClass.instance.utilConfigRegister.getConfig();
    }

    public static String getConvergeTargetDomain(String source) {
        // Returns null when no conf is set; otherwise the current conf picks the target for the
        // given source.
        return InnerClass.instance.convergeDomainConf == null ? null : InnerClass.instance.convergeDomainConf.getConvergeTargetDomain(source);
    }
}
