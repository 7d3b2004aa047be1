/*
 * Keeps per-environment settings as static state: host URLs and host names keyed by domain type, a
 * properties table, a cached charset and an HTTP DNS switch. sHostUrls holds the URLs for the
 * current account and sDefaultUrls the fallbacks. getHostUrl refreshes sHostUrls from the stored
 * domain info whenever the account name changes, through setPropertyValues. For domain types 4000
 * and 6000 the API configuration is asked first, then the URLs cached by setPropertyValue.
 * setPropertyValue changes both URL arrays at once, so a later account switch with no domain info
 * falls back to the new value.
 */
package com.alibaba.alimei.restfulapi.support;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.domain.Domain;
import com.alibaba.alimei.restfulapi.domain.DomainDataSourceImpl;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.android.agua.export.AguaEntry;

import java.util.HashMap;
import java.util.Properties;

/**
 * 设置类，和环境相关的信息
 */
public final class Settings {
    private static Properties properties = new Properties();

    private static final String DEFAULT_SETTING = "alm_restfulapi_default.properties";

    private static final String APP_SETTING = "alm_restfulapi.properties";

    private static final SparseArray<String> sHostUrls = new SparseArray<String>();

    private static boolean mHostUrlInit = false;

    private static SparseArray<String> sDefaultUrls = new SparseArray<String>();

    private Settings() {
    }


    static {
        //URL (1000: mail api, 4000: dentry, 6000: space preview)
        sHostUrls.put(1000, getString(properties.getProperty(Settings.KEY_HOST_URL_API), "https://api.corp.example"));
        sHostUrls.put(4000, getString(properties.getProperty(Settings.KEY_HOST_URL_DENTRY), "https://space.corp.example"));
        sHostUrls.put(6000, getString(properties.getProperty(Settings.KEY_HOST_URL_SPACE_PREVIEW), "https://preview.corp.example"));
        // A separate copy, so setPropertyValues can overwrite the per-account entries in sHostUrls
        // while the defaults stay available for reset.
        sDefaultUrls = sHostUrls.clone();
    }

    /**
     * The capacity is read from sHostUrls, which relies on the static block above having already
     * run; the blocks run in text order.
     */
    private final static SparseArray<String> sHostNames = new SparseArray<String>(sHostUrls.size());
    static {

        // HOST_NAME
        sHostNames.put(1000, getString(properties.getProperty(Settings.KEY_HOST_NAME_API), "api.corp.example"));
        sHostNames.put(4000, getString(properties.getProperty(Settings.KEY_HOST_NAME_DENTRY), "space.corp.example"));
        sHostNames.put(6000, getString(properties.getProperty(Settings.KEY_HOST_NAME_SPACE_PREVIEW), "preview.corp.example"));
    }

    private static Boolean sHttpDnsOn = null;

    private static String DEFAULT_CHAR_SET = null;

    /**
     * 获取系统的默认的字符集
     */
    public static String getDefaultCharset() {
        // Read once and cached. Setting default_charset after the first call has no effect on this
        // value.
        if (DEFAULT_CHAR_SET == null) {
            DEFAULT_CHAR_SET = getString(properties.getProperty(KEY_DEFAULT_CHATSET), "UTF-8");
        }
        return DEFAULT_CHAR_SET;
    }

    /**
     * 获取某个domainType对应的hostName
     */
    public static String getHostName(int domainType) {
        // Dentry and space preview host names come from the API configuration. Other types use the
        // table, and an unknown type gives "".
        if (domainType == 4000 || domainType == 6000) {
            return AlimeiResfulApi.getConfiguration().getHostName(domainType);
        }
        String hostName = sHostNames.get(domainType);
        if (TextUtils.isEmpty(hostName)) {
            return "";
        } else {
            return hostName;
        }
    }

    /**
     * Set only by updateSpaceHostUrl; getHostUrl uses them when the configuration gives no URL for
     * 4000 or 6000.
     */
    private static String spaceDentryHostUrl;
    private static String spacePreivewHostUrl;

    private static String mCurrentAccountName;
    public static final String INTERNAL_ACCOUNT_NAME = "_NOACCOUNTNAME";

    /**
     * 获取某个domainType对应的hostUrl
     */
    public static String getHostUrl(String accountName, int domainType) {
        // For 4000 and 6000 the order is: the configured URL, then the cached URL, then the
        // default. The account is ignored for these types.
        if (domainType == 4000 || domainType == 6000) {
            String configHostUrl = AlimeiResfulApi.getConfiguration().getHostUrl(domainType);
            // 如果业务层有配置，使用业务配置的URL
            if (!TextUtils.isEmpty(configHostUrl)) {
                return configHostUrl;
            } else {
                //业务层都没有配置的话，使用内部的域名，不分多账户
                if (domainType == 4000) {
                    //如果为空则使用默认域名
                    return TextUtils.isEmpty(spaceDentryHostUrl) ? sDefaultUrls.get(domainType) : spaceDentryHostUrl;
                } else {
                    //如果为空则使用默认域名
                    return TextUtils.isEmpty(spacePreivewHostUrl) ? sDefaultUrls.get(domainType) : spacePreivewHostUrl;
                }
            }
        }
        // An empty account returns the default URL and leaves the remembered account unchanged.
        if (TextUtils.isEmpty(accountName)) {
            return sDefaultUrls.get(domainType);
        }
        // 用户切换的时候重新更新DOMAIN数据
        if (!TextUtils.equals(accountName, mCurrentAccountName)
                && !TextUtils.equals(accountName, INTERNAL_ACCOUNT_NAME)) {
            DomainDataSourceImpl domainDataSourceImpl = DomainDataSourceImpl.getInstance();
            Domain domain = domainDataSourceImpl.queryDomainInfo(accountName);
            setPropertyValues(domain);
        }
        String hostUrl = sHostUrls.get(domainType);

        // 记住当前的账号
        mCurrentAccountName = accountName;

        if (!TextUtils.isEmpty(hostUrl)) {
            return hostUrl;
        } else {
            return "";
        }
    }

