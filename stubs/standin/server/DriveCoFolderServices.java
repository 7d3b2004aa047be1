// Server stand-in: the drive's shared (cooperation) folders (DpCoFolder), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.selrovel.pack.common.Cast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ApiResponse;
import unnamed.FolderInfoData;
import unnamed.FolderInfoResponse;
import unnamed.ShareResponse;

/**
 * A shared folder is named by its conversation id; its creator is its first admin, and each other
 * member has a role (101 admin, 102 uploader, 103 browser).
 * <ul>
 * <li>"/r/Adaptor/DpCoFolder/getFolderInfo" (cid): the member count of each role, the creator not
 * counted, and the link share; for members only.</li>
 * <li>"/r/Adaptor/DpCoFolder/createShare", "closeShare" (cid): an admin opens the folder's link
 * share (a new share id and URL) or closes it; the answer holds the link share as it now stands.</li>
 * <li>"/r/Adaptor/DpCoFolder/addMember" (cid, uid to role): an admin adds users or sets their role.</li>
 * </ul>
 * A caller who is no member is refused with 13020005, a member who is no admin with 13020006.
 */
public final class DriveCoFolderServices {

    private static final class Folder {
        final long creator;
        final Map<Long, Integer> members = new LinkedHashMap<>();
        long shareId;
        String shareUrl;

        Folder(long creator) {
            this.creator = creator;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Folder> folders = new HashMap<>();
    private static long nextShareId = 7001;

    private DriveCoFolderServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/DpCoFolder/getFolderInfo", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                Folder f = folders.get(cid);
                String refused = refusal(f, uid, false);
                if (refused != null) {
                    return LwpServer.error(req, cast, 400, refused, "no right to the folder");
                }
                FolderInfoResponse out = new FolderInfoResponse();
                out.success = true;
                out.data = info(f);
                out.data.roleCounts = new HashMap<>();
                for (Integer role : f.members.values()) {
                    out.data.roleCounts.merge(role, 1, Integer::sum);
                }
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/DpCoFolder/createShare", (uid, req, cast) -> share(uid, req, cast, true));
        LwpServer.serve("/r/Adaptor/DpCoFolder/closeShare", (uid, req, cast) -> share(uid, req, cast, false));
        LwpServer.serve("/r/Adaptor/DpCoFolder/addMember", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Map.class);
            ApiResponse out = new ApiResponse();
            synchronized (LOCK) {
                Folder f = folders.get((String) in[0]);
                String refused = refusal(f, uid, true);
                if (refused != null) {
                    out.success = false;
                    out.code = Integer.valueOf(refused);
                    out.reason = "no right to add members";
                    return LwpServer.ok(req, cast, out);
                }
                if (in[1] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) in[1]).entrySet()) {
                        long member = ((Number) e.getKey()).longValue();
                        if (member != f.creator) {
                            f.members.put(member, ((Number) e.getValue()).intValue());
                        }
                    }
                }
            }
            out.success = true;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                folders.clear();
            }
        });
    }

    private static LwpWire.Msg share(long uid, LwpWire.Msg req, Cast cast, boolean open) throws Exception {
        String cid = (String) LwpServer.args(cast, req, String.class)[0];
        ShareResponse out = new ShareResponse();
        synchronized (LOCK) {
            Folder f = folders.get(cid);
            String refused = refusal(f, uid, true);
            if (refused != null) {
                out.success = false;
                out.errorMessage = "no right to share the folder";
                return LwpServer.ok(req, cast, out);
            }
            if (open && f.shareUrl == null) {
                f.shareId = nextShareId++;
                f.shareUrl = "https://space.example/s/" + f.shareId;
            } else if (!open) {
                f.shareId = 0;
                f.shareUrl = null;
            }
            out.success = true;
            out.data = info(f);
        }
        return LwpServer.ok(req, cast, out);
    }

    private static FolderInfoData info(Folder f) {
        FolderInfoData d = new FolderInfoData();
        d.linkShareUrl = f.shareUrl;
        d.shareId = f.shareUrl == null ? null : f.shareId;
        return d;
    }

    /** Null when the user may read (or, for admin, change) the folder; else the error code. */
    private static String refusal(Folder f, long uid, boolean admin) {
        if (f == null || (uid != f.creator && !f.members.containsKey(uid))) {
            return "13020005";
        }
        if (admin && uid != f.creator && f.members.get(uid) != 101) {
            return "13020006";
        }
        return null;
    }

    // ------------------------------------------------------------------ control, for tests

    /** A shared folder of the conversation, made by the user. */
    public static void addFolder(String cid, long creator) {
        synchronized (LOCK) {
            folders.put(cid, new Folder(creator));
        }
    }

    /** Gives the user the role in the folder. */
    public static void addMember(String cid, long uid, int role) {
        synchronized (LOCK) {
            folders.get(cid).members.put(uid, role);
        }
    }

    /** The folder's members (not the creator) and their roles. */
    public static Map<Long, Integer> members(String cid) {
        synchronized (LOCK) {
            return new LinkedHashMap<>(folders.get(cid).members);
        }
    }

    /** The folder's link share URL, null when closed. */
    public static String shareUrl(String cid) {
        synchronized (LOCK) {
            return folders.get(cid).shareUrl;
        }
    }
}
