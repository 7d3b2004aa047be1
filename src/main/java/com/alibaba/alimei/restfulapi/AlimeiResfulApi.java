/*
 * Process-wide static entry point for the REST API module, holding the application context, API
 * configuration, auth provider, service factory, HTTP client factories, trackers and assorted
 * switches in static fields. initialize must run before any service getter or getAuthProvider,
 * which otherwise throw IllegalStateException. The first call builds the auth provider and service
 * factory. Later calls replace the configuration and HTTP factories but keep the existing
 * provider, factory and context. Service getters hand the implementation class and account name to
 * the factory, and the remaining settings are plain setters and getters that return null, 0 or
 * empty strings until set.
 */
package com.alibaba.alimei.restfulapi;

import android.content.Context;

import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.auth.AuthStore;
import com.alibaba.alimei.restfulapi.service.RpcAttachmentService;
import com.alibaba.alimei.restfulapi.service.ServiceFactory;
import com.alibaba.alimei.restfulapi.service.impl.AttachmentServiceImpl;
import com.alibaba.alimei.restfulapi.service.RpcMailService;
import com.alibaba.alimei.restfulapi.service.RpcSyncService;
import com.alibaba.alimei.restfulapi.service.RpcTagService;
import com.alibaba.alimei.restfulapi.service.impl.MailServiceImpl;
import com.alibaba.alimei.restfulapi.service.impl.RpcTagServiceImpl;
import com.alibaba.alimei.restfulapi.service.impl.SyncServiceImpl;
import com.alibaba.alimei.restfulapi.service.impl.DentryServiceImpl;
import com.alibaba.alimei.restfulapi.service.impl.CalendarServiceImpl;
import com.alibaba.alimei.restfulapi.service.RpcCalendarService;
import com.alibaba.alimei.restfulapi.service.impl.ServiceFactoryImpl;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.ServiceClient;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.impl.DefaultOKHttpFactory;
import com.alibaba.alimei.restfulapi.support.RFLogConfig;
import com.alibaba.alimei.restfulapi.tracker.IRpcTracker;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.IFullFlowTracker;
import com.alibaba.alimei.restfulapi.v2.service.RpcDentryService;
import com.alibaba.alimei.restfulapi.utils.ARFStatUtils;

public class AlimeiResfulApi {

    /**
     * Set only on the first initialize call and never replaced afterwards.
     */
    private static Context sContext;
    private static UserAgentFetcher sUserAgentFetcher;

    //----------------------------------
    // 初始化后的基本信息
    //----------------------------------
    /*
     * 当前用户的授权Provider
     */
    private static AuthProvider sAuthProvider;
    private static ApiConfiguration sConfiguration;

    /*
     * 模块对外提供的Service工厂
     */
    private static ServiceFactory factory;
    private static Class<? extends ServiceClient> sSvcCltClazz;
    private static RFLogConfig sLogConfig;
    private static IRpcTracker sIRpcTracker;
    private static IFullFlowTracker sFullFlowTracker;
    private static int sMailSyncInitCount;
    private static ConfigSwitch sConfigSwitch;
    /**
     * sAuthProvider and factory are assigned together in initialize, so either being null means it
     * has not run. The configuration and context are not checked here.
     */
    private static void checkInitialize() {
        if (sAuthProvider == null || factory == null) {
            throw new IllegalStateException("Please initialize first!!!");
        }
    }

    public static final Context getAppContext() {
        return sContext;
    }

    /**
     * Returns an empty string, not null, when no UserAgentFetcher has been set.
     */
    public static String getAppVersion(){
        if(sUserAgentFetcher != null){
            return sUserAgentFetcher.getAppVersion();
        }
        return "";
    }

    /**
     * Each service getter delegates to the factory with the implementation class, the forceNew
     * flag and the account name; what forceNew changes is up to the factory.
     */
    public static final RpcAttachmentService getAttachmentService(
            String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(AttachmentServiceImpl.class,
                forceNew, accountName);
    }

    public static final RpcMailService getMailService(String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(MailServiceImpl.class, forceNew, accountName);
    }

    public static final RpcSyncService getSyncService(String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(SyncServiceImpl.class, forceNew, accountName);
    }

    public static final RpcCalendarService getCalendarService(String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(CalendarServiceImpl.class, forceNew, accountName);
    }

    public static final RpcDentryService getDentryService(String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(DentryServiceImpl.class, forceNew, accountName);
    }

    public static final RpcTagService getTagService(String accountName, boolean forceNew) {
        checkInitialize();
        return factory.getService(RpcTagServiceImpl.class, forceNew, accountName);
    }

    public static final AuthProvider getAuthProvider() {
        checkInitialize();
        return sAuthProvider;
    }

    public static ConfigSwitch getConfigSwitch() {
        return sConfigSwitch;
    }

    public static final ApiConfiguration getConfiguration() {
        return sConfiguration;
    }

    /**
     * Empty when no fetcher is set; DefaultHttpClientFactory appends this value to its User-Agent
     * header.
     */
    public static String getCustomUserAgent() {
        if(sUserAgentFetcher != null){
            return sUserAgentFetcher.getUserAgent();
        }else {
            return "";
        }
    }

