/*
 * Process-wide holder for the logged-in user's profile cache and an in-memory set of friend uids.
 * getInstance lazily creates one instance from the application context. init registers a data
 * source keyed by the current uid and loads the profile cache, while removeAuthToken clears that
 * cache and drops the friend set. The friend set stays null, meaning not loaded, until
 * initFriendsListCache fills it from the friend connection data source. Before that, insertFriend
 * and deleteFriend do nothing and isFriend returns false. The friend methods synchronize on the
 * instance.
 */
package com.alibaba.android.user.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.alibaba.aether.datasource.DataSourceFactory;
import com.alibaba.android.user.cache.UserProfileCache;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IMContextEngine {

    public static final String TAG = "IMContextEngine";

    /**
     * Created lazily by getInstance under the class lock.
     */
    static IMContextEngine instance;

    private long uid;
    private UserProfileCache profileCache;
    private Context appContext;
    /**
     * null means the friend list is not loaded. Reads and writes happen under this instance's
     * lock.
     */
    private Set<Long> friendUids;

    /**
     * 启动后 初始化
     */
    public IMContextEngine(Context appContext) {
        if (appContext != null) {
            // Keeps the application context so a shorter-lived context is not retained. A null
            // argument leaves appContext null.
            this.appContext = appContext.getApplicationContext();
        }
    }

    /**
     * Creates the cache if needed so clear always has a target. Setting friendUids back to null
     * makes the next initFriendsListCache reload from the data source.
     */
    private void clearProfileCache() {
        // user cache
        if (profileCache == null) {
            profileCache = new UserProfileCache();
        }
        profileCache.clear();;
        synchronized (this) {
            friendUids = null;
        }
    }

    /**
     * 根据登录 UID 加载 cache
     */
    private boolean loadUserCache(long uid) {
        // Registers the data source under the uid string before loading the cache. The method
        // always returns true.
        DataSourceFactory.getInstance().registerDataSource(String.valueOf(uid), appContext);
        // user cache
        if (profileCache == null) {
            profileCache = new UserProfileCache();
        }
        profileCache.load();;
        return true;
    }

    public static synchronized IMContextEngine getInstance() {
        if (instance == null) {
            instance = new IMContextEngine(Doraemon.getContext());
        }
        return instance;
    }

    /**
     * Clears the in-memory friend uid cache
     */
    public synchronized void deleteAllFriendsLocalCache() {
        // Empties the set but keeps it non-null, so it still counts as loaded and
        // initFriendsListCache will not reload it.
        if (isFriendsListCacheInited()) {
            friendUids.clear();
        }
    }

    public synchronized void deleteFriend(long uid) {
        if (isFriendsListCacheInited()) {
            if (friendUids != null) {
                friendUids.remove(uid);
            }
        }
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public long getCurrentUid() {
        return getUid();
    }

    public long getUid() {
        // The uid is the auth service's open id; getCurrentUid returns the same value.
        return AuthService.getInstance().getOpenId();
    }

    public UserProfileCache getUserProfileCache() {
        if (profileCache == null) {
            profileCache = new UserProfileCache();
        }
        return profileCache;
    }

    public void init() {
        this.uid = getUid();
        // A uid of 0 means no login, so nothing is registered or loaded. This is the only place
        // the uid field is set.
        if (uid != 0) {
            loadUserCache(uid);
        }
    }

    public synchronized void initFriendsListCache() {
        if (!isFriendsListCacheInited()) {
            List<Long> initList = UserDataSourceFactory.getInstance().getFriendConnectionDataSource().queryAllUids();
            // A null query result still produces an empty set, so the cache counts as loaded
            // afterwards.
            if (initList == null) {
                friendUids = new HashSet<>();
            } else {
                friendUids = new HashSet<>(initList);
            }
        }
    }

    public synchronized void insertFriend(long uid) {
        if (isFriendsListCacheInited()) {
            if (friendUids != null) {
                friendUids.add(uid);
            }
        }
    }

    /**
     * Returns false both for a uid that is not a friend and when the list has not been loaded.
     */
    public synchronized boolean isFriend(long fid) {
        if (isFriendsListCacheInited()) {
            if (friendUids != null) {
                return friendUids.contains(fid);
            }
        }
        return false;
    }

    public synchronized boolean isFriendsListCacheInited() {
        return friendUids != null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void removeAuthToken() {
        clearProfileCache();
    }

}
