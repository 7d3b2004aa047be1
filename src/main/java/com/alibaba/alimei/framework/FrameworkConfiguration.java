/*
 * Acts as the one shared configuration of the SDK (INSTANCE). initialized stores the app context
 * and invoker and opens the framework database plus the databases of bundles already added.
 * addBundle opens a bundle's databases at once when the context is known, so a bundle gets its
 * databases whether it is added before or after initialized. releaseBundle disposes them by
 * database name. The ApiConfiguration getters forward to the two invokers and fall back to null or
 * a default when an invoker is missing; the switch lookups fall back to the caller's default when
 * no delegate is registered or the delegate throws.
 */
package com.alibaba.alimei.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.alimei.framework.db.FrameworkConfigure;
import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.restfulapi.ApiConfiguration;
import com.alibaba.alimei.restfulapi.DefaultHttpClientFactory;
import com.alibaba.alimei.restfulapi.constant.Constant;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.impl.DefaultOKHttpFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Set-up of the mail SDK: opens the framework database and the databases of registered bundles,
 * and answers the REST client's configuration questions from the host's SDKInvoker (app name,
 * client id, session, language, HTTP DNS) and SpaceSDKInvoker (drive hosts, environment).
 */
public final class FrameworkConfiguration implements ApiConfiguration {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FrameworkConfiguration INSTANCE = new FrameworkConfiguration();

    /**
     * Set only by initialized with a non-null invoker; until then the getters that forward to it
     * return null.
     */
    SDKInvoker sdkInvoker;

    /**
     * Null unless setSpaceInvoker was called. In that case hosts are null, the environment is
     * Constant.DEV_ONLINE and the device id comes from Android settings.
     */
    private SpaceSDKInvoker spaceInvoker;

    private Context appContext;

    /**
     * Guarded by this object's monitor, which both initialized and the synchronized instance
     * methods lock.
     */
    private final List<FrameworkBundle> bundles = new ArrayList<FrameworkBundle>();

    /**
     * Fallback main-thread handler, created on first need when the framework has none.
     */
    private Handler uiHandler;

    private FrameworkConfiguration() {
    }

    public static FrameworkConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * Opens almfwork.db and the databases of the bundles already registered.
     */
    public static synchronized void initialized(Context context, SDKInvoker invoker) {
        // The static synchronized method locks the class, not INSTANCE, so this inner lock is what
        // makes it exclusive with addBundle and releaseBundle.
        synchronized (INSTANCE) {
            INSTANCE.appContext = context;
            // A null invoker keeps the one set earlier, so a repeated call with null does not
            // clear it.
            if (invoker != null) {
                INSTANCE.sdkInvoker = invoker;
            }
            Configuration configuration = FrameworkConfigure.sConfiguration;
            // The framework database opens only when a configuration exists and a context was
            // given.
            if (configuration != null && context != null) {
                AlimeiOrm.initialize(context, configuration);
            }
            // bundles registered before the context was known (framework set up without its
            // database) get their databases opened now
            for (FrameworkBundle bundle : INSTANCE.bundles) {
                if (bundle.getDBConfiguration() != null && context != null) {
                    AlimeiOrm.initialize(context, bundle.getDBConfiguration());
                }
            }
        }
    }

    public synchronized void addBundle(FrameworkBundle bundle) {
        // contains compares with equals, so adding the same bundle twice neither lists it twice
        // nor opens its databases again.
        if (bundle == null || bundles.contains(bundle)) {
            return;
        }
        bundles.add(bundle);
        List<Configuration> configurations = bundle.getDBConfiguration();
        // Without a context yet, opening is left to initialized, which walks the bundle list.
        if (configurations != null && appContext != null) {
            AlimeiOrm.initialize(appContext, configurations);
        }
    }

    public synchronized void releaseBundle(FrameworkBundle bundle) {
        if (bundle == null) {
            return;
        }
        // The databases are disposed even if the bundle was never added.
        bundles.remove(bundle);
        List<Configuration> configurations = bundle.getDBConfiguration();
        if (configurations != null) {
            for (Configuration configuration : configurations) {
                AlimeiOrm.dispose(configuration.getDatabaseName());
            }
        }
    }

    public synchronized List<FrameworkBundle> getBundles() {
        // Returns a copy, so callers can iterate without holding the lock and cannot change the
        // registered list.
        return new ArrayList<FrameworkBundle>(bundles);
    }

