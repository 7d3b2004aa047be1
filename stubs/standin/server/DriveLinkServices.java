// Server stand-in: the drive's folder ACLs, share-link and read-only settings (CSpaceAcl), with
// state in memory. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclMemberModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceCreateAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceQueryAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "/r/Adaptor/CSpaceAcl/updateLinkShareAcl" (spaceId, dentryId, acl): sets the acl of a folder's
 * share link ("1" closed, "2" to "4" open) and answers the folder's setting as it now stands, with
 * the link's short code while it is open; another acl is refused (resultCode 13900001).
 * "/r/Adaptor/CSpaceAcl/getLinkShareAcl" (spaceId, dentryId): that setting as it stands, else the
 * nearest enclosing folder's (inherit true; DriveHomeServices' folders), else "1".
 * "/r/Adaptor/CSpaceAcl/isReadOnly" (spaceId, folderId): whether the folder is read-only (safe
 * mode), as set by {@link #setReadOnly} or by createAcl.
 * "/r/Adaptor/CSpaceAcl/queryAcl" (spaceId, folderId, policyType): the folder's ACL under that
 * policy, its members in the order they were set; "/r/Adaptor/CSpaceAcl/createAcl" (spaceId,
 * folderId, policyType, members, readOnly): sets the members (when given) and the read-only flag
 * (when given), answering the ACL as it now stands. Both need a caller who reaches the space
 * (13020005 otherwise).
 */
public final class DriveLinkServices {

    private static final Object LOCK = new Object();
    private static final Map<String, String> acls = new HashMap<>();
    private static final Map<String, String> shortLinks = new HashMap<>();
    private static final Set<String> readOnly = new HashSet<>();
    private static final Map<String, List<CSpaceAclMemberModel>> aclMembers = new HashMap<>();

    private DriveLinkServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CSpaceAcl/updateLinkShareAcl", (uid, req, cast) -> {
            CSpaceLinkShareAclModel in = (CSpaceLinkShareAclModel) LwpServer.args(cast, req, CSpaceLinkShareAclModel.class)[0];
            CSpaceLinkShareAclResultModel out = new CSpaceLinkShareAclResultModel();
            String acl = in == null ? null : in.acl;
            if (!"1".equals(acl) && !"2".equals(acl) && !"3".equals(acl) && !"4".equals(acl)) {
                out.resultCode = 13900001L;
                out.resultMsg = "unknown link acl " + acl;
                return LwpServer.ok(req, cast, out);
            }
            String key = key(in.spaceId, in.dentryId);
            synchronized (LOCK) {
                acls.put(key, acl);
                if ("1".equals(acl)) {
                    shortLinks.remove(key);
                } else if (!shortLinks.containsKey(key)) {
                    shortLinks.put(key, LwpServer.hex(6));
                }
                out.shortLink = shortLinks.get(key);
            }
            out.resultCode = 0L;
            out.acl = acl;
            out.spaceId = in.spaceId;
            out.dentryId = in.dentryId;
            out.inherit = Boolean.FALSE;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/CSpaceAcl/getLinkShareAcl", (uid, req, cast) -> {
            CSpaceLinkShareAclModel in = (CSpaceLinkShareAclModel) LwpServer.args(cast, req, CSpaceLinkShareAclModel.class)[0];
            CSpaceLinkShareAclResultModel out = new CSpaceLinkShareAclResultModel();
            String from = in.dentryId;
            synchronized (LOCK) {
                while (from != null && !acls.containsKey(key(in.spaceId, from))) {
                    from = DriveHomeServices.parentOf(from);
                }
                String key = key(in.spaceId, from == null ? in.dentryId : from);
                out.acl = acls.containsKey(key) ? acls.get(key) : "1";
                out.shortLink = shortLinks.get(key);
            }
            out.resultCode = 0L;
            out.spaceId = in.spaceId;
            out.dentryId = in.dentryId;
            out.inherit = from != null && !from.equals(in.dentryId);
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/CSpaceAcl/isReadOnly", (uid, req, cast) -> {
            CSpaceReadOnlyParam in = (CSpaceReadOnlyParam) LwpServer.args(cast, req, CSpaceReadOnlyParam.class)[0];
            CSpaceReadOnlyResultModel out = new CSpaceReadOnlyResultModel();
            out.resultCode = 0L;
            synchronized (LOCK) {
                out.readOnly = in != null && readOnly.contains(key(in.spaceId, in.folderId));
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/CSpaceAcl/queryAcl", (uid, req, cast) -> {
            CSpaceQueryAclParam in = (CSpaceQueryAclParam) LwpServer.args(cast, req, CSpaceQueryAclParam.class)[0];
            if (in == null || in.spaceId == null || !DriveHomeServices.canReach(uid, in.spaceId)) {
                return LwpServer.error(req, cast, 400, "13020005", "no right to the space");
            }
            return LwpServer.ok(req, cast, acl(in.spaceId, in.folderId, in.policyType == null ? null : in.policyType.policyId));
        });
        LwpServer.serve("/r/Adaptor/CSpaceAcl/createAcl", (uid, req, cast) -> {
            CSpaceCreateAclParam in = (CSpaceCreateAclParam) LwpServer.args(cast, req, CSpaceCreateAclParam.class)[0];
            if (in == null || in.spaceId == null || !DriveHomeServices.canReach(uid, in.spaceId)) {
                return LwpServer.error(req, cast, 400, "13020005", "no right to the space");
            }
            Long policy = in.policyType == null ? null : in.policyType.policyId;
            synchronized (LOCK) {
                if (in.members != null) {
                    aclMembers.put(key(in.spaceId, in.folderId + "/" + policy), new ArrayList<>(in.members));
                }
                if (in.readOnly != null) {
                    setReadOnly(in.spaceId, String.valueOf(in.folderId), in.readOnly);
                }
            }
            return LwpServer.ok(req, cast, acl(in.spaceId, in.folderId, policy));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                aclMembers.clear();
                readOnly.clear();
                acls.clear();
                shortLinks.clear();
            }
        });
    }

    private static String key(Long spaceId, String dentryId) {
        return spaceId + "/" + dentryId;
    }

    /** Sets the acl of the folder's share link, as a change on another device would. */
    public static void setLinkAcl(long spaceId, String dentryId, String acl) {
        synchronized (LOCK) {
            acls.put(key(spaceId, dentryId), acl);
        }
    }

    /** The acl of the folder's share link, null while none was set. */
    public static String linkAcl(long spaceId, String dentryId) {
        synchronized (LOCK) {
            return acls.get(key(spaceId, dentryId));
        }
    }

    private static CSpaceAclModel acl(Long spaceId, Long folderId, Long policy) {
        CSpaceAclModel out = new CSpaceAclModel();
        out.members = new ArrayList<>();
        synchronized (LOCK) {
            List<CSpaceAclMemberModel> members = aclMembers.get(key(spaceId, folderId + "/" + policy));
            if (members != null) {
                out.members.addAll(members);
            }
        }
        out.extend = Boolean.FALSE;
        return out;
    }

    /** The members of a folder's ACL under a policy, as "type:id" (type 2 user, 3 org, 0 department, 1 group). */
    public static List<String> aclMembers(long spaceId, String folderId, long policy) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            List<CSpaceAclMemberModel> members = aclMembers.get(key(spaceId, folderId + "/" + policy));
            if (members != null) {
                for (CSpaceAclMemberModel m : members) {
                    out.add(m.memberType + ":" + m.memberId);
                }
            }
        }
        return out;
    }

    /** Makes a folder read-only (safe mode) or writable again. */
    public static void setReadOnly(long spaceId, String folderId, boolean on) {
        synchronized (LOCK) {
            if (on) {
                readOnly.add(key(spaceId, folderId));
            } else {
                readOnly.remove(key(spaceId, folderId));
            }
        }
    }
}
