/*
 * Process-wide singleton holding the application Context, lazily created executors, a low-storage
 * flag and the per-account database name. init must run first: it stores the Context and
 * initializes IMModule and any provider set earlier through setProvider. It then hands WKManager's
 * executor to SyncEngine and registers listeners for low storage, a delete-database command and
 * database deletions. The storage receiver sets mLowStorage, which isDiskFull later checks against
 * real free space. getDatabase derives the database name from the signed-in account through
 * resetDatabase, which also starts or stops SyncEngine.
 */
package com.alibaba.wukong.im.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.wukong.WKExecutor;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.base.WKThreadExecutor;
import com.alibaba.wukong.im.IMStatus;
import com.alibaba.wukong.im.base.EventPoster;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.provider.IMContextProvider;
import com.alibaba.wukong.im.sync.SyncLogger;
import com.alibaba.wukong.push.Command;
import com.alibaba.wukong.push.CommandListener;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.utils.AndroidTools;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.concurrent.Executor;

public class IMContext {
    /**
     * Same dispatch pattern as elsewhere: when the runtime reports support for a method's key, the
     * call is forwarded here and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    private static IMContext sInstance;
    /**
     * Created when the class loads, so it is bound to the main looper before any instance exists.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected Context mAppContext;
    /**
     * Volatile because the storage receiver's task sets it on an executor thread while isDiskFull
     * reads and clears it on callers' threads.
     */
    private volatile boolean mLowStorage = false;
    private Executor mSingleExecutor = null;
    /**
     * These executor fields are volatile so the double-checked getters below never hand another
     * thread a reference before its construction is visible.
     */
    private volatile Executor mCategoryExecutor = null;
    private volatile Executor mConversationSyncExecutor = null;
    private volatile Executor mConversationRpcExecutor = null;
    private volatile Executor mMessageSyncExecutor = null;
    private volatile Executor mMessageRpcExecutor = null;
    private volatile Executor mUserExecutor = null;
    private volatile Executor mUnReadMessageExecutor = null;
    /**
     * Written inside synchronized resetDatabase but read without a lock in getDatabase, so it has
     * to be volatile.
     */
    private volatile String mDatabaseName;
    /**
     * init reads this once, so a provider set after init is never initialized there.
     */
    private IMContextProvider mProvider;

    public static synchronized IMContext getInstance() {
        IMContext iMContext;
        synchronized (IMContext.class) {
            if (AndroidInstantRuntime.support($ipChange, "6439")) {
                iMContext = (IMContext) $ipChange.ipc$dispatch("6439", new Object[0]);
            } else {
                if (sInstance == null) {
                    sInstance = new IMContext();
                }
                iMContext = sInstance;
            }
        }
        return iMContext;
    }

    private IMContext() {
    }

    public Handler getMainHandler() {
        if (AndroidInstantRuntime.support($ipChange, "6504")) {
            return (Handler) $ipChange.ipc$dispatch("6504", new Object[]{this});
        }
        return mMainHandler;
    }