    public SDKInvoker getSDKInvoker() {
        return sdkInvoker;
    }

    public SpaceSDKInvoker getSpaceInvoker() {
        return spaceInvoker;
    }

    public void setSpaceInvoker(SpaceSDKInvoker invoker) {
        this.spaceInvoker = invoker;
    }

    @Override
    public String getAppName() {
        return sdkInvoker != null ? sdkInvoker.getAppName() : null;
    }

    @Override
    public String getAppVersion() {
        return sdkInvoker != null ? sdkInvoker.getAppVersionName() : null;
    }

    @Override
    public String getClientId() {
        return sdkInvoker != null ? sdkInvoker.getClientId() : null;
    }

    @Override
    public String getClientSecret() {
        return sdkInvoker != null ? sdkInvoker.getClientSecret() : null;
    }

    @Override
    public String getLanguage() {
        String language = sdkInvoker != null ? sdkInvoker.getLanguage() : null;
        // A null or empty answer falls back to the default locale's toString form, e.g. "zh_CN".
        return TextUtils.isEmpty(language) ? Locale.getDefault().toString() : language;
    }

    @Override
    public String getDeviceId() {
        // Tries the drive invoker's id first, then the Android secure id; gives null when neither
        // invoker id nor context is available.
        if (spaceInvoker != null) {
            String deviceId = spaceInvoker.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        Context context = appContext;
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getSecurity_ua(String appName) {
        return sdkInvoker != null ? sdkInvoker.getSecBodyData(appName) : null;
    }

    @Override
    public int getDevEnvironment() {
        return spaceInvoker != null ? spaceInvoker.getDevEnvironment() : Constant.DEV_ONLINE;
    }

    @Override
    public String getHostName(int httpType) {
        return spaceInvoker != null ? spaceInvoker.getHostName(httpType) : null;
    }

    @Override
    public String getHostUrl(int httpType) {
        return spaceInvoker != null ? spaceInvoker.getHostUrl(httpType) : null;
    }

    @Override
    public HttpClientFactory getHttpClientFactory() {
        return DefaultHttpClientFactory.getInstance();
    }

    @Override
    public OKHttpFactory getOKHttpFactory() {
        return DefaultOKHttpFactory.getInstance();
    }

    @Override
    public String getAppKey() {
        return sdkInvoker != null ? sdkInvoker.getAppkey() : null;
    }

    @Override
    public String getSecurity_umid() {
        return sdkInvoker != null ? sdkInvoker.getSecurityToken() : null;
    }

    @Override
    public String getDingtalkSessionId() {
        return sdkInvoker != null ? sdkInvoker.getDingtalkSessionId() : null;
    }

    @Override
    public Handler getUIHandler() {
        // The framework's handler is preferred; the local one is only a fallback bound to the main
        // looper.
        Handler handler = AlimeiFramework.getUIHandler();
        if (handler != null) {
            return handler;
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    @Override
    public String getIpByHttpDns(String hostName, OpenApiMethods methods) {
        // Domain types 4000 and 6000 resolve through the drive invoker. Any other type, a null
        // methods, or a missing drive invoker goes to sdkInvoker, and the result is null when that
        // is missing too.
        if (spaceInvoker != null && methods != null && (methods.domainType == 4000 || methods.domainType == 6000)) {
            return spaceInvoker.getIpByHttpDns(hostName);
        }
        return sdkInvoker != null ? sdkInvoker.getIpByHttpDns(hostName) : null;
    }

    @Override
    public boolean isFeatureOpen(String key, boolean defaultValue) {
        ConfigSwitchDelegate delegate = AlimeiFramework.getConfigSwitchDelegate();
        if (delegate == null) {
            return defaultValue;
        }
        // A RuntimeException from the host's delegate is swallowed and the caller's default
        // returned instead.
        try {
            return delegate.isFeatureOpen(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getConfigSwitch(String name, boolean defaultSwitch) {
        ConfigSwitchDelegate delegate = AlimeiFramework.getConfigSwitchDelegate();
        if (delegate == null) {
            return defaultSwitch;
        }
        try {
            return delegate.getConfigSwitch(name, defaultSwitch);
        } catch (RuntimeException e) {
            return defaultSwitch;
        }
    }
}
