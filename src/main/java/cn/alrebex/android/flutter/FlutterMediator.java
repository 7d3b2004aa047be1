/*
 * Starts Flutter in the app on top of FlutterBoost. init first checks FlutterSafeStrategy gates,
 * then initializes ServiceHub, registers a Fluinre attach listener and sets up FlutterBoost. When
 * FlutterBoost reports the started engine, the onStart callback initializes the Flutter loader
 * from an asset and adds plugins. It then attaches an engine lifecycle listener, notifies the safe
 * strategy and FluinreManager, and passes the engine to the caller's callback. Route pushes from
 * both the Flutter and native sides go to PageRouter through openRoute. A Fluinre attach tears
 * FlutterBoost down and runs init again.
 */
package cn.alrebex.android.flutter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.android.flutter.js.JsForFlutterMethodPlugin;
import cn.alrebex.android.flutter.lwp.FlutterOldLwpPlugin;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;
import cn.alrebex.android.flutter.safemode.SafeModeStatUtils;
import cn.alrebex.android.flutter.trace.FlutterTrace;
import cn.alrebex.android.flutter.trace.ServiceHubTrace;
import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.alibaba.android.agua.util.FileUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.valtaza.fluinre.FluinreManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.service.hub.ServiceHub;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;

public class FlutterMediator {
    /**
     * Static patch hook shared by the static methods: when a replacement is reported for a method
     * id the call is forwarded to ipc$dispatch instead.
     */
    private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

    /**
     * Process-wide flag that is set once and never reset. Repeated init calls, including re-inits
     * after a Fluinre attach, therefore add only one app state listener.
     */
    private static boolean sAppStateListenerRegistered;


