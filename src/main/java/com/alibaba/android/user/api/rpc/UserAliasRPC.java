/*
 * Fills the remark names of other users into profile objects and org node lists, asking the IM
 * user service only for uids not already cached. Each lookup gathers uids and hands them to load.
 * Load runs a callback once the cache is filled, the fetch fails, or no fetch is needed. That
 * callback copies cached aliases into the caller's objects in place and delivers those same
 * objects. updateAlias stores every fetched user and also sends a profile change notice; listeners
 * only ever receive onDataReceived.
 */
package com.alibaba.android.user.api.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remark names ("aliases") the signed-in user gave other people. They come from the IM user
 * service and are kept in memory by uid; profiles and org nodes get them filled in before they
 * reach the caller. A failed lookup hands the data on without aliases.
 */
public class UserAliasRPC {

    /**
     * One shared instance, so every caller reads and fills the same cache.
     */
    private static final UserAliasRPC INSTANCE = new UserAliasRPC();

    /** uid to [alias, aliasPinyin]; an empty alias means the user has none. */
    private final Map<Long, String[]> aliases = new ConcurrentHashMap<>();

    private UserAliasRPC() {
    }

    public static UserAliasRPC getInstance() {
        return INSTANCE;
    }

    /** Forgets every alias, e.g. at logout. */
    public void clear() {
        aliases.clear();
    }

    /** Keeps the alias the user just set for uid. */
    public void updateAlias(long uid, User user) {
        if (uid <= 0) {
            return;
        }
        // A null user or null fields are stored as empty strings; the uid still counts as known,
        // so load will not ask the service for it again.
        aliases.put(uid, new String[]{user == null ? "" : nonNull(user.alias()), user == null ? "" : nonNull(user.aliasPinyin())});
        // The notice carries the uid and, through apply, the alias only when it is non-empty, so a
        // cleared alias goes out as a bare uid.
        UserProfileObject changed = new UserProfileObject();
        changed.uid = uid;
        apply(changed);
        unnamed.ProfileChangeNotifier.getInstance().notifyProfileChanged(changed);
    }

    public void getSingleAlias(final UserProfileObject profile, final ApiEventListener<UserProfileObject> listener) {
        if (profile == null) {
            deliver(listener, null);
            return;
        }
        List<UserProfileObject> one = new ArrayList<>();
        one.add(profile);
        // getAllAlias fills profile in place, so the listener gets the caller's own object
        // whichever callback fires.
        getAllAlias(one, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                deliver(listener, profile);
            }

            @Override
            public void onException(String code, String reason) {
                deliver(listener, profile);
            }
        });
    }

    public void getAllAlias(final List<UserProfileObject> profiles, final ApiEventListener<List<UserProfileObject>> listener) {
        if (profiles == null || profiles.isEmpty()) {
            // Null or empty input is passed straight back without touching the service.
            deliver(listener, profiles);
            return;
        }
        List<Long> uids = new ArrayList<>();
        for (UserProfileObject p : profiles) {
            // Null profiles and uids of zero or less are not looked up; apply still runs on every
            // entry later and skips nulls itself.
            if (p != null && p.uid > 0) {
                uids.add(p.uid);
            }
        }
        load(uids, new Runnable() {
            @Override
            public void run() {
                for (UserProfileObject p : profiles) {
                    apply(p);
                }
                deliver(listener, profiles);
            }
        });
    }

    /** Fills the aliases of the people among the org nodes. */
    public void getUserAlias(final List<OrgNodeItemObject> nodes, final ApiEventListener<List<OrgNodeItemObject>> listener) {
        if (nodes == null || nodes.isEmpty()) {
            deliver(listener, nodes);
            return;
        }
        List<Long> uids = new ArrayList<>();
        for (OrgNodeItemObject node : nodes) {
            long uid = uidOf(node);
            if (uid > 0) {
                uids.add(uid);
            }
        }
        load(uids, new Runnable() {
            @Override
            public void run() {
                for (OrgNodeItemObject node : nodes) {
                    if (node != null) {
                        // Only the node's profile receives the alias.
                        apply(node.userProfileObject);
                    }
                }
                deliver(listener, nodes);
            }
        });
    }

    private static long uidOf(OrgNodeItemObject node) {
        if (node == null) {
            return 0L;
        }
        // Prefers the profile's uid and falls back to the employee's; 0 means there is no person
        // to look up.
        if (node.userProfileObject != null && node.userProfileObject.uid > 0) {
            return node.userProfileObject.uid;
        }
        return node.employeeObject != null ? node.employeeObject.uid : 0L;
    }

    private void apply(UserProfileObject profile) {
        if (profile == null) {
            return;
        }
        String[] alias = aliases.get(profile.uid);
        // An empty cached alias leaves the profile's own alias and pinyin untouched; otherwise
        // both are overwritten, pinyin even when empty, e.g. cached ["Boss", ""] sets alias "Boss"
        // and aliasPinyin "".
        if (alias != null && !TextUtils.isEmpty(alias[0])) {
            profile.alias = alias[0];
            profile.aliasPinyin = alias[1];
        }
    }

    /** Loads the aliases not known yet, then runs done (also when the lookup fails). */
    private void load(List<Long> uids, final Runnable done) {
        List<Long> missing = new ArrayList<>();
        for (Long uid : uids) {
            if (!aliases.containsKey(uid)) {
                missing.add(uid);
            }
        }
        // The service is fetched only when something is missing; with nothing missing or no
        // service, done runs at once on the calling thread, otherwise later from the service
        // callback.
        UserService service = missing.isEmpty() ? null : IMEngine.getIMService(UserService.class);
        if (service == null) {
            done.run();
            return;
        }
        service.listUsers(new Callback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                if (users != null) {
                    for (User user : users) {
                        if (user != null) {
                            // Results are stored under openId, so a requested uid the service does
                            // not return stays missing and is asked for again on the next lookup;
                            // each stored user also sends a change notice.
                            updateAlias(user.openId(), user);
                        }
                    }
                }
                done.run();
            }

            @Override
            public void onException(String code, String reason) {
                done.run();
            }

            @Override
            public void onProgress(List<User> data, int progress) {
            }
        }, missing);
    }

    /**
     * With a null listener the result is dropped.
     */
    private static <T> void deliver(ApiEventListener<T> listener, T data) {
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
