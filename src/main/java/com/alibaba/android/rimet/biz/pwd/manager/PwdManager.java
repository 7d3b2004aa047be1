/*
 * Supplies the user's passcode and screen-lock values. Each getter looks in a memory cache first,
 * then asks the cloud setting service, then reads a local per-user table, and generates and stores
 * a new value when all of them are empty. Each setter pushes the value to the cloud setting with
 * scope ALL and, only on success, copies it into the local table on a background thread. Every
 * table read-modify-write runs under the shared DB_LOCK, so passcode and screen-lock updates to
 * the same row cannot undo each other. The hide-boss methods only report fixed results.
 */
package com.alibaba.android.rimet.biz.pwd.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.pwd.db.UserSecurityDataSource;
import com.alibaba.android.rimet.biz.pwd.db.UserSecurityDataSourceImpl;
import com.alibaba.android.rimet.biz.pwd.entry.UserSecurityEntry;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

public class PwdManager implements PwdManageInterface {

    /**
     * volatile makes sure the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile PwdManager instance = null;

    /**
     * Shared by every background database task in this class. Each task reads the row, changes one
     * field and writes the whole row back. Without the lock, two tasks for the same uid could both
     * read the old row, and the later write would wipe out the field the other one set.
     */
    private static final Object DB_LOCK = new Object();

    /**
     * Private so instances come only from getInstance.
     */
    private PwdManager() {
    }