    /**
     * Fluinre引擎变动监听
     *
     * @param application
     */
    private static void registerAttachListener(final Application application) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1768")) {
            ipChange.ipc$dispatch("1768", new java.lang.Object[]{application});
             return;
        }
        // On attach, the running FlutterBoost is torn down and the single-argument init runs. That
        // re-init uses lazyLoad false and no callback, so the callback given to the first
        // two-argument init is not called again.
        FluinreManager.getInstance().setAttachListener(new FluinreManager.FluinreCallback() {
            private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void onAttach() {
                com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1439")) {
                    ipChange.ipc$dispatch("1439", new java.lang.Object[]{this});
                     return;
                }
                FlutterBoost.instance().tearDown();
                FlutterMediator.init(application);
            }
        });

    }

    /**
     * 初始化FlutterBoost
     *
     * @param application
     * @param callback
     */
    private static void setupFlutterBoost(final Application application,
                                          FlutterBoost.Callback callback) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1832")) {
            ipChange.ipc$dispatch("1832", new java.lang.Object[]{application, callback});
             return;
        }
        // Shell args are fetched from FluinreManager on every setup, so a re-init after an attach
        // uses the args current at that time.
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                com.android.alibaba.ip.runtime.IpChange ipChange1 = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange1,"1138")) {
                    ipChange1.ipc$dispatch("1138", new java.lang.Object[]{this, options});
                     return;
                }
                // Flutter-side and native-side pushes both end in openRoute with the same
                // application; only the trace label tells them apart.
                FlutterTraceUtils.trace(null, "pushFlutterRoute");
                openRoute(application, options);
            }

            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                com.android.alibaba.ip.runtime.IpChange ipChange1 = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange1,"1145")) {
                    ipChange1.ipc$dispatch("1145", new java.lang.Object[]{this, options});
                     return;
                }
                FlutterTraceUtils.trace(null, "pushNativeRoute");
                openRoute(application, options);
            }

        }, callback, new FlutterBoostSetupOptions.Builder()
                        .shouldOverrideBackForegroundEvent(true)
                        .shellArgs(FluinreManager.getInstance().injectShellArgs().toArray())
                        .build());
        // Runs right after setup on every init; the listener itself is registered only once.
        registerAppStateListener();
    }

    /**
     * 通过FlutterBoost的方法通知Flutter层切换前后台状态
     *
     */
    private static void registerAppStateListener() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1898")) {
            ipChange.ipc$dispatch("1898", new java.lang.Object[0]);
             return;
        }
        // Guard for the one-time registration; the flag is set before the listener is added.
        if (sAppStateListenerRegistered) {
            return;
        }
        sAppStateListenerRegistered = true;
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void onEnterForeground() {
                com.android.alibaba.ip.runtime.IpChange ipChange1 = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange1,"1335")) {
                    ipChange1.ipc$dispatch("1335", new java.lang.Object[]{this});
                     return;
                }
                // FlutterBoost.instance() is looked up when each event fires, so after a teardown
                // and re-init the event goes to whatever instance is current.
                FlutterBoost.instance().getPlugin().onForeground();
            }

            @Override
            public void onEnterBackground() {
                com.android.alibaba.ip.runtime.IpChange ipChange1 = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange1,"1273")) {
                    ipChange1.ipc$dispatch("1273", new java.lang.Object[]{this});
                     return;
                }
                FlutterBoost.instance().getPlugin().onBackground();
            }
        });
    }

    /**
     * 打开页面
     *
     * @param application
     * @param options
     */
    private static void openRoute(Application application,
                                  FlutterBoostRouteOptions options) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2045")) {
            ipChange.ipc$dispatch("2045", new java.lang.Object[]{application, options});
             return;
        }
        // The top activity is preferred as the context, and the application is used when no
        // activity is on top.
        Context context =
                AppLifeCycleMonitor.getTopActivity() != null ? AppLifeCycleMonitor
                        .getTopActivity() : application;
        // The route options map to the page params as pageName to url, arguments to bizArgs, plus
        // uniqueId and requestCode. Intent, action and launchMode keep their defaults of null,
        // false and 0.
        PageRouter.openPageByUrl(PageParams.newBuilder()
                .setContext(context)
                .setUrl(options.pageName())
                .setBizArgs(options.arguments())
                .setUniqueId(options.uniqueId())
                .setRequestCode(options.requestCode())
                .build());
    }

    /**
     * Flutter引擎生命周期监听
     */
    private static void registerEngineLifecycleListener() {
        // Only called from onStart, so getEngine is read once FlutterBoost has reported its
        // engine.
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2173")) {
            ipChange.ipc$dispatch("2173", new java.lang.Object[0]);
             return;
        }
        // Listener on the engine started by FlutterBoost. It only traces restart and
        // destroy events.
        FlutterBoost.instance().getEngine()
                .addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
                    private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

                    @Override
                    public void onPreEngineRestart() {
                        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
                        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1106")) {
                            ipChange.ipc$dispatch("1106", new java.lang.Object[]{this});
                             return;
                        }
                        FlutterTraceUtils.trace(null, "onPreEngineRestart");
                    }

                    @Override
                    public void onEngineWillDestroy() {
                        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
                        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1073")) {
                            ipChange.ipc$dispatch("1073", new java.lang.Object[]{this});
                             return;
                        }
                        FlutterTraceUtils.trace(null, "onEngineWillDestroy");
                    }
                });
    }

    /**
     * 初始化环境
     *
     * @param application
     */
    public static void init(Application application) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1563")) {
            ipChange.ipc$dispatch("1563", new java.lang.Object[]{application});
             return;
        }
        // Shorthand for a FlutterEnv with only the application set: lazyLoad false, engineStart 0
        // and no callback.
        init(FlutterEnv.newBuilder()
                .application(application)
                .build(), null);
    }

    /**
     * 读取授权配置并完成Flutter加载器初始化
     *
     * @param application
     */
    private static void registerHummerEngine(final Application application) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2234")) {
            ipChange.ipc$dispatch("2234", new java.lang.Object[]{application});
             return;
        }
        try {
            // If reading the asset throws IOException, the error is printed and traced but not
            // rethrown, so onStart still goes on to register plugins.
            String maasConfig = FileUtils.readAssetString("user_authorization.cc");
            // Empty or null content skips loader initialization. Otherwise the content is passed
            // as the only argument string.
            if (!TextUtils.isEmpty(maasConfig)) {
                FlutterInjector.instance().flutterLoader().ensureInitializationComplete(application, new String[]{maasConfig});
            }
        } catch (IOException e) {
            e.printStackTrace();
            FlutterTraceUtils.trace(null, "registerHummerEngine fail");
        }
    }

    /**
     * 注册Flutter引擎插件
     *
     * @param engine
     */
    private static void registerEnginePlugins(FlutterEngine engine) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2281")) {
            ipChange.ipc$dispatch("2281", new java.lang.Object[]{engine});
             return;
        }
        // A null engine is reported through AssertUtil.fail and gets no plugins, but onStart still
        // runs the rest of its steps.
        if (engine == null) {
            AssertUtil.fail("Flutter engine is null!");
            return;
        }
        // The lwp plugin is added to the engine's plugin registry first, then
        // JsForFlutterMethodPlugin.registerAll adds its own plugins to the same engine.
        engine.getPlugins().add(new FlutterOldLwpPlugin());
        JsForFlutterMethodPlugin.registerAll(engine);
    }

    /**
     * 上报懒加载失败原因
     */
    private static void reportLazyLoadFailure() {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"2288")) {
            ipChange.ipc$dispatch("2288", new java.lang.Object[0]);
             return;
        }
        // The failure phrase is recorded only when the safe strategy allows a lazy-load retry;
        // otherwise nothing is reported.
        if (!FlutterSafeStrategy.instance().retryLazyLoad()) {
            return;
        }
        SafeModeStatUtils.statFailPhrase("0");
    }

    /**
     * 初始化环境
     *
     * @param flutterEnv
     * @param callback
     */
    public static void init(final FlutterEnv flutterEnv,
                            FlutterBoost.Callback callback) {
        com.android.alibaba.ip.runtime.IpChange ipChange = $ipChange;
        if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange,"1671")) {
            ipChange.ipc$dispatch("1671", new java.lang.Object[]{flutterEnv, callback});
             return;
        }
        final FlutterSafeStrategy safeStrategy = FlutterSafeStrategy.instance();
        // First gate: when the safe strategy forbids initialization, nothing is traced or set up.
        if (!safeStrategy.allowInitFlutter()) {
            return;
        }
        final Application application = flutterEnv.getApplication();
        // One FlutterTrace is used for the whole call and captured by the callback, so
        // monitorPreInit and the later monitorInit in onStart go to the same instance.
        final FlutterTrace trace = new FlutterTrace();
        // Stops only when the engine is disabled and lazy loading is off. For example, a disabled
        // engine with lazyLoad true passes this check and goes on. With lazyLoad false it records
        // an engine error, may report a lazy-load failure, and returns.
        if (!safeStrategy.flutterEngineEnable() && !flutterEnv.lazyLoad()) {
            trace.monitorEngineError();
            reportLazyLoadFailure();
            return;
        }
        // A running engine ends init here, before the strategy's before-hooks, so an
        // already-running setup is not done twice.
        if (safeStrategy.flutterIsRunning()) {
            return;
        }
        // The strategy is told before any setup starts; its matching onEngineCreated call comes
        // only in onStart, once the engine exists.
        safeStrategy.beforeCreateEngine();
        safeStrategy.beforeInitialized();
        trace.monitorPreInit();
        ServiceHubTrace.init();
        // ServiceHub is initialized before FlutterBoost setup, ahead of the plugin registration in
        // onStart.
        ServiceHub.getInstance().init(application);
        registerAttachListener(application);
        setupFlutterBoost(application, new FlutterBoost.Callback() {
            private static transient  com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void onStart(final FlutterEngine engine) {
                com.android.alibaba.ip.runtime.IpChange ipChange1 = $ipChange;
                if (com.android.alibaba.ip.runtime.AndroidInstantRuntime.support(ipChange1,"913")) {
                    ipChange1.ipc$dispatch("913", new java.lang.Object[]{this, engine});
                     return;
                }
                // The loader is initialized before plugins are added, and the caller's callback
                // runs last, only if non-null, after every registration and trace step.
                registerHummerEngine(application);
                registerEnginePlugins(engine);
                registerEngineLifecycleListener();
                safeStrategy.onEngineCreated();
                FluinreManager.getInstance().onEngineCreated();
                FlutterTraceUtils.trace(null, "onEngineCreated");
                trace.monitorInit();
                if (callback != null) {
                    callback.onStart(engine);
                }
            }
        });
    }
}
