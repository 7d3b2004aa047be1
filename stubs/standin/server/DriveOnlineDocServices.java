// Server stand-in: online co-editing of drive files (OnlineDoc): reminders to co-editors and edit
// locks, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemData;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemParam;
import com.alibaba.dingtalk.cspace.idl.model.OnlineDoc.CSpaceOnlineMemResultModel;
import com.selrovel.pack.common.Cast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CollaboratorItem;
import unnamed.CollaboratorListResult;
import unnamed.EditListRequest;

/**
 * <ul>
 * <li>"/r/Adaptor/OnlineDoc/sendRemindMessage" (spaceId, fileType, fileId, remindType, uids, text,
 * fileName): keeps the reminder the caller sends about the file (to the given users).</li>
 * <li>"/r/Adaptor/OnlineDoc/unlockFile" (spaceId, fileId): releases the file's edit lock; true when
 * a lock was held, false when the file was not locked.</li>
 * <li>"/r/Adaptor/OnlineDoc/listCollaborators" (spaceId, fileId, messageId): the file's co-editors
 * (added with {@link #addCollaborator}) with their nicks; for a caller who does not reach the space,
 * success false and 13020005.</li>
 * <li>"/r/Adaptor/OnlineDoc/listEdit" and ".../listUnEdit" (EditListRequest: spaceId, fileId, convId): the
 * members of the conversation who held the file's edit lock (edited it), or the others.</li>
 * </ul>
 */
public final class DriveOnlineDocServices {

    /** A reminder as the server got it. */
    public static final class Remind {
        public final long from;
        public final String fileId;
        public final List<Long> to;
        public final String text;

        Remind(long from, String fileId, List<Long> to, String text) {
            this.from = from;
            this.fileId = fileId;
            this.to = to;
            this.text = text;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Remind> reminds = new ArrayList<>();
    private static final Map<String, Long> locks = new HashMap<>();
    private static final Map<String, Set<Long>> collaborators = new HashMap<>();
    /** who held a file's edit lock: the members who edited it */
    private static final Map<String, Set<Long>> editors = new HashMap<>();

    private DriveOnlineDocServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/OnlineDoc/sendRemindMessage", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, Long.class, Integer.class, String.class, Integer.class, List.class,
                    String.class, String.class);
            if (in[2] == null || in[5] == null || ((String) in[5]).isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "file and text required");
            }
            List<Long> to = new ArrayList<>();
            if (in[4] != null) {
                for (Object id : (List<?>) in[4]) {
                    to.add(((Number) id).longValue());
                }
            }
            synchronized (LOCK) {
                reminds.add(new Remind(uid, (String) in[2], to, (String) in[5]));
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/OnlineDoc/unlockFile", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, Long.class, String.class);
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, locks.remove(in[0] + ":" + in[1]) != null);
            }
        });
        LwpServer.serve("/r/Adaptor/OnlineDoc/listCollaborators", (uid, req, cast) -> {
            CSpaceOnlineMemParam in = (CSpaceOnlineMemParam) LwpServer.args(cast, req, CSpaceOnlineMemParam.class)[0];
            CSpaceOnlineMemResultModel out = new CSpaceOnlineMemResultModel();
            if (in == null || in.spaceId == null || !DriveHomeServices.canReach(uid, in.spaceId)) {
                out.success = false;
                out.errorCode = 13020005L;
                out.errorMessage = "no right to the space";
                return LwpServer.ok(req, cast, out);
            }
            out.success = true;
            out.isAllUserEdit = false;
            out.collaboratorList = new ArrayList<>();
            synchronized (LOCK) {
                for (long member : collaborators.getOrDefault(in.spaceId + ":" + in.fileId, new LinkedHashSet<>())) {
                    CSpaceOnlineMemData m = new CSpaceOnlineMemData();
                    m.uid = member;
                    LwpServer.User u = LwpServer.user(member);
                    m.memName = u == null ? String.valueOf(member) : u.nick;
                    out.collaboratorList.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/OnlineDoc/listEdit", (uid, req, cast) -> editList(uid, req, cast, true));
        LwpServer.serve("/r/Adaptor/OnlineDoc/listUnEdit", (uid, req, cast) -> editList(uid, req, cast, false));
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                collaborators.clear();
                editors.clear();
                reminds.clear();
                locks.clear();
            }
        });
    }

    /** The members of the request's conversation who edited the file (or did not). */
    private static LwpWire.Msg editList(long uid, LwpWire.Msg req, Cast cast, boolean edited) throws Exception {
        EditListRequest in = (EditListRequest) LwpServer.args(cast, req, EditListRequest.class)[0];
        CollaboratorListResult out = new CollaboratorListResult();
        if (in == null || in.spaceId == null || in.convId == null || !DriveHomeServices.canReach(uid, in.spaceId)) {
            out.success = false;
            out.errorCode = 13020005L;
            out.errorMsg = "no right to the space";
            return LwpServer.ok(req, cast, out);
        }
        out.success = true;
        out.collaborators = new ArrayList<>();
        synchronized (LOCK) {
            Set<Long> done = editors.getOrDefault(in.spaceId + ":" + in.fileId, new LinkedHashSet<>());
            for (long member : LwpServer.members(in.convId)) {
                if (done.contains(member) == edited) {
                    CollaboratorItem item = new CollaboratorItem();
                    item.uid = member;
                    LwpServer.User u = LwpServer.user(member);
                    item.name = u == null ? String.valueOf(member) : u.nick;
                    out.collaborators.add(item);
                }
            }
        }
        return LwpServer.ok(req, cast, out);
    }

    // ------------------------------------------------------------------ control, for tests

    public static List<Remind> reminds() {
        synchronized (LOCK) {
            return new ArrayList<>(reminds);
        }
    }

    /** The user holds the file's edit lock. */
    public static void lock(long spaceId, String fileId, long uid) {
        synchronized (LOCK) {
            locks.put(spaceId + ":" + fileId, uid);
            editors.computeIfAbsent(spaceId + ":" + fileId, k -> new LinkedHashSet<>()).add(uid);
        }
    }

    /** The user may edit the file online. */
    public static void addCollaborator(long spaceId, String fileId, long uid) {
        synchronized (LOCK) {
            collaborators.computeIfAbsent(spaceId + ":" + fileId, k -> new LinkedHashSet<>()).add(uid);
        }
    }
}
