/*
 * Builds the client's login and push runtime once per instance and then answers auth calls by
 * delegating to a DefaultAuthProvider. Construction calls init, which runs doInit: it creates the
 * provider, starts status, heartbeat and statistics helpers, brings up the LWP long connection,
 * subscribes kickout paths, creates the push handlers, installs a listener proxy and watches
 * database deletion. The authProvider field is the shared state: non-null means initialized. Some
 * methods throw IllegalStateException before that, while others return null, 0 or false, or do
 * nothing.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.FastConfigListener;
import com.alibaba.wukong.WKListener;
import com.alibaba.wukong.WKListenerProxy;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.impl.AuthStatusManager;
import com.alibaba.wukong.auth.impl.DefaultAuthProvider;
import com.alibaba.wukong.auth.impl.FifthPushHandler;
import com.alibaba.wukong.auth.impl.FirstPushHandler;
import com.alibaba.wukong.auth.impl.FourthPushHandler;
import com.alibaba.wukong.auth.impl.HeartbeatManager;
import com.alibaba.wukong.auth.impl.KickoutHandler;
import com.alibaba.wukong.auth.impl.KickoutV2Handler;
import com.alibaba.wukong.auth.impl.PushListenerManager;
import com.alibaba.wukong.auth.impl.ResetDidHandler;
import com.alibaba.wukong.auth.impl.SecondPushHandler;
import com.alibaba.wukong.auth.impl.SeventhPushHandler;
import com.alibaba.wukong.auth.impl.SixthPushHandler;
import com.alibaba.wukong.auth.impl.SyncPushListenerManager;
import com.alibaba.wukong.auth.impl.ThirdPushHandler;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.auth.client.OAuthIService;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.push.CommandListener;
import com.alibaba.wukong.push.WKPushListener;
import com.alibaba.wukong.push.WKSyncPushListener;
import com.alibaba.wukong.sync.SyncMinCreateTimeManager;
import com.alibaba.wukong.sync.SyncStatusNotifier;
import com.alibaba.wukong.sync.WKSyncStatusListener;
import com.alibaba.wukong.sync.deviceSync.SyncDeviceHandler;
import com.alibaba.wukong.utils.PrefsTools;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.android.ConfigListener;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;

public final class AuthServiceImpl extends DefaultAuthServiceAdapter {
    public static final String VERSION_MODULE = "au";

    /**
     * Holds the application context taken from the argument, not the argument itself; getContext
     * returns it unchanged.
     */
    public Context mContext;
    /**
     * Assigned inside doInit and never cleared here, so its non-null value is the only
     * initialization flag checkInitialize, isInitialized and the null guards read.
     */
    public DefaultAuthProvider authProvider;

    /**
     * Runs the full setup with hasTlog true, so a later initWithoutService on the same instance
     * finds authProvider set and does nothing.
     */
    public AuthServiceImpl(Context context){
        this.init(context);
    }

    /**
     * Guards authDevice, autoLogin, login, both logout overloads and kickout; these fail fast
     * instead of quietly returning a default.
     */
    private void checkInitialize() {
        if (authProvider == null) {
            throw new IllegalStateException("init should be invoked first!");
        }
    }

    /**
     * Order matters: authProvider is built before the kickout handlers and ResetDidHandler receive
     * it, and LWP is initialized before any LWP.subscribe call.
     */
    private void doInit(Context context, boolean hasTlog, Extension extension) {
        Context appContext = context.getApplicationContext();
        mContext = appContext;

        // A Doraemon failure is only logged, so setup continues without it.
        try {
            Doraemon.init(context);
        } catch (Exception e) {
            Log.e("WKLog", "[IM] Doraemon init error", e);
        }

        PrefsTools.getInstance().init(appContext);

        // 登录
        authProvider = new DefaultAuthProvider(appContext);

        // 登录状态管理
        new AuthStatusManager(appContext);

        // 注册应用前后台运行监听
        HeartbeatManager.getInstance().init();
        // Registered only after HeartbeatManager.init, so app foreground and background events
        // reach an initialized tracker.
        WKManager.setAppStatusTrackerListener(HeartbeatManager.getInstance());

        // 初始化业务统计
        initStatistics();

        // 初始化长连接
        if (hasTlog) {
            // The hasTlog flag picks between LWP.initialize and initializeWithoutService; only the
            // second uses the extension argument.
            LWP.initialize(appContext);
        } else {
            LWP.initializeWithoutService(appContext, extension);
        }

        // 踢出功能
        LWP.subscribe("/push/kickout", new KickoutHandler(authProvider));
        LWP.subscribe("/push/kickoutV2", new KickoutV2Handler(authProvider));

        // Each handler below is created and not kept; any effect comes from its constructor.
        initPush();

        // 注册Push监听类
        WKManager.setWKListenerProxy(new WKListenerProxy() {
            @Override
            public void registerListener(WKListener listener) {
                // Each registration is routed by the first interface matched in this order, so a
                // listener implementing several of them reaches only one registry; other types are
                // ignored.
                if (listener instanceof WKPushListener) {
                    PushListenerManager.addPushListener((WKPushListener) listener);
                } else if (listener instanceof WKSyncPushListener) {
                    SyncPushListenerManager.addListener((WKSyncPushListener) listener);
                } else if (listener instanceof CommandListener) {
                    PushListenerManager.addCommandListener((CommandListener) listener);
                } else if (listener instanceof FastConfigListener) {
                    LWP.addConfigListener((ConfigListener) listener);
                } else if (listener instanceof WKSyncStatusListener) {
                    SyncStatusNotifier.getInstance().registerListener((WKSyncStatusListener) listener);
                }
            }

            @Override
            public void unregisterListener(WKListener listener) {
                // Uses the same test order as registerListener, so a listener is removed from the
                // registry it was added to.
                if (listener instanceof WKPushListener) {
                    PushListenerManager.removePushListener((WKPushListener) listener);
                } else if (listener instanceof WKSyncPushListener) {
                    SyncPushListenerManager.removeListener((WKSyncPushListener) listener);
                } else if (listener instanceof CommandListener) {
                    PushListenerManager.removeCommandListener((CommandListener) listener);
                } else if (listener instanceof FastConfigListener) {
                    LWP.removeConfigListener((ConfigListener) listener);
                } else if (listener instanceof WKSyncStatusListener) {
                    SyncStatusNotifier.getInstance()
                        .unregisterListener((WKSyncStatusListener) listener);
                }
            }
        });

        // Logs every database deletion once, but acts further only when the deleted file is the IM
        // database.
        DBManager.getInstance().registerStatusListener(new DBStatusListener() {
            @Override
            public void onDelete(String fileName) {
                super.onDelete(fileName);
                TraceUtils.errorOnce("[TAG] WK ack", fileName + " db delete",
                                     "base");

                // TextUtils.equals treats two nulls as equal and one null as unequal, so a missing
                // database name never throws here.
                if (TextUtils.equals(IMContext.getInstance().getDatabase(), fileName)) {
                    TraceUtils.infoOnce("[TAG] WK ack", "remove IM db, set update flag true",
                                        "base");
                    // Sets the update flag and resets the minimum create time to 0, then reports
                    // an im_db_delete track point.
                    SyncMinCreateTimeManager.getInstance().setUpdateFlag(true);
                    SyncMinCreateTimeManager.getInstance().setMinCreateTimeSync(0);
                    IMModule.getInstance().getService(IIMMonitor.class)
                        .onTrackPoint("im_db_delete", "1.0.0", "im_db_delete", 0,
                                      true, new MonitorInfo());
                }
            }
        });
    }

    private void initPush() {
        new FirstPushHandler();
        new SecondPushHandler();
        new SyncDeviceHandler();
        new ThirdPushHandler();
        new FourthPushHandler();
        new FifthPushHandler();
        new ResetDidHandler(authProvider);
        new SixthPushHandler();
        new SeventhPushHandler();
    }

    private void initStatistics() {
        // Registers a totalTime statistic in the Login group.
        StatisticsTools.register("Login", "totalTime");
    }

    @Override
    public void authDevice(Callback<Void> iCallback) {
        checkInitialize();
        authProvider.deviceLogin(iCallback);
    }

    @Override
    public void autoLogin(long openId) {
        checkInitialize();
        authProvider.autoLogin(openId);
    }

    @Override
    public String getAccessToken() {
        // Returns null before initialization instead of throwing, as do getDeviceId and
        // latestAuthInfo.
        return authProvider == null ? null : authProvider.getAccessToken();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getDeviceId() {
        return authProvider == null ? null : authProvider.getDeviceId();
    }

    /**
     * 返回域名
     * @return 域名
     */
    @Override
    public String getDomain() {
        // A fixed value, returned whether or not the service is initialized.
        return "dingding";
    }

    /**
     * 返回当前openId
     * @return 当前openId，未初始化时返回0
     */
    @Override
    public long getOpenId() {
        // Returns 0 before initialization, matching the documented default.
        return authProvider == null ? 0 : authProvider.getOpenId();
    }

    /**
     * 模块初始化方法
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        // Being synchronized with this null check, doInit runs at most once per instance; a
        // concurrent caller waits, then skips.
        if (authProvider == null) {
            doInit(context, true, null);
        }
    }

    /**
     * Does nothing if authProvider is already set, which is always the case after the constructor
     * has run.
     */
    public synchronized void initWithoutService(Context context, Extension config) {
        if (authProvider == null) {
            doInit(context, false, config);
        }
    }

    @Override
    public boolean isInitialized() {
        // True once authProvider is assigned, even if later steps of doInit did not run.
        return authProvider != null;
    }

    @Override
    public boolean isLogin() {
        return authProvider == null ? false : authProvider.isLogin();
    }

    @Override
    public AuthInfo latestAuthInfo() {
        return authProvider == null ? null : authProvider.getLatestAuthInfo();
    }

    /**
     * 登陆
     * @param tokenParam 登陆参数
     * @param iCallback 回调
     */
    @Override
    public void login(TokenParam tokenParam, Callback<AuthInfo> iCallback) {
        checkInitialize();
        authProvider.directLogin(tokenParam, iCallback);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        checkInitialize();
        // Behaves like logout(true).
        authProvider.logout(true);
    }

    @Override
    public void logoutAndDisable(String message) {
        // Unlike logout, an uninitialized call returns silently; refreshToken, setNickname and
        // subscribe do the same.
        if (authProvider == null) {
            return;
        }

        authProvider.logoutAndDisable(message);
    }

    @Override
    public void refreshToken() {
        if (authProvider == null) {
            return;
        }

        // Always passes true and null as fixed arguments.
        authProvider.refreshToken(true, null);
    }

    @Override
    public void setNickname(String nickname) {
        if (authProvider == null) {
            return;
        }

        authProvider.setNickname(nickname);
    }

    @Override
    public void subscribe(String topic) {
        if (authProvider == null) {
            return;
        }

        authProvider.subscribe(topic);
    }

    /**
     * 踢出其它终端（桌面、网页）的登录，结果经 callback 返回
     */
    @Override
    public void kickout(int origin, String catcode, Callback<Void> callback) {
        // The request goes through ServiceFactory rather than authProvider, yet it still requires
        // initialization.
        checkInitialize();
        // convertDo maps the Void result to null, so callback receives only success or failure.
        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return null;
            }
        };
        ServiceFactory.get(OAuthIService.class).kickout(origin, catcode, handler);
    }

    @Override
    public void logout(boolean force) {
        // Passes force to the provider unchanged, whereas logout() always passes true.
        checkInitialize();
        authProvider.logout(force);
    }
}
