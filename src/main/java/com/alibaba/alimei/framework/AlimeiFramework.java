/*
 * Holds the framework's process-wide state in static fields and sets it up in a fixed order.
 * doInitialize stores the context, UI handler and SDK invoker, creates the auth store, auth
 * listener and thread monitor, initializes the REST layer with them, then optionally builds the
 * database. buildDatabase applies the cipher setting, initializes FrameworkConfiguration and
 * registers bundles queued by addBundle; it does this at most once, because its flag is never
 * cleared. The other methods are accessors or pass-throughs to ApiFactory, FrameworkConfiguration,
 * the event center and the datasource center.
 */
package com.alibaba.alimei.framework;

import android.content.Context;
import android.os.Handler;

import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.api.ApiFactory;
import com.alibaba.alimei.framework.auth.AlimeiAuthLifecycleListener;
import com.alibaba.alimei.framework.auth.AlimeiAuthStore;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.db.FrameworkConfigure;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.mointer.IMoniter;
import com.alibaba.alimei.framework.mointer.ThreadMoniter;
import com.alibaba.alimei.framework.utils.encrypt.AbstractEncrypt;
import com.alibaba.alimei.framework.utils.encrypt.Encrypt;
import com.alibaba.alimei.orm.CipherGenerator;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

import java.util.ArrayList;
import java.util.Iterator;

public class AlimeiFramework
{
  private static Context appContext;
  private static AlimeiAuthStore authStore;
  private static AlimeiAuthLifecycleListener authLifecycleListener;
  // Bundles added before initialization; registered once the database is built
  private static ArrayList<FrameworkBundle> bundles = new ArrayList<FrameworkBundle>(2);
  /**
   * Set only by buildDatabase and never reset, not even by uninitialize.
   */
  private static boolean buildDatabaseFinished;
  private static ConfigSwitchDelegate configSwitchDelegate;
  private static boolean initialized;
  private static LogConfig logConfig = null;
  private static IMoniter threadMonitor;
  private static Handler uiHandler;
  
  private static final synchronized void initializeInternal(Context context, SDKInvoker invoker, Handler handler, boolean shouldBuildDatabase)
  {
    doInitialize(context, invoker, handler, shouldBuildDatabase, false, null);
  }
  
  /**
   * After initializeWithoutBuildDatabase, initialized is true, so new bundles go straight to
   * FrameworkConfiguration even though the database has not been built yet.
   */
  public static synchronized void addBundle(FrameworkBundle bundle)
  {
    // Before initialization the bundle is only queued, unless the database was already built.
    // Queued bundles are registered when buildDatabase runs.
    if (initialized || buildDatabaseFinished) {
      FrameworkConfiguration.getInstance().addBundle(bundle);
    } else {
      bundles.add(bundle);
    }
  }
  
  private static final synchronized void doInitialize(Context context, SDKInvoker invoker, Handler handler, boolean shouldBuildDatabase, boolean useCipher, CipherGenerator cipherGenerator)
  {
    // Runs again after uninitialize, because that call clears both appContext and initialized; a
    // repeat call while initialized is ignored, including its handler and invoker.
    if ((!initialized) || (appContext == null))
    {
      // Stores the application context rather than the given one, so the static field does not
      // keep a shorter-lived context alive; if it is null, the given context is stored instead.
      appContext = context.getApplicationContext();
      if (appContext == null) {
        appContext = context;
      }
      uiHandler = handler;
      authStore = new AlimeiAuthStore();
      authLifecycleListener = new AlimeiAuthLifecycleListener();
      threadMonitor = new ThreadMoniter();
      // The invoker is set before buildDatabase, because buildDatabase reads it back through
      // getInvoker.
      FrameworkConfiguration.getInstance().sdkInvoker = invoker;
      // The auth store and listener created just above are handed to the REST layer, so they must
      // exist before this call.
      AlimeiResfulApi.initialize(appContext, FrameworkConfiguration.getInstance(), authStore, authLifecycleListener);
      if (shouldBuildDatabase) {
        buildDatabase(useCipher, cipherGenerator);
      }
      initialized = true;
    }
  }
  
  public static final synchronized void buildDatabase()
  {
    buildDatabase(false, null);
  }
  