    /**
     * Locks on the instance rather than on IMContext.class as the other lazy getters do, and
     * builds its executor with the argument 1.
     */
    public synchronized Executor getSingleExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6635")) {
            return (Executor) $ipChange.ipc$dispatch("6635", new Object[]{this});
        }
        if (mSingleExecutor == null) {
            mSingleExecutor = new WKThreadExecutor("wk_single_thread_group", 1);
        }
        return mSingleExecutor;
    }

    public Executor getCategoryExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "5891")) {
            return (Executor) $ipChange.ipc$dispatch("5891", new Object[]{this});
        }
        // The first null check skips locking once the executor exists; the second, inside the
        // class lock, stops two threads that both saw null from each building one. The getters
        // below repeat this with their own fields and the same lock.
        if (this.mCategoryExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mCategoryExecutor == null) {
                    this.mCategoryExecutor = new WKThreadExecutor("category_thread_group", 3);
                }
            }
        }
        return this.mCategoryExecutor;
    }

    public Executor getConversationSyncExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6228")) {
            return (Executor) $ipChange.ipc$dispatch("6228", new Object[]{this});
        }
        if (this.mConversationSyncExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mConversationSyncExecutor == null) {
                    this.mConversationSyncExecutor = new WKThreadExecutor("conversation_sync_thread_group", 6);
                }
            }
        }
        return this.mConversationSyncExecutor;
    }

    public Executor getConversationRpcExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6073")) {
            return (Executor) $ipChange.ipc$dispatch("6073", new Object[]{this});
        }
        if (this.mConversationRpcExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mConversationRpcExecutor == null) {
                    this.mConversationRpcExecutor = new WKThreadExecutor("conversation_rpc_thread_group", 6);
                }
            }
        }
        return this.mConversationRpcExecutor;
    }

    public Executor getMessageSyncExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6573")) {
            return (Executor) $ipChange.ipc$dispatch("6573", new Object[]{this});
        }
        if (this.mMessageSyncExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mMessageSyncExecutor == null) {
                    this.mMessageSyncExecutor = new WKThreadExecutor("message_sync_thread_group", 6);
                }
            }
        }
        return this.mMessageSyncExecutor;
    }

    public Executor getMessageRpcExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6521")) {
            return (Executor) $ipChange.ipc$dispatch("6521", new Object[]{this});
        }
        if (this.mMessageRpcExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mMessageRpcExecutor == null) {
                    this.mMessageRpcExecutor = new WKThreadExecutor("message_rpc_thread_group", 6);
                }
            }
        }
        return this.mMessageRpcExecutor;
    }

    public Executor getUserExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6852")) {
            return (Executor) $ipChange.ipc$dispatch("6852", new Object[]{this});
        }
        if (this.mUserExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mUserExecutor == null) {
                    this.mUserExecutor = new WKThreadExecutor("user_thread_group", 6);
                }
            }
        }
        return this.mUserExecutor;
    }

    public Executor getUnReadMessageExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6738")) {
            return (Executor) $ipChange.ipc$dispatch("6738", new Object[]{this});
        }
        if (this.mUnReadMessageExecutor == null) {
            synchronized (IMContext.class) {
                if (this.mUnReadMessageExecutor == null) {
                    this.mUnReadMessageExecutor = new WKThreadExecutor("wk_unread_thread_group", 1);
                }
            }
        }
        return this.mUnReadMessageExecutor;
    }

    public Context getContext() {
        if (AndroidInstantRuntime.support($ipChange, "5997")) {
            return (Context) $ipChange.ipc$dispatch("5997", new Object[]{this});
        }
        return this.mAppContext;
    }

    public WKExecutor getExecutor() {
        if (AndroidInstantRuntime.support($ipChange, "6385")) {
            return (WKExecutor) $ipChange.ipc$dispatch("6385", new Object[]{this});
        }
        // Returns WKManager's shared executor, not any of the lazily built ones above; the storage
        // receiver queues its disk check here.
        return WKManager.getWKExecutor();
    }

    public void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "6917")) {
            $ipChange.ipc$dispatch("6917", new Object[]{this, context});
            return;
        }
        // Stored first because the receiver registration and the database path lookup below both
        // go through mAppContext.
        this.mAppContext = context;
        IMModule.getInstance().init(context);
        IMContextProvider provider = this.mProvider;
        if (provider != null) {
            provider.init();
        }
        // Passes WKManager.getExecutor(), which is a different call from the getWKExecutor used by
        // getExecutor above.
        SyncEngine.setThreadPool(WKManager.getExecutor());
        IntentFilter filter = new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW");
        // Registered receivers run onReceive on the main thread, so the free-space query is moved
        // onto the executor; nothing here unregisters the receiver.
        this.mAppContext.registerReceiver(new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "5707")) {
                    $ipChange.ipc$dispatch("5707", new Object[]{this, context, intent});
                } else if (intent != null && "android.intent.action.DEVICE_STORAGE_LOW".equals(intent.getAction())) {
                    IMContext.this.getExecutor().execute(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "5591")) {
                                $ipChange.ipc$dispatch("5591", new Object[]{this});
                                return;
                            }
                            long availableInternalSize = AndroidTools.getAvailableInternalSize();
                            // 50 MB or less counts as low storage
                            if (availableInternalSize <= 52428800) {
                                IMContext.this.mLowStorage = true;
                                TraceUtil.infoOnce("[TAG] Disk space", "[BASE] low space");
                            }
                        }
                    });
                }
            }
        }, filter);
        // On the command, deletes the current account's database file when a name can be resolved,
        // then logs out even when it cannot. getDatabase may call resetDatabase here, which can
        // start SyncEngine just before the logout.
        WKManager.registerListener(new CommandListener("CMD_DELETE_DATABASE") {
            private static transient IpChange $ipChange;

            @Override
            public void onReceived(Command command) {
                if (!AndroidInstantRuntime.support($ipChange, "5828")) {
                    if (command != null) {
                        String databaseName = IMContext.this.getDatabase();
                        if (databaseName != null) {
                            File database = IMContext.this.mAppContext.getDatabasePath(databaseName);
                            DBManager.getInstance().deleteDatabase(database);
                        }
                        AuthService.getInstance().logout();
                    }
                } else {
                    $ipChange.ipc$dispatch("5828", new Object[]{this, command});
                }
            }
        });
        // Each database deletion is counted as one DBErr event with value 1.
        DBManager.getInstance().registerStatusListener(new DBStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDelete(String dbName) {
                if (AndroidInstantRuntime.support($ipChange, "5845")) {
                    $ipChange.ipc$dispatch("5845", new Object[]{this, dbName});
                } else {
                    StatisticsTools.commitCountEvent("DBErr", 1.0d);
                }
            }
        });
    }

    /**
     * Returns false cheaply until the receiver has set the flag; only then is free space queried.
     * With the flag set: 3 MB free posts STORAGE_FULL and returns true, 20 MB returns false and
     * keeps the flag, and 60 MB clears the flag and returns false.
     */
    public boolean isDiskFull() {
        if (AndroidInstantRuntime.support($ipChange, "6933")) {
            return ((Boolean) $ipChange.ipc$dispatch("6933", new Object[]{this})).booleanValue();
        }
        if (!this.mLowStorage) {
            return false;
        }
        long availableSize = AndroidTools.getAvailableInternalSize();
        // 5 MB or less counts as full; above 50 MB the low storage flag is cleared
        if (availableSize <= 5242880) {
            // A status event is posted on every call made while space stays at or below the limit.
            IMStatus status = new IMStatus();
            status.mStatus = IMStatus.StatusType.STORAGE_FULL;
            EventPoster.onStatusChanged(status);
            TraceUtil.errorOnce("[TAG] Disk space", "[BASE] space full");
            return true;
        }
        if (availableSize > 52428800) {
            this.mLowStorage = false;
        }
        return false;
    }

    /**
     * True only when the setting exists and its value converts to an int above 0; a missing
     * setting gives false.
     */
    public boolean isVIP() {
        if (AndroidInstantRuntime.support($ipChange, "7037")) {
            return ((Boolean) $ipChange.ipc$dispatch("7037", new Object[]{this})).booleanValue();
        }
        CloudSetting setting = CloudSettingServiceImpl.getInstance().getSetting(CloudSetting.SettingKeys.VIP_USER.getModule(), CloudSetting.SettingKeys.VIP_USER.getKey());
        if (setting == null) {
            return false;
        }
        if (Utils.toInt(setting.getValue()) <= 0) {
            return false;
        }
        return true;
    }

    public String getNick() {
        if (AndroidInstantRuntime.support($ipChange, "6591")) {
            return (String) $ipChange.ipc$dispatch("6591", new Object[]{this});
        }
        // Returns null when there is no latest auth info.
        AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
        if (authInfo == null) {
            return null;
        }
        return authInfo.getNickname();
    }

    public long getUid() {
        if (AndroidInstantRuntime.support($ipChange, "6695")) {
            return ((Long) $ipChange.ipc$dispatch("6695", new Object[]{this})).longValue();
        }
        return AuthService.getInstance().getOpenId();
    }

    /**
     * The fast path reads the volatile name without locking; on null it falls into synchronized
     * resetDatabase. With no signed-in account that returns null each time, so every call runs
     * resetDatabase again and stops SyncEngine again.
     */
    public String getDatabase() {
        if (AndroidInstantRuntime.support($ipChange, "6307")) {
            return (String) $ipChange.ipc$dispatch("6307", new Object[]{this});
        }
        String databaseName = this.mDatabaseName;
        if (databaseName != null) {
            return databaseName;
        }
        return resetDatabase();
    }

    /**
     * The name is the md5 of "openId@domain" plus ".db"; for openId 42 and domain d it is
     * md5("42@d") + ".db". md5 comes from the im.utils Utils, not the imported Utils class, and
     * SyncEngine.start receives the raw key rather than the hash.
     */
    public synchronized String resetDatabase() {
        if (AndroidInstantRuntime.support($ipChange, "7054")) {
            return (String) $ipChange.ipc$dispatch("7054", new Object[]{this});
        }
        long openId = AuthService.getInstance().getOpenId();
        if (openId != 0) {
            String dbKey = openId + "@" + AuthService.getInstance().getDomain();
            String dbname = com.alibaba.wukong.im.utils.Utils.md5(dbKey);
            this.mDatabaseName = dbname + ".db";
            new StringBuilder().append("[DB] reset db ").append(dbname);
            TraceUtils.infoOnce("[TAG] Base", "[DB] reset db " + dbname, "base");
            SyncEngine.start(dbKey);
        } else {
            if (this.mDatabaseName != null) {
                this.mDatabaseName = null;
                TraceUtils.infoOnce("[TAG] Base", "[DB] reset db null", "base");
            }
            SyncEngine.stop();
        }
        // Runs in both branches and uses mAppContext, so it depends on init having run first.
        SyncLogger.getInstance().createFileLogger(this.mAppContext);
        return this.mDatabaseName;
    }

    public void setProvider(IMContextProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "7106")) {
            $ipChange.ipc$dispatch("7106", new Object[]{this, provider});
        } else {
            this.mProvider = provider;
        }
    }
}
