package com.alibaba.alimei.restfulapi;

import android.os.Handler;

import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpFactory;

/**
 * Host-supplied settings read by AlimeiResfulApi.initialize and by the request layer.
 */
public interface ApiConfiguration {

    public String getAppName();
    public String getAppVersion();

    public String getClientId();

    public String getClientSecret();

	public String getLanguage();

    public String getDeviceId();

	public String getSecurity_ua(String appName);

    public int getDevEnvironment();
    public String getHostName(int httpType);

    public String getHostUrl(int httpType);

    /**
     * May return null. AlimeiResfulApi then falls back to DefaultHttpClientFactory.
     */
    public HttpClientFactory getHttpClientFactory();

    /**
     * May return null. AlimeiResfulApi then falls back to DefaultOKHttpFactory.
     */
    OKHttpFactory getOKHttpFactory();

    public String getAppKey();

	public String getSecurity_umid();

    public String getDingtalkSessionId();

    /**
     * Get the UI thread Handler, use to execute task on UI thread, if provides the one
     */
    public Handler getUIHandler();

    /**
     * Get the real IP Address for the hostname
     */
    public String getIpByHttpDns( String hostName, OpenApiMethods methods);
    public boolean isFeatureOpen(String key, boolean defaultValue);
    public boolean getConfigSwitch(String name, boolean defaultSwitch);
}
