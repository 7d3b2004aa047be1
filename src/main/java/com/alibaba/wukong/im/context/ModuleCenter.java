/*
 * Lazily creates and hands out one shared instance each of the blacklist, follow and user caches
 * and RPC helpers, the category cache and the preferences helper, so every caller of the same
 * registry works on the same objects. Callers reach the registry through getInstance and then ask
 * it for a component, and each getter creates its object only while the backing field is null.
 * Every method first asks AndroidInstantRuntime.support whether $ipChange handles its key; if so,
 * it returns the result of ipc$dispatch instead of running the local body.
 */
package com.alibaba.wukong.im.context;

import com.alibaba.wukong.im.category.CategoryCache;
import com.alibaba.wukong.im.relation.BlacklistCache;
import com.alibaba.wukong.im.relation.BlacklistRpc;
import com.alibaba.wukong.im.relation.FollowCache;
import com.alibaba.wukong.im.relation.FollowRpc;
import com.alibaba.wukong.im.user.UserCache;
import com.alibaba.wukong.im.user.UserRpc;
import com.alibaba.wukong.utils.PrefsTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * module center.
 */
public class ModuleCenter {
    /**
     * Dispatch hook read at the start of every method in this class; no code in this class assigns
     * it.
     */
    private static transient IpChange $ipChange;

    /**
     * The single registry, built by the first getInstance call and kept from then on.
     */
    private static ModuleCenter instance;

    private BlacklistCache blacklistCache;
    private BlacklistRpc blacklistRpc;

    private CategoryCache categoryCache;

    private FollowCache followCache;
    private FollowRpc followRpc;

    private PrefsTools prefsTools;

    private UserCache userCache;
    private UserRpc userRpc;

    /**
     * Static synchronized, so the null check and the creation run under the class lock, and two
     * threads calling first at once cannot build two registries.
     */
    public static synchronized ModuleCenter getInstance() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7458")) {
            return (ModuleCenter)ipChange$.ipc$dispatch("7458", new Object[0]);
        } else {
            if (instance == null) {
                instance = new ModuleCenter();
            }
            return instance;
        }
    }

    /**
     * Private, so getInstance is the only way to obtain a registry.
     */
    private ModuleCenter() {

    }

    /**
     * Instance getters lock the registry object, which is a different monitor from the class lock
     * held by getInstance. The check-then-create below runs under that lock, so concurrent callers
     * receive one BlacklistCache.
     */
    public synchronized BlacklistCache getBlacklistCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7227")) {
            return (BlacklistCache)ipChange$.ipc$dispatch("7227", new Object[] {this });
        } else {
        if (blacklistCache == null) {
            blacklistCache = new BlacklistCache();
        }
        return blacklistCache;
        }
    }

    public synchronized BlacklistRpc getBlacklistRpc() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7290")) {
            return (BlacklistRpc)ipChange$.ipc$dispatch("7290", new Object[] {this });
        } else {
        if (blacklistRpc == null) {
            blacklistRpc = new BlacklistRpc();
        }
        return blacklistRpc;
        }
    }

    public synchronized CategoryCache getCategoryCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7294")) {
            return (CategoryCache)ipChange$.ipc$dispatch("7294", new Object[] {this });
        } else {
        if (categoryCache == null) {
            categoryCache = new CategoryCache();
        }
        return categoryCache;
        }
    }

    public synchronized FollowCache getFollowCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7337")) {
            return (FollowCache)ipChange$.ipc$dispatch("7337", new Object[] {this });
        } else {
        if (followCache == null) {
            followCache = new FollowCache();
        }
        return followCache;
        }
    }

    public synchronized FollowRpc getFollowRpc() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7393")) {
            return (FollowRpc)ipChange$.ipc$dispatch("7393", new Object[] {this });
        } else {
        if (followRpc == null) {
            followRpc = new FollowRpc();
        }
        return followRpc;
        }
    }

    /**
     * Unlike the other getters, this builds nothing itself and keeps whatever
     * PrefsTools.getInstance returns; if that is null, the field stays null and the next call asks
     * again.
     */
    public synchronized PrefsTools getPrefsTools() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7521")) {
            return (PrefsTools)ipChange$.ipc$dispatch("7521", new Object[] {this });
        } else {
        if (prefsTools == null) {
            prefsTools = PrefsTools.getInstance();
        }
        return prefsTools;
        }
    }

    public synchronized UserCache getUserCache() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7580")) {
            return (UserCache)ipChange$.ipc$dispatch("7580", new Object[] {this });
        } else {
        if (userCache == null) {
            userCache = new UserCache();
        }
        return userCache;
        }
    }

    public synchronized UserRpc getUserRpc() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "7606")) {
            return (UserRpc)ipChange$.ipc$dispatch("7606", new Object[] {this });
        } else {
        if (userRpc == null) {
            userRpc = new UserRpc();
        }
        return userRpc;
        }
    }

}