    /**
     * 获取配置的值，如果没有则取默认值
     */
    public static String getProperty(String key, String defaultVal) {
        return getString(properties.getProperty(key), defaultVal);
    }

    private static String getString(String orgStr, String defaultVal) {
        // Blank or whitespace-only values count as missing; other values are trimmed.
        if (orgStr == null || orgStr.trim().equals("")) {
            return defaultVal;
        }
        return orgStr.trim();
    }

    /**
     * 检查HttpDns开关是否打开
     */
    public static boolean isHttpDnsSwitchOn(OpenApiMethods method) {
        // For dentry calls the switch comes from the remote dictionary each time, defaulting to
        // false. For others it is on only when HTTPDNS_SWITCH_OFF is "0"; a missing key reads as
        // "1", meaning off. That answer is cached after the first call.
        if (method != null && method.domainType == 4000) {
            Boolean ret = AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_http_dns_enable_android", false);
            return ret;
        } else {
            if (sHttpDnsOn == null) {
                sHttpDnsOn = "0".equals(properties.getProperty(KEY_HTTPDNS_SWITCH_OFF, "1"));
            }
            return sHttpDnsOn;
        }
    }

    // host url
    public static final String KEY_HOST_URL_API = "HOST_URL_API";
    public static final String KEY_HOST_URL_FILE = "HOST_URL_FILE";
    public static final String KEY_HOST_URL_WEBMAIL = "HOST_URL_WEBMAIL";
    public static final String KEY_HOST_URL_AUTH = "HOST_URL_AUTH";
    public static final String KEY_HOST_URL_DENTRY = "HOST_URL_DENTRY";
    public static final String KEY_HOST_URL_PREVIEW = "HOST_URL_PREVIEW";
    public static final String KEY_HOST_URL_LOCATION = "HOST_URL_LOCATION";
    public static final String KEY_HOST_URL_SPACE_PREVIEW = "HOST_URL_SPACE_PREVIEW";

    private static final String KEY_HTTPDNS_SWITCH_OFF = "HTTPDNS_SWITCH_OFF";

    // host name
    public static final String KEY_HOST_NAME_API = "HOST_NAME_API";
    public static final String KEY_HOST_NAME_FILE = "HOST_NAME_FILE";
    public static final String KEY_HOST_NAME_WEBMAIL = "HOST_NAME_WEBMAIL";
    public static final String KEY_HOST_NAME_AUTH = "HOST_NAME_AUTH";
    public static final String KEY_HOST_NAME_DENTRY = "HOST_NAME_DENTRY";
    public static final String KEY_HOST_NAME_PREVIEW = "HOST_NAME_PREVIEW";
    public static final String KEY_HOST_NAME_LOCATION = "HOST_NAME_LOCATION";
    public static final String KEY_HOST_NAME_SPACE_PREVIEW = "HOST_NAME_SPACE_PREVIEW";

    private static final String KEY_DEFAULT_CHATSET = "default_charset";

    private static SharedPreferences sharedPreferences = null;

    private static HashMap<String, Integer> hostMappings = new HashMap<String, Integer>();

    /**
     * 设置对应的value值
     */
    public static void setPropertyValue(String key, String value) {

        // A null value is ignored, so it cannot clear a setting.
        if (value == null) {
            return;
        }

        // The key-to-domain map is filled on first use. Only these three URL keys change the URL
        // arrays; every key is still stored in properties.
        if (hostMappings.size() == 0) {
            hostMappings.put(KEY_HOST_URL_API, 1000);
            hostMappings.put(KEY_HOST_URL_DENTRY, 4000);
            hostMappings.put(KEY_HOST_URL_SPACE_PREVIEW, 6000);
        }

        // 修改URL或者缓存中的URL
        Integer domainType = hostMappings.get(key);
        if (domainType != null) {
            // Writing both arrays means the value survives a later reset to defaults in
            // setPropertyValues.
            sHostUrls.put(domainType, value);
            sDefaultUrls.put(domainType, value);
            updateSpaceHostUrl(value, domainType);
        }
        properties.put(key, value);
    }

    /**
     * 设置域名信息
     */
    public static void setPropertyValues(Domain domain) {
        // Each domain type takes the domain's value if it is non-empty, else the default. A null
        // domain resets all three to the defaults.
        if (domain != null && !TextUtils.isEmpty(domain.getDentryDomain())) {
            sHostUrls.put(4000, domain.getDentryDomain());
        } else {
            sHostUrls.put(4000, sDefaultUrls.get(4000));
        }
        if (domain != null && !TextUtils.isEmpty(domain.getApiDomain())) {
            sHostUrls.put(1000, domain.getApiDomain());
        } else {
            sHostUrls.put(1000, sDefaultUrls.get(1000));
        }
        if (domain != null && !TextUtils.isEmpty(domain.getSpacePreviewDomain())) {
            sHostUrls.put(6000, domain.getSpacePreviewDomain());
        } else {
            sHostUrls.put(6000,
                    sDefaultUrls.get(6000));
        }
    }

    /**
     * 更新dentry或space preview的URL
     */
    private static void updateSpaceHostUrl(String newValue, Integer domainType) {
        // Only 4000 and 6000 are cached here; other domain types are ignored.
        if (domainType == null) {
            return;
        }
        if (domainType == 4000) {
            spaceDentryHostUrl = newValue;
        } else if (domainType == 6000) {
            spacePreivewHostUrl = newValue;
        }
    }
}
