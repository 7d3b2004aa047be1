/*
 * A singleton that collects the distinct positive uids of the given profiles, asks
 * ContactInterface for their full profiles in one call, and copies avatar, alias, alias pinyin and
 * a missing nick into the given objects in place. The callback, when given, always receives the
 * caller's own list: filled on success, untouched on an exception or when there is nothing to
 * fetch.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a batch of partly known profiles (from a list answer) with the full profiles of the
 * contact module: avatar, alias and its pinyin, and the nick where the given object has none.
 * The callback gets the same objects once done, also when the fetch fails.
 */
public final class ProfileBatchLoader {

    private static final ProfileBatchLoader INSTANCE = new ProfileBatchLoader();

    private ProfileBatchLoader() {
    }

    public static ProfileBatchLoader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchProfiles(final List<UserProfileObject> profiles, final DataCallback callback) {
        final List<Long> uids = new ArrayList<Long>();
        if (profiles != null) {
            for (UserProfileObject profile : profiles) {
                // Skips null entries, non-positive uids and repeats; for example uids 5, 0, 5, 7
                // request only [5, 7].
                if (profile != null && profile.uid > 0 && !uids.contains(profile.uid)) {
                    uids.add(profile.uid);
                }
            }
        }
        // With a null list or no usable uid, no request is made and the callback still runs with
        // the same, possibly null, list.
        if (uids.isEmpty()) {
            if (callback != null) {
                callback.onDataReceived(profiles);
            }
            return;
        }
        ContactInterface.getInstance().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> fetched) {
                Map<Long, UserProfileObject> byUid = new HashMap<Long, UserProfileObject>();
                if (fetched != null) {
                    for (UserProfileObject p : fetched) {
                        if (p != null) {
                            byUid.put(p.uid, p);
                        }
                    }
                }
                // profiles is not null here, since a null list yields no uids and returns early.
                // Fetched profiles are matched by uid, and an object whose uid was not returned
                // stays as it was.
                for (UserProfileObject profile : profiles) {
                    UserProfileObject full = profile == null ? null : byUid.get(profile.uid);
                    if (full == null) {
                        continue;
                    }
                    // The avatar is kept when the fetched one is null, but alias and its pinyin
                    // are overwritten even with null; nick only fills an empty one.
                    if (full.avatarMediaId != null) {
                        profile.avatarMediaId = full.avatarMediaId;
                    }
                    profile.alias = full.alias;
                    profile.aliasPinyin = full.aliasPinyin;
                    if (profile.nick == null || profile.nick.length() == 0) {
                        profile.nick = full.nick;
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(profiles);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onDataReceived(profiles);
                }
            }
        });
    }
}