    public static IFullFlowTracker getFullFlowTracker() {
        return sFullFlowTracker;
    }

    public static void setFullFlowTracker(IFullFlowTracker tracker) {
        sFullFlowTracker = tracker;
    }

    /**
     * How many mails a first sync of a folder asks for (initTotal); 0 or less keeps the window
     * size.
     */
    public static int getMailSyncInitCount() {
        return sMailSyncInitCount;
    }

    /**
     * Stored without any range check; the field starts at 0.
     */
    public static void setMailSyncInitCount(int count) {
        sMailSyncInitCount = count;
    }

    /**
     * initialize copies the configuration's factory here, possibly null, in which case the shared
     * DefaultHttpClientFactory is created and cached. A later initialize overwrites the cached
     * value again.
     */
    public static final HttpClientFactory getHttpClientFactory() {
        if (sClientFactory == null) {
            sClientFactory = DefaultHttpClientFactory.getInstance();
        }

        return sClientFactory;
    }

    public static final Class<? extends ServiceClient> getInjectServiceClient() {
        return sSvcCltClazz;
    }

    private static HttpClientFactory sClientFactory;
    private static OKHttpFactory sOkHttpFactory;

    public static final RFLogConfig getLogConfig() {
        return sLogConfig;
    }

    /**
     * Same lazy fallback as getHttpClientFactory, using DefaultOKHttpFactory when initialize
     * stored null.
     */
    public static final OKHttpFactory getOkHttpFactory() {
        if (sOkHttpFactory == null) {
            sOkHttpFactory = DefaultOKHttpFactory.getInstance();
        }
        return sOkHttpFactory;
    }

    public static final IRpcTracker getRpcTracker() {
        return sIRpcTracker;
    }

    //----------------------------------
    // 初始化，设置好注入参数：API的配置信息，用户信息，Context等等
    //----------------------------------
    public static final void initialize(Context context,
                                        ApiConfiguration configuration,
                                        final AuthStore authStore) {
        initialize(context, configuration, authStore, null);
    }

    /**
     * Can be called more than once; context, configuration and authStore must be non-null, while
     * the listener may be null.
     */
    public static final void initialize(Context context,
                                        ApiConfiguration configuration, final AuthStore authStore,
                                        AuthLifecycleListener listener) {

        if (configuration == null
                || context == null
                || authStore == null) {
            throw new IllegalArgumentException(
                    "无效的调用参数，请检查context, configuration, authStore" +
                            "是否有效");
        }

        sConfiguration = configuration;
        // Built only when missing, so on a repeated call the new authStore and listener are
        // ignored and the existing provider and factory stay in use.
        if (factory == null || sAuthProvider == null) {
            sAuthProvider = new DefaultAuthProvider(authStore, listener);
            factory = new ServiceFactoryImpl(sAuthProvider);
        }

        // Prefers the application context and falls back to the given context when
        // getApplicationContext returns null; only the first call's value is kept.
        if (sContext == null) {
            final Context appContext = context.getApplicationContext();
            if (appContext != null) {
                sContext = appContext;

            } else {
                sContext = context;
            }
        }

        // Overwritten on every call, even with null, which sends the getters back to their default
        // factories.
        sClientFactory = configuration.getHttpClientFactory();
        sOkHttpFactory = configuration.getOKHttpFactory();

        //register rfc stats util
        ARFStatUtils.register();
    }

    /**
     * Writes the static OpenApiMethods.ApiVersion field, so the value applies to every caller in
     * the process.
     */
    public static final void setApiVersion(int apiVersion){
        OpenApiMethods.ApiVersion = apiVersion;
    }

    public static void setConfigSwitch(ConfigSwitch configSwitch) {
        sConfigSwitch = configSwitch;
    }

    public static final void setInjectServiceClient(
            Class<? extends ServiceClient> clazz) {
        sSvcCltClazz = clazz;
    }

    public static final void setLogConfig(RFLogConfig logConfig) {
        sLogConfig = logConfig;
    }

    public static final void setRpcTracker(IRpcTracker tracker) {
        sIRpcTracker = tracker;
    }

    /** The tracker that the API's alarms (failures worth an alert) are reported to. */
    private static IRpcTracker sAlarmTracker;

    /**
     * Stores into sAlarmTracker, which is separate from the tracker set by setRpcTracker.
     */
    public static final void setRobot(IRpcTracker tracker) {
        sAlarmTracker = tracker;
    }

    public static IRpcTracker getRobot() {
        return sAlarmTracker;
    }

    public static void setUserAgentFetcher(UserAgentFetcher userAgentFetcher){
        sUserAgentFetcher = userAgentFetcher;
    }

    /**
     * Source for the User-Agent suffix and the app version; while it is unset, both are read as
     * empty strings.
     */
    public interface UserAgentFetcher{
        String getUserAgent();
        String getAppVersion();
    }


    /**
     * Returned by getConfigSwitch, which gives null until setConfigSwitch is called.
     */
    public interface ConfigSwitch {

        boolean isSwitchOKHttp();

        boolean isFeatureOpen(String configName, String subConfig, boolean defaultSwitch);

    }

}
