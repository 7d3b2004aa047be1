// Server stand-in: the relation services of the app's long-connection server that the IM SDK's
// follow and block-list code calls (FollowIService, BlacklistIService), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.relation.models.BlacklistModel;
import com.alibaba.wukong.idl.relation.models.BlacklistPageModel;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers "/r/FollowI/follow", "/r/FollowI/unfollow" (openId, tag) and "/r/FollowI/listAll" (tag,
 * cursor, count), and "/r/BlacklistI/addToBlacklist", "/r/BlacklistI/removeFromBlacklist" (openId)
 * and "/r/BlacklistI/listAll" (cursor, count). Each answer gives the relation as the caller sees it:
 * follow status 0 (caller follows), 1 (followed by), 2 (both ways), -1 (none); block status 0
 * (caller blocks), 1 (blocked by), 2 (both), -1 (none). A list holds every user the caller has a
 * relation with, in the order the relations were made; the cursor is the index of the next entry
 * (0 after the last page).
 */
public final class RelationServices {

    private static final Object LOCK = new Object();
    /** uid to the uids the user follows, with the tag of each follow. */
    private static final Map<Long, Map<Long, Long>> follows = new LinkedHashMap<>();
    /** uid to the uids the user blocks. */
    private static final Map<Long, Set<Long>> blocks = new LinkedHashMap<>();
    /** Last change of a relation between two users, keyed "smaller:larger". */
    private static final Map<String, Long> modified = new LinkedHashMap<>();

    private RelationServices() {
    }

    static void register() {
        LwpServer.serve("/r/FollowI/follow", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            Long target = (Long) a[0];
            if (target == null || target == uid || LwpServer.user(target) == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + target);
            }
            follow(uid, target, a[1] == null ? 0 : (Long) a[1]);
            return LwpServer.ok(req, cast, followModel(uid, target));
        });
        LwpServer.serve("/r/FollowI/unfollow", (uid, req, cast) -> {
            Long target = (Long) LwpServer.args(cast, req, Long.class, Long.class)[0];
            if (target == null) {
                return LwpServer.error(req, cast, 400, "400", "openId required");
            }
            synchronized (LOCK) {
                Map<Long, Long> mine = follows.get(uid);
                if (mine != null && mine.remove(target) != null) {
                    touch(uid, target);
                }
            }
            return LwpServer.ok(req, cast, followModel(uid, target));
        });
        LwpServer.serve("/r/FollowI/listAll", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Integer.class);
            List<Long> related = new ArrayList<>();
            synchronized (LOCK) {
                related.addAll(follows.getOrDefault(uid, Map.of()).keySet());
                for (Map.Entry<Long, Map<Long, Long>> e : follows.entrySet()) {
                    if (e.getValue().containsKey(uid) && !related.contains(e.getKey())) {
                        related.add(e.getKey());
                    }
                }
            }
            FollowPageModel page = new FollowPageModel();
            page.models = new ArrayList<>();
            page.nextCursor = page(related, (Long) a[1], (Integer) a[2], id -> page.models.add(followModel(uid, id)));
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.serve("/r/BlacklistI/addToBlacklist", (uid, req, cast) -> {
            Long target = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (target == null || target == uid || LwpServer.user(target) == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + target);
            }
            block(uid, target);
            return LwpServer.ok(req, cast, blacklistModel(uid, target));
        });
        LwpServer.serve("/r/BlacklistI/removeFromBlacklist", (uid, req, cast) -> {
            Long target = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (target == null) {
                return LwpServer.error(req, cast, 400, "400", "openId required");
            }
            synchronized (LOCK) {
                Set<Long> mine = blocks.get(uid);
                if (mine != null && mine.remove(target)) {
                    touch(uid, target);
                }
            }
            return LwpServer.ok(req, cast, blacklistModel(uid, target));
        });
        LwpServer.serve("/r/BlacklistI/listAll", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            List<Long> related = new ArrayList<>();
            synchronized (LOCK) {
                related.addAll(blocks.getOrDefault(uid, Set.of()));
                for (Map.Entry<Long, Set<Long>> e : blocks.entrySet()) {
                    if (e.getValue().contains(uid) && !related.contains(e.getKey())) {
                        related.add(e.getKey());
                    }
                }
            }
            BlacklistPageModel page = new BlacklistPageModel();
            page.models = new ArrayList<>();
            page.nextCursor = page(related, (Long) a[0], (Integer) a[1], id -> page.models.add(blacklistModel(uid, id)));
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                follows.clear();
                blocks.clear();
                modified.clear();
            }
        });
    }

    /** Makes one user follow another, as from the follower's own client. */
    public static void follow(long uid, long target, long tag) {
        synchronized (LOCK) {
            follows.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(target, tag);
            touch(uid, target);
        }
    }

    /** Makes one user block another, as from the blocker's own client. */
    public static void block(long uid, long target) {
        synchronized (LOCK) {
            if (blocks.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(target)) {
                touch(uid, target);
            }
        }
    }

    public static boolean follows(long uid, long target) {
        synchronized (LOCK) {
            return follows.getOrDefault(uid, Map.of()).containsKey(target);
        }
    }

    public static boolean blocks(long uid, long target) {
        synchronized (LOCK) {
            return blocks.getOrDefault(uid, Set.of()).contains(target);
        }
    }

    // ------------------------------------------------------------------ models

    private static FollowModel followModel(long uid, long other) {
        FollowModel m = new FollowModel();
        m.openId = other;
        synchronized (LOCK) {
            Long mine = follows.getOrDefault(uid, Map.of()).get(other);
            Long theirs = follows.getOrDefault(other, Map.of()).get(uid);
            m.status = mine != null && theirs != null ? 2 : mine != null ? 0 : theirs != null ? 1 : -1;
            m.tag = mine != null ? mine : theirs != null ? theirs : 0L;
            m.lastModify = modified.getOrDefault(key(uid, other), 0L);
        }
        return m;
    }

    private static BlacklistModel blacklistModel(long uid, long other) {
        BlacklistModel m = new BlacklistModel();
        m.openId = other;
        synchronized (LOCK) {
            boolean mine = blocks.getOrDefault(uid, Set.of()).contains(other);
            boolean theirs = blocks.getOrDefault(other, Set.of()).contains(uid);
            m.status = mine && theirs ? 2 : mine ? 0 : theirs ? 1 : -1;
            m.lastModify = modified.getOrDefault(key(uid, other), 0L);
        }
        return m;
    }

    /** Hands the entries of one page to add; answers the next cursor, 0 after the last page. */
    private static Long page(List<Long> all, Long cursor, Integer count, java.util.function.Consumer<Long> add) {
        int from = cursor == null || cursor < 0 ? 0 : (int) Math.min(cursor, all.size());
        int n = count == null || count <= 0 ? all.size() : count;
        int to = Math.min(all.size(), from + n);
        for (int i = from; i < to; i++) {
            add.accept(all.get(i));
        }
        return to < all.size() ? (long) to : 0L;
    }

    private static void touch(long a, long b) {
        modified.put(key(a, b), System.currentTimeMillis());
    }

    private static String key(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }
}
