/*
 * Keeps a per-account sync minimum create time in preferences, keyed by the prefix plus the
 * current open id, together with a per-account update flag, all held by one lazily created
 * instance. saveMinCreateTime rejects missing or non-positive values and accepts at most one value
 * per 15 minutes. An accepted value goes to a registered MinCreateTimeProcess if there is one;
 * otherwise it is written on the WKManager executor. setMinCreateTimeSync writes the same key on
 * the caller's thread instead.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.utils.PrefsTools;
import com.selrovel.protocol.android.LWP;

/**
 * Sync的MinCreateTime的管理类，为单例。用于协助SyncDataHandler的正常运行。
 */
public class SyncMinCreateTimeManager {
    public static final String PREF_KEY_MIN_CREATE_TIME = "pref_min_create_time_";
    /**
     * 15 * 60 * 1000 = 900000 ms, the smallest gap saveMinCreateTime allows between two accepted
     * values.
     */
    public static final long MIN_CREATE_TIME_STEP = 15 * 60 * 1000;
    public volatile static SyncMinCreateTimeManager mInstance;
    /**
     * Read from preferences only in the constructor, so it holds the flag of the open id that was
     * current when the instance was built.
     */
    public volatile boolean mUpdateFlag = false;
    public String KEY_UPDATE_FLAG = "sync_min_update_flag";
    public MinCreateTimeProcess mMinCreateTimeProcess;

    /**
     * Kept in memory only and starts at 0, so with a real epoch clock the first valid package
     * always passes the throttle.
     */
    public long mLastSaveTime;

    public SyncMinCreateTimeManager() {
        mUpdateFlag = getUserBoolean(KEY_UPDATE_FLAG, false);
    }

    public static SyncMinCreateTimeManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (mInstance == null) {
            synchronized (SyncMinCreateTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new SyncMinCreateTimeManager();
                }
            }
        }
        return mInstance;
    }

    private boolean getUserBoolean(String key, boolean defaultValue) {
        // The key is open id, underscore, then the key name; open id 42 gives
        // "42_sync_min_update_flag".
        String id = AuthService.getInstance().getOpenId() + "_" + key;
        return PrefsTools.getInstance().getBoolean(id, defaultValue);
    }

    private void setUserBoolean(String key, boolean value) {
        String id = AuthService.getInstance().getOpenId() + "_" + key;
        PrefsTools.getInstance().setBoolean(id, value);
    }

    public long getMinCreateTime() {
        long openId = AuthService.getInstance().getOpenId();
        // A non-positive open id means no account, and it returns 0, the same value as a time that
        // was never stored.
        if (openId > 0) {
            String id = PREF_KEY_MIN_CREATE_TIME + openId;
            long minCreateTime = PrefsTools.getInstance().getLong(id, 0);
            TraceUtils.infoOnce("SyncMin", "Sync getMinCreateTime:" + minCreateTime, "base");
            return minCreateTime;
        }
        TraceUtils.infoOnce("SyncMin", "Sync getMinCreateTime， openid <= 0, return 0", "base");
        return 0;
    }

    public boolean getUpdateFlag() {
        TraceUtils.infoOnce("SyncMin", "sync getUpdateFlag sync:" + mUpdateFlag, "base");
        return mUpdateFlag;
    }

    public void saveMinCreateTime(SyncPushPackageModel syncPushPackageModel) {
        if (syncPushPackageModel == null || syncPushPackageModel.minCreateTime == null ||
                syncPushPackageModel.minCreateTime <= 0) {
            TraceUtils.infoOnce("SyncMin", "Sync MinCreateTime is invalid", "base");
            return;
        }
        // Server time is preferred; 0 means it is unavailable, so the local clock is used.
        long currentTime = LWP.currentServerTime();
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        }

        // Example: last accepted at T, a package at T+10 min gives 600000 < 900000 and is dropped
        // silently; one at T+15 min is accepted.
        if (currentTime - mLastSaveTime < MIN_CREATE_TIME_STEP) {
            return;
        }

        // Recorded before the value is handed on, so the 15-minute window starts from this call
        // whatever the delivery does.
        mLastSaveTime = currentTime;

        // A registered processor takes the value instead of this class; nothing is written or
        // logged here in that case.
        if (mMinCreateTimeProcess != null) {
            mMinCreateTimeProcess.syncMinCreateTimeUpdate(syncPushPackageModel.minCreateTime);
        } else {
            setMinCreateTime(syncPushPackageModel.minCreateTime);
            TraceUtils.infoOnce("SyncMin", "sync saveMinCreateTime:"
                    + syncPushPackageModel.minCreateTime, "base");
        }
    }

    public void setMinCreateTime(final long minCreateTime) {
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The open id is read when the task runs on the executor, not when
                // setMinCreateTime was called.
                long openId = AuthService.getInstance().getOpenId();
                if (openId > 0) {
                    String id = PREF_KEY_MIN_CREATE_TIME + openId;
                    PrefsTools.getInstance().setLong(id, minCreateTime);
                    TraceUtils.infoOnce("SyncMin", "sync setMinCreateTime:" + minCreateTime, "base");
                }
            }
        });
    }

    /**
     * Same write as setMinCreateTime but done on the calling thread, so the value is stored once
     * this returns.
     */
    public void setMinCreateTimeSync(long minCreateTime) {
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            String id = PREF_KEY_MIN_CREATE_TIME + openId;
            PrefsTools.getInstance().setLong(id, minCreateTime);
            TraceUtils.infoOnce("SyncMin", "sync setMnCreateTime sync:" + minCreateTime, "base");
        }
    }


    public void setSyncTimeProcess(MinCreateTimeProcess minCreateTimeProcess) {
        mMinCreateTimeProcess = minCreateTimeProcess;
    }

    public void setUpdateFlag(boolean updateFlag) {
        TraceUtils.infoOnce("SyncMin", "sync setUpdateFlag sync:" + updateFlag, "base");
        mUpdateFlag = updateFlag;
        // The in-memory flag is set first and then persisted under the current open id.
        setUserBoolean(KEY_UPDATE_FLAG, mUpdateFlag);
    }
}
