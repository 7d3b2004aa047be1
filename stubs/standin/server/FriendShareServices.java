// Server stand-in: whom a user's mobile number is shown to (Adaptor/FriendI: the friends who see
// it, and stopping or starting to show it to one), with state in memory. Friends are those of
// ContactServices; a friend sees the user's mobile until the user stops showing it. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>"FriendI/getShowMobileList" (start: index of the first, size): the caller's friends who
 * see the caller's mobile, with their profiles.</li>
 * <li>"FriendI/updateShowMobile" (uid, showMobile): the caller shows the mobile to a friend, or
 * stops showing it; friends only.</li>
 * </ul>
 */
public final class FriendShareServices {

    private static final Object LOCK = new Object();
    /** uid to the friends the user does not show the mobile to. */
    private static final Map<Long, Set<Long>> hidden = new HashMap<>();

    private FriendShareServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FriendI/getShowMobileList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            int start = a[0] == null ? 0 : (int) (long) (Long) a[0];
            int size = a[1] == null || (Integer) a[1] <= 0 ? 100 : (Integer) a[1];
            List<Long> shown = showMobileTo(uid);
            FriendModelList out = new FriendModelList();
            out.friendList = new ArrayList<>();
            for (int i = Math.max(start, 0); i < shown.size() && out.friendList.size() < size; i++) {
                FriendModel m = new FriendModel();
                m.uid = shown.get(i);
                m.status = 1;
                LwpServer.User u = LwpServer.user(m.uid);
                m.userProfileModel = u == null ? null : ContactServices.profile(u);
                m.isShowMobile = Boolean.TRUE;
                out.friendList.add(m);
            }
            out.hasMore = start + out.friendList.size() < shown.size();
            out.cursor = (long) (start + out.friendList.size());
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/FriendI/updateShowMobile", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Boolean.class);
            Long friend = (Long) a[0];
            if (friend == null || !ContactServices.areFriends(uid, friend)) {
                return LwpServer.error(req, cast, 400, "400", "not a friend: " + friend);
            }
            synchronized (LOCK) {
                Set<Long> mine = hidden.computeIfAbsent(uid, k -> new HashSet<>());
                if (Boolean.TRUE.equals(a[1])) {
                    mine.remove(friend);
                } else {
                    mine.add(friend);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
    }

    /** The friends who see the user's mobile, in the order they became friends. */
    public static List<Long> showMobileTo(long uid) {
        List<Long> out = ContactServices.friendsOf(uid);
        synchronized (LOCK) {
            Set<Long> mine = hidden.get(uid);
            if (mine != null) {
                out.removeAll(mine);
            }
        }
        return out;
    }
}
