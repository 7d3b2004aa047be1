// Server stand-in: the contact services of the app's long-connection server that the contacts
// part calls (FriendIService: friend requests and friends of the users LwpServer holds), with
// state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModelList;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.user.idl.models.PhonebookModel;

import unnamed.PhonebookListIdl;
import unnamed.UpPhonebookIdl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends ("/r/Adaptor/FriendI/..."): sendFriendRequestV2 (request, flag) files a request from the
 * caller to request.uid (an existing one is renewed with the new remark; when the other side has
 * already asked the caller, the two become friends at once); getFriendRequestListV3 (cursor, size)
 * lists the requests the caller received (status 1 to accept, 3 accepted) and sent (status 2),
 * newest first, those changed before the cursor time (0 means now), with the next cursor and
 * hasMore; acceptFriendRequestV2 (uid, flag) makes the caller and the sender friends;
 * removeFriendRequest (uid) drops the request between the two; getFriendList (cursor, size) gives
 * the changes of the caller's friends after the cursor (status 1 added, 0 removed) in order, the
 * cursor being the last change's number; removeFriend (uid) ends a friendship both ways.
 * Phone book ("/r/Adaptor/PhonebookI/uploadPhonebookList"): keeps the numbers the caller uploads
 * and answers those that are other users' phones, with their uids.
 */
public final class ContactServices {

    /** Status of a friend request as the receiver sees it (FriendRequestObject.FriendRequestStatus). */
    static final int TO_ACCEPT = 1;
    static final int SENT = 2;
    static final int ACCEPTED = 3;

    /** A friend request the server holds. */
    public static final class FriendRequest {
        public final long from;
        public final long to;
        public volatile String remark;
        public volatile boolean accepted;
        volatile long modifiedAt;

        FriendRequest(long from, long to, String remark, long modifiedAt) {
            this.from = from;
            this.to = to;
            this.remark = remark;
            this.modifiedAt = modifiedAt;
        }
    }

    /** One change of a friendship as one side sees it. */
    private static final class FriendChange {
        final long seq;
        final long owner;
        final long friend;
        final boolean added;

