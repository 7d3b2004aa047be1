/*
 * Process-wide TLS settings held in static fields, which ISecUtil reads when it builds socket
 * factories. The global fields act as the default configuration, and configsByType adds
 * per-host-and-port ModuleConfig entries that ISecUtil looks up by ConfigType. initConfig must run
 * before ISecUtil builds anything, because it stores the context those calls check for. Setters
 * store the given references directly, so arrays passed in are shared, not copied.
 */
package com.mpaas.isec.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

/**
 * 安全插件配置类
 */
public class ISecConfig {
    //全局
    private static HostnameVerifier hostnameVerifier;
    private static String[] cipherSuites;
    private static String[] trustedCerts;
    /**
     * Protocol name passed both to TLSAndroidUtils and to SSLContext.getInstance with the BCJSSE
     * provider.
     */
    private static String sslProtocol = "TLS";
    private static String[] gmProtocol;
    private static int allowFailedTimes = 3;
    private static boolean allowDebugPastVerify = false;

    //默认配置
    private static boolean useISec = true;
    /**
     * When true, ISecUtil's default path requires pfxBiConfig and loads client keys from the pfx
     * assets. buildSocketFactory instead reads twoWayCheckConfig.
     */
    private static boolean twoWayVerify = false;
    /**
     * Used as the KeyManagerFactory algorithm for two-way verification in
     * ISecUtil.buildSocketFactory.
     */
    private static String passwordAlgorithm = "PKIX";
    private static PFXBiConfig pfxBiConfig;//普通配置方式
    private static TwoWayCheckConfig twoWayCheckConfig;//高级配置方式，需要单独指定密钥算法及提供者

    //分通道配置
    private static Map<ConfigType, ModuleConfig> configsByType = new HashMap<>();



    public static TwoWayCheckConfig getTwoWayCheckConfig() {
        return twoWayCheckConfig;
    }

    public static void setTwoWayCheckConfig(TwoWayCheckConfig twoWayCheckConfig) {
        ISecConfig.twoWayCheckConfig = twoWayCheckConfig;
    }

    public static int getAllowFailedTimes() {
        return allowFailedTimes;
    }

    public static boolean isAllowDebugPastVerify() {
        return allowDebugPastVerify;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static PFXBiConfig getPfxBiConfig() {
        return pfxBiConfig;
    }

    public static String getPasswordAlgorithm() {
        return passwordAlgorithm;
    }

    public static boolean isIsTwoWayVerify() {
        return twoWayVerify;
    }

    public static String getSslProtocol() {
        return sslProtocol;
    }

    public static String[] getTrustedCerts() {
        return trustedCerts;
    }

    /**
     * Delegates to ISecUtil.initProvider, which keeps the context and registers the Bouncy Castle
     * providers.
     */
    public static void initConfig(Context appContext) {
        ISecUtil.initProvider(appContext);
    }

    public static void setGMSslProtocol(String[] gm_protocol) {
        ISecConfig.gmProtocol = gm_protocol;
    }

    public static String[] getGmProtocol() {
        return gmProtocol;
    }

    public static String[] getCipherSuites() {
        return cipherSuites;
    }

    public static void setAllowFailedTimes(int allowFailedTimes) {
        ISecConfig.allowFailedTimes = allowFailedTimes;
    }

    public static void setAllowDebugPastVerify(boolean allowDebugPastVerify) {
        ISecConfig.allowDebugPastVerify = allowDebugPastVerify;
    }

    /**
     * Called with no arguments, this stores an empty array, not null.
     */
    public static void setCipherSuites(String... cipher_suites) {
        ISecConfig.cipherSuites = cipher_suites;
    }

    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier1) {
        hostnameVerifier = hostnameVerifier1;
    }

    public static void setPfxBiConfig(PFXBiConfig pfxBiConfig) {
        ISecConfig.pfxBiConfig = pfxBiConfig;
    }

    public static void setTwoWayVerify(boolean twoWayVerify) {
        ISecConfig.twoWayVerify = twoWayVerify;
    }

    public static void setSslProtocol(String sslProtocol) {
        ISecConfig.sslProtocol = sslProtocol;
    }

    public static void configCerts(String[] certs) {
        trustedCerts = certs;
    }

    public static boolean isUseISec() {
        return useISec;
    }

    public static void setUseISec(boolean useISec) {
        ISecConfig.useISec = useISec;
    }

    /**
     * ConfigType compares by host and port, so a later call with an equal key replaces the earlier
     * ModuleConfig, and a freshly built key with the same values finds it.
     */
    public static void configSSLByModuleType(ConfigType type, ModuleConfig moduleConfig) {
        configsByType.put(type, moduleConfig);
    }

    public static ModuleConfig getConfigByType(ConfigType type) {
        return configsByType.get(type);
    }

}
