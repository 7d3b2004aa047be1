/*
 * Installs this app's mini-app implementations into one of two container stacks, picked by the
 * `enableMriver()` remote config flag. `registerProvider` fills the older H5/Nebula provider slots
 * only when the flag is off, and `registerProxy` writes Mriver config values and proxies only when
 * it is on. If both are called at startup and the flag reads the same both times, only one stack
 * gets configured. Most Mriver proxies are registered as lazy getters, so their concrete objects
 * are built when the container first asks, not during registration. Every method, including each
 * anonymous override, first checks the hot-patch hook and skips its own body when a patch takes
 * the call.
 */
package com.alibaba.lightapp.nebula.mriver;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.UCSetupProxy;
import com.alibaba.lightapp.nebula.provider.MiniAppCenterPresetProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppErrorTipProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppH5ErrorPageView;
import com.alibaba.lightapp.nebula.provider.MiniAppOptionMenuViewProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppPermissionExternProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppPrePermissionProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppResourceProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppRsaProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppStartupLoadingView;
import com.alibaba.lightapp.nebula.provider.MiniAppTinyPopMenuProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppTransStatusBarColorProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppUAProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppViewProvider;
import com.alibaba.lightapp.nebula.provider.MiniAppWebViewInterceptProvider;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppApiPermissionConfigProxy;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppApiPermissionDialogProxy;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppLifecycleProxy;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppMenuItemDataSource;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppNavigatorOptionMenuView;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppNavigatorView;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppRVLogProxy;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppRemoteLogProxy;
import com.alibaba.lightapp.nebula.provider.proxy.MiniAppTraceLogProxy;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.nebula.video.MiniAppExoPlayerProxy;
import com.alibaba.wukong.WKManager;
import com.alipay.mobile.beehive.video.PlayerViewFactory;
import com.alipay.mobile.beehive.video.PlayerViewFactoryHelper;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5TinyAppErrorProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.provider.TinyAppPermissionExternProvider;
import com.alipay.mobile.nebula.provider.TinyOptionMenuViewProvider;
import com.alipay.mobile.nebula.provider.TinyPopMenuProvider;
import com.alipay.mobile.nebula.provider.TinyWebViewInterceptProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.api.MPPrePermissionProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy;
import com.mpaas.mriver.base.proxy.ExtEnvironmentProxy;
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy;
import com.mpaas.mriver.integration.proxy.MRMiniAppLifecycleProxy;
import com.mpaas.mriver.integration.proxy.MRRemoteLogProxy;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuModalWindow;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.uc.MRDefaultUCInitChooser;
import com.mpaas.mriver.uc.MRUCInitChooserProxy;
import com.mpaas.mriver.uc.MRUCSetupProxy;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPTinyHelper;

/**
 * Has no instance state: both public entry points are static, and all registrations go into static
 * framework registries, so calling an entry point again registers fresh objects over the old ones.
 */
public class ProxyManager {
    // Hot-patch dispatch hook, set by the instant-run runtime
    private static transient IpChange $ipChange;