        FriendChange(long seq, long owner, long friend, boolean added) {
            this.seq = seq;
            this.owner = owner;
            this.friend = friend;
            this.added = added;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<FriendRequest> requests = new ArrayList<>();
    private static final List<FriendChange> friendChanges = new ArrayList<>();
    /** uid to the uids the user is friends with. */
    private static final Map<Long, Map<Long, Boolean>> friends = new LinkedHashMap<>();
    /** uid to the phone book the user uploaded (number to name). */
    private static final Map<Long, Map<String, String>> phonebooks = new LinkedHashMap<>();
    private static long nextSeq = 1;
    private static long lastTime;

    private ContactServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FriendI/sendFriendRequestV2", (uid, req, cast) -> {
            FriendRequestModel in = (FriendRequestModel) LwpServer.args(cast, req, FriendRequestModel.class, Boolean.class)[0];
            if (in == null || in.uid == null || in.uid == uid || LwpServer.user(in.uid) == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + (in == null ? null : in.uid));
            }
            sendFriendRequest(uid, in.uid, in.remark);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/FriendI/getFriendRequestListV3", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long cursor = a[0] == null || (Long) a[0] <= 0 ? Long.MAX_VALUE : (Long) a[0];
            int size = a[1] == null || (Integer) a[1] <= 0 ? 20 : (Integer) a[1];
            List<FriendRequest> mine = new ArrayList<>();
            synchronized (LOCK) {
                for (FriendRequest r : requests) {
                    if ((r.to == uid || r.from == uid) && r.modifiedAt < cursor) {
                        mine.add(r);
                    }
                }
            }
            mine.sort((x, y) -> Long.compare(y.modifiedAt, x.modifiedAt));
            FriendRequestModelList out = new FriendRequestModelList();
            out.friendList = new ArrayList<>();
            for (int i = 0; i < mine.size() && i < size; i++) {
                out.friendList.add(requestModel(uid, mine.get(i)));
            }
            out.hasMore = mine.size() > size;
            out.cursor = out.friendList.isEmpty() ? 0L : mine.get(out.friendList.size() - 1).modifiedAt;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/FriendI/acceptFriendRequestV2", (uid, req, cast) -> {
            Long from = (Long) LwpServer.args(cast, req, Long.class, Boolean.class)[0];
            synchronized (LOCK) {
                FriendRequest r = from == null ? null : find(from, uid);
                if (r == null) {
                    return LwpServer.error(req, cast, 400, "400", "no friend request from " + from);
                }
                r.accepted = true;
                r.modifiedAt = now();
                befriend(uid, from);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/FriendI/removeFriendRequest", (uid, req, cast) -> {
            Long other = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                requests.removeIf(r -> other != null && (r.from == uid && r.to == other || r.from == other && r.to == uid));
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PhonebookI/uploadPhonebookList", (uid, req, cast) -> {
            List<UpPhonebookIdl> in = (List<UpPhonebookIdl>) LwpServer.args(cast, req, OrgServices.listOf(UpPhonebookIdl.class))[0];
            PhonebookListIdl out = new PhonebookListIdl();
            out.phonebooks = new ArrayList<>();
            out.hasMore = Boolean.FALSE;
            synchronized (LOCK) {
                Map<String, String> book = phonebooks.computeIfAbsent(uid, k -> new LinkedHashMap<>());
                for (UpPhonebookIdl e : in == null ? new ArrayList<UpPhonebookIdl>() : in) {
                    if (e == null || e.mobile == null) {
                        continue;
                    }
                    if (Boolean.TRUE.equals(e.isDelete)) {
                        book.remove(e.mobile);
                        continue;
                    }
                    book.put(e.mobile, e.name);
                    LwpServer.User u = UserServices.userByMobile(e.mobile);
                    if (u != null && u.uid != uid) {
                        PhonebookModel m = new PhonebookModel();
                        m.uid = u.uid;
                        m.mobile = e.mobile;
                        m.tag = 0;
                        m.isDelete = Boolean.FALSE;
                        out.phonebooks.add(m);
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/FriendI/getFriendList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long cursor = a[0] == null ? 0 : (Long) a[0];
            int size = a[1] == null || (Integer) a[1] <= 0 ? 100 : (Integer) a[1];
            List<FriendChange> changes = new ArrayList<>();
            synchronized (LOCK) {
                for (FriendChange c : friendChanges) {
                    if (c.owner == uid && c.seq > cursor) {
                        changes.add(c);
                    }
                }
            }
            FriendModelList out = new FriendModelList();
            out.friendList = new ArrayList<>();
            for (int i = 0; i < changes.size() && i < size; i++) {
                FriendChange c = changes.get(i);
                FriendModel m = new FriendModel();
                m.uid = c.friend;
                m.status = c.added ? 1 : 0;
                LwpServer.User u = LwpServer.user(c.friend);
                m.userProfileModel = u == null ? null : profile(u);
                m.isShowMobile = FriendShareServices.showMobileTo(c.friend).contains(uid);
                out.friendList.add(m);
            }
            out.hasMore = changes.size() > size;
            out.cursor = out.friendList.isEmpty() ? cursor : changes.get(out.friendList.size() - 1).seq;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/FriendI/removeFriend", (uid, req, cast) -> {
            Long other = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                if (other != null && areFriends(uid, other)) {
                    friends.get(uid).remove(other);
                    friends.get(other).remove(uid);
                    friendChanges.add(new FriendChange(nextSeq++, uid, other, false));
                    friendChanges.add(new FriendChange(nextSeq++, other, uid, false));
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                requests.clear();
                friendChanges.clear();
                friends.clear();
                phonebooks.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Files a friend request from one user to another, as the sender's app does; when the other
     * side has already asked, the two become friends.
     */
    public static void sendFriendRequest(long from, long to, String remark) {
        synchronized (LOCK) {
            if (areFriends(from, to)) {
                return;
            }
            FriendRequest back = find(to, from);
            if (back != null && !back.accepted) {
                back.accepted = true;
                back.modifiedAt = now();
                befriend(from, to);
                return;
            }
            FriendRequest r = find(from, to);
            if (r == null) {
                requests.add(new FriendRequest(from, to, remark, now()));
            } else {
                r.remark = remark;
                r.accepted = false;
                r.modifiedAt = now();
            }
        }
    }

    /** The friend request from one user to another, or null. */
    public static FriendRequest friendRequest(long from, long to) {
        synchronized (LOCK) {
            return find(from, to);
        }
    }

    public static boolean areFriends(long a, long b) {
        synchronized (LOCK) {
            Map<Long, Boolean> mine = friends.get(a);
            return mine != null && mine.containsKey(b);
        }
    }

    /** The user's friends, in the order they became friends. */
    public static List<Long> friendsOf(long uid) {
        synchronized (LOCK) {
            Map<Long, Boolean> mine = friends.get(uid);
            return mine == null ? new ArrayList<>() : new ArrayList<>(mine.keySet());
        }
    }

    /** Makes two users friends at once, as if one had accepted the other's request. */
    public static void makeFriends(long a, long b) {
        synchronized (LOCK) {
            if (!areFriends(a, b)) {
                befriend(a, b);
            }
        }
    }

    /** The numbers (to names) a user has uploaded from the phone's address book. */
    public static Map<String, String> phonebook(long uid) {
        synchronized (LOCK) {
            Map<String, String> book = phonebooks.get(uid);
            return book == null ? new LinkedHashMap<>() : new LinkedHashMap<>(book);
        }
    }

    // ------------------------------------------------------------------ internals

    private static FriendRequest find(long from, long to) {
        for (FriendRequest r : requests) {
            if (r.from == from && r.to == to) {
                return r;
            }
        }
        return null;
    }

    private static void befriend(long a, long b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, Boolean.TRUE);
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, Boolean.TRUE);
        friendChanges.add(new FriendChange(nextSeq++, a, b, true));
        friendChanges.add(new FriendChange(nextSeq++, b, a, true));
    }

    /** A strictly rising time, so requests changed in the same millisecond keep their order. */
    private static long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private static FriendRequestModel requestModel(long viewer, FriendRequest r) {
        long other = r.to == viewer ? r.from : r.to;
        FriendRequestModel m = new FriendRequestModel();
        m.uid = other;
        m.status = r.accepted ? ACCEPTED : r.to == viewer ? TO_ACCEPT : SENT;
        LwpServer.User u = LwpServer.user(other);
        m.userProfileModel = u == null ? null : profile(u);
        m.remark = r.remark;
        m.source = 3;
        m.isRead = Boolean.FALSE;
        m.isShowMobile = Boolean.TRUE;
        m.modifyAt = r.modifiedAt;
        return m;
    }

    static UserProfileModel profile(LwpServer.User u) {
        UserProfileModel m = new UserProfileModel();
        m.uid = u.uid;
        m.nick = u.nick;
        m.mobile = u.phone;
        m.stateCode = "+86";
        m.isActive = true;
        m.isDataComplete = true;
        return m;
    }
}
