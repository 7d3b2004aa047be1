// Server stand-in: more of what the app's long-connection server sends for global search: the
// contact intimacy the server works out for each user, pushed to the user's connections.
// State in memory.
package standin.server;

import com.alibaba.android.search.model.idl.models.PushUserModel;
import com.alibaba.android.search.model.idl.models.PushUserResult;
import com.alibaba.android.search.model.idl.models.SearchPushResult;
import com.alibaba.android.search.model.idl.models.UserIntimacyPushModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contact intimacy changes (addIntimacy, removeIntimacy) are pushed to the user's connections as
 * search sync items (object type 8000, SearchPushResult with a user result: synType "ADD" for a
 * contact the user is close to, with its score, "DELETE" for one no longer close) on the "synca"
 * channel, as an unreliable package the client applies at once. The server keeps each user's
 * intimacy scores.
 */
public final class DriveMoreServices {

    /** Sync object type of a search intimacy change (RecommendSynHandler). */
    public static final int SYNC_INTIMACY = 8000;

    private static final Object LOCK = new Object();
    /** uid to the contacts it is close to, with their scores */
    private static final Map<Long, Map<Long, Double>> intimacy = new LinkedHashMap<>();
    private static long version;

    private DriveMoreServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                intimacy.clear();
                version = 0;
            }
        });
    }

    // ------------------------------------------------------------------ control and state, for tests

    /**
     * The user is now close to the contact (score, higher is closer): the user's app is told.
     * Returns how many connections got the push.
     */
    public static int addIntimacy(long uid, long contact, double score) {
        synchronized (LOCK) {
            intimacy.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(contact, score);
        }
        return pushIntimacy(uid, "ADD", contact, score);
    }

    /** The contact is no longer close to the user: the user's app is told (0 when it was not). */
    public static int removeIntimacy(long uid, long contact) {
        Double score;
        synchronized (LOCK) {
            Map<Long, Double> mine = intimacy.get(uid);
            score = mine == null ? null : mine.remove(contact);
        }
        return score == null ? 0 : pushIntimacy(uid, "DELETE", contact, score);
    }

    private static int pushIntimacy(long uid, String synType, long contact, double score) {
        LwpServer.User u = LwpServer.user(contact);
        if (u == null) {
            throw new IllegalArgumentException("no user " + contact);
        }
        try {
            com.selrovel.pack.common.Cast pack = com.selrovel.pack.common.CastFactory.getCast(
                    com.selrovel.pack.common.CastFactory.TYPE_PACK);
            long now = System.currentTimeMillis();
            UserIntimacyPushModel obj = new UserIntimacyPushModel();
            obj.uid = contact;
            obj.score = score;
            obj.modifidTime = now;
            obj.nick = u.nick;
            obj.mobile = u.phone;
            obj.orgId = 0L;
            synchronized (LOCK) {
                obj.version = ++version;
            }
            PushUserModel item = new PushUserModel();
            item.synType = synType;
            item.dataType = "user";
            item.obj = obj;
            PushUserResult users = new PushUserResult();
            users.updateTime = now;
            users.size = 1;
            users.modelList = new ArrayList<>();
            users.modelList.add(item);
            SearchPushResult change = new SearchPushResult();
            change.pushUserResult = users;
            com.alibaba.wukong.idl.sync.models.SyncDataModel data = new com.alibaba.wukong.idl.sync.models.SyncDataModel();
            data.objectType = SYNC_INTIMACY;
            data.data = pack.cast(change, false);
            com.alibaba.wukong.idl.sync.models.SyncPushPackageModel pkg =
                    new com.alibaba.wukong.idl.sync.models.SyncPushPackageModel();
            // no sequence and no pts: the client applies the package at once
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = now;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            com.alibaba.wukong.idl.sync.models.SyncPushModel push = new com.alibaba.wukong.idl.sync.models.SyncPushModel();
            push.syncPushPackage = pkg;
            return LwpServer.pushTo(uid, NotifyServices.SYNC_A_TOPIC, pack.cast(push, false));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the intimacy change", e);
        }
    }
}