    /**
     * Fills the H5/Nebula provider slots with this app's implementations. It is the mirror of
     * `registerProxy`, doing its work only when the Mriver flag is off.
     */
    public static void registerProvider() {
        // When the instant-run runtime reports a patch for this method's key, the patched code
        // runs with no arguments and nothing below is registered.
        if (AndroidInstantRuntime.support($ipChange, "30727")) {
            $ipChange.ipc$dispatch("30727", new Object[0]);
            return;
        }
        // This guard is the exact inverse of the one in `registerProxy`, so the two entry points
        // never both do their work under one flag value.
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            return;
        }
        MPNebula.setUa(new MiniAppUAProvider());
        // Each provider is keyed by the framework interface's fully qualified name from
        // `getName()`, so the string key always tracks the interface class itself rather than a
        // hand-typed literal.
        H5Utils.setProvider(H5ViewProvider.class.getName(), new MiniAppViewProvider());
        H5Utils.setProvider(H5ResProvider.class.getName(), new MiniAppResourceProvider());
        // This slot and `registerProxy`'s resource verification both take their key material from
        // `MiniAppRsaProvider`, so both stacks share one signing-key source.
        H5Utils.setProvider(H5PublicRsaProvider.class.getName(), new MiniAppRsaProvider());
        H5Utils.setProvider(H5ErrorPageView.class.getName(), new MiniAppH5ErrorPageView());
        H5Utils.setProvider(H5TinyAppErrorProvider.class.getName(), new MiniAppErrorTipProvider());
        H5Utils.setProvider(TinyPopMenuProvider.class.getName(), new MiniAppTinyPopMenuProvider());
        H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new MiniAppCenterPresetProvider());
        H5Utils.setProvider(TinyOptionMenuViewProvider.class.getName(), new MiniAppOptionMenuViewProvider());
        H5Utils.setProvider(TinyWebViewInterceptProvider.class.getName(), new MiniAppWebViewInterceptProvider());
        H5Utils.setProvider(TinyAppPermissionExternProvider.class.getName(), new MiniAppPermissionExternProvider());
        H5Utils.setProvider(H5TransStatusBarColorProvider.class.getName(), new MiniAppTransStatusBarColorProvider());
        H5Utils.setProvider(MPPrePermissionProvider.class.getName(), new MiniAppPrePermissionProvider());
        // Passes the loading view as a class rather than an instance, unlike every provider slot
        // above it.
        MPTinyHelper.getInstance().setLoadingViewClass(MiniAppStartupLoadingView.class);
    }
    
    /**
     * Writes the fixed string settings for the Mriver container. It is private and only reached
     * from `registerProxy`, after the Mriver flag check and before any proxy is registered. All
     * values are strings, and on/off settings are written as `"YES"` or `"true"` exactly as each
     * key is given here.
     */
    private static void applyMriverConfig() {
        if (AndroidInstantRuntime.support($ipChange, "30715")) {
            $ipChange.ipc$dispatch("30715", new Object[0]);
            return;
        }
        // The video type is passed as the string `"3"`, not as a number.
        Mriver.setConfig("mr_tiny_video_type", "3");
        Mriver.setConfig("mriver_support_chooseFile", "YES");
        Mriver.setConfig("mriver_use_old_style", "true");
        Mriver.setConfig("mr_showShareMenuItem", "YES");
        // Only a positive threshold is forwarded. For example, a configured 15 writes `"15"`,
        // while 0 or a negative value leaves the key unset so the container keeps its own value.
        // The getter is read a second time to build the string.
        if (MiniAppAguaConfigHelper.instance().getVideoSpeedSecond() > 0) {
            Mriver.setConfig("beevideo_show_rateplay_duration_threshold", String.valueOf(MiniAppAguaConfigHelper.instance().getVideoSpeedSecond()));
        }
    }

    /**
     * Registers the Mriver config, loggers, resource verification and view/permission proxies, and
     * does nothing unless the Mriver flag is on. The given `context` is captured by the UC setup
     * getter below, so the registration keeps a reference to it for as long as that getter stays
     * registered.
     */
    public static void registerProxy(final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "30759")) {
            $ipChange.ipc$dispatch("30759", new Object[]{context});
            return;
        }
        // Inverse of the guard in `registerProvider`: here the body runs only when Mriver is
        // enabled.
        if (!MiniAppAguaConfigHelper.instance().enableMriver()) {
            return;
        }
        // Config keys are set before any proxy is registered, so they are already in place by the
        // time a lazily built proxy first runs.
        applyMriverConfig();
        // The trace logger goes through `LoggerFactory`, a global setter outside the Mriver proxy
        // registry, so it takes effect right away rather than lazily.
        LoggerFactory.setTraceLogger(new MiniAppTraceLogProxy());
        // Turns on resource signature checking with the public signing key that
        // `MiniAppRsaProvider` exposes.
        MriverResource.enableVerify("yes", MiniAppRsaProvider.getPublicSignKey());
        // Each `LazyGetter` below builds a new object every time its `get()` runs and keeps no
        // reference itself. The container's registry decides how often `get()` is called.
        Mriver.setProxy(MRRemoteLogProxy.class, new RVProxy.LazyGetter<MRRemoteLogProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public MRRemoteLogProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30213")) {
                    // A patched `get()` receives the getter itself as its only argument and must
                    // return an object of the proxy type, because the result is cast directly.
                    return (MRRemoteLogProxy) $ipChange.ipc$dispatch("30213", new Object[]{this});
                }
                return new MiniAppRemoteLogProxy();
            }
        });
        Mriver.setProxy(MRMiniAppLifecycleProxy.class, new RVProxy.LazyGetter<MRMiniAppLifecycleProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public MRMiniAppLifecycleProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30435")) {
                    return (MRMiniAppLifecycleProxy) $ipChange.ipc$dispatch("30435", new Object[]{this});
                }
                return new MiniAppLifecycleProxy();
            }
        });
        // Routes the container's own `RVLogger` output through this app's log proxy.
        Mriver.setProxy(RVLogger.Proxy.class, new RVProxy.LazyGetter<RVLogger.Proxy>() {
            private static transient IpChange $ipChange;

            @Override
            public RVLogger.Proxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30449")) {
                    return (RVLogger.Proxy) $ipChange.ipc$dispatch("30449", new Object[]{this});
                }
                return new MiniAppRVLogProxy();
            }
        });
        // Unlike the other proxies, this one is registered as a ready instance rather than a
        // `LazyGetter`, so it is created here during registration.
        Mriver.setProxy(ExtEnvironmentProxy.class, new ExtEnvironmentProxy() {
            private static transient IpChange $ipChange;

            @Override
            public final String getUserAgent() {
                if (AndroidInstantRuntime.support($ipChange, "30470")) {
                    return (String) $ipChange.ipc$dispatch("30470", new Object[]{this});
                }
                // The user agent is fetched from `WKManager` on every call and never cached, so a
                // change there shows up the next time it is read.
                return WKManager.getCustomUserAgentV2();
            }
        });
        // The permission config and the permission dialog are registered as separate proxies, so
        // each can be replaced without touching the other.
        Mriver.setProxy(ApiPermissionConfigProxy.class, new RVProxy.LazyGetter<ApiPermissionConfigProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public ApiPermissionConfigProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30502")) {
                    return (ApiPermissionConfigProxy) $ipChange.ipc$dispatch("30502", new Object[]{this});
                }
                return new MiniAppApiPermissionConfigProxy();
            }
        });
        Mriver.setProxy(LocalPermissionDialogProxy.class, new RVProxy.LazyGetter<LocalPermissionDialogProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public LocalPermissionDialogProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30512")) {
                    return (LocalPermissionDialogProxy) $ipChange.ipc$dispatch("30512", new Object[]{this});
                }
                return new MiniAppApiPermissionDialogProxy();
            }
        });
        Mriver.setProxy(MRUCSetupProxy.class, new RVProxy.LazyGetter<MRUCSetupProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public MRUCSetupProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30541")) {
                    return (MRUCSetupProxy) $ipChange.ipc$dispatch("30541", new Object[]{this});
                }
                // Uses the `context` passed to `registerProxy`, captured when the getter was
                // created, not a context supplied by the container.
                return new UCSetupProxy(context);
            }
        });
        Mriver.setProxy(MRUCInitChooserProxy.class, new RVProxy.LazyGetter<MRUCInitChooserProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public MRUCInitChooserProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30622")) {
                    return (MRUCInitChooserProxy) $ipChange.ipc$dispatch("30622", new Object[]{this});
                }
                // Extends the default chooser and overrides only the web view core library path.
                // Every other choice comes from `MRDefaultUCInitChooser` unchanged.
                return new MRDefaultUCInitChooser() {
                    private static transient IpChange $ipChange;

                    @Override
                    public String getWebViewCoreSoPath() {
                        if (AndroidInstantRuntime.support($ipChange, "30590")) {
                            return (String) $ipChange.ipc$dispatch("30590", new Object[]{this});
                        }
                        // The library path comes from `MiniAppUtils`, so the web view core
                        // location is decided in one place outside this class.
                        return MiniAppUtils.getU4CoreSoPath();
                    }
                };
            }
        });
        Mriver.setProxy(MRTinyMenuProxy.class, new RVProxy.LazyGetter<MRTinyMenuProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public MRTinyMenuProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30682")) {
                    return (MRTinyMenuProxy) $ipChange.ipc$dispatch("30682", new Object[]{this});
                }
                return new MRTinyMenuProxy() {
                    private static transient IpChange $ipChange;

                    @Override
                    public ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel model) {
                        if (AndroidInstantRuntime.support($ipChange, "30661")) {
                            return (ITinyMenuPopupWindow) $ipChange.ipc$dispatch("30661", new Object[]{this, context, model});
                        }
                        // Every tiny-app menu popup is a `TinyMenuModalWindow` built from the
                        // container's view model.
                        return new TinyMenuModalWindow(context, model);
                    }
                };
            }
        });
        Mriver.setProxy(MenuItemDataSource.class, new RVProxy.LazyGetter<MenuItemDataSource>() {
            private static transient IpChange $ipChange;

            @Override
            public MenuItemDataSource get() {
                if (AndroidInstantRuntime.support($ipChange, "30225")) {
                    return (MenuItemDataSource) $ipChange.ipc$dispatch("30225", new Object[]{this});
                }
                // Supplies the app's own menu item list to the Mriver menu.
                return new MiniAppMenuItemDataSource();
            }
        });
        Mriver.setProxy(SplashViewFactoryProxy.class, new RVProxy.LazyGetter<SplashViewFactoryProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public SplashViewFactoryProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30280")) {
                    return (SplashViewFactoryProxy) $ipChange.ipc$dispatch("30280", new Object[]{this});
                }
                return new SplashViewFactoryProxy() {
                    private static transient IpChange $ipChange;

                    // Builds the app's splash view for each request, using only the context the
                    // container passes.
                    @Override
                    public ISplashView createSplashView(Context context) {
                        if (AndroidInstantRuntime.support($ipChange, "30234")) {
                            return (ISplashView) $ipChange.ipc$dispatch("30234", new Object[]{this, context});
                        }
                        return new MiniAppSplashView(context);
                    }
                };
            }
        });
        Mriver.setProxy(TitleViewFactoryProxy.class, new RVProxy.LazyGetter<TitleViewFactoryProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public TitleViewFactoryProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30340")) {
                    return (TitleViewFactoryProxy) $ipChange.ipc$dispatch("30340", new Object[]{this});
                }
                return new TitleViewFactoryProxy() {
                    private static transient IpChange $ipChange;

                    @Override
                    public ITitleView createTitle(Context context, App app) {
                        if (AndroidInstantRuntime.support($ipChange, "30312")) {
                            return (ITitleView) $ipChange.ipc$dispatch("30312", new Object[]{this, context, app});
                        }
                        return new MiniAppNavigatorView(context);
                    }
                };
            }
        });
        Mriver.setProxy(OptionMenuViewFactoryProxy.class, new RVProxy.LazyGetter<OptionMenuViewFactoryProxy>() {
            private static transient IpChange $ipChange;

            @Override
            public OptionMenuViewFactoryProxy get() {
                if (AndroidInstantRuntime.support($ipChange, "30387")) {
                    return (OptionMenuViewFactoryProxy) $ipChange.ipc$dispatch("30387", new Object[]{this});
                }
                return new OptionMenuViewFactoryProxy() {
                    private static transient IpChange $ipChange;

                    @Override
                    public IOptionMenuView createOptionMenu(Context context, Page page) {
                        if (AndroidInstantRuntime.support($ipChange, "30372")) {
                            return (IOptionMenuView) $ipChange.ipc$dispatch("30372", new Object[]{this, context, page});
                        }
                        return new MiniAppNavigatorOptionMenuView(context);
                    }
                };
            }
        });
        // The ExoPlayer factory is installed only when its own flag is also on; otherwise
        // `sFactory` keeps whatever value it already had. It is assigned to a shared static field
        // rather than registered through `Mriver.setProxy`, and this is the last step of
        // registration.
        if (MiniAppAguaConfigHelper.instance().enableExoPlayer()) {
            PlayerViewFactoryHelper.sFactory = new PlayerViewFactory() {
                private static transient IpChange $ipChange;

                @Override
                public BasePlayerProxy createPlayer(Context context, FrameLayout frameLayout) {
                    if (AndroidInstantRuntime.support($ipChange, "30424")) {
                        return (BasePlayerProxy) $ipChange.ipc$dispatch("30424", new Object[]{this, context, frameLayout});
                    }
                    // Each player is created over the frame layout the caller supplies, so the
                    // caller keeps ownership of the layout the video renders into.
                    return new MiniAppExoPlayerProxy(context, frameLayout);
                }
            };
        }
    }
}