  public static final synchronized void buildDatabase(boolean useCipher, CipherGenerator cipherGenerator)
  {
    // A second call does nothing, so the queued bundles are registered only once; after
    // uninitialize and a new initialize, the database is not rebuilt.
    if (!buildDatabaseFinished)
    {
      Configuration configuration = FrameworkConfigure.sConfiguration;
      if (configuration != null)
      {
        configuration.setCipher(useCipher);
        // With useCipher false, the given generator is ignored.
        if (useCipher) {
          FrameworkConfigure.sConfiguration.setCipherGenerator(cipherGenerator);
        }
      }
      // Uses whatever appContext holds; called before any initialize, this passes null.
      FrameworkConfiguration.initialized(appContext, getInvoker());
      Iterator<FrameworkBundle> iterator = bundles.iterator();
      while (iterator.hasNext())
      {
        FrameworkBundle bundle = iterator.next();
        FrameworkConfiguration.getInstance().addBundle(bundle);
      }
      buildDatabaseFinished = true;
    }
  }
  
  public static AccountApi getAccountApi()
  {
    return ApiFactory.getInstance().getApiInstance(null, com.alibaba.alimei.framework.account.AccountApiImpl.class);
  }
  
  public static ApiFactory getApiFactory()
  {
    return ApiFactory.getInstance();
  }
  
  public static final Context getAppContext()
  {
    return appContext;
  }
  
  public static AlimeiAuthStore getAuthStore()
  {
    return authStore;
  }
  
  public static ConfigSwitchDelegate getConfigSwitchDelegate()
  {
    return configSwitchDelegate;
  }
  
  public static EventCenter getEventCenter()
  {
    return com.alibaba.alimei.framework.eventcenter.EventCenterImpl.getInstance();
  }
  
  public static SDKInvoker getInvoker()
  {
    return FrameworkConfiguration.getInstance().getSDKInvoker();
  }
  
  public static LogConfig getLogConfig()
  {
    if (logConfig == null) {
      // Creates the default lazily on the first read; after setLogConfig(null), the next read
      // creates a fresh default.
      logConfig = LogConfig.newDefaultConfig();
    }
    return logConfig;
  }
  
  public static SpaceSDKInvoker getSpaceInvoker()
  {
    return FrameworkConfiguration.getInstance().getSpaceInvoker();
  }
  
  public static IMoniter getThreadMointer()
  {
    return threadMonitor;
  }
  
  public static final Handler getUIHandler()
  {
    return uiHandler;
  }
  
  public static final void initialize(Context context, SDKInvoker invoker, Handler handler)
  {
    initializeInternal(context, invoker, handler, true);
  }
  
  public static final void initialize(Context context, SDKInvoker invoker, Handler handler, boolean useCipher, CipherGenerator cipherGenerator)
  {
    doInitialize(context, invoker, handler, true, useCipher, cipherGenerator);
  }
  
  public static final void initializeWithoutBuildDatabase(Context context, SDKInvoker invoker, Handler handler)
  {
    initializeInternal(context, invoker, handler, false);
  }
  
  public static boolean isBuildDatabaseFinished()
  {
    return buildDatabaseFinished;
  }
  
  public static boolean isInitializeFinished()
  {
    return initialized;
  }
  
  public static void registerContentObserver(Class<? extends DataGroupModel> modelClass, AlimeiContentObserver observer)
  {
    FrameworkDatasourceCenter.getInstance().registerContentObserver(modelClass, observer);
  }
  
  public static void releaseBundle(FrameworkBundle bundle)
  {
    // Mirrors addBundle: before initialization and database build, the bundle is only dropped from
    // the pending queue.
    if (initialized || buildDatabaseFinished) {
      FrameworkConfiguration.getInstance().releaseBundle(bundle);
    } else {
      bundles.remove(bundle);
    }
  }
  
  public static void setConfigSwitchDelegate(ConfigSwitchDelegate delegate)
  {
    configSwitchDelegate = delegate;
  }
  
  public static final synchronized void setEncrypt(Class<? extends AbstractEncrypt> encryptClass)
  {
    Encrypt.setEncryType(encryptClass);
  }
  
  public static void setLogConfig(LogConfig config)
  {
    logConfig = config;
  }
  
  public static void setSpaceInvoker(SpaceSDKInvoker invoker)
  {
    FrameworkConfiguration.getInstance().setSpaceInvoker(invoker);
  }
  
  public static final synchronized void uninitialize()
  {
    // Resets the API factory before clearing state; the auth store, handler, monitor and database
    // flag keep their values.
    if (ApiFactory.getInstance() != null) {
      ApiFactory.getInstance().reset();
    }
    appContext = null;
    initialized = false;
  }
  
  public static void unregisterContentObserver(Class<? extends DataGroupModel> modelClass, AlimeiContentObserver observer)
  {
    FrameworkDatasourceCenter.getInstance().unregisterContentObserver(modelClass, observer);
  }
}