    // 存数据库，异步，不关注结果
    private void savePasscodeToDatabase(final String passcode) {
        TraceUtils.trace("pwd", "PwdManager", "savePasscodeToDatabase");
        // uid is read on the calling thread before the task starts, so the value is stored for the
        // user who was current at call time, even if that changes before the task runs.
        final long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
            @Override
            public void run() {
                UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSourceImpl();
                synchronized (DB_LOCK) {
                // The existing row is loaded first so its screenLock column is kept when only the
                // passcode is replaced; a missing row becomes a new entry keyed by uid.
                UserSecurityEntry userSecurityEntry = userSecurityDataSource.getByUid(uid);
                if (userSecurityEntry == null) {
                    userSecurityEntry = new UserSecurityEntry();
                    userSecurityEntry.uid = uid;
                }
                userSecurityEntry.passcode = passcode;
                // The return value of setEntry is not checked, so the success trace below is
                // logged even when the write returned 0.
                userSecurityDataSource.setEntry(userSecurityEntry);
                }
                TraceUtils.trace("pwd", "PwdManager", "savePasscodeToDatabase success");
            }
        });
    }

    // 存数据库，异步，不关注结果
    private void saveScreenLockToDatabase(final String screenLock) {
        TraceUtils.trace("pwd", "PwdManager", "saveScreenLockToDatabase");
        final long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
            @Override
            public void run() {
                UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSourceImpl();
                synchronized (DB_LOCK) {
                // Mirrors savePasscodeToDatabase: the row is loaded so its passcode column
                // survives while screenLock changes.
                UserSecurityEntry userSecurityEntry = userSecurityDataSource.getByUid(uid);
                if (userSecurityEntry == null) {
                    userSecurityEntry = new UserSecurityEntry();
                    userSecurityEntry.uid = uid;
                }
                userSecurityEntry.screenLock = screenLock;
                userSecurityDataSource.setEntry(userSecurityEntry);
                }
                TraceUtils.trace("pwd", "PwdManager", "saveScreenLockToDatabase success");
            }
        });
    }

    public static PwdManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PwdManager.class) {
                if (instance == null) {
                    instance = new PwdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void getHideBossMode(Callback<String> hideBossModeCallback) {
        if (hideBossModeCallback != null) {
            hideBossModeCallback.onSuccess(null);
        }
    }

    @Override
    public void getPasscode(final Callback<String> passcodeCallback) {
        // 优先从缓存中拿，如果取不到，则去取云配置，依然拿不到则从数据库中拿，依然拿不到则生成一个
        if (CloudSettingMemCache.getInstance().getCacheStatus("dt_safe", "passcode") == 2) {
            // Reached only when the cache status for this key equals 2. An empty cached value
            // still falls through to the cloud request below.
            String passcode = CloudSettingMemCache.getInstance().getValue("dt_safe", "passcode");
            if (!TextUtils.isEmpty(passcode)) {
                TraceUtils.trace("pwd", "PwdManager", "get passcode from cache");
                if (passcodeCallback != null) {
                    passcodeCallback.onSuccess(passcode);
                }
                // Returning here skips the cloud request, so on the cache path the callback fires
                // exactly once.
                return;
            }
        }
        // 去云配置中取
        TraceUtils.trace("pwd", "PwdManager", "try get passcode async");
        // The cloud request is asynchronous. Every later outcome, including the database fallback,
        // reaches the caller only through passcodeCallback.
        IMEngine.getIMService(CloudSettingService.class).getString("dt_safe", "passcode", new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                TraceUtils.trace("pwd", "PwdManager", "get passcode async success");
                if (TextUtils.isEmpty(result)) { //云配置中无结果，从数据库中取
                    TraceUtils.trace("pwd", "PwdManager", "get passcode async is empty");
                    // The Handler is bound to the thread running onSuccess, so the database result
                    // is posted back to that thread rather than delivered on the worker thread.
                    final Handler handler = new Handler();
                    final long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
                    ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                        @Override
                        public void run() {
                            UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSourceImpl();
                            synchronized (DB_LOCK) {
                            UserSecurityEntry userSecurityEntry = userSecurityDataSource.getByUid(uid);
                            // A row with an empty passcode is treated like a missing row, so a
                            // stored empty string leads to a new value being generated.
                            if (userSecurityEntry == null || TextUtils.isEmpty(userSecurityEntry.passcode)) {
                                // 数据库中无结果，生成一个
                                TraceUtils.trace("pwd", "PwdManager", "database passcode is empty");
                                if (userSecurityEntry == null) {
                                    userSecurityEntry = new UserSecurityEntry();
                                    userSecurityEntry.uid = uid;
                                }
                                try {
                                    // Generated from an empty-string first argument and the uid;
                                    // the screen-lock path passes "1" instead.
                                    userSecurityEntry.passcode = PwdChecker.getSecurityCode("", uid);
                                } catch (Exception e) {
                                    // If generation throws, an empty string is stored and passed
                                    // to the callback, so the next call again finds an empty
                                    // passcode and retries generation.
                                    userSecurityEntry.passcode = "";
                                    e.printStackTrace();
                                }
                                // Copied to a final local so the posted Runnable can capture it.
                                final String passcode = userSecurityEntry.passcode;
                                // Written while still holding DB_LOCK, before the callback is
                                // posted, so a later call for the same uid finds this value
                                // instead of generating another.
                                userSecurityDataSource.setEntry(userSecurityEntry);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (passcodeCallback != null) {
                                            passcodeCallback.onSuccess(passcode);
                                        }
                                    }
                                });
                            } else {
                                // A non-empty stored passcode is returned as is; the table is not
                                // rewritten on this path.
                                TraceUtils.trace("pwd", "PwdManager", "use database passcode");
                                final String passcode = userSecurityEntry.passcode;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (passcodeCallback != null) {
                                            passcodeCallback.onSuccess(passcode);
                                        }
                                    }
                                });
                            }
                            }
                        }
                    });
                } else {
                    // The cloud value takes priority over the local table even when the two
                    // differ.
                    TraceUtils.trace("pwd", "PwdManager", "get passcode async not empty");
                    if (passcodeCallback != null) {
                        // The cloud value is delivered first, then copied into the local table in
                        // the background, so the database fallback has it if a later cloud read
                        // comes back empty.
                        passcodeCallback.onSuccess(result);
                    }
                    // 顺便存一下数据库
                    savePasscodeToDatabase(result);
                }
            }

            @Override
            public void onException(String code, String message) {
                // On a cloud error the caller gets the error directly; the local table is not
                // consulted, so no stored value is used as a fallback on this path.
                TraceUtils.trace("pwd", "PwdManager", "get passcode async error");
                if (passcodeCallback != null) {
                    passcodeCallback.onException(code, message);
                }
            }

            @Override
            public void onProgress(String s, int i) {

            }
        });
    }

    @Override
    public void getScreenLock(final Callback<String> screenLockCallback) {
        // 优先从缓存中拿，如果取不到，则去取云配置，依然拿不到则从数据库中拿，依然拿不到则生成一个
        if (CloudSettingMemCache.getInstance().getCacheStatus("dt_safe", "protect_lockscreen") == 2) {
            // Reached only when the cache status for this key equals 2. An empty cached value
            // still goes on to the cloud request.
            String screenLock = CloudSettingMemCache.getInstance().getValue("dt_safe", "protect_lockscreen");
            if (!TextUtils.isEmpty(screenLock)) {
                TraceUtils.trace("pwd", "PwdManager", "get screen lock from cache");
                if (screenLockCallback != null) {
                    screenLockCallback.onSuccess(screenLock);
                }
                return;
            }
        }
        // 去云配置中取
        TraceUtils.trace("pwd", "PwdManager", "try get screen lock async");
        // Same order as getPasscode (cache, cloud, table, generate), but for the
        // "protect_lockscreen" key and the screenLock column.
        IMEngine.getIMService(CloudSettingService.class).getString("dt_safe", "protect_lockscreen", new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                TraceUtils.trace("pwd", "PwdManager", "get screen lock async success");
                if (TextUtils.isEmpty(result)) { //云配置中无结果，从数据库中取
                    TraceUtils.trace("pwd", "PwdManager", "get screen lock async is empty");
                    // Bound to the thread running onSuccess, so the posted result comes back on
                    // that thread.
                    final Handler handler = new Handler();
                    final long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
                    ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                        @Override
                        public void run() {
                            UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSourceImpl();
                            synchronized (DB_LOCK) {
                            UserSecurityEntry userSecurityEntry = userSecurityDataSource.getByUid(uid);
                            // Only the screenLock column is checked and filled, so a passcode
                            // already in the row is kept when the row is rewritten.
                            if (userSecurityEntry == null || TextUtils.isEmpty(userSecurityEntry.screenLock)) {
                                // 数据库中无结果，生成一个
                                TraceUtils.trace("pwd", "PwdManager", "database screen lock is empty");
                                if (userSecurityEntry == null) {
                                    userSecurityEntry = new UserSecurityEntry();
                                    userSecurityEntry.uid = uid;
                                }
                                try {
                                    // Generated with "1" as the first argument and the uid, unlike
                                    // the empty string used for the passcode.
                                    userSecurityEntry.screenLock = PwdChecker.getSecurityCode("1", uid);
                                } catch (Exception e) {
                                    // If generation throws, an empty screen lock is stored and
                                    // returned, so the next call tries to generate it again.
                                    userSecurityEntry.screenLock = "";
                                    e.printStackTrace();
                                }
                                final String screenLock = userSecurityEntry.screenLock;
                                // Written under DB_LOCK before the callback is posted, so a
                                // concurrent passcode update cannot wipe out the new screenLock.
                                userSecurityDataSource.setEntry(userSecurityEntry);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (screenLockCallback != null) {
                                            screenLockCallback.onSuccess(screenLock);
                                        }
                                    }
                                });
                            } else {
                                // A non-empty stored screen lock is returned without rewriting the
                                // row.
                                TraceUtils.trace("pwd", "PwdManager", "use database screen lock");
                                final String screenLock = userSecurityEntry.screenLock;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (screenLockCallback != null) {
                                            screenLockCallback.onSuccess(screenLock);
                                        }
                                    }
                                });
                            }
                            }
                        }
                    });
                } else {
                    TraceUtils.trace("pwd", "PwdManager", "get screen lock async not empty");
                    if (screenLockCallback != null) {
                        // The callback gets the cloud value first; saveScreenLockToDatabase then
                        // copies it into the table on a worker thread.
                        screenLockCallback.onSuccess(result);
                    }
                    // 顺便存一下数据库
                    saveScreenLockToDatabase(result);
                }
            }

            @Override
            public void onException(String code, String message) {
                // The cloud error is passed on as is; neither the table nor generation is tried.
                TraceUtils.trace("pwd", "PwdManager", "get screen lock async error");
                if (screenLockCallback != null) {
                    screenLockCallback.onException(code, message);
                }
            }

            @Override
            public void onProgress(String s, int i) {

            }
        });
    }

    @Override
    public void setHideBossMode(String hideBossModeStateIndex, Callback<Void> hideBossModeCallback) {
        // The requested state is ignored and nothing is stored; success is reported with null.
        if (hideBossModeCallback != null) {
            hideBossModeCallback.onSuccess(null);
        }
    }

    @Override
    public void setPasscode(final String passcode, final Callback<Void> passcodeCallback) {
        // The local row is written only after the cloud update succeeds; on an exception only the
        // callback is told, and the local row stays as it was.
        IMEngine.getIMService(CloudSettingService.class).updateString("dt_safe", "passcode", passcode, CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting result) {
                TraceUtils.trace("pwd", "PwdManager", "set passcode async success");
                if (passcodeCallback != null) {
                    // The caller is told of success before the local write starts, so the table
                    // may still hold the old passcode while the callback runs.
                    passcodeCallback.onSuccess(null);
                }
                // 顺便存一下数据库
                savePasscodeToDatabase(passcode);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtils.trace("pwd", "PwdManager", "set passcode async error");
                if (passcodeCallback != null) {
                    // Failure codes and reasons from the cloud update reach the caller unchanged.
                    passcodeCallback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(CloudSetting s, int i) {

            }
        });
    }

    @Override
    public void setScreenLock(final String screenLock, final Callback<Void> screenLockCallback) {
        // Same flow as setPasscode, but for the "protect_lockscreen" key and the screenLock
        // column.
        IMEngine.getIMService(CloudSettingService.class).updateString("dt_safe", "protect_lockscreen", screenLock, CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting result) {
                TraceUtils.trace("pwd", "PwdManager", "set screen lock async success");
                if (screenLockCallback != null) {
                    // Success is reported before the background copy into the table, so the local
                    // screenLock may briefly lag behind.
                    screenLockCallback.onSuccess(null);
                }
                // 顺便存一下数据库
                saveScreenLockToDatabase(screenLock);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtils.trace("pwd", "PwdManager", "set screen lock async error");
                if (screenLockCallback != null) {
                    // On an exception the local table is left untouched.
                    screenLockCallback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(CloudSetting s, int i) {

            }
        });
    }

    @Override
    public boolean getJustHideBossChat() {
        // Always false; setJustHideBossChat below stores nothing, so a set value is never read
        // back.
        return false;
    }

    @Override
    public void setJustHideBossChat(boolean isJust) {

    }
}
